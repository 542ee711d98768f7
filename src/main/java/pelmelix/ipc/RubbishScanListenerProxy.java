package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IRubbishScanListener. No interface token is written, because
 * RubbishScanListenerStub reads the arguments straight away.
 */
public final class RubbishScanListenerProxy implements IRubbishScanListener {
    private final IBinder mRemote;

    public RubbishScanListenerProxy(IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    private void call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            mRemote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void onScanStarted() throws RemoteException {
        call(1, Parcel.obtain());
    }

    @Override
    public void onScanItem(int type, JsonParcel parcel) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInt(type);
        parcel.writeToParcel(data, 0);
        call(2, data);
    }

    @Override
    public void onScanProgress(int progress) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInt(progress);
        call(3, data);
    }

    @Override
    public void onScanCanceled() throws RemoteException {
        call(4, Parcel.obtain());
    }

    @Override
    public void onScanFinished() throws RemoteException {
        call(10, Parcel.obtain());
    }
}
