/*
 * Turns a raw IBinder into a typed interface chosen by an integer id from 0 to 9, each case
 * handing the binder to the asInterface method of one stub class. Ids outside that range match no
 * case and yield null, since iInterface starts null.
 */
package pelmelix.ipc;

import android.os.IBinder;
import android.os.IInterface;

public class ServiceFactory {
    public static final IInterface create(int id,  IBinder binder) {
        IInterface iInterface = null;
        switch (id) {
            case 0:
                iInterface = SecureServiceStub.asInterface(binder);
                break;
            case 1:
                iInterface = RemoteServiceStub.asInterface(binder);
                break;
            case 2:
                iInterface = DisturbInterceptStub.asInterface(binder);
                break;
            case 3:
                iInterface = FileSafeStub.asInterface(binder);
                break;
            case 4:
                iInterface = PasswordSystemStub.asInterface(binder);
                break;
            case 5:
                iInterface = RootServiceStub.asInterface(binder);
                break;
            case 6:
                iInterface = PaySecureStub.asInterface(binder);
                break;
            case 7:
                iInterface = SoftMoveServiceStub.asInterface(binder);
                break;
            case 8:
                iInterface = NetworkMgrServiceStub.asInterface(binder);
                break;
            case 9:
                // Id 9 gives the account interface: AccountSecureStub.asInterface returns null for
                // a null binder, a local implementation if one resolves, or else an
                // AccountSecureProxy.
                iInterface = AccountSecureStub.asInterface(binder);
                break;
        }
        return iInterface;
    }
}
