/*
 * Declares the widest cross-process contract in this package, mixing callback-driven calls with
 * calls that return values directly. The scan, cleanup and delete methods take an ITmsCallback and
 * return void, so any outcome must reach the caller through that callback. Size and status queries
 * instead return primitives, or lists of JsonParcel that must survive marshalling. Registration
 * methods accept IMemoryListener or IRubbishScanListener binders, so the service can call back
 * into the caller through those listeners' own transaction codes. Every method throws
 * RemoteException.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface IRubbishService extends IInterface {

	public abstract void startCleanup(ITmsCallback cb) throws android.os.RemoteException;

	public abstract void stopCleanup(ITmsCallback cb) throws android.os.RemoteException;

	public abstract void clearCache(ITmsCallback cb) throws android.os.RemoteException;

	public abstract boolean isMatched(String appName) throws android.os.RemoteException;

	@Deprecated
	public abstract boolean isIgnored(String appName) throws android.os.RemoteException;

	@Deprecated
	public abstract boolean setIgnored(String appName, boolean isIgnored) throws android.os.RemoteException;

	public abstract void scanSystem(ITmsCallback cb) throws android.os.RemoteException;

	public abstract void scanSdcard(ITmsCallback cb) throws android.os.RemoteException;

	public abstract void scanApps(ITmsCallback cb) throws android.os.RemoteException;

	public abstract void scanResidue(ITmsCallback cb) throws android.os.RemoteException;

	/**
	 * scanPathsWithFlag, scanPaths and scanPath overlap in what they accept, and they differ only
	 * in whether a list or a single path is passed and whether the quick flag is supplied.
	 */
	public abstract void scanPathsWithFlag(List<String> paths, boolean isQuick, ITmsCallback cb) throws android.os.RemoteException;

	/**
	 * getSizeOf returns a long while getTotalSize returns an int, so any total above
	 * Integer.MAX_VALUE (2147483647) cannot be carried by getTotalSize.
	 */
	public abstract long getSizeOf(ArrayList<String> paths) throws android.os.RemoteException;

	public abstract int getTotalSize() throws android.os.RemoteException;

	/**
	 * The callback comes first here, unlike the other scan calls, and a marshalling implementation
	 * must keep this declared order on both sides.
	 */
	public abstract void scanWithFilters(ITmsCallback cb, ArrayList<String> filters) throws android.os.RemoteException;

	public abstract void deleteFile(String path, ITmsCallback cb) throws android.os.RemoteException;

	public abstract void setSilent(boolean isSilent, ITmsCallback cb) throws android.os.RemoteException;

	public abstract void setAutoClean(boolean isAuto, ITmsCallback cb) throws android.os.RemoteException;

	@Deprecated
	public abstract void registerMemoryListener(IMemoryListener listener) throws android.os.RemoteException;

	/**
	 * Both registerMemoryWatcher and registerScanListener return an int, unlike the deprecated
	 * registerMemoryListener, which returns nothing; the meaning of that int is left to the
	 * implementation.
	 */
	public abstract int registerMemoryWatcher(IMemoryListener listener) throws android.os.RemoteException;

	public abstract int registerScanListener(IRubbishScanListener listener) throws android.os.RemoteException;

	@Deprecated
	public abstract ArrayList<JsonParcel> getCacheItems(boolean isMatched) throws android.os.RemoteException;

	@Deprecated
	public abstract ArrayList<JsonParcel> getHistoryItems(boolean isMatched) throws android.os.RemoteException;

	@Deprecated
	public abstract boolean isCleanable() throws android.os.RemoteException;

	@Deprecated
	public abstract boolean isReady() throws android.os.RemoteException;

	@Deprecated
	public abstract void pauseScan() throws android.os.RemoteException;

	@Deprecated
	public abstract boolean isPaused() throws android.os.RemoteException;

	@Deprecated
	public abstract int getScanProgress() throws android.os.RemoteException;

	@Deprecated
	public abstract boolean isScanning() throws android.os.RemoteException;

	@Deprecated
	public abstract ArrayList<JsonParcel> getScanResults() throws android.os.RemoteException;

	@Deprecated
	public abstract boolean isPathsAllowed(List<String> list) throws android.os.RemoteException;

	@Deprecated
	public abstract boolean checkPaths(List<String> list, boolean flag) throws android.os.RemoteException;

	public abstract void scanPaths(List<String> paths, ITmsCallback cb) throws android.os.RemoteException;

	public abstract void scanPath(String path, boolean isQuick, ITmsCallback cb) throws android.os.RemoteException;

	public abstract void setCallback(ITmsCallback cb) throws android.os.RemoteException;

	public abstract boolean isSupported(int id) throws RemoteException;

}
