package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface PaySecureInterface extends IInterface {
   boolean isTrustedPackage(String packageName) throws RemoteException;

   void registerCallback(boolean enabled, ITmsCallback callback) throws RemoteException;

   void unregisterCallback(ITmsCallback callback) throws RemoteException;
}
