package pelmelix.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK alone, without the app's start
public class PasswordSystemIpcTest {

    /** AS27: a proxy's calls reach the stub through the Binder, answers and callbacks come back. */
    @Test
    public void as27_proxyCallsReachStubAndAnswersComeBack() throws Exception {
        PasswordSystem remote = PasswordSystemStub.asInterface(new Passwords());
        assertTrue(remote instanceof PasswordSystemProxy);
        remote.setPassword("2468");
        assertTrue(remote.checkPassword("2468"));
        assertFalse(remote.checkPassword("1357"));
        assertEquals(4, remote.getPasswordLength());
        assertFalse(remote.isLocked());
        remote.setLocked(true);
        assertTrue(remote.isLocked());
        assertTrue(remote.isVersionCompatible(2));
        assertFalse(remote.isVersionCompatible(3));
        assertEquals(1, remote.getStatusFlag(true));

        final List<String> received = new ArrayList<>();
        remote.registerCallback(new TmsCallbackStub() {
            @Override public void onItemReceived(int i, JsonParcel item) { received.add(i + ":" + item.optString("hint")); }
            @Override public void onListReceived(int i, ArrayList<JsonParcel> list) { }
            @Override public android.os.IBinder asBinder() { return this; }
        });
        assertEquals("[7:locked]", received.toString());
    }

    /** The JCE structs of the IPC: a list survives the tagged encoding, an absent one reads as null. */
    @Test
    public void jceStructsRoundTripByTag() {
        ItemListStruct sent = new ItemListStruct();
        sent.items = new ArrayList<>(Arrays.asList(new ItemRecord(), new ItemRecord(), new ItemRecord()));
        JceOutputStream out = new JceOutputStream();
        out.write(sent, 1);
        out.write(new FileSetResponse(), 2);
        JceInputStream in = new JceInputStream(out.toByteArray());
        FileSetResponse absent = (FileSetResponse) in.read(new FileSetResponse(), 2, true);
        assertEquals(null, absent.items);
        in = new JceInputStream(out.toByteArray());
        assertEquals(3, ((ItemListStruct) in.read(new ItemListStruct(), 1, true)).items.size());
    }

    /** The stub's side: keeps the password, and answers a registered callback through its proxy. */
    static class Passwords extends PasswordSystemStub {
        String password = "";
        boolean locked;

        @Override public String getPassword() { return password; }
        @Override public void setPassword(String p) { password = p; }
        @Override public int getPasswordLength() { return password.length(); }
        @Override public boolean checkPassword(String p) { return password.equals(p); }
        @Override public boolean isLocked() { return locked; }
        @Override public void setLocked(boolean l) { locked = l; }
        @Override public int getStatusFlag(boolean flag) { return flag ? 1 : 0; }
        @Override public void registerCallback(ITmsCallback callback) throws RemoteException {
            try {
                JsonParcel item = new JsonParcel();
                item.put("hint", locked ? "locked" : "open");
                callback.onItemReceived(7, item);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        @Override public void setRetryCount(int c) { }
        @Override public String getHint() { return null; }
        @Override public void setSecretKey(String k) { }
        @Override public String getSecretKey() { return null; }
        @Override public void setHint(String h) { }
        @Override public int getRetryCount() { return 0; }
        @Override public void unregisterCallback(ITmsCallback c) { }
        @Override public int getPasswordStrength(String p) { return 0; }
        @Override public void addObserver(ITmsCallback c) { }
        @Override public int getTimeout(int a) { return 0; }
        @Override public void removeObserver(ITmsCallback c) { }
        @Override public int getAttemptCount(String a) { return 0; }
        @Override public void addListener(ITmsCallback c) { }
        @Override public int getErrorCode(String a) { return 0; }
        @Override public void removeListener(ITmsCallback c) { }
        @Override public android.os.IBinder asBinder() { return this; }
    }
}
