/*
 * Client-side proxy for a callback interface: each of its six methods writes its int and string
 * arguments into a pooled Parcel in declaration order and sends it to the remote binder as a
 * synchronous transaction numbered 1 to 6. DecryptListenerStub.onTransact reads the same codes and
 * fields in the same order, so codes and argument order here must stay in step with it. No
 * interface token is written, and the stub side checks none. Parcels are recycled in finally
 * blocks whether or not the call throws.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DecryptListenerProxy implements IFileSetEncryptCallback {
    /**
     * Binder of the remote listener; asBinder returns it unchanged.
     */
    private IBinder mRemote;

    public DecryptListenerProxy( IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onClose( int failReason) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(failReason);
            // Flags 0 makes the call synchronous: transact waits until the remote onClose has run
            // and filled the reply.
            mRemote.transact(1, _data, _reply, 0);
            // Rethrows any exception the remote side wrote into the reply; otherwise the reply is
            // empty.
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onOpen( int result) throws RemoteException {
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
    public void onError( int iException) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(iException);
            mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onMessage( int errorCode,  String detailInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(errorCode);
            // A null detailInfo is carried as a null string and read back as null by the stub.
            _data.writeString(detailInfo);
            mRemote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void setName( int nextBlock,  int total,  String name) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // nextBlock, total and name go out in this order; the stub reads int, int, string, so
            // reordering here would scramble the fields at the receiver.
            _data.writeInt(nextBlock);
            _data.writeInt(total);
            _data.writeString(name);
            mRemote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void setPermission( int nextBlock,  int total,  int startPos,  int type) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // Four untagged ints; the stub reads them back by position, so nextBlock, total,
            // startPos and type keep their meaning only while both sides agree on the order.
            _data.writeInt(nextBlock);
            _data.writeInt(total);
            _data.writeInt(startPos);
            _data.writeInt(type);
            mRemote.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
