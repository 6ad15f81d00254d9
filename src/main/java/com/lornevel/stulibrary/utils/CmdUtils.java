/*
 * Runs an external command and reports its exit status, logging and returning -1 on any failure.
 */
package com.lornevel.stulibrary.utils;

import com.lornevel.library.util.Logger2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CmdUtils {
    private static final String TAG = "CmdUtils";
    /**
     * Returns the exit status, or -1 if starting, reading or waiting throws. The output is read
     * before waiting for exit and then discarded.
     */
    public static int runCommand(String command) {
        int status = -1;
        Process p;
        try {
            // Runtime.exec splits the string on whitespace and runs it without a shell, so pipes,
            // redirects and quotes are not interpreted.
            p = Runtime.getRuntime().exec(command);
            InputStream is = p.getInputStream();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuffer sb = new StringBuffer();
                String line = "";
                // Draining stdout before waitFor keeps a command with much output from blocking on
                // a full pipe and never exiting.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                status = p.waitFor();
            } finally {
                // Closing stdin and stderr releases the process's remaining pipes; stdout is
                // closed by the try-with-resources reader.
                p.getOutputStream().close();
                p.getErrorStream().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.errorTagged(TAG, "execCmdPing exception e->" + e.getMessage());

        }
        return status;
    }
}
