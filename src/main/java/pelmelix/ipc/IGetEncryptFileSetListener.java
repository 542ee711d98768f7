/*
 * Listener given to registerListener; its three calls travel as binder codes 1, 2 and 3 through
 * FileSetListenerProxy and FileSetListenerStub.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IGetEncryptFileSetListener extends IInterface {
    void addFileSet(int i, ArrayList<JsonParcel> fileSets) throws RemoteException;

    void removeFileSet(int i) throws RemoteException;

    void setFileState(int i, int i2) throws RemoteException;
}
