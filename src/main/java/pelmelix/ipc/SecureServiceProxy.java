/*
 * Client-side binder proxy that turns each IRubbishService call into one blocking transaction on
 * the wrapped IBinder. Every method follows the same steps: obtain a data and a reply Parcel,
 * write the interface token and then the arguments in a fixed order, call transact with a
 * method-specific code, rethrow any remote exception with readException, read the result, and
 * recycle both parcels in finally. The only state is mRemote, set once by the constructor and read
 * by every call. Transaction codes do not follow declaration order; for example isSupported sends
 * 9 although it is declared after pauseScan, which sends 15.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

// Booleans go over the binder as ints: 0 means true, anything else false.
public final class SecureServiceProxy implements IRubbishService {
	/**
	 * Remote endpoint that every call transacts on; asBinder also hands it back so callers can get
	 * the underlying binder.
	 */
	private IBinder mRemote;

	/**
	 * Package-private, so only code in pelmelix.ipc can wrap a binder in this proxy.
	 */
	SecureServiceProxy(IBinder remote) {
		this.mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return this.mRemote;
	}

	@Override
	public ArrayList<JsonParcel> getScanResults() throws RemoteException {
		// Each call takes its own pair of parcels, so no parcel is shared between calls.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		ArrayList result;
		try {
			// The token goes first so the receiving side can check the interface name before it
			// unpacks any arguments; every method in this class writes the same string.
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// Flag 0 makes this a two-way call: the calling thread waits until the service has
			// filled reply. Code 1 selects this operation on the remote side.
			this.mRemote.transact(1, data, reply, 0);
			// This must run before the result is read, because the reply begins with an exception
			// header; if the service threw, the exception is rethrown here and no result is read.
			reply.readException();
			// The raw ArrayList from JsonParcel.readList is returned as ArrayList<JsonParcel>
			// through an unchecked conversion, so the element type is not checked here.
			result = JsonParcel.readList(reply);
		} finally {
			// The finally block runs whether or not transact or readException threw, returning
			// both parcels to the pool; the result is copied into a local first, so it stays valid
			// after recycle.
			data.recycle();
			reply.recycle();
		}
		return result;
	}

	@Override
	public boolean isScanning() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean flag;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			this.mRemote.transact(2, data, reply, 0);
			reply.readException();
			// For example, a reply of 1 or -1 yields false, and only 0 yields true.
			flag = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return flag;
	}

	@Override
	public ArrayList<JsonParcel> getHistoryItems(boolean option) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		ArrayList result;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// The argument uses the same inverted encoding: true is written as 0 and false as 1.
			data.writeInt(option ? 0 : 1);
			this.mRemote.transact(3, data, reply, 0);
			reply.readException();
			result = JsonParcel.readList(reply);
		} finally {
			data.recycle();
			reply.recycle();
		}
		return result;
	}

	@Override
	public boolean setIgnored(String path, boolean option) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// The initial true is never returned: a successful call overwrites it, and a failing call
		// leaves the method by the exception.
		boolean bool = true;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// The service must read a string and then an int in this order; swapping these two
			// writes would shift every value it reads.
			data.writeString(path);
			data.writeInt(option ? 0 : 1);
			this.mRemote.transact(4, data, reply, 0);
			reply.readException();
			bool = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return bool;
	}

	@Override
	public boolean checkPaths(List<String> paths, boolean option) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean flag = true;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// writeStringList writes the element count followed by each string, so the int flag
			// comes after the last path.
			data.writeStringList(paths);
			data.writeInt(option ? 0 : 1);
			this.mRemote.transact(5, data, reply, 0);
			reply.readException();
			flag = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return flag;
	}

	@Override
	public ArrayList<JsonParcel> getCacheItems(boolean option) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		ArrayList result;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeInt(option ? 0 : 1);
			this.mRemote.transact(6, data, reply, 0);
			reply.readException();
			result = JsonParcel.readList(reply);
		} finally {
			data.recycle();
			reply.recycle();
		}
		return result;
	}

	@Override
	public boolean isIgnored(String path) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean flag;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeString(path);
			this.mRemote.transact(7, data, reply, 0);
			reply.readException();
			// Same int-to-boolean rule as isScanning, applied to the single path sent by code 7.
			flag = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return flag;
	}

	@Override
	public boolean isPathsAllowed(List<String> paths) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean flag;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStringList(paths);
			// Code 8 sends the list without the trailing flag that checkPaths (code 5) adds.
			this.mRemote.transact(8, data, reply, 0);
			reply.readException();
			flag = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return flag;
	}

	@Override
	public int getScanProgress() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int i;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			this.mRemote.transact(12, data, reply, 0);
			reply.readException();
			// The progress value is passed through as the raw int the service wrote, with no range
			// check here.
			i = reply.readInt();
		} finally {
			data.recycle();
			reply.recycle();
		}
		return i;
	}

	@Override
	public boolean isPaused() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean flag;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			this.mRemote.transact(13, data, reply, 0);
			reply.readException();
			// True only when the service replies 0.
			flag = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return flag;
	}

	@Override
	public void registerMemoryListener(IMemoryListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// The cast requires the listener object itself to be an IBinder; if it is not, a
			// ClassCastException is thrown inside the try, so the parcels are still recycled and
			// transact never runs.
			data.writeStrongBinder((IBinder) listener);
			this.mRemote.transact(14, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void pauseScan() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			this.mRemote.transact(15, data, reply, 0);
			// Nothing is read after the exception header, so a void call only reports failure by
			// throwing.
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public boolean isSupported(int type) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean flag;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// The type value is sent as given, with no validation on this side.
			data.writeInt(type);
			this.mRemote.transact(9, data, reply, 0);
			reply.readException();
			flag = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return flag;
	}

	@Override
	public boolean isReady() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean flag;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			this.mRemote.transact(10, data, reply, 0);
			reply.readException();
			flag = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return flag;
	}

	@Override
	public boolean isCleanable() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean flag;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			this.mRemote.transact(11, data, reply, 0);
			reply.readException();
			// Code 11 takes no arguments; the answer follows the 0-means-true rule.
			flag = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return flag;
	}

	@Override
	public void clearCache(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) callback);
			// Code 27, while startCleanup and stopCleanup below send 16 and 17 with the same
			// single-binder payload; only the code tells these operations apart.
			this.mRemote.transact(27, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void startCleanup(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(16, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void stopCleanup(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(17, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void setAutoClean(boolean option, ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// The int flag is written before the callback binder, and the service must read them
			// in that order.
			data.writeInt(option ? 0 : 1);
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(18, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void scanPath(String path, boolean option, ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeString(path);
			// The payload order is string, int flag, binder.
			data.writeInt(option ? 0 : 1);
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(19, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void scanPathsWithFlag(List<String> paths, boolean option, ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStringList(paths);
			// The order is list, int flag, binder, matching scanPath with a list in place of the
			// single path.
			data.writeInt(option ? 0 : 1);
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(20, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void setSilent(boolean option, ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeInt(option ? 0 : 1);
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(21, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void deleteFile(String path, ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeString(path);
			// The path is written before the callback, with no flag between them.
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(22, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void scanPaths(List<String> paths, ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// List first, then binder; scanWithFilters further down uses the opposite order.
			data.writeStringList(paths);
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(23, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void scanSystem(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) callback);
			// Code 28, where scanSdcard, scanApps and scanResidue send 30, 25 and 26 with the same
			// single-binder payload.
			this.mRemote.transact(28, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public int registerMemoryWatcher(IMemoryListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int i;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) listener);
			this.mRemote.transact(29, data, reply, 0);
			reply.readException();
			// Unlike registerMemoryListener (code 14), which takes the same listener type, this
			// call reads back an int chosen by the service.
			i = reply.readInt();
		} finally {
			data.recycle();
			reply.recycle();
		}
		return i;
	}

	@Override
	public void scanSdcard(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(30, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void scanApps(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(25, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void scanResidue(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) callback);
			this.mRemote.transact(26, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void setCallback(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) callback);
			// Code 31 sends only the callback binder and reads nothing back.
			this.mRemote.transact(31, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public int registerScanListener(IRubbishScanListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int i;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeStrongBinder((IBinder) listener);
			this.mRemote.transact(32, data, reply, 0);
			reply.readException();
			// The returned int is passed through unchanged from the service.
			i = reply.readInt();
		} finally {
			data.recycle();
			reply.recycle();
		}
		return i;
	}

	@Override
	public int getTotalSize() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int i;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			this.mRemote.transact(33, data, reply, 0);
			reply.readException();
			// The total is read as a 32-bit int, while getSizeOf at the end of the class reads a
			// 64-bit long.
			i = reply.readInt();
		} finally {
			data.recycle();
			reply.recycle();
		}
		return i;
	}

	@Override
	public void scanWithFilters(ITmsCallback callback, ArrayList<String> paths) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// Binder first, then the path list, the reverse of scanPaths; the service for code 34
			// must read in this order.
			data.writeStrongBinder((IBinder) callback);
			data.writeStringList(paths);
			this.mRemote.transact(34, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	// Unlike the other queries, this one answers 1 for true.
	@Override
	public boolean isMatched(String path) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean flag;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			data.writeString(path);
			this.mRemote.transact(35, data, reply, 0);
			reply.readException();
			// For example, a reply of 0 yields false here, while the same 0 would yield true in
			// isScanning; any value other than 1 gives false.
			flag = reply.readInt() == 1;
		} finally {
			data.recycle();
			reply.recycle();
		}
		return flag;
	}

	@Override
	public long getSizeOf(ArrayList<String> paths) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		long l;
		try {
			data.writeInterfaceToken("com.tencent.tmsecurelite.ISecureService");
			// The path list is the only argument sent for code 36.
			data.writeStringList(paths);
			this.mRemote.transact(36, data, reply, 0);
			reply.readException();
			// readLong consumes eight bytes, so the service must write a long here rather than an
			// int.
			l = reply.readLong();
		} finally {
			data.recycle();
			reply.recycle();
		}
		return l;
	}
}
