/*
 * Displays one article, received as a serialized extra, inside a WebView. onCreate builds an HTML
 * page from the article's image, title and description and loads it, and onResume applies the
 * saved font size. Once the page finishes loading, a script forces images to full width, the
 * favourites button text is set, and the footer with share and favourites is shown. When the
 * article has a video, a play icon in the page calls back through the JavaScript bridge named app
 * to onJs, which opens the video player.
 */
package com.lanmenex.lanmenex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenex.R;
import com.lanmenex.WebAppInterface;
import com.lanmenex.controller.Preferences;
import com.lanmenex.lanmenex.application.LanmenexApplication;
import com.lanmenex.lanmenex.objects.Article;

public class ArticleActivity extends LanmenexActivity implements WebAppInterface.IJavaScriptListener, View.OnClickListener {

    /**
     * Key under which callers put the serializable Article in the starting Intent.
     */
    public static final String EXTRA_Article =  "Article";

    private Article mArticle;

    /**
     * True while the shown article is in the favourites. It is set from LanmenexApplication once
     * the page loads and flipped by each favourites tap.
     */
    private boolean mIsInFavorites = false;
    private boolean isSizeChanged = false;

    private WebView mWebView;
    private LinearLayout mFooter;
    private TextView mShareButton;
    private TextView mAddToFavoritesButton;

    ///////////////////////////////////////////////////////////////
    //                      Override function                    //
    ///////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanmenexApplication.trace(getString(R.string.MoreScreenID));
        setContentView(R.layout.activity_article_new);

        // Both getExtra and initView must run before the load below, because loading needs both
        // mArticle and mWebView.
        getExtra();
        initView();

        if(mArticle != null)
            mWebView.loadDataWithBaseURL(null, buildHtml(mArticle), "text/html", "UTF-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied on every resume, so a size changed on another screen takes effect on return. All
        // four WebView size settings get the same value, so no text renders below the chosen size.
        int fontSize = Preferences.getInstance().getFontSize();
        mWebView.getSettings().setDefaultFontSize(fontSize);
        mWebView.getSettings().setDefaultFixedFontSize(fontSize);
        mWebView.getSettings().setMinimumLogicalFontSize(fontSize);
        mWebView.getSettings().setMinimumFontSize(fontSize);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.clearView();
            NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.scroll_test);
            nestedScrollView.requestLayout();
        }
    }

    @Override
    public void onJs() {
        // Reached from the page's play icon through WebAppInterface.playVideo; passes the
        // article's video URL to PlayVideoActivty under the key url.
        Intent playIntent = new Intent();
        playIntent.setClass(this, PlayVideoActivty.class);
        playIntent.putExtra("url", mArticle.getVideoUrl());
        startActivity(playIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_article_new_footer_share_button:
                // Hands the title as subject, and a short line plus the article's mobile URL as
                // body, to any app that accepts plain text, through a chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mArticle.getTitle());
                shareIntent.putExtra(Intent.EXTRA_TEXT, "sent from LANMENEX app " + "\n" + "\n" + mArticle.getMobileUrl());
                startActivity(Intent.createChooser(shareIntent, "Share on.."));
                break;
            case R.id.activity_article_new_footer_add_to_favorites_button:
                ChangeStatus();
                break;
        }
    }

    ///////////////////////////////////////////////////////////////
    //                      View Initializing                    //
    ///////////////////////////////////////////////////////////////

    private void initView() {
        mWebView = (WebView) findViewById(R.id.activity_article_new_web_view);
        mFooter = (LinearLayout) findViewById(R.id.activity_article_new_footer);
        mShareButton = (TextView) findViewById(R.id.activity_article_new_footer_share_button);
        mAddToFavoritesButton = (TextView) findViewById(R.id.activity_article_new_footer_add_to_favorites_button);

        mShareButton.setOnClickListener(this);
        mAddToFavoritesButton.setOnClickListener(this);

        mWebView.setWebViewClient(this.webViewClient);
        mWebView.setWebChromeClient(webChromeClient);

        WebSettings webViewSettings =  mWebView.getSettings();
        // JavaScript must be enabled for the image-width script in onPageFinished and for the play
        // icon's onclick handler.
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setBuiltInZoomControls(false);
        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        webViewSettings.setLoadWithOverviewMode(false);
        webViewSettings.setUseWideViewPort(false);

        mWebView.setLongClickable(true);
        // Returning true consumes every long press, so the WebView does not start its own
        // long-press handling such as text selection.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setHapticFeedbackEnabled(true);
        // The name app must match the app.playVideo() call that buildHtml writes into the header.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "app");
    }

    private void getExtra() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // mArticle stays null when there are no extras or no Article under EXTRA_Article, and
            // onCreate then loads nothing.
            mArticle = (Article) extras.getSerializable(EXTRA_Article);
        }
    }

    private String buildHtml(Article article) {

        // %% in the format becomes a literal %, giving width="100%". With no video, this lone
        // image is the whole header.
        String header = String.format("<img src=\"%s\" width=\"100%%\">", article.getImgBigUrl());

        if(article.getVideoUrl() != null && !article.getVideoUrl().isEmpty()) {
            // Both variants centre a 48px play icon over the image. KitKat and later use a CSS
            // translate of -50%, while older versions shift the icon by half its size with -24px
            // margins.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                header = "<div width=100% style=\" position: relative; \"> <img src=\"tagUrl\" width=100%> <img src=\"file:///android_res/drawable/play.png\" style=\" position: absolute; top: 50%; left: 50%;  transform: translate(-50%,-50%) !important; width: 48px !important; height: 48px; \" onclick=\"app.playVideo()\"> </div>";
            else
                header = "<div width=100% style=\" position: relative; \"> <img src=\"tagUrl\" width=100%> <img src=\"file:///android_res/drawable/play.png\" style=\" position: absolute; top: 50%; left: 50%;  margin-left: -24px; margin-top: -24px; width: 48px !important; height: 48px; \" onclick=\"app.playVideo()\"> </div>";

            // tagUrl is a placeholder in both strings for the big image URL.
            header = header.replace("tagUrl", article.getImgBigUrl() );
        }
        String body = "";
        if(article.getTitle() != null && !article.getTitle().isEmpty())
            body = "<b>" + article.getTitle() + "</b></br></br>";
        // The HTML description is preferred; the plain desc is used only when descHtml is null or
        // empty.
        if (article.getDescHtml() != null && !article.getDescHtml().isEmpty()) {
            // Image tags whose text starts with an empty alt followed by src get the site's
            // address put before the src value, so a relative path such as images/a.jpg becomes an
            // absolute URL; image tags written any other way are left alone.
            String descHtml = article.getDescHtml().replace("<img alt=\"\" src=\"", "<img alt=\"\" src=\"http:\\/\\/www.newsportal.example\\/");
            body += descHtml;
        }
        else if (article.getDesc() != null && !article.getDesc().isEmpty())
            body += article.getDesc();

        return header + body;
    }

    private void initFavoritesButton() {

        // Only the in-favourites case changes anything; otherwise the button keeps its layout text
        // and mIsInFavorites stays false.
        if(LanmenexApplication.IsInFavorits(mArticle)) {
            mIsInFavorites = true;
            mAddToFavoritesButton.setText(getString(R.string.RemoveFromFavorites));
        }
    }

    ///////////////////////////////////////////////////////////////
    //                      WebViewClient and WebChromeClient    //
    ///////////////////////////////////////////////////////////////

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // String.format fills %d with 0 and turns %% into %. The script's set function ignores
            // that factor and only adds a stylesheet rule making every image in the body 100%
            // wide.
            String myJavaScript = String.format(" var changeFontSize = (function() { var style = null; function addCSSRule(sheet, selector, rules, index) { if(\"insertRule\" in sheet) { sheet.insertRule(selector + \"{\" + rules + \"}\", index); } else if(\"addRule\" in sheet) { sheet.addRule(selector, rules, index); } } function _set(factor) { if (style) { document.head.remove(style); } var sheet = (function() { var style = document.createElement(\"style\"); style.appendChild(document.createTextNode(\"\")); document.head.appendChild(style);return style.sheet; })(); addCSSRule(sheet, \"body img\", \"width: 100%% !important\", 0); } return { set: _set } })(); changeFontSize.set(%d);", 0);

            // evaluateJavascript exists from KitKat on; older versions run the script through a
            // javascript: URL instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(myJavaScript, null);
            } else {
                mWebView.loadUrl("javascript:" + myJavaScript);
                isSizeChanged = true;
            }

            // The favourites text and the footer are set only after the page has loaded, so the
            // footer appears together with the content.
            initFavoritesButton();
            mFooter.setVisibility(View.VISIBLE);
        }
    };

    /**
     * An empty subclass, so every WebChromeClient callback keeps its default behaviour.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
    };

    ///////////////////////////////////////////////////////////////
    //                      Favorites                            //
    ///////////////////////////////////////////////////////////////

    private void ChangeStatus() {
        if (mIsInFavorites) {
            LanmenexApplication.RemoveFavoritArticle(mArticle);
            mAddToFavoritesButton.setText(getString(R.string.AddToFavorites));
        } else {
            LanmenexApplication.AddFavoritArticle(mArticle);
            mAddToFavoritesButton.setText(getString(R.string.RemoveFromFavorites));
        }
        // The flag flips after the action, so it matches the button text just set.
        mIsInFavorites = !mIsInFavorites;
    }
}
