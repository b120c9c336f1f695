/*
 * A Robolectric shadow for WebView that records every script passed to evaluateJavascript and
 * calls back at once with a fixed answer. Both fields are static, so they are shared by all
 * WebView instances and persist across tests, and nothing here resets them.
 */
package com.example.dimpogps;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every script the app hands a WebView, and answers its callbacks the way the page would.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Copy-on-write lets find iterate while scripts are being added without a
     * ConcurrentModificationException.
     */
    static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();
    /**
     * The callback receives this text as given, by default the JSON text "null".
     */
    static volatile String answer = "null";

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        SCRIPTS.add(script);
        super.evaluateJavascript(script, callback);
        if (callback != null) {
            callback.onReceiveValue(answer);
        }
    }

    /**
     * Returns the first script in recording order that starts with prefix, or null when there is
     * none.
     */
    static String find(String prefix) {
        for (String script : SCRIPTS) {
            if (script.startsWith(prefix)) {
                return script;
            }
        }
        return null;
    }
}
