/*
 * Sends file-set listener calls to a binder in another process. Each method writes its arguments
 * into a fresh data parcel, transacts with a fixed code and checks the reply for a remote
 * exception. Codes 1 to 3 and the argument order match what FileSetListenerStub reads.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public final class FileSetListenerProxy implements IGetEncryptFileSetListener {
    /**
     * The remote binder that every call goes through; asBinder returns it unchanged.
     */
    private IBinder mRemote;

    public FileSetListenerProxy(IBinder iBinder) {
        this.mRemote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public void removeFileSet(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInt(i);
            // Flags 0 makes the call synchronous, so transact waits for the reply before
            // readException, which rethrows any exception the remote side reported. No interface
            // token is written, matching the stub, which enforces none.
            this.mRemote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void addFileSet(int i, ArrayList<JsonParcel> fileSets) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInt(i);
            JsonParcel.writeList(fileSets, data);
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void setFileState(int i, int i2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInt(i);
            data.writeInt(i2);
            this.mRemote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
