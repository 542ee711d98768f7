/*
 * Callback with a single int method, passed to the check-style calls such as getFileCode and
 * getFileStatus.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFileSetCheckCallback extends IInterface {
    void onCheck(int i) throws RemoteException;
}
