/*
 * Callback that delivers an int with either one JsonParcel or a list of them, sent by
 * TmsCallbackProxy and decoded by TmsCallbackStub.
 */
package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface ITmsCallback extends IInterface {
    void onListReceived(int i,  ArrayList<JsonParcel> arrayList) throws RemoteException;

    void onItemReceived( int i,  JsonParcel jsonParcel) throws RemoteException;
}
