/*
 * Client-side half of the account interface: each call packs its arguments into a pooled Parcel,
 * sends it through the wrapped binder under a numbered transaction code, and unpacks the reply.
 * Codes 1, 3 and 4 match the cases that AccountSecureStub.onTransact decodes, and each parcel
 * begins with the same descriptor string the stub enforces. Both parcels are recycled in finally
 * blocks, so they go back to the pool even when transact or readException throws.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AccountSecureProxy implements IAccountSecure {
    /**
     * Binder of the remote object; every call goes through it, and asBinder hands back this same
     * reference.
     */
    private IBinder mRemote;

    public AccountSecureProxy( IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void setCallback( boolean enable,  ITmsCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // Must equal the descriptor that the stub's enforceInterface checks, or the receiving
            // side rejects the call.
            _data.writeInterfaceToken("com.tencent.tmsecurelite.IAccountSecrue");
            // The flag goes over the wire inverted: 0 means enabled.
            _data.writeInt(!enable ? 1 : 0);
            // The cast needs a callback that is itself an IBinder, as a TmsCallbackStub is; a null
            // callback passes the cast and the stub's asInterface turns it back into null.
            _data.writeStrongBinder((IBinder) callback);
            mRemote.transact(1, _data, _reply, 0);
            // Rethrows an exception the remote implementation reported; a normal reply carries
            // nothing else for this call.
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void registerCallback( ITmsCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.tencent.tmsecurelite.IAccountSecrue");
            _data.writeStrongBinder((IBinder) callback);
            mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public boolean verifyAccount( String strContent) throws RemoteException {
        // Starts true and is cleared unless the reply int is exactly 1, so the stub's answer maps
        // 1 to true and 0, or any other value, to false.
        boolean _result = true;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.tencent.tmsecurelite.IAccountSecrue");
            _data.writeString(strContent);
            mRemote.transact(4, _data, _reply, 0);
            _reply.readException();
            if (1 != _reply.readInt()) {
                _result = false;
            }
            return _result;
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
