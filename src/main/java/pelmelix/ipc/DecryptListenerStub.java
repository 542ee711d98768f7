package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IFileSetEncryptCallback. The descriptor only serves the local lookup, since no
 * case enforces it.
 */
public abstract class DecryptListenerStub extends Binder implements IFileSetEncryptCallback {
    public static IFileSetEncryptCallback asInterface( IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Same-process callers get the object itself, so calls run directly on the calling thread.
        IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IDecryptListener");
        return (localInterface == null || !(localInterface instanceof IFileSetEncryptCallback)) ? new DecryptListenerProxy(binder) : (IFileSetEncryptCallback) localInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.IDecryptListener";
    }

    @Override
    protected boolean onTransact( int i,  Parcel parcel,  Parcel reply,  int flags) throws RemoteException {
        switch (i) {
            case 1:
                onClose(parcel.readInt());
                reply.writeNoException();
                return true;
            case 2:
                onOpen(parcel.readInt());
                reply.writeNoException();
                return true;
            case 3:
                onError(parcel.readInt());
                reply.writeNoException();
                return true;
            case 4:
                onMessage(parcel.readInt(), parcel.readString());
                reply.writeNoException();
                return true;
            case 5:
                // Java evaluates arguments left to right, so these reads happen in the order the
                // proxy wrote them.
                setName(parcel.readInt(), parcel.readInt(), parcel.readString());
                reply.writeNoException();
                return true;
            case 6:
                setPermission(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                reply.writeNoException();
                return true;
            // Unknown codes go to the base Binder handling.
            default:
                return super.onTransact(i, parcel, reply, flags);
        }
    }
}
