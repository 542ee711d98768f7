/*
 * Client-side proxy that forwards seven callback methods to a remote binder, one synchronous
 * transaction each, numbered 1 to 7 in declaration order. Every method writes its arguments by
 * position into a pooled Parcel without an interface token, so EncryptListenerStub.onTransact must
 * read the same types in the same order under the same code. The reply is checked only for a
 * remote exception, and both parcels are recycled in finally blocks. onLegacy and onRange share
 * their first two fields but carry three ints against four and travel under different codes.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class EncryptListenerProxy implements IFileSetRemoveCallback {
    /**
     * Remote binder that receives all seven transactions; asBinder returns it.
     */
    private IBinder mRemote;

    public EncryptListenerProxy( IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onCancel( int fileCount) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(fileCount);
            // Flags 0 means the caller blocks until the remote onCancel returns.
            mRemote.transact(1, _data, _reply, 0);
            // Rethrows an exception written by the remote side; the reply has no other content.
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onFinish( int clusterSize) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(clusterSize);
            mRemote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onFail( int processed) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(processed);
            mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onText(int result,  String message) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(result);
            // The message follows the int, as the stub reads it; null passes through as null.
            _data.writeString(message);
            mRemote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onUpdate( int nextBlock,  int total,  String currentItem) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // Sent as int, int, string, the order in which the stub's onUpdate call reads them.
            _data.writeInt(nextBlock);
            _data.writeInt(total);
            _data.writeString(currentItem);
            mRemote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    @Deprecated
    public void onLegacy( int completeFiles,  int processState,  int flag) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(completeFiles);
            _data.writeInt(processState);
            _data.writeInt(flag);
            // Code 6 carries the three-int form, which the stub maps to onLegacy, apart from the
            // four-int onRange under code 7.
            mRemote.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onRange( int completeFiles,  int processState,  int remainingFiles,  int totalFiles) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // completeFiles, processState, remainingFiles and totalFiles go out in this order;
            // swapping two here swaps them at the receiver, since nothing tags the ints.
            _data.writeInt(completeFiles);
            _data.writeInt(processState);
            _data.writeInt(remainingFiles);
            _data.writeInt(totalFiles);
            mRemote.transact(7, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
