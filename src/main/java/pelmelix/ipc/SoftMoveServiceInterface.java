package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface SoftMoveServiceInterface extends IInterface {
   void detachCallback(ITmsCallback callback) throws RemoteException;

   int getMoveState() throws RemoteException;

   boolean isTrustedPackage(String packageName) throws RemoteException;

   void registerCallback(ITmsCallback callback) throws RemoteException;

   void startMove(String packageName, boolean moveFlag, ITmsCallback callback) throws RemoteException;

   void unregisterCallback(ITmsCallback callback) throws RemoteException;
}
