package pelmelix.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Client side of IFileSafeEncrypt. Each call writes the token that FileSafeStub enforces, then the
 * arguments in the order the stub reads them, under the stub's transaction code. The boolean
 * answers come back as 0 for true.
 */
public final class FileSafeEncryptProxy implements IFileSafeEncrypt {
    private static final String DESCRIPTOR = "com.tencent.tmsecurelite.IFileSafeEncrypt";
    private final IBinder mRemote;

    public FileSafeEncryptProxy(IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    private static IBinder binder(IInterface callback) {
        return callback != null ? callback.asBinder() : null;
    }

    /**
     * Sends the call and returns the reply, positioned after the exception header; the caller
     * recycles it.
     */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            mRemote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    @Override
    public void addFile(int i, ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(i);
        data.writeStrongBinder(binder(callback));
        call(21, data).recycle();
    }

    @Override
    public void addFileEntry(int i, int i2, ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(i);
        data.writeInt(i2);
        data.writeStrongBinder(binder(callback));
        call(34, data).recycle();
    }

    @Override
    public void addFileWithKey(String str, String str2, int i, ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(str);
        data.writeString(str2);
        data.writeInt(i);
        data.writeStrongBinder(binder(callback));
        call(36, data).recycle();
    }

    @Override
    public void addEncryptedFile(String str, String str2, int i, ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(str);
        data.writeString(str2);
        data.writeInt(i);
        data.writeStrongBinder(binder(callback));
        call(37, data).recycle();
    }

    @Override
    public void addListener(ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        call(20, data).recycle();
    }

    @Override
    public void addPath(String path, ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(path);
        data.writeStrongBinder(binder(callback));
        call(35, data).recycle();
    }

    @Override
    public void clearListener(ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        call(31, data).recycle();
    }

    @Override
    public int countDecryptFiles(IFileSetDecryptCallback callback, ArrayList<String> paths) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        data.writeStringList(paths);
        Parcel reply = call(28, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int countEncryptFiles(IFileSetEncryptCallback callback, ArrayList<String> paths) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        data.writeStringList(paths);
        Parcel reply = call(27, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int countRemovedFiles(IFileSetRemoveCallback callback, ArrayList<String> paths) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        data.writeStringList(paths);
        Parcel reply = call(22, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int decryptFileByPath(String path, String str2, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(path);
        data.writeString(str2);
        data.writeInt(i);
        Parcel reply = call(18, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void decryptFiles(IFileSetDecryptCallback callback, ArrayList<String> paths) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        data.writeStringList(paths);
        call(9, data).recycle();
    }

    @Override
    public int encryptFileByPath(String path, String str2, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(path);
        data.writeString(str2);
        data.writeInt(i);
        Parcel reply = call(17, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void encryptFiles(IFileSetEncryptCallback callback, ArrayList<String> paths) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        data.writeStringList(paths);
        call(8, data).recycle();
    }

    @Override
    public ArrayList<JsonParcel> getFileSets(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(i);
        Parcel reply = call(5, data);
        try {
            return JsonParcel.readList(reply);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int getFileCount(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(i);
        Parcel reply = call(14, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int getFileCode(IFileSetCheckCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        Parcel reply = call(25, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public JsonParcel getFileInfo(String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(str);
        Parcel reply = call(16, data);
        try {
            return JsonParcel.CREATOR.createFromParcel(reply);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public ArrayList<String> getFileList(int i, int i2) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(i);
        data.writeInt(i2);
        Parcel reply = call(15, data);
        try {
            return reply.createStringArrayList();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int getFileStatus(IFileSetCheckCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        Parcel reply = call(26, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        Parcel reply = call(1, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean isEnabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        Parcel reply = call(11, data);
        try {
            return reply.readInt() == 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean isFileLocked(IFileSetCheckCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        Parcel reply = call(7, data);
        try {
            return reply.readInt() == 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean isFileSafe(IFileSetCheckCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        Parcel reply = call(6, data);
        try {
            return reply.readInt() == 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean isReady() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        Parcel reply = call(13, data);
        try {
            return reply.readInt() == 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean isRunning() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        Parcel reply = call(12, data);
        try {
            return reply.readInt() == 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void registerListener(int i, IGetEncryptFileSetListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(listener));
        data.writeInt(i);
        call(19, data).recycle();
    }

    @Override
    public void removeFiles(IFileSetRemoveCallback callback, ArrayList<String> paths) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        data.writeStringList(paths);
        call(3, data).recycle();
    }

    @Override
    public void removeListener(ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        call(30, data).recycle();
    }

    @Override
    public void resetListener(ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(binder(callback));
        call(32, data).recycle();
    }

    @Override
    public void setEnabled(boolean enabled, ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(enabled ? 1 : 0);
        data.writeStrongBinder(binder(callback));
        call(29, data).recycle();
    }

    @Override
    public void setDebug(boolean debug) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(debug ? 1 : 0);
        call(10, data).recycle();
    }

    @Override
    public void setMode(int mode) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(mode);
        call(2, data).recycle();
    }

    @Override
    public void setOption(int option, ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(option);
        data.writeStrongBinder(binder(callback));
        call(33, data).recycle();
    }

    @Override
    public void unregisterListener(int i, ITmsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(i);
        data.writeStrongBinder(binder(callback));
        call(24, data).recycle();
    }
}
