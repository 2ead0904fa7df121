/*
 * Holds process-wide android.webkit value callbacks for one URI or an array of URIs, plus an image
 * URI, shared through sharedInstance.
 */
package com.jallerex.android.common.tools;

import android.net.Uri;
import android.webkit.ValueCallback;

public class CallbackEnginee {
    private static CallbackEnginee info = new CallbackEnginee();

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> valueCallback;
    public Uri imageUri;

    public CallbackEnginee() {
        resetData();
    }

    public static CallbackEnginee sharedInstance() {
        if (info == null)
            info = new CallbackEnginee();
        return info;
    }

    /**
     * Sets all three fields to null, so callers must check for null before invoking a callback.
     */
    public void resetData() {
        mUploadMessage = null;
        valueCallback = null;
        imageUri = null;
    }
}
