/*
 * Receiver for the callbacks DeleteListenerProxy sends: onTransact decodes codes 1 to 6 into calls
 * on the six abstract methods a subclass implements and answers each with an empty no-exception
 * reply. asInterface turns a raw IBinder into the interface, returning a local implementation when
 * the binder resolves one and a DeleteListenerProxy otherwise.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DeleteListenerStub extends Binder implements IFileSetDecryptCallback {
    public static IFileSetDecryptCallback asInterface( IBinder binder) {
        // A null binder yields null.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IDeleteListener");
        // The instanceof check guards the cast: a local object of another type also falls back to
        // a proxy.
        return (localInterface == null || !(localInterface instanceof IFileSetDecryptCallback)) ? new DeleteListenerProxy(binder) : (IFileSetDecryptCallback) localInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.IDeleteListener";
    }

    @Override
    protected boolean onTransact( int code,  Parcel data,  Parcel reply,  int flags) throws RemoteException {
        switch (code) {
            case 1:
                // No enforceInterface here; the first int read is the argument, matching a proxy
                // that writes no token.
                onStart(data.readInt());
                reply.writeNoException();
                return true;
            case 2:
                onStop(data.readInt());
                reply.writeNoException();
                return true;
            case 3:
                onPause(data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                onResult(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case 5:
                // Arguments are evaluated left to right, so the ints and the string are consumed
                // in write order.
                onNotify(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case 6:
                onProgress(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            // Unknown codes go to the base Binder handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
