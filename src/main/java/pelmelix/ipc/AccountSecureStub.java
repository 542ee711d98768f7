/*
 * Server-side half of the account interface: a Binder subclass whose onTransact reads each
 * incoming call's arguments in the order AccountSecureProxy wrote them, invokes the abstract
 * method a subclass implements, and writes the reply. asInterface is the entry point for callers
 * holding a raw IBinder: it returns a local implementation when the binder resolves one and
 * otherwise wraps the binder in AccountSecureProxy. Code 2 belongs to no interface method and is
 * answered here by isVersionSupported.
 */
package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AccountSecureStub extends Binder implements IAccountSecure {
    public static IAccountSecure asInterface( IBinder binder) {
        // A null binder yields null rather than a proxy.
        if (binder == null) {
            return null;
        }
        // Non-null only when the binder resolves this descriptor to a local object, which lets the
        // caller skip parceling.
        IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IAccountSecrue");
        return (localInterface == null || !(localInterface instanceof IAccountSecure)) ? new AccountSecureProxy(binder) : (IAccountSecure) localInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.tencent.tmsecurelite.IAccountSecrue";
    }

    @Override
    protected boolean onTransact( int code,  Parcel data,  Parcel reply,  int flags) throws RemoteException {
        // Reused by each case: the decoded flag for code 1 and the boolean answer for codes 2 and
        // 4.
        boolean result = false;
        switch (code) {
            case 1:
                data.enforceInterface("com.tencent.tmsecurelite.IAccountSecrue");
                // The flag arrives inverted: 0 means enabled.
                if (data.readInt() == 0) {
                    result = true;
                }
                // The callback binder is read after the flag, matching the proxy's write order.
                setCallback(result, TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.tencent.tmsecurelite.IAccountSecrue");
                result = isVersionSupported(data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 3:
                data.enforceInterface("com.tencent.tmsecurelite.IAccountSecrue");
                registerCallback(TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.tencent.tmsecurelite.IAccountSecrue");
                result = verifyAccount(data.readString());
                reply.writeNoException();
                // Sent as 1 or 0, which AccountSecureProxy.verifyAccount turns back into true only
                // for 1.
                reply.writeInt(result ? 1 : 0);
                return true;
            // Other codes are passed on to the parent class.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Answers code 2: versions up to 2 are accepted, so 2, 1, 0 and negatives give true while 3
     * gives false.
     */
    public boolean isVersionSupported( int version) {
        return 2 >= version;
    }
}
