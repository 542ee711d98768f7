/*
 * Callback passed to removeFiles and countRemovedFiles, whose methods each take an int first and
 * report cancel, fail, finish, range, text or update events; onLegacy is deprecated.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFileSetRemoveCallback extends IInterface {
    void onCancel(int i) throws RemoteException;

    void onFail(int i) throws RemoteException;

    void onFinish(int i) throws RemoteException;

    @Deprecated
    void onLegacy(int i, int i2, int i3) throws RemoteException;

    void onRange(int i, int i2, int i3, int i4) throws RemoteException;

    void onText(int i, String str) throws RemoteException;

    void onUpdate(int i, int i2, String str) throws RemoteException;
}
