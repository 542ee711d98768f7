package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Operations dispatched by FileSafeStub. Deprecated methods still have transaction codes there, so
 * remote callers can reach them.
 */
public interface IFileSafeEncrypt extends IInterface {
    void addFile(int i, ITmsCallback iTmsCallback) throws RemoteException;

    void addFileEntry(int i, int i2, ITmsCallback iTmsCallback) throws RemoteException;

    void addFileWithKey(String str, String str2, int i, ITmsCallback iTmsCallback) throws RemoteException;

    void addEncryptedFile(String str, String str2, int i, ITmsCallback iTmsCallback) throws RemoteException;

    void addListener(ITmsCallback iTmsCallback) throws RemoteException;

    void addPath(String str, ITmsCallback iTmsCallback) throws RemoteException;

    void clearListener(ITmsCallback iTmsCallback) throws RemoteException;

    int countDecryptFiles(IFileSetDecryptCallback iFileSetDecryptCallback, ArrayList<String> arrayList) throws RemoteException;

    int countEncryptFiles(IFileSetEncryptCallback iFileSetEncryptCallback, ArrayList<String> arrayList) throws RemoteException;

    int countRemovedFiles(IFileSetRemoveCallback iFileSetRemoveCallback, ArrayList<String> arrayList) throws RemoteException;

    @Deprecated
    int decryptFileByPath(String str, String str2, int i) throws RemoteException;

    @Deprecated
    void decryptFiles(IFileSetDecryptCallback iFileSetDecryptCallback, ArrayList<String> arrayList) throws RemoteException;

    @Deprecated
    int encryptFileByPath(String str, String str2, int i) throws RemoteException;

    @Deprecated
    void encryptFiles(IFileSetEncryptCallback iFileSetEncryptCallback, ArrayList<String> arrayList) throws RemoteException;

    @Deprecated
    ArrayList<JsonParcel> getFileSets(int i) throws RemoteException;

    @Deprecated
    int getFileCount(int i) throws RemoteException;

    int getFileCode(IFileSetCheckCallback iFileSetCheckCallback) throws RemoteException;

    /**
     * Must not return null, because the stub writes the result without a check.
     */
    @Deprecated
    JsonParcel getFileInfo(String str) throws RemoteException;

    @Deprecated
    ArrayList<String> getFileList(int i, int i2) throws RemoteException;

    int getFileStatus(IFileSetCheckCallback iFileSetCheckCallback) throws RemoteException;

    @Deprecated
    int getStatus() throws RemoteException;

    @Deprecated
    boolean isEnabled() throws RemoteException;

    /**
     * On the wire, FileSafeStub sends 1 for false and 0 for true. This applies to isEnabled,
     * isFileLocked, isFileSafe, isReady and isRunning alike.
     */
    @Deprecated
    boolean isFileLocked(IFileSetCheckCallback iFileSetCheckCallback) throws RemoteException;

    @Deprecated
    boolean isFileSafe(IFileSetCheckCallback iFileSetCheckCallback) throws RemoteException;

    @Deprecated
    boolean isReady() throws RemoteException;

    @Deprecated
    boolean isRunning() throws RemoteException;

    /**
     * The stub reads the listener binder before the int.
     */
    void registerListener(int i, IGetEncryptFileSetListener iGetEncryptFileSetListener) throws RemoteException;

    @Deprecated
    void removeFiles(IFileSetRemoveCallback iFileSetRemoveCallback, ArrayList<String> arrayList) throws RemoteException;

    void removeListener(ITmsCallback iTmsCallback) throws RemoteException;

    void resetListener(ITmsCallback iTmsCallback) throws RemoteException;

    /**
     * The stub maps any nonzero wire int to true and reads it before the callback.
     */
    void setEnabled(boolean z, ITmsCallback iTmsCallback) throws RemoteException;

    @Deprecated
    void setDebug(boolean z) throws RemoteException;

    @Deprecated
    void setMode(int i) throws RemoteException;

    void setOption(int i, ITmsCallback iTmsCallback) throws RemoteException;

    void unregisterListener(int i, ITmsCallback iTmsCallback) throws RemoteException;
}
