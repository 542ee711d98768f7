package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface RootServiceInterface extends IInterface {
   void runCommand(String command) throws RemoteException;
}
