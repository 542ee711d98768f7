package pelmelix.common.utils;

import android.os.Process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import pelmelix.ipc.ScriptProvider;

/**
 * Runs shell commands, as this app's user through sh or as root through su. A result of 0 means
 * the commands ran and exited with 0; -1 means the shell could not run them (no su on the device,
 * root refused, or the time ran out).
 */
public final class ScriptHelper {
    private static boolean rootGranted;

    private ScriptHelper() {
    }

    public static boolean isSystemUid() {
        return Process.myUid() == Process.SYSTEM_UID;
    }

    /**
     * timeoutMillis of 0 or less waits as long as the commands take.
     */
    public static int runScript(int timeoutMillis, String... commands) {
        return run("sh", timeoutMillis, null, commands);
    }

    /**
     * Asks su for a root shell once; 0 once root was granted.
     */
    public static synchronized int acquireRoot() {
        if (!rootGranted) {
            rootGranted = run("su", 10000, null, "id -u") == 0;
        }
        return rootGranted ? 0 : -1;
    }

    public static int acquireRootAndRunScript(int timeoutMillis, List<String> output, String... commands) {
        if (acquireRoot() != 0) {
            return -1;
        }
        return run("su", timeoutMillis, output, commands);
    }

    /**
     * A root provider once root was granted, else null.
     */
    public static ScriptProvider provider() {
        return rootGranted ? new ScriptProvider() : null;
    }

    private static int run(String shell, final int timeoutMillis, List<String> output, String... commands) {
        final java.lang.Process process;
        try {
            process = new ProcessBuilder(shell).redirectErrorStream(true).start();
        } catch (IOException e) {
            LogUtil.d("ScriptHelper", shell + " cannot run: " + e.getMessage());
            return -1;
        }
        Thread watchdog = null;
        if (timeoutMillis > 0) {
            watchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(timeoutMillis);
                        process.destroy();
                    } catch (InterruptedException e) {
                        // the commands ended in time
                    }
                }
            });
            watchdog.setDaemon(true);
            watchdog.start();
        }
        try {
            OutputStream in = process.getOutputStream();
            for (String command : commands) {
                in.write((command + "\n").getBytes("UTF-8"));
            }
            in.write("exit\n".getBytes("UTF-8"));
            in.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (output != null) {
                    output.add(line);
                }
            }
            int exit = process.waitFor();
            return exit == 0 ? 0 : -1;
        } catch (IOException | InterruptedException e) {
            process.destroy();
            return -1;
        } finally {
            process.destroy();
            if (watchdog != null) {
                watchdog.interrupt();
            }
        }
    }
}
