/*
 * Bridge object that JavaScript in the WebView calls to reach the AcaEngine. Most methods pass a
 * value or request straight to acaEngine, which must be set through the constructor or
 * setAcaEngine before the page calls any of them. Completion calls and error reports are also
 * logged to logcat and seagull.log. Credentials are held here and returned as JSON. Transfer
 * prompts are converted between JSON and TransferData with a fresh ObjectMapper, and any
 * conversion failure is thrown as JsEngineException.
 */
package com.sellavel.android.pdv.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.sellavel.android.pdv.api.AcaEngine;
import com.sellavel.android.pdv.api.model.TransferData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.io.IOException;
import java.util.Map;

/**
 * An instance of this class is injected into the current WebView rendering of the
 * bank site.  The current WebView uses this object to call the java layer to do things
 * like let the engine know we are done.
 *
 * Each method annotated with @JavascriptInterface is available to be called directly from the java script code.
 */
public class JsEngine {

    private static final String TAG = JsEngine.class.getName();
    private AcaEngine acaEngine;
    /**
     * Set only from Java through setCredentialsMap, and read only by getCredentials.
     */
    private Map<String, String> credentialsMap;

    /**
     * Leaves acaEngine null, so setAcaEngine must run before any call that forwards to it.
     */
    public JsEngine() {
    }

    public JsEngine(AcaEngine acaEngine) {
        this.acaEngine = acaEngine;
    }

    public void setAcaEngine(AcaEngine acaEngine) {
        this.acaEngine = acaEngine;
    }

    /** Javascript is calling this function to set the current result **/
    @android.webkit.JavascriptInterface
    public void setResult(String result) {
        acaEngine.setResult(result);
    }

    @android.webkit.JavascriptInterface
    public void setLoginUrls(String loginUrls) {
        Log.d(TAG, "Setting login url");
        acaEngine.setLoginUrls(loginUrls);
    }

    @android.webkit.JavascriptInterface
    public void done() {
        Log.d(TAG, "Done!");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "Done!");
        acaEngine.postExecute();
    }

    @android.webkit.JavascriptInterface
    public void doneNoClose() {
        Log.d(TAG, "Done!");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "Done!");
        // Logs the same text as done but calls postExecuteSuspended instead of postExecute.
        acaEngine.postExecuteSuspended();
    }

    @android.webkit.JavascriptInterface
    public String getPlatform() {
        return "android";
    }

    @android.webkit.JavascriptInterface
    public String goal() {
        return acaEngine.getGoal();
    }

    @android.webkit.JavascriptInterface
    public String getState() {
        return acaEngine.getState();
    }

    @android.webkit.JavascriptInterface
    public void setState(String state) {
        acaEngine.setState(state);
    }

    @android.webkit.JavascriptInterface
    public void setStatus(String status) {
        acaEngine.setStatus(status);
    }

    @android.webkit.JavascriptInterface
    public String getCredentials() {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // A map that was never set is written as the JSON text null.
            return mapper.writeValueAsString(credentialsMap);
        } catch (JsonProcessingException e) {
            throw new JsEngineException("Unable to convert credentials map into a JSON string", e);
        }
    }

    @android.webkit.JavascriptInterface
    public void setErrorType(String error) {
        // The error is logged before it is forwarded, so it reaches both logs even if the forward
        // call fails.
        Log.e(TAG, error);
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, error);
        acaEngine.setErrorType(error);
    }

    @android.webkit.JavascriptInterface
    public void setErrorMessage(String error) {
        Log.e(TAG, error);
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, error);
        acaEngine.setErrorMessage(error);
    }

    /**
     * Plain setter for Java code; it is not exposed to JavaScript.
     */
    public void setCredentialsMap(Map<String, String> credentialsMap) {
        this.credentialsMap = credentialsMap;
    }

    @android.webkit.JavascriptInterface
    public void setVerifyMessage(String message) {
        acaEngine.setVerifyMessage(message);
    }

    @android.webkit.JavascriptInterface
    public String getOtpKey() {
        return acaEngine.getOtpKey();
    }

    @android.webkit.JavascriptInterface
    public void setTransferPrompts(String transferPromptsJsonString){
        TransferData transferData = null;
        try{
            // A parse failure throws before acaEngine is updated, and the exception message
            // includes the whole input JSON.
            transferData = new ObjectMapper().readValue(transferPromptsJsonString, TransferData.class);
        } catch (IOException e) {
            throw new JsEngineException (String.format("Unable to convert %s into a TransferData. Incorrect JSON format", transferPromptsJsonString), e);
        }
        acaEngine.setTransferData(transferData);
    }

    @android.webkit.JavascriptInterface
    public String getTransferPrompts(){
        try {
            // The catch also covers Jackson's JsonProcessingException, a subtype of IOException;
            // the error message calls getTransferPrompts a second time.
            return new ObjectMapper().writeValueAsString(acaEngine.getTransferPrompts());
        } catch (IOException e) {
            throw new JsEngineException (String.format("Unable to convert %s into a JSON string.", acaEngine.getTransferPrompts()), e);
        }
    }

    @android.webkit.JavascriptInterface
    public void clearTransferPrompts() { acaEngine.clearTransferPrompts(); }
}
