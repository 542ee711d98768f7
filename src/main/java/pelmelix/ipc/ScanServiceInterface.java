package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ScanServiceInterface extends IInterface {
   int checkScanState(ScanCallback callback, boolean flag) throws RemoteException;

   @Deprecated
   void cancelScan() throws RemoteException;

   @Deprecated
   void continueScan() throws RemoteException;

   @Deprecated
   void freeScanner() throws RemoteException;

   int getFoundCount() throws RemoteException;

   int getScanProgress() throws RemoteException;

   int getScanStatus() throws RemoteException;

   int getTotalCount() throws RemoteException;

   void setCallback(ITmsCallback callback) throws RemoteException;

   @Deprecated
   void startScanAll(ScanCallback callback, boolean flag) throws RemoteException;

   @Deprecated
   void startScanPaths(List<String> paths, ScanCallback callback, boolean flag) throws RemoteException;

   @Deprecated
   void stopScan(ScanCallback callback, boolean flag) throws RemoteException;

   boolean isTrustedPackage(String packageName) throws RemoteException;

   boolean isVersionCompatible(int version) throws RemoteException;

   @Deprecated
   void pauseScan() throws RemoteException;

   int pauseScanAll(ScanCallback callback, boolean flag) throws RemoteException;

   int pauseScanPaths(List<String> paths, ScanCallback callback, boolean flag) throws RemoteException;

   int queueScanAll(ScanCallback callback, boolean flag) throws RemoteException;

   int queueScanPaths(List<String> paths, ScanCallback callback, boolean flag) throws RemoteException;

   @Deprecated
   void resumeScanAll(ScanCallback callback, boolean flag) throws RemoteException;

   @Deprecated
   void resumeScanPaths(List<String> paths, ScanCallback callback, boolean flag) throws RemoteException;
}
