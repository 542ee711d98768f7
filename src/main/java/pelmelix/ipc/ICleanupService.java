/*
 * Declares a cross-process contract for task and query operations, and every method throws
 * RemoteException so callers must handle the peer process dying mid-call. All non-deprecated
 * methods except isAllowed return void and take an ITmsCallback, leaving that callback as the only
 * argument through which a reply can reach the caller. Deprecated direct-return forms are still
 * declared, so any stub or proxy implementing this interface must still supply them.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface ICleanupService extends IInterface {
	@Deprecated
	public abstract boolean checkPermission(int permission, int id) throws RemoteException;

	@Deprecated
	public abstract void setLevel(int level, int id) throws RemoteException;

	@Deprecated
	public abstract void setFlag(int type, int id) throws RemoteException;

	@Deprecated
	public abstract int getState() throws RemoteException;

	@Deprecated
	public abstract int getCount() throws RemoteException;

	@Deprecated
	public abstract int getMode() throws RemoteException;

	/**
	 * A proxy for this interface must write these arguments in declared order, type then id then
	 * flag then the callback binder, because the receiving side reads them back by position only.
	 */
	public abstract void queryWithFlag(int type, int id, boolean flag, ITmsCallback cb) throws RemoteException;

	public abstract void queryWithCallback(int type, int id, ITmsCallback cb) throws RemoteException;

	public abstract void installPackage(String path, String name, int flags, ITmsCallback cb) throws RemoteException;

	@Deprecated
	public abstract void setEnabled(int type, int enabled, boolean flag) throws RemoteException;

	public abstract void cancelTask(int type, int id, ITmsCallback cb) throws RemoteException;

	public abstract void addTask(int id, ITmsCallback cb) throws RemoteException;

	@Deprecated
	public abstract void setVisible(int id, int enabled, boolean visible) throws RemoteException;

	public abstract void runTask(int type, int id, ITmsCallback cb) throws RemoteException;

	public abstract void removeTask(int id, ITmsCallback cb) throws RemoteException;

	public abstract void unregisterCallback(ITmsCallback cb) throws RemoteException;

	public abstract void pauseTask(int id, ITmsCallback cb) throws RemoteException;

	public abstract void clearCallback(ITmsCallback cb) throws RemoteException;

	public abstract void resumeTask(int id, ITmsCallback cb) throws RemoteException;

	public abstract void releaseCallback(ITmsCallback cb) throws RemoteException;

	@Deprecated
	public abstract ArrayList<JsonParcel> getResults(int id) throws RemoteException;

	@Deprecated
	public abstract void clearResults(int id) throws RemoteException;

	@Deprecated
	public abstract ArrayList<JsonParcel> getHistory(int id) throws RemoteException;

	@Deprecated
	public abstract void clearHistory(int id) throws RemoteException;

	@Deprecated
	public abstract boolean hasPackage(String path, String name, int flags) throws RemoteException;

	/**
	 * isAllowed is the only non-deprecated method here that answers directly with a value instead
	 * of through a callback.
	 */
	public abstract boolean isAllowed(String path) throws RemoteException;

	public abstract void setCallback(ITmsCallback cb) throws RemoteException;

	public abstract void scanWithCallback(int type, int id, boolean flag, ITmsCallback cb) throws RemoteException;

}
