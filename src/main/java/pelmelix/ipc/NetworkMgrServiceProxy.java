/*
 * Marshals INetworkMgrService calls into synchronous binder transactions on a remote object. Each
 * method first writes the interface token so NetworkMgrServiceStub's enforceInterface check
 * passes, then writes its arguments in declared order. It then transacts with a fixed code and
 * calls readException before decoding any reply. Codes 1 to 4, 6 and 7 are used here, while code 5
 * is served by the stub's isSupported, which the interface does not declare. Both pooled parcels
 * are recycled in finally, even when the call throws.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class NetworkMgrServiceProxy implements INetworkMgrService{
	
	private IBinder mRemote;

	public NetworkMgrServiceProxy(IBinder remote){
		mRemote = remote;
	}
	  @Override  
	  public IBinder asBinder(){
		  return mRemote;
	  }

	@Override
	public boolean isIdle() throws RemoteException {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    try {
	      _data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
	      this.mRemote.transact(1, _data, _reply, 0);
	      _reply.readException();
	      // The flag arrives inverted: the stub writes 0 for true and 1 for false, so 0 maps back
	      // to true, and changing either side alone flips the result.
	      return _reply.readInt() == 0;
	    } finally {
	      _data.recycle();
	      _reply.recycle();
	    }
	}

	@Override
	public void addListener(String name, ITmsCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    try {
	      _data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
	      _data.writeString(name);
	      // The cast requires cb to be an IBinder object such as a binder stub; any other
	      // ITmsCallback implementation throws ClassCastException here.
	      _data.writeStrongBinder((IBinder) cb);
	      this.mRemote.transact(2, _data, _reply, 0);
	      _reply.readException();
	    } finally {
	      _data.recycle();
	      _reply.recycle();
	    }

	}

	@Override
	public void addCallback(ITmsCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    try {
	      _data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
	      _data.writeStrongBinder((IBinder) cb);
	      this.mRemote.transact(3, _data, _reply, 0);
	      _reply.readException();
	    } finally {
	      _data.recycle();
	      _reply.recycle();
	    }

	}

	@Override
	public void removeCallback(ITmsCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    try {
	      _data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
	      _data.writeStrongBinder((IBinder) cb);
	      this.mRemote.transact(4, _data, _reply, 0);
	      _reply.readException();
	    } finally {
	      _data.recycle();
	      _reply.recycle();
	    }

	}

	@Override
	public void setCallback(ITmsCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    try {
	      _data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
	      _data.writeStrongBinder((IBinder) cb);
	      this.mRemote.transact(6, _data, _reply, 0);
	      _reply.readException();
	    } finally {
	      _data.recycle();
	      _reply.recycle();
	    }

	}

	@Override
	public boolean isAllowed(String appname) throws RemoteException {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    try {
	      _data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
	      _data.writeString(appname);
	      this.mRemote.transact(7, _data, _reply, 0);
	      _reply.readException();
	      // Unlike isIdle, isAllowed uses 1 for true, matching the stub's ret?1:0.
	      return _reply.readInt() == 1;
	    } finally {
	      _data.recycle();
	      _reply.recycle();
	    }

	}

	
   
}
