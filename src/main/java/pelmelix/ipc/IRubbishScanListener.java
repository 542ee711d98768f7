/*
 * Declares scan notifications that RubbishScanListenerStub dispatches from transaction codes 1 to
 * 4 and 10; onScanItem carries an int type plus a JsonParcel that can arrive null.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRubbishScanListener extends IInterface {
	
	public abstract void onScanStarted() throws RemoteException;

	public abstract void onScanItem(int type, JsonParcel parcel) throws RemoteException;

	public abstract void onScanProgress(int progress) throws RemoteException;

	public abstract void onScanCanceled() throws RemoteException;

	public abstract void onScanFinished() throws RemoteException;

}
