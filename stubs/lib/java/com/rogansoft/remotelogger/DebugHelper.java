/*
 * Stand-in for the remote logger library, which no registry here serves: once it has the app
 * context, each line is appended to the named log file in the app's files folder.
 */
package com.rogansoft.remotelogger;

import android.content.Context;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugHelper {
    private static Context appContext;

    public static synchronized void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }

    public static void printData(String fileName, RemoteLogger.LogType type, String tag, String message) {
        append(fileName, type, tag, message);
    }

    public static void printAcaData(String fileName, RemoteLogger.LogType type, String tag, String message) {
        append(fileName, type, tag, message);
    }

    private static synchronized void append(String fileName, RemoteLogger.LogType type, String tag, String message) {
        if (appContext == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(new java.io.File(appContext.getFilesDir(), fileName), true)) {
            writer.write(time + " " + type + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
