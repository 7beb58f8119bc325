/*
 * Runs a command in a new sh or su shell and returns the exit code, plus the output when asked.
 * The command is written to the shell's stdin followed by exit, so the shell ends and waitFor can
 * return. Any exception becomes a result of -1 with the exception message as errorMsg. The process
 * is always destroyed in finally.
 */
package com.daltalix.sdk.core.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 执行 shell 命令
 */
public class ShellUtils {

    /**
     * 命令的执行结果；result 为进程的退出码，无法执行时为 -1
     */
    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * @param command         命令
     * @param isRoot          是否以 root(su) 执行
     * @param isNeedResultMsg 是否读取输出；否则 successMsg、errorMsg 为 null
     */
    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes("UTF-8"));
            // Without exit the shell would keep waiting for input and waitFor would not return.
            os.writeBytes("\nexit\n");
            os.flush();
            // Closing stdin sends end of input to the shell.
            os.close();
            String successMsg = null;
            String errorMsg = null;
            if (isNeedResultMsg) {
                // Standard output is read fully before standard error, and both are read before
                // waitFor.
                successMsg = readAll(new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")));
                errorMsg = readAll(new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8")));
            }
            return new CommandResult(process.waitFor(), successMsg, errorMsg);
        } catch (Exception e) {
            // This includes su not being available and the wait being interrupted.
            return new CommandResult(-1, null, e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Lines are joined with '\n' and no newline is added at the end; no output gives an empty
     * string.
     */
    private static String readAll(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
}
