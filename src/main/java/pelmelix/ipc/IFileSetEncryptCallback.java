/*
 * Callback passed to encryptFiles and countEncryptFiles; every method takes an int first, followed
 * by strings or further ints for messages, names and permissions.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFileSetEncryptCallback extends IInterface {
    void onClose(int i) throws RemoteException;

    void onError(int i) throws RemoteException;

    void onMessage(int i, String str) throws RemoteException;

    void onOpen(int i) throws RemoteException;

    void setName(int i, int i2, String name) throws RemoteException;

    void setPermission(int i, int i2, int i3, int i4) throws RemoteException;
}
