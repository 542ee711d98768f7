/*
 * Client-side proxy with one call, onCheck, which sends its status int to the remote binder as
 * synchronous transaction 1 for EncryptDataChangeListenerStub to decode, then recycles both
 * parcels.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class EncryptDataChangeListenerProxy implements IFileSetCheckCallback {
    private IBinder mRemote;

    public EncryptDataChangeListenerProxy( IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onCheck( int iStatus) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(iStatus);
            mRemote.transact(1, _data, _reply, 0);
            // Rethrows an exception the remote onCheck reported.
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
