/*
 * Receives binder transactions for the file-safe encryption interface and hands each numbered code
 * to its matching method, nearly always one of the abstract IFileSafeEncrypt methods that a
 * subclass implements. For every handled code, onTransact first checks the caller's interface
 * token. It then reads the arguments from the data parcel in a fixed order, calls the method,
 * writes a no-exception header and writes any return value after that header. The static
 * asInterface is the caller-side entry point: it returns the local object when the binder reports
 * one for this descriptor, and otherwise wraps the binder in FileSafeEncryptProxy, so both paths
 * expose the same interface. Parcels are read by position, so for each code the sender's write
 * order must match the reads here.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Subclasses supply the interface methods; as a Binder, an instance can be handed out and reached
 * through the transaction codes handled below.
 */
public abstract class FileSafeStub extends Binder implements IFileSafeEncrypt {
    /**
     * Treats codes of 1 or below as success: 0 and 1 give true, 2 gives false, and negative values
     * such as -5 also give true. Code 4 in onTransact goes through this method, so an override
     * changes what that code reports.
     */
    public boolean isSuccessCode(int code) {
        return 1 >= code;
    }

    /**
     * A null binder gives null. queryLocalInterface returns an object only when one was attached
     * to the binder under this descriptor, as with a same-process Binder; the instanceof check
     * also falls back to the proxy when that object is of another type, so the cast cannot fail.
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

    @Override
    protected boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
        // These locals are shared between cases; z starts false on every call and a case sets it
        // only when it needs true, so nothing carries over between transactions.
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
                // enforceInterface reads the token the caller wrote at the start of the parcel and
                // throws SecurityException if it differs, so it has to run before any argument
                // read; every case begins this way.
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // i held the transaction code but is reused for the int result; the switch has
                // already picked this branch, so overwriting it does not affect dispatch.
                i = getStatus();
                // The success header must come before the result, because the caller reads it with
                // readException before reading any value.
                reply.writeNoException();
                reply.writeInt(i);
                return true;
            case 2:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // One int argument and no return value, so the reply holds only the header.
                setMode(data.readInt());
                reply.writeNoException();
                return true;
            case 3: {
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // The callback binder is read before the path list, so the sender must write them
                // in that order; readStringList fills the freshly made list from the parcel.
                IFileSetRemoveCallback removeCallback = EncryptListenerStub.asInterface(data.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                data.readStringList(paths);
                removeFiles(removeCallback, paths);
                reply.writeNoException();
                return true;
            }
            case 4:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                boolean isSuccessCode = isSuccessCode(data.readInt());
                reply.writeNoException();
                if (!isSuccessCode) {
                    z = true;
                }
                reply.writeInt(z ? 1 : 0);
                return true;
            case 5:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // One int selects the sets; the list goes back through JsonParcel.writeList, so
                // the caller must decode it with the matching JsonParcel list reader.
                ArrayList<JsonParcel> fileSets = getFileSets(data.readInt());
                reply.writeNoException();
                JsonParcel.writeList(fileSets, reply);
                return true;
            case 6:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // The only argument is a callback binder, turned into a check callback before the
                // call.
                boolean isFileSafe = isFileSafe(EncryptDataChangeListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                if (!isFileSafe) {
                    z = true;
                }
                reply.writeInt(z ? 1 : 0);
                return true;
            case 7:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                boolean isFileLocked = isFileLocked(EncryptDataChangeListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                if (!isFileLocked) {
                    z = true;
                }
                reply.writeInt(z ? 1 : 0);
                return true;
            case 8: {
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetEncryptCallback encryptCallback = DecryptListenerStub.asInterface(data.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                data.readStringList(paths);
                encryptFiles(encryptCallback, paths);
                reply.writeNoException();
                return true;
            }
            case 9: {
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetDecryptCallback decryptCallback = DeleteListenerStub.asInterface(data.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                data.readStringList(paths);
                decryptFiles(decryptCallback, paths);
                reply.writeNoException();
                return true;
            }
            case 10:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Any nonzero int counts as true, so 1, 2 and -1 all enable debug; only 0 leaves z
                // false.
                if (data.readInt() != 0) {
                    z = true;
                }
                setDebug(z);
                reply.writeNoException();
                return true;
            case 11:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                boolean isEnabled = isEnabled();
                reply.writeNoException();
                if (!isEnabled) {
                    z = true;
                }
                reply.writeInt(z ? 1 : 0);
                return true;
            case 12:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                boolean isRunning = isRunning();
                reply.writeNoException();
                if (!isRunning) {
                    z = true;
                }
                reply.writeInt(z ? 1 : 0);
                return true;
            case 13:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                boolean isReady = isReady();
                reply.writeNoException();
                if (!isReady) {
                    z = true;
                }
                reply.writeInt(z ? 1 : 0);
                return true;
            case 14:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = getFileCount(data.readInt());
                reply.writeNoException();
                reply.writeInt(i);
                return true;
            case 15:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Java evaluates arguments left to right, so the first int read becomes the first
                // parameter and the second int the second.
                ArrayList<String> fileList = getFileList(data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeStringList(fileList);
                return true;
            case 16:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // The result is written in place with writeToParcel and flags 0 rather than as a
                // tagged parcelable, so no class name precedes it and the reader must already know
                // its type.
                JsonParcel fileInfo = getFileInfo(data.readString());
                reply.writeNoException();
                fileInfo.writeToParcel(reply, 0);
                return true;
            case 17:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Same layout as code 18: two strings, then an int, read in that order into the
                // shared locals before the call; the int result follows the header.
                readString = data.readString();
                readString2 = data.readString();
                readInt = data.readInt();
                encryptFileByPath = encryptFileByPath(readString, readString2, readInt);
                reply.writeNoException();
                reply.writeInt(encryptFileByPath);
                return true;
            case 18:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                readString = data.readString();
                readString2 = data.readString();
                readInt = data.readInt();
                decryptFileByPath = decryptFileByPath(readString, readString2, readInt);
                reply.writeNoException();
                reply.writeInt(decryptFileByPath);
                return true;
            case 19:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Here the listener binder is read before the int, whereas codes 21, 24, 29, 33
                // and 34 read their ints first, so each sender must follow its own code's order.
                fileSetListener = FileSetListenerStub.asInterface(data.readStrongBinder());
                registerListener(data.readInt(), fileSetListener);
                reply.writeNoException();
                return true;
            case 20:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Codes 20, 30, 31 and 32 each take only a callback binder and return nothing.
                addListener(TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 21:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // The int comes before the callback binder for this code, as for codes 24 and 33.
                i = data.readInt();
                callback = TmsCallbackStub.asInterface(data.readStrongBinder());
                addFile(i, callback);
                reply.writeNoException();
                return true;
            case 22: {
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetRemoveCallback removeCallback = EncryptListenerStub.asInterface(data.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                data.readStringList(paths);
                // Same argument order as code 3, but this variant returns an int, which is written
                // after the header.
                i = countRemovedFiles(removeCallback, paths);
                reply.writeNoException();
                reply.writeInt(i);
                return true;
            }
            case 24:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = data.readInt();
                callback = TmsCallbackStub.asInterface(data.readStrongBinder());
                unregisterListener(i, callback);
                reply.writeNoException();
                return true;
            case 25:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Codes 25 and 26 each read one check-callback binder and return an int.
                i = getFileCode(EncryptDataChangeListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(i);
                return true;
            case 26:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = getFileStatus(EncryptDataChangeListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(i);
                return true;
            case 27: {
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetEncryptCallback encryptCallback = DecryptListenerStub.asInterface(data.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                data.readStringList(paths);
                // Same layout as code 8 plus an int result, just as code 28 extends code 9.
                i = countEncryptFiles(encryptCallback, paths);
                reply.writeNoException();
                reply.writeInt(i);
                return true;
            }
            case 28: {
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                IFileSetDecryptCallback decryptCallback = DeleteListenerStub.asInterface(data.readStrongBinder());
                ArrayList<String> paths = new ArrayList<>();
                data.readStringList(paths);
                i = countDecryptFiles(decryptCallback, paths);
                reply.writeNoException();
                reply.writeInt(i);
                return true;
            }
            case 29:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Any nonzero int means enabled; the flag is read before the callback binder, so
                // the sender writes them in that order.
                if (data.readInt() != 0) {
                    z = true;
                }
                setEnabled(z, TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 30:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                removeListener(TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 31:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                clearListener(TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 32:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                resetListener(TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 33:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                i = data.readInt();
                callback = TmsCallbackStub.asInterface(data.readStrongBinder());
                setOption(i, callback);
                reply.writeNoException();
                return true;
            case 34:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Two ints in order, then the callback binder last.
                i = data.readInt();
                readInt = data.readInt();
                callback = TmsCallbackStub.asInterface(data.readStrongBinder());
                addFileEntry(i, readInt, callback);
                reply.writeNoException();
                return true;
            case 35:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                readString = data.readString();
                callback = TmsCallbackStub.asInterface(data.readStrongBinder());
                // The path string is read before the callback binder.
                addPath(readString, callback);
                reply.writeNoException();
                return true;
            case 36:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                // Same two-strings-then-int layout as codes 17 and 18, with a callback binder read
                // last; code 37 uses this layout too.
                readString = data.readString();
                readString2 = data.readString();
                readInt = data.readInt();
                callback = TmsCallbackStub.asInterface(data.readStrongBinder());
                addFileWithKey(readString, readString2, readInt, callback);
                reply.writeNoException();
                return true;
            case 37:
                data.enforceInterface("com.tencent.tmsecurelite.IFileSafeEncrypt");
                readString = data.readString();
                readString2 = data.readString();
                readInt = data.readInt();
                callback = TmsCallbackStub.asInterface(data.readStrongBinder());
                addEncryptedFile(readString, readString2, readInt, callback);
                reply.writeNoException();
                return true;
            // Unknown codes, including 23, go to super.onTransact, which answers
            // framework-defined codes.
            default:
                return super.onTransact(i, data, reply, flags);
        }
    }
}
