/*
 * Dispatches incoming network-manager transactions to the abstract INetworkMgrService methods of a
 * subclass. Each case checks the interface token before reading its arguments, and writes the
 * no-exception header before any return value so the proxy's readException passes. asInterface
 * returns a local implementation when queryLocalInterface finds one and otherwise a
 * NetworkMgrServiceProxy, so callers see one interface whether the service is in or out of
 * process. Unknown codes fall through to Binder's default handling.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NetworkMgrServiceStub extends Binder
implements INetworkMgrService{
	 public static INetworkMgrService asInterface(IBinder binder){
		   if (binder == null){
		      return null;
		   }
		   IInterface iin = binder.queryLocalInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
		   if (iin == null || !(iin instanceof INetworkMgrService)){
		      return new NetworkMgrServiceProxy(binder);
		   }
		   return (INetworkMgrService)iin;
	  }

	 @Override
	 public String getInterfaceDescriptor() {
		 return "com.tencent.tmsecurelite.networkmgr.INetworkMgrService";
	 }

	 @Override
	 protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	    throws RemoteException{
		  boolean ret = true;
		  switch(code){
		  case 1:{
			  data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
			  ret = isIdle();
			  reply.writeNoException();
		      // isIdle's result is sent inverted, 0 for true and 1 for false, and
		      // NetworkMgrServiceProxy undoes this by comparing the value with 0.
		      reply.writeInt(ret?0:1);
		      return true;
		  }
		  case 2:{
			  data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
			  String name = data.readString();
			  // Incoming callback binders are rewrapped through TmsCallbackStub.asInterface, so
			  // the subclass receives an ITmsCallback rather than a raw IBinder.
			  ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			  addListener(name,cb);
			  reply.writeNoException();
		      return true;
		  }
		  case 3:{
			  data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
			  ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
 			  addCallback(cb);
 			  reply.writeNoException();
		      return true;
		  }
		  case 4:{
			  data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
			  ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
 			  removeCallback(cb);
 			  reply.writeNoException();
		      return true;
		  }
		  case 5:{
			  data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
			  int serviceID = data.readInt();
			  // Code 5 is answered by the isSupported method below rather than by an interface
			  // method, and it encodes true as 1.
			  ret = isSupported(serviceID);
			  reply.writeNoException();
		      reply.writeInt(ret?1:0);
		      return true;
		  } 
		  case 6:{
			  data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
			  ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			  setCallback(cb);
			  reply.writeNoException();
		      return true;
		  }
		  
		  case 7:{
			  data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
			  String appname = data.readString();
			  ret = isAllowed(appname);
			  reply.writeNoException();
		      reply.writeInt(ret?1:0);
		      return true;
		  }
		  }
		  
		  return super.onTransact(code, data, reply, flags);
	  }
	 
	  
	  
	 /**
	  * Every id up to and including 2 is accepted, negatives included: 2 gives true, 3 gives false
	  * and -1 gives true.
	  */
	 public boolean isSupported(int serviceID){
		 return serviceID <= 2;
	  }

}
