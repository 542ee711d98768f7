/*
 * Account operations exposed across processes: AccountSecureProxy sends them over a binder and
 * AccountSecureStub receives and dispatches them.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAccountSecure extends IInterface {
    void registerCallback( ITmsCallback cb) throws RemoteException;

    void setCallback(boolean enable,  ITmsCallback callback) throws RemoteException;

    boolean verifyAccount(String strContent) throws RemoteException;
}
