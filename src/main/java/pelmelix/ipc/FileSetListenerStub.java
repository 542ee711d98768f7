package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of IGetEncryptFileSetListener. No case checks an interface token, because
 * FileSetListenerProxy writes none.
 */
public abstract class FileSetListenerStub extends Binder implements IGetEncryptFileSetListener {
    /**
     * A null binder gives null. A same-process binder is returned as is; any other is wrapped in
     * FileSetListenerProxy.
     */
    public static IGetEncryptFileSetListener asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.tencent.tmsecurelite.IGetEncryptFileSetListener");
        return queryLocalInterface == null || !(queryLocalInterface instanceof IGetEncryptFileSetListener) ? new FileSetListenerProxy(iBinder) : (IGetEncryptFileSetListener) queryLocalInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.IGetEncryptFileSetListener";
    }

    @Override
    protected boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (i) {
            case 1:
                removeFileSet(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 2:
                addFileSet(parcel.readInt(), JsonParcel.readList(parcel));
                parcel2.writeNoException();
                return true;
            case 3:
                setFileState(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            // Unknown codes go to the base Binder handling.
            default:
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
