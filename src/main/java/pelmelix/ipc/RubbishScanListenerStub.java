/*
 * Turns incoming scan-listener transactions into calls on the abstract IRubbishScanListener
 * methods of a subclass. The constructor attaches this object under its descriptor, so asInterface
 * on the object's own binder returns the object itself, while a foreign binder gets a
 * RubbishScanListenerProxy. Requests carry no interface token, so arguments are read from the
 * start of the parcel.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;

public abstract class RubbishScanListenerStub extends Binder implements IRubbishScanListener {
	
	public RubbishScanListenerStub() {
		super();
		this.attachInterface(this, "com.tencent.tmsecurelite.IRubbishScanListener");
	}

	public IBinder asBinder() {
		return this;
	}

	public static IRubbishScanListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}

		IInterface iin = binder.queryLocalInterface("com.tencent.tmsecurelite.IRubbishScanListener");
		if ((iin != null) && (iin instanceof IRubbishScanListener)) {
			return (IRubbishScanListener) iin;
		}

		return new RubbishScanListenerProxy(binder);
	}

	@Override
	public String getInterfaceDescriptor() {
		return "com.tencent.tmsecurelite.IRubbishScanListener";
	}

	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case 1: {
			onScanStarted();
			reply.writeNoException();
			return true;
		}
		case 2: {
			int type = data.readInt();
			JsonParcel jsonParcel;
			try {
				jsonParcel = new JsonParcel(data);
			} catch (JSONException e) {
				e.printStackTrace();
				// If JSON decoding fails, the error is printed and the item is delivered as null,
				// so onScanItem implementations must accept a null parcel.
				jsonParcel = null;
			}
			onScanItem(type, jsonParcel);
			reply.writeNoException();
			return true;
		}
		case 3: {
			int progress = data.readInt();
			onScanProgress(progress);
			reply.writeNoException();
			return true;
		}
		case 4: {
			onScanCanceled();
			reply.writeNoException();
			return true;
		}
		// Finish uses code 10, and codes 5 to 9 go, like any other unknown code, to Binder's
		// default handling.
		case 10: {
			onScanFinished();
			reply.writeNoException();
			return true;
		}

		}

		return super.onTransact(code, data, reply, flags);
	}

}
