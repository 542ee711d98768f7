/*
 * Runs shell commands in a child sh or su process and collects the exit code, plus standard output
 * and error when asked. Both convenience methods lead into the array form of execCommand. That
 * method writes the commands to stdin, ends them with exit, reads the streams, waits for the exit
 * code and destroys the process in a finally block. isRootAvailable is a probe built on top of it.
 */
package app.search.sogou.sgappsearch.common.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootShell {
    public static boolean isRootAvailable() {
        // Returns true only when su started and ran the echo with exit code 0; if su cannot be
        // started, exec throws, the code becomes -1 and the result is false.
        CommandResult r = execCommand("echo root", true, false);
        return r.exitCode == 0;
    }

    public static CommandResult execCommand(String command, boolean isRoot,
            boolean needResult) {
        return execCommand(new String[] {command}, isRoot, needResult);
    }

    public static CommandResult execCommand(String[] commands, boolean isRoot,
            boolean needResult) {
        int result = -1;
        // Null or empty input returns exit code -1 with null output and error, and no process is
        // started.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped so that the remaining commands still run.
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without this exit the shell keeps waiting for more input, and waitFor would never
            // return.
            os.writeBytes("exit\n");
            os.flush();
            if (needResult) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(
                        process.getErrorStream()));
                String line;
                // Lines are joined with no separator, so output lines a and b come back as ab;
                // stdout is read to its end before stderr is read.
                while ((line = successResult.readLine()) != null) {
                    successMsg.append(line);
                }
                while ((line = errorResult.readLine()) != null) {
                    errorMsg.append(line);
                }
            }
            // Waits after the output has been read, so the shell is not left blocked on a full pipe.
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an interrupted wait, reports -1 but still returns whatever
            // output had been read.
            result = -1;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg == null ? null
                : successMsg.toString(), errorMsg == null ? null : errorMsg
                .toString());
    }

    public static class CommandResult {
        public CommandResult(int result, String successMsg, String errorMsg) {
            exitCode = result;
            output = successMsg;
            this.errorMsg = errorMsg;
        }

        public int exitCode;
        public String output;
        public String errorMsg;
    }
}
