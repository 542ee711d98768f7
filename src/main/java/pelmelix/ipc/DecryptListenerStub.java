/*
 * Receiving side of the callback interface that DecryptListenerProxy calls: a Binder whose
 * onTransact maps transaction codes 1 through 6 to the six abstract callback methods a subclass
 * implements, then writes an empty success reply. asInterface turns a raw IBinder into the
 * interface, preferring a local implementation and otherwise wrapping the binder in
 * DecryptListenerProxy.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DecryptListenerStub extends Binder implements IFileSetEncryptCallback {
    public static IFileSetEncryptCallback asInterface( IBinder binder) {
        // Null in gives null out, so callers must handle a missing listener.
        if (binder == null) {
            return null;
        }
        // A binder that resolves no local interface of this type is wrapped in a proxy instead.
        IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IDecryptListener");
        return (localInterface == null || !(localInterface instanceof IFileSetEncryptCallback)) ? new DecryptListenerProxy(binder) : (IFileSetEncryptCallback) localInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.IDecryptListener";
    }

    @Override
    protected boolean onTransact( int code,  Parcel data,  Parcel reply,  int flags) throws RemoteException {
        switch (code) {
            case 1:
                // No enforceInterface call comes first, matching a proxy that writes no token; the
                // first int in the parcel is the argument itself.
                onClose(data.readInt());
                reply.writeNoException();
                return true;
            case 2:
                onOpen(data.readInt());
                reply.writeNoException();
                return true;
            case 3:
                onError(data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                onMessage(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case 5:
                // Java evaluates arguments left to right, so the two ints and the string are read
                // in the order the proxy wrote them.
                setName(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case 6:
                setPermission(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            // Unknown codes go to the base Binder handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
