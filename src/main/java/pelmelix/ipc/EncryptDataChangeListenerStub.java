/*
 * Receiving side of the single-method status listener: onTransact turns transaction 1 into a call
 * to the abstract onCheck with the int the proxy wrote, and asInterface wraps a raw IBinder in
 * EncryptDataChangeListenerProxy unless it resolves to a local implementation.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EncryptDataChangeListenerStub extends Binder implements IFileSetCheckCallback {
    public static IFileSetCheckCallback asInterface( IBinder binder) {
        // A null binder gives a null result.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IEncryptDataChangeListener");
        return (localInterface == null || !(localInterface instanceof IFileSetCheckCallback)) ? new EncryptDataChangeListenerProxy(binder) : (IFileSetCheckCallback) localInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.IEncryptDataChangeListener";
    }

    @Override
    protected boolean onTransact( int code,  Parcel data,  Parcel reply,  int flags) throws RemoteException {
        switch (code) {
            case 1:
                // The status int is read with no interface token before it, matching
                // EncryptDataChangeListenerProxy.
                onCheck(data.readInt());
                reply.writeNoException();
                return true;
            // Any code other than 1 goes to Binder's own handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
