package com.lanmenex;

import android.webkit.JavascriptInterface;

public class WebAppInterface {

    public interface IJavaScriptListener {
        void onJs();
    }

    protected IJavaScriptListener mListener;

    /** Instantiate the interface and set the listener */
    public WebAppInterface(IJavaScriptListener listener) {
        mListener = listener;
    }

    /** sends the video for playing */
    @JavascriptInterface
    public void playVideo() {
        mListener.onJs();
    }
}
