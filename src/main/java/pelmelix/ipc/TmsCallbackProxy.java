/*
 * Client-side proxy for ITmsCallback: onItemReceived sends an int and one JSON object as
 * transaction 1, and onListReceived sends an int and a counted list as transaction 2, both laid
 * out the way TmsCallbackStub reads them.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public class TmsCallbackProxy implements ITmsCallback {
    private IBinder mRemote;

    public TmsCallbackProxy( IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onItemReceived( int i,  JsonParcel jsonParcel) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(i);
            // jsonParcel must be non-null, since writeToParcel is called on it directly; the int
            // goes first to match the stub.
            jsonParcel.writeToParcel(_data, 0);
            mRemote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void onListReceived(int i,  ArrayList<JsonParcel> arrayList) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInt(i);
            // writeList puts the count before the objects, which JsonParcel.readList relies on at
            // the other end.
            JsonParcel.writeList(arrayList, _data);
            mRemote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
