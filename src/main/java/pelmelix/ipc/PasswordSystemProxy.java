package pelmelix.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of PasswordSystem. Each call writes the token that PasswordSystemStub enforces and
 * uses the stub's transaction codes and argument order.
 */
public final class PasswordSystemProxy implements PasswordSystem {
    private static final String DESCRIPTOR = "com.tencent.tmsecurelite.IPassWordSystem";
    private final IBinder mRemote;

    public PasswordSystemProxy(IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    private static Parcel begin() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    private static Parcel begin(IInterface callback) {
        Parcel data = begin();
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        return data;
    }

    private static Parcel begin(String value) {
        Parcel data = begin();
        data.writeString(value);
        return data;
    }

    private static Parcel begin(int value) {
        Parcel data = begin();
        data.writeInt(value);
        return data;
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

    private void callVoid(int code, Parcel data) throws RemoteException {
        call(code, data).recycle();
    }

    private int callInt(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private String callString(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public String getPassword() throws RemoteException {
        return callString(1, begin());
    }

    @Override
    public void setPassword(String password) throws RemoteException {
        callVoid(2, begin(password));
    }

    @Override
    public int getPasswordLength() throws RemoteException {
        return callInt(3, begin());
    }

    @Override
    public void setRetryCount(int count) throws RemoteException {
        callVoid(4, begin(count));
    }

    @Override
    public String getHint() throws RemoteException {
        return callString(5, begin());
    }

    @Override
    public void setSecretKey(String key) throws RemoteException {
        callVoid(6, begin(key));
    }

    @Override
    public String getSecretKey() throws RemoteException {
        return callString(7, begin());
    }

    @Override
    public void setHint(String hint) throws RemoteException {
        callVoid(8, begin(hint));
    }

    @Override
    public boolean isVersionCompatible(int version) throws RemoteException {
        return callInt(9, begin(version)) == 0;
    }

    @Override
    public int getRetryCount() throws RemoteException {
        return callInt(10, begin());
    }

    @Override
    public boolean isLocked() throws RemoteException {
        return callInt(11, begin()) == 0;
    }

    @Override
    public void setLocked(boolean locked) throws RemoteException {
        callVoid(12, begin(locked ? 1 : 0));
    }

    @Override
    public void unregisterCallback(ITmsCallback callback) throws RemoteException {
        callVoid(13, begin(callback));
    }

    @Override
    public int getPasswordStrength(String password) throws RemoteException {
        return callInt(14, begin(password));
    }

    @Override
    public void addObserver(ITmsCallback callback) throws RemoteException {
        callVoid(15, begin(callback));
    }

    @Override
    public int getTimeout(int attempt) throws RemoteException {
        return callInt(16, begin(attempt));
    }

    @Override
    public void removeObserver(ITmsCallback callback) throws RemoteException {
        callVoid(17, begin(callback));
    }

    @Override
    public int getAttemptCount(String account) throws RemoteException {
        return callInt(18, begin(account));
    }

    @Override
    public void addListener(ITmsCallback callback) throws RemoteException {
        callVoid(19, begin(callback));
    }

    @Override
    public int getErrorCode(String account) throws RemoteException {
        return callInt(20, begin(account));
    }

    @Override
    public void registerCallback(ITmsCallback callback) throws RemoteException {
        callVoid(22, begin(callback));
    }

    @Override
    public void removeListener(ITmsCallback callback) throws RemoteException {
        callVoid(23, begin(callback));
    }

    @Override
    public int getStatusFlag(boolean flag) throws RemoteException {
        return callInt(24, begin(flag ? 0 : 1));
    }

    @Override
    public boolean checkPassword(String password) throws RemoteException {
        return callInt(25, begin(password)) == 1;
    }
}
