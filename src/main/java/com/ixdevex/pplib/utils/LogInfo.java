/*
 * Writes debug messages only when logging is enabled in the debug settings; a null message is
 * ignored. Each message gets a bracketed timestamp prefix and a trailing newline. It is printed to
 * the Android error log under one fixed tag and appended to log.log in the app's base folder as
 * UTF-8.
 */
package com.ixdevex.pplib.utils;

import android.util.Log;

import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.config.PpDebug;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class LogInfo extends com.ixdevex.utils.LogInfo {

    public static void log(String info) {
        if (PpDebug.logEnabled) {

            if (info != null) {
                StringBuffer sb = new StringBuffer();
                StringBuffer header = new StringBuffer();
                // formatTime turns the current time into a number of the form yyyyMMddkkmmss.
                header.append("[").append(PpUtils.formatTime(System.currentTimeMillis())).append("]");

                StackTraceElement[] elements = new Throwable().getStackTrace();
                if (elements.length > 3) {
                    String cw1[] = elements[1].getClassName().split("\\.");
                    String cw2[] = elements[2].getClassName().split("\\.");
                    String cw3[] = elements[3].getClassName().split("\\.");
                    sb.append(info).append("<--").append(cw1[cw1.length - 1] + "第" + elements[1].getLineNumber() + "行<--")
                            .append(cw2[cw2.length - 1] + "第" + elements[2].getLineNumber() + "行<--")
                            .append(cw3[cw3.length - 1] + "第" + elements[3].getLineNumber() + "行");
                }

                header.append(info);
                header.append("\n");

                Log.e("PengPeng", header.toString());

                BufferedWriter out = null;
                try {
                    // Opens the file in append mode, so it grows across calls. Any write failure
                    // is printed, and the message then appears only in the system log.
                    out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(PpConfigs.baseDir + "log.log", true), "UTF-8"));
                    out.write(header.toString());
                    out.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }
}
