/*
 * Shows the contact page by loading mContactUrl into a WebView with JavaScript enabled, scrollbars
 * hidden, and the page zoomed out to fit the screen width. It then moves the menu flipper back one
 * child, as the about screen does.
 */
package com.lanmenex.lanmenex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.lanmenex.R;

public class ContactActivity extends LanmenexActivity {


    private WebView mContectWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);
        initWebView();
    }

    private void initWebView() {
        mContectWebView = (WebView) findViewById(R.id.ContectWebView);
        mContectWebView.setVerticalScrollBarEnabled(false);
        mContectWebView.setHorizontalScrollBarEnabled(false);
        // Setting a WebViewClient keeps links opened inside this WebView instead of handing them
        // to another app; ContactViewClient only calls the default methods.
        mContectWebView.setWebViewClient(new ContactViewClient());
        WebSettings settings = mContectWebView.getSettings();
        // Together with the wide viewport, this starts the page zoomed out so its full width fits
        // the view.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setJavaScriptEnabled(true);
        mContectWebView.loadUrl(mContactUrl);

        ViewFlipper vf = (ViewFlipper) findViewById(R.id.menuViewFlipper);
        vf.showPrevious();
    }

    private class ContactViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

}
