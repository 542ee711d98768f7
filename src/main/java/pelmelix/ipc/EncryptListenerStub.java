/*
 * Receiving side of the seven-callback listener that EncryptListenerProxy calls: onTransact maps
 * codes 1 to 7 to the abstract methods a subclass implements, reading each method's arguments
 * straight from the parcel with no interface check, and replies with an empty no-exception result.
 * asInterface turns a raw IBinder into the interface, returning a local implementation when one
 * resolves and an EncryptListenerProxy otherwise.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EncryptListenerStub extends Binder implements IFileSetRemoveCallback {
    public static IFileSetRemoveCallback asInterface( IBinder binder) {
        // A null binder gives null.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IEncryptListener");
        // Falls back to a proxy when the local object is missing or of another type.
        return (localInterface == null || !(localInterface instanceof IFileSetRemoveCallback)) ? new EncryptListenerProxy(binder) : (IFileSetRemoveCallback) localInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.IEncryptListener";
    }

    @Override
    protected boolean onTransact( int code,  Parcel data,  Parcel reply,  int flags) throws RemoteException {
        switch (code) {
            case 1:
                onCancel(data.readInt());
                reply.writeNoException();
                return true;
            case 2:
                onFinish(data.readInt());
                reply.writeNoException();
                return true;
            case 3:
                onFail(data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                // Left-to-right argument evaluation reads the int before the string, as the proxy
                // wrote them.
                onText(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case 5:
                onUpdate(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case 6:
                // Code 6 reads three ints and code 7 reads four, matching what onLegacy and
                // onRange write on the proxy side.
                onLegacy(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case 7:
                onRange(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            // Unknown codes go to the base Binder handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
