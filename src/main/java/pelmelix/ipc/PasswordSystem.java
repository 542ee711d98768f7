package pelmelix.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The password service dispatched by PasswordSystemStub and called through PasswordSystemProxy.
 * On the wire isLocked and isVersionCompatible answer 0 for true, and getStatusFlag takes 0 for
 * true.
 */
public interface PasswordSystem extends IInterface {
    String getPassword() throws RemoteException;

    void setPassword(String password) throws RemoteException;

    int getPasswordLength() throws RemoteException;

    void setRetryCount(int count) throws RemoteException;

    String getHint() throws RemoteException;

    void setSecretKey(String key) throws RemoteException;

    String getSecretKey() throws RemoteException;

    void setHint(String hint) throws RemoteException;

    boolean isVersionCompatible(int version) throws RemoteException;

    int getRetryCount() throws RemoteException;

    boolean isLocked() throws RemoteException;

    void setLocked(boolean locked) throws RemoteException;

    void unregisterCallback(ITmsCallback callback) throws RemoteException;

    int getPasswordStrength(String password) throws RemoteException;

    void addObserver(ITmsCallback callback) throws RemoteException;

    int getTimeout(int attempt) throws RemoteException;

    void removeObserver(ITmsCallback callback) throws RemoteException;

    int getAttemptCount(String account) throws RemoteException;

    void addListener(ITmsCallback callback) throws RemoteException;

    int getErrorCode(String account) throws RemoteException;

    void registerCallback(ITmsCallback callback) throws RemoteException;

    void removeListener(ITmsCallback callback) throws RemoteException;

    int getStatusFlag(boolean flag) throws RemoteException;

    boolean checkPassword(String password) throws RemoteException;
}
