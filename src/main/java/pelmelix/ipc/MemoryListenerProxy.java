/*
 * Forwards IMemoryListener calls to a remote binder as synchronous transactions: code 1 sends an
 * empty parcel for onMemoryLow, and code 2 sends a single long for onMemoryThreshold. No interface
 * token is written, which matches MemoryListenerStub, whose cases read arguments without calling
 * enforceInterface.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class MemoryListenerProxy implements IMemoryListener {
	private IBinder mRemote;

	public MemoryListenerProxy(IBinder remote) {
		this.mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return this.mRemote;
	}

	public void onMemoryLow() throws RemoteException {
	      Parcel _data = Parcel.obtain();
	      Parcel _reply = Parcel.obtain();
	      try {
	        this.mRemote.transact(1, _data, _reply, 0);
	        // readException rethrows any exception the stub reported, and the finally block
	        // returns both pooled parcels even when that happens.
	        _reply.readException();
	      } finally {
	        _data.recycle();
	        _reply.recycle();
	      }
	   }
	   
	   public void onMemoryThreshold(long threshold)
	     throws RemoteException {
	      Parcel _data = Parcel.obtain();
	      Parcel _reply = Parcel.obtain();
	      try {
	        _data.writeLong(threshold);
	        this.mRemote.transact(2, _data, _reply, 0);
	        _reply.readException();
	      } finally {
	        _data.recycle();
	        _reply.recycle();
	      }
	    }

}
