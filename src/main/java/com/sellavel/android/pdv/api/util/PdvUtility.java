/*
 * Configures the window that hosts a WebView and writes API timing lines to the remote debug log.
 * configureWebView makes the WebView and its parent container fill their layouts, hides the
 * container, and applies overlay window parameters to it through the activity's WindowManager. The
 * logging helpers write START and END lines tagged with the caller's tag and API name.
 */
package com.sellavel.android.pdv.api.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.util.concurrent.TimeUnit;

public class PdvUtility {
    public static WebView configureWebView (final Context context, WebView webView)
    {
        // The WebView must already have a parent ViewGroup, and the context must be an Activity or
        // the cast fails.
        ViewGroup view = (ViewGroup) webView.getParent();
        WindowManager windowManager = ((Activity) context).getWindowManager();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,

                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, //Touches pass through to the windows below

                PixelFormat.TRANSLUCENT
        );
        // Anchors the window at the top-left corner with no offset; with MATCH_PARENT size it
        // fills the available area.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        webView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        //The web view container starts hidden
        view.setVisibility(View.GONE);
        // updateViewLayout works only if the container was previously added to this WindowManager;
        // otherwise it throws IllegalArgumentException.
        windowManager.updateViewLayout(view, params);

        return webView;
    }

    public static void benchMarkApi(long timeStart, long timeEnd, String TAG, String apiCall) {
        // Inputs are nanosecond readings; start 1000000 and end 251000000 report 250 ms.
        long timeElapsed = TimeUnit.NANOSECONDS.toMillis(timeEnd - timeStart);
        String msg = String.format("API --- %s END: %s ms", apiCall, String.valueOf(timeElapsed));
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, msg);
    }

    public static void logApiStart(String TAG, String apiCall) {
        String msg = String.format("API --- %s START", apiCall);
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, msg);
    }
}
