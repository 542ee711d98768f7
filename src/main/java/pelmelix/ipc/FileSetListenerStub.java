/*
 * Receiving side of the file-set listener interface: onTransact decodes codes 1 to 3 into calls on
 * the abstract listener methods that a subclass implements. asInterface gives callers either the
 * local object or a FileSetListenerProxy around a remote binder.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FileSetListenerStub extends Binder implements IGetEncryptFileSetListener {
    public static IGetEncryptFileSetListener asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Uses the same descriptor that getInterfaceDescriptor returns, so that a local lookup can
        // succeed.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.tencent.tmsecurelite.IGetEncryptFileSetListener");
        return queryLocalInterface == null || !(queryLocalInterface instanceof IGetEncryptFileSetListener) ? new FileSetListenerProxy(iBinder) : (IGetEncryptFileSetListener) queryLocalInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.IGetEncryptFileSetListener";
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // No enforceInterface here, because FileSetListenerProxy writes no interface token; adding
        // a check on only one side would break every call.
        switch (code) {
            case 1:
                removeFileSet(data.readInt());
                reply.writeNoException();
                return true;
            case 2:
                addFileSet(data.readInt(), JsonParcel.readList(data));
                reply.writeNoException();
                return true;
            case 3:
                // Arguments are evaluated left to right, so the first int read is the first
                // parameter.
                setFileState(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            // Unknown codes go to the base Binder handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
