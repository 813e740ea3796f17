/*
 * Logging bridge that JavaScript in the WebView can call. Each method writes the message to
 * Android logcat under this class's name, and to acaengine.log through DebugHelper at a matching
 * level.
 */
package com.sellavel.android.pdv.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

public class AcaLogger {
	
	private final String TAG = AcaLogger.class.getName();

	@JavascriptInterface
	public void info(String msg) {
		Log.d(TAG, msg);
		DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, msg);
	}

	@JavascriptInterface
	public void trace(String msg) {
		// trace and debug log exactly like info, at logcat debug level and with the INFO type in
		// acaengine.log.
		Log.d(TAG, msg);
		DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, msg);
	}

	@JavascriptInterface
	public void debug(String msg) {
		Log.d(TAG, msg);
		DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, msg);
	}

	@JavascriptInterface
	public void warn(String msg) {
		Log.w(TAG, msg);
		DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.WARN, TAG, msg);
	}

	@JavascriptInterface
	public void error(String msg) {
		Log.e(TAG, msg);
		DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.ERROR, TAG, msg);
	}

}
