/*
 * Receives memory-listener transactions and turns them into calls on the abstract IMemoryListener
 * methods of a subclass. asInterface returns a local implementation when the binder holds one and
 * otherwise wraps the binder in MemoryListenerProxy, whose codes 1 and 2 match the cases here.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MemoryListenerStub extends Binder implements IMemoryListener {
	
	public static IMemoryListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iin = binder
				.queryLocalInterface("com.tencent.tmsecurelite.IMemoryListener");
		if ((iin != null) && (iin instanceof IMemoryListener)) {
			return (IMemoryListener) iin;
		}
		return new MemoryListenerProxy(binder);
	}

	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case 1: {
			onMemoryLow();
			reply.writeNoException();
			return true;
		}
			
		case 2: {
			long size = data.readLong();
			onMemoryThreshold(size);
			reply.writeNoException();
			return true;
		}
		// Descriptor queries are answered explicitly, because this class never attaches a
		// descriptor that Binder's default handling could report.
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString("com.tencent.tmsecurelite.IMemoryListener");
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

}
