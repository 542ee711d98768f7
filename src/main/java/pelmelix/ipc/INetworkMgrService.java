/*
 * Declares the network-manager contract that NetworkMgrServiceProxy marshals and
 * NetworkMgrServiceStub dispatches, with each method tied to a fixed transaction code and with
 * isIdle and isAllowed the only calls returning data.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface INetworkMgrService extends IInterface{
	
    public abstract boolean isIdle()
    throws RemoteException;
    
    public abstract void addListener(String name, ITmsCallback cb)
      throws RemoteException;

    public abstract void addCallback(ITmsCallback cb)
      throws RemoteException;

    public abstract void removeCallback(ITmsCallback cb)
      throws RemoteException;

    public abstract void setCallback(ITmsCallback cb)
      throws RemoteException;

    public abstract boolean isAllowed(String appname)
      throws RemoteException;

}
