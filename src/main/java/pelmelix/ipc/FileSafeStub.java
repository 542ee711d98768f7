package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Server side of the IFileSafeEncrypt Binder interface. Each transaction code maps to one method,
 * and arguments are read in the order the caller wrote them. Changing a code or a read order
 * breaks existing callers.
 */
public abstract class FileSafeStub extends Binder implements IFileSafeEncrypt {
    /**
     * True for any value of 1 or less, including zero and negatives. For example, 1 gives true and
     * 2 gives false.
     */
    public boolean isSuccessCode(int i) {
        return 1 >= i;
    }

    /**
     * Returns null for a null binder. A binder in this process under the same descriptor is
     * returned as its local object; any other binder is wrapped in a proxy that marshals calls
     * across processes.
     */
    public static IFileSafeEncrypt asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
        return queryLocalInterface == null || !(queryLocalInterface instanceof IFileSafeEncrypt) ? new FileSafeEncryptProxy(iBinder) : (IFileSafeEncrypt) queryLocalInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.IFileSafeEncrypt";
    }

    /**
     * Every handled case checks the interface token before reading arguments, so a parcel written
     * for another descriptor is rejected early. The result is written only after the call returns,
     * so a call that throws never sends writeNoException.
     */
    @Override
    protected boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean z = false;
        String readString;
        String readString2;
        int readInt;
        int encryptFileByPath;
        int decryptFileByPath;
        IGetEncryptFileSetListener fileSetListener;
        ITmsCallback callback;
        switch (i) {
            case 1:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = getStatus();
                parcel2.writeNoException();
                parcel2.writeInt(i);
                return true;
            case 2:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                setMode(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 3: {
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // The callback binder comes before the path list in the parcel.
                IFileSetRemoveCallback removeCallback = EncryptListenerStub.asInterface(parcel.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                // The list is filled fresh each time, so no entries carry over between
                // transactions.
                parcel.readStringList(paths);
                removeFiles(removeCallback, paths);
                parcel2.writeNoException();
                return true;
            }
            case 4:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // The reply is 1 when isSuccessCode is false, that is, when the argument is
                // greater than 1. For example, 2 gives 1, while 1, 0 or -5 give 0.
                boolean isSuccessCode = isSuccessCode(parcel.readInt());
                parcel2.writeNoException();
                if (!isSuccessCode) {
                    z = true;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 5:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                ArrayList<JsonParcel> fileSets = getFileSets(parcel.readInt());
                parcel2.writeNoException();
                JsonParcel.writeList(fileSets, parcel2);
                return true;
            case 6:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // The reply int is 1 when the method returned false and 0 when it returned true.
                boolean isFileSafe = isFileSafe(EncryptDataChangeListenerStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                if (!isFileSafe) {
                    z = true;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 7:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Same encoding: 1 means isFileLocked returned false.
                boolean isFileLocked = isFileLocked(EncryptDataChangeListenerStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                if (!isFileLocked) {
                    z = true;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 8: {
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetEncryptCallback encryptCallback = DecryptListenerStub.asInterface(parcel.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                parcel.readStringList(paths);
                encryptFiles(encryptCallback, paths);
                parcel2.writeNoException();
                return true;
            }
            case 9: {
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetDecryptCallback decryptCallback = DeleteListenerStub.asInterface(parcel.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                parcel.readStringList(paths);
                decryptFiles(decryptCallback, paths);
                parcel2.writeNoException();
                return true;
            }
            case 10:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Any nonzero int reads as true.
                if (parcel.readInt() != 0) {
                    z = true;
                }
                setDebug(z);
                parcel2.writeNoException();
                return true;
            case 11:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Same encoding: 1 means isEnabled returned false.
                boolean isEnabled = isEnabled();
                parcel2.writeNoException();
                if (!isEnabled) {
                    z = true;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 12:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Same encoding: 1 means isRunning returned false.
                boolean isRunning = isRunning();
                parcel2.writeNoException();
                if (!isRunning) {
                    z = true;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 13:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Same encoding: 1 means isReady returned false.
                boolean isReady = isReady();
                parcel2.writeNoException();
                if (!isReady) {
                    z = true;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 14:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = getFileCount(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(i);
                return true;
            case 15:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Java evaluates arguments left to right, so the first int read becomes the first
                // parameter.
                ArrayList<String> fileList = getFileList(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeStringList(fileList);
                return true;
            case 16:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // getFileInfo must not return null. The result is written without a check, and a
                // null would throw after writeNoException is already in the reply.
                JsonParcel fileInfo = getFileInfo(parcel.readString());
                parcel2.writeNoException();
                fileInfo.writeToParcel(parcel2, 0);
                return true;
            case 17:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                readString = parcel.readString();
                readString2 = parcel.readString();
                readInt = parcel.readInt();
                encryptFileByPath = encryptFileByPath(readString, readString2, readInt);
                parcel2.writeNoException();
                parcel2.writeInt(encryptFileByPath);
                return true;
            case 18:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                readString = parcel.readString();
                readString2 = parcel.readString();
                readInt = parcel.readInt();
                decryptFileByPath = decryptFileByPath(readString, readString2, readInt);
                parcel2.writeNoException();
                parcel2.writeInt(decryptFileByPath);
                return true;
            case 19:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Here the listener binder comes before the int. In codes 21, 24, 33 and 34 the
                // int is read first. A null binder yields a null listener.
                fileSetListener = FileSetListenerStub.asInterface(parcel.readStrongBinder());
                registerListener(parcel.readInt(), fileSetListener);
                parcel2.writeNoException();
                return true;
            case 20:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                addListener(TmsCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 21:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // The int precedes the callback binder.
                i = parcel.readInt();
                callback = TmsCallbackStub.asInterface(parcel.readStrongBinder());
                addFile(i, callback);
                parcel2.writeNoException();
                return true;
            case 22: {
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetRemoveCallback removeCallback = EncryptListenerStub.asInterface(parcel.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                parcel.readStringList(paths);
                i = countRemovedFiles(removeCallback, paths);
                parcel2.writeNoException();
                parcel2.writeInt(i);
                return true;
            }
            // Code 23 has no case and falls to the default.
            case 24:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = parcel.readInt();
                callback = TmsCallbackStub.asInterface(parcel.readStrongBinder());
                unregisterListener(i, callback);
                parcel2.writeNoException();
                return true;
            case 25:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = getFileCode(EncryptDataChangeListenerStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                parcel2.writeInt(i);
                return true;
            case 26:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = getFileStatus(EncryptDataChangeListenerStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                parcel2.writeInt(i);
                return true;
            case 27: {
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetEncryptCallback encryptCallback = DecryptListenerStub.asInterface(parcel.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                parcel.readStringList(paths);
                i = countEncryptFiles(encryptCallback, paths);
                parcel2.writeNoException();
                parcel2.writeInt(i);
                return true;
            }
            case 28: {
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetDecryptCallback decryptCallback = DeleteListenerStub.asInterface(parcel.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                parcel.readStringList(paths);
                i = countDecryptFiles(decryptCallback, paths);
                parcel2.writeNoException();
                parcel2.writeInt(i);
                return true;
            }
            case 29:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                if (parcel.readInt() != 0) {
                    z = true;
                }
                // The flag is read before the callback binder, and any nonzero value means true.
                setEnabled(z, TmsCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 30:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                removeListener(TmsCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 31:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                clearListener(TmsCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 32:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                resetListener(TmsCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 33:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = parcel.readInt();
                callback = TmsCallbackStub.asInterface(parcel.readStrongBinder());
                setOption(i, callback);
                parcel2.writeNoException();
                return true;
            case 34:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = parcel.readInt();
                // Two ints precede the callback binder, in parameter order.
                readInt = parcel.readInt();
                callback = TmsCallbackStub.asInterface(parcel.readStrongBinder());
                addFileEntry(i, readInt, callback);
                parcel2.writeNoException();
                return true;
            case 35:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                readString = parcel.readString();
                callback = TmsCallbackStub.asInterface(parcel.readStrongBinder());
                addPath(readString, callback);
                parcel2.writeNoException();
                return true;
            case 36:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                readString = parcel.readString();
                readString2 = parcel.readString();
                readInt = parcel.readInt();
                callback = TmsCallbackStub.asInterface(parcel.readStrongBinder());
                addFileWithKey(readString, readString2, readInt, callback);
                parcel2.writeNoException();
                return true;
            case 37:
                parcel.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                readString = parcel.readString();
                readString2 = parcel.readString();
                readInt = parcel.readInt();
                callback = TmsCallbackStub.asInterface(parcel.readStrongBinder());
                addEncryptedFile(readString, readString2, readInt, callback);
                parcel2.writeNoException();
                return true;
            // Unknown codes, including 23, go to super.onTransact, which answers
            // framework-defined codes.
            default:
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
