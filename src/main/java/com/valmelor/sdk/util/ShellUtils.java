/*
 * Runs a command in a child shell process and returns the shell's exit code together with its
 * standard output.
 */
package com.valmelor.sdk.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * 执行shell命令。
 */
public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * Runs cmd in sh (su when isRoot). Output is stdout with lines joined by '\n'; a failure to
     * start gives exit code -1 and null output.
     */
    public static CommandResult execCmd(String cmd, boolean isRoot) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // The command goes to the shell's stdin rather than being passed as arguments, so it
            // may span several lines.
            os.write(cmd.getBytes("UTF-8"));
            // The trailing exit ends the shell after the command, which closes its stdout and lets
            // the read loop reach end of stream.
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            StringBuilder output = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (output.length() > 0) {
                    output.append('\n');
                }
                output.append(line);
            }
            reader.close();
            // waitFor runs only after stdout has been read to the end, and it returns the shell's
            // exit status.
            return new CommandResult(process.waitFor(), output.toString());
        } catch (Exception e) {
            return new CommandResult(-1, null);
        } finally {
            if (process != null) {
                // Destroyed on every path, including failures, so no shell process is left
                // running.
                process.destroy();
            }
        }
    }

    public static class CommandResult {

        /**
         * -1 when the shell could not be started or any step threw.
         */
        public final int exitCode;

        public final String output;

        public CommandResult(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }
}
