/*
 * Declares the calls of the file-safe encryption service, which FileSafeStub receives by
 * transaction code and decodes into these methods. Every method can throw RemoteException because
 * the call may cross processes. Many also pass a callback or listener object with the request,
 * while others return an int, boolean, string list or JsonParcel directly. Methods marked
 * deprecated are still dispatched by FileSafeStub.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Extends IInterface, so every implementation exposes asBinder, the binder that carries its calls
 * between processes.
 */
public interface IFileSafeEncrypt extends IInterface {
    void addFile(int i, ITmsCallback callback) throws RemoteException;

    void addFileEntry(int i, int i2, ITmsCallback callback) throws RemoteException;

    void addFileWithKey(String str, String str2, int i, ITmsCallback callback) throws RemoteException;

    void addEncryptedFile(String str, String str2, int i, ITmsCallback callback) throws RemoteException;

    void addListener(ITmsCallback callback) throws RemoteException;

    void addPath(String path, ITmsCallback callback) throws RemoteException;

    void clearListener(ITmsCallback callback) throws RemoteException;

    /**
     * The three count methods take the same callback-then-paths arguments as decryptFiles,
     * encryptFiles and removeFiles, but also return an int, which FileSafeStub writes into the
     * reply.
     */
    int countDecryptFiles(IFileSetDecryptCallback callback, ArrayList<String> paths) throws RemoteException;

    int countEncryptFiles(IFileSetEncryptCallback callback, ArrayList<String> paths) throws RemoteException;

    int countRemovedFiles(IFileSetRemoveCallback callback, ArrayList<String> paths) throws RemoteException;

    @Deprecated
    int decryptFileByPath(String path, String str2, int i) throws RemoteException;

    @Deprecated
    void decryptFiles(IFileSetDecryptCallback callback, ArrayList<String> paths) throws RemoteException;

    @Deprecated
    int encryptFileByPath(String path, String str2, int i) throws RemoteException;

    @Deprecated
    void encryptFiles(IFileSetEncryptCallback callback, ArrayList<String> paths) throws RemoteException;

    @Deprecated
    ArrayList<JsonParcel> getFileSets(int i) throws RemoteException;

    @Deprecated
    int getFileCount(int i) throws RemoteException;

    int getFileCode(IFileSetCheckCallback callback) throws RemoteException;

    @Deprecated
    JsonParcel getFileInfo(String str) throws RemoteException;

    @Deprecated
    ArrayList<String> getFileList(int i, int i2) throws RemoteException;

    int getFileStatus(IFileSetCheckCallback callback) throws RemoteException;

    @Deprecated
    int getStatus() throws RemoteException;

    @Deprecated
    boolean isEnabled() throws RemoteException;

    @Deprecated
    boolean isFileLocked(IFileSetCheckCallback callback) throws RemoteException;

    @Deprecated
    boolean isFileSafe(IFileSetCheckCallback callback) throws RemoteException;

    @Deprecated
    boolean isReady() throws RemoteException;

    @Deprecated
    boolean isRunning() throws RemoteException;

    /**
     * FileSafeStub reads the listener binder from the parcel before this int, even though the int
     * is the first parameter here.
     */
    void registerListener(int i, IGetEncryptFileSetListener listener) throws RemoteException;

    @Deprecated
    void removeFiles(IFileSetRemoveCallback callback, ArrayList<String> paths) throws RemoteException;

    void removeListener(ITmsCallback callback) throws RemoteException;

    void resetListener(ITmsCallback callback) throws RemoteException;

    /**
     * On the wire, FileSafeStub turns any nonzero int into true for enabled.
     */
    void setEnabled(boolean enabled, ITmsCallback callback) throws RemoteException;

    @Deprecated
    void setDebug(boolean debug) throws RemoteException;

    @Deprecated
    void setMode(int mode) throws RemoteException;

    void setOption(int option, ITmsCallback callback) throws RemoteException;

    /**
     * Takes an ITmsCallback rather than the IGetEncryptFileSetListener that registerListener
     * accepts.
     */
    void unregisterListener(int i, ITmsCallback callback) throws RemoteException;
}
