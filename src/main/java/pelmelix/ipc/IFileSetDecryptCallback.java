/*
 * Callback passed to decryptFiles and countDecryptFiles, whose start, pause, stop, progress,
 * notify and result methods each take an int first.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFileSetDecryptCallback extends IInterface {
    void onNotify(int i, int i2, String str) throws RemoteException;

    void onPause(int i) throws RemoteException;

    void onProgress(int i, int i2, int i3) throws RemoteException;

    void onResult(int i, String str) throws RemoteException;

    void onStart(int i) throws RemoteException;

    void onStop(int i) throws RemoteException;
}
