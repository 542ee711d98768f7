/*
 * Receiving side of ITmsCallback: onTransact decodes transaction 1 into onItemReceived with one
 * JsonParcel and transaction 2 into onListReceived with a list, and asInterface wraps a raw
 * IBinder in TmsCallbackProxy unless a local implementation resolves. Parse failures never reach
 * the callback as exceptions; they show up as a null object or a shortened list.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;

public abstract class TmsCallbackStub extends Binder implements ITmsCallback {
    public static ITmsCallback asInterface( IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.ITmsCallback");
        return (queryLocalInterface == null || !(queryLocalInterface instanceof ITmsCallback)) ? new TmsCallbackProxy(binder) : (ITmsCallback) queryLocalInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.ITmsCallback";
    }

    @Override
    protected boolean onTransact( int code,  Parcel data,  Parcel reply,  int flags) throws RemoteException {
        // Starts null so a failed parse in case 1 still leaves a value to pass on.
        JsonParcel jsonParcel = null;
        switch (code) {
            case 1:
                // The int is read before the object because the proxy wrote it first.
                int readInt = data.readInt();
                try {
                    jsonParcel = new JsonParcel(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even when parsing failed, in which case the object is null.
                onItemReceived(readInt, jsonParcel);
                reply.writeNoException();
                return true;
            case 2:
                // readList returns whatever it parsed before any failure, possibly an empty list.
                onListReceived(data.readInt(), JsonParcel.readList(data));
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
