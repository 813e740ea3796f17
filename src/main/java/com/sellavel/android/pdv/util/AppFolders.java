/*
 * Builds the error report zip. generateZip writes the report as JSON, then each file ending in
 * .log directly under the app's files folder, into report.zip in a private folder named by
 * getZipFolderPath. An IOException is logged to Logcat and to seagull.log rather than thrown, so
 * callers see no failure.
 */
package com.sellavel.android.pdv.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.sellavel.android.pdv.api.model.ErrorReport;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Where the SDK keeps the error report zip in the app's private storage.
 */
public class AppFolders {
    private static final String TAG = AppFolders.class.getName();
    private static final String ZIP_FOLDER = "reports";
    public static final String ZIP_FILE_NAME = "report.zip";

    public static String getZipFolderPath() {
        return ZIP_FOLDER;
    }

    /**
     * Writes one zip holding the report as JSON and every log file of the app's files folder.
     */
    public static void generateZip(String userId, ErrorReport errorReport) {
        ContextWrapper cw = new ContextWrapper(DebugHelper.getAppContext());
        // getDir creates the folder if needed. Opening the stream truncates any earlier
        // report.zip, so each call replaces the previous report.
        File zipFile = new File(cw.getDir(getZipFolderPath(), Context.MODE_PRIVATE), ZIP_FILE_NAME);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // With user id u7, the entry is report_u7.json.
            zip.putNextEntry(new ZipEntry(String.format("report_%s.json", userId)));
            zip.write(new ObjectMapper().writeValueAsBytes(errorReport));
            zip.closeEntry();
            // listFiles answers null when the folder can't be listed, and the loop then runs over
            // an empty array.
            File[] logs = cw.getFilesDir().listFiles();
            for (File log : logs != null ? logs : new File[0]) {
                if (log.getName().endsWith(".log")) {
                    zip.putNextEntry(new ZipEntry(log.getName()));
                    zip.write(FileUtils.readFileToByteArray(log));
                    zip.closeEntry();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, e.toString());
        }
    }
}
