/*
 * Declares the two memory notifications a listener receives: one with no data and one carrying a
 * long threshold.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMemoryListener extends IInterface {
	
	public abstract void onMemoryLow() throws RemoteException;

	public abstract void onMemoryThreshold(long threshold) throws RemoteException;

}
