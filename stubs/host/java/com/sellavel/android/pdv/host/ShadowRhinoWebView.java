/*
 * Stand-in for the WebView's browser engine, which Robolectric does not have: a shadow of WebView
 * that runs evaluateJavascript in Rhino, with the objects given to addJavascriptInterface as the
 * page's globals. Each loadUrl starts a new page (a new scope) and calls the WebViewClient's
 * onPageFinished on the main looper; a script that throws is logged and the next one still runs.
 * Tests and the example use it through @Config(shadows = ShadowRhinoWebView.class).
 */
package com.sellavel.android.pdv.host;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(WebView.class)
public class ShadowRhinoWebView extends ShadowWebView {
    private static final String TAG = ShadowRhinoWebView.class.getName();

    @RealObject
    private WebView webView;
    private final Map<String, Object> javascriptInterfaces = new LinkedHashMap<>();
    private Scriptable page;

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        javascriptInterfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        super.loadUrl(url);
        page = null;
        final WebViewClient client = getWebViewClient();
        if (client != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    client.onPageFinished(webView, url);
                }
            });
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, final ValueCallback<String> callback) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.getWrapFactory().setJavaPrimitiveWrap(false);
            if (page == null) {
                page = cx.initStandardObjects();
                for (Map.Entry<String, Object> entry : javascriptInterfaces.entrySet()) {
                    // Rhino exposes every public method; a real WebView only those marked
                    // @JavascriptInterface.
                    ScriptableObject.putProperty(page, entry.getKey(), Context.javaToJS(entry.getValue(), page));
                }
            }
            final Object result = cx.evaluateString(page, script, "page", 1, null);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // A real WebView passes the result JSON-encoded; here it is Rhino's plain
                        // string, so strings come unquoted.
                        callback.onReceiveValue(Context.toString(result));
                    }
                });
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Script error: " + e.getMessage());
        } finally {
            Context.exit();
        }
    }
}
