/*
 * Client-side proxy that forwards six callback methods to a remote binder, one synchronous
 * transaction per method, with codes 1 to 6 in declaration order. Each method writes its ints,
 * then any string, into a pooled Parcel exactly as DeleteListenerStub.onTransact reads them back,
 * waits for the reply and rethrows a reported remote exception. No interface token is written, so
 * the first value in each parcel is the method's first argument. Both parcels are released in
 * finally blocks even if transact fails.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeleteListenerProxy implements IFileSetDecryptCallback {
    /**
     * Remote binder all calls go through; asBinder returns this reference.
     */
    private IBinder mRemote;

    public DeleteListenerProxy( IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onStart( int iFileCount) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(iFileCount);
            // Code 1 is onStart in DeleteListenerStub; changing a code on one side only would
            // deliver the arguments to a different callback.
            mRemote.transact(1, _data, _reply, 0);
            // Surfaces an exception written by the remote side as a local one; a normal reply
            // carries nothing else.
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onStop(int result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(result);
            mRemote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onPause( int iCurrent) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(iCurrent);
            mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onResult(int result,  String message) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(result);
            // Written after the int because the stub reads the int first; a null message goes
            // through as null.
            _data.writeString(message);
            mRemote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onNotify(int nextBlock,  int total,  String text) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // Order is int, int, string, mirroring the argument reads in the stub's onNotify call.
            _data.writeInt(nextBlock);
            _data.writeInt(total);
            _data.writeString(text);
            mRemote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onProgress(int first,  int second,  int third) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // Three untagged ints; the stub tells first, second and third apart by position alone.
            _data.writeInt(first);
            _data.writeInt(second);
            _data.writeInt(third);
            mRemote.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
