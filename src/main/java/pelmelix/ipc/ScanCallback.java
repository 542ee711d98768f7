package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ScanCallback extends IInterface {
   void onItemFound(int index, JsonParcel item) throws RemoteException;

   void onItemUpdated(int index, JsonParcel item) throws RemoteException;

   void onProgress(int progress) throws RemoteException;

   void onResultsReported(List<JsonParcel> results) throws RemoteException;

   void onScanCanceled() throws RemoteException;

   void onScanFinished() throws RemoteException;

   void onScanPaused() throws RemoteException;

   void onScanResumed() throws RemoteException;

   void onScanStarted() throws RemoteException;
}
