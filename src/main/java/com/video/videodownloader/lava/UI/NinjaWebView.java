/*
 * Each tab owns an Album card, a HostBlocker and a gesture detector. The constructor wires in a
 * chrome client, the PageClient below and a MediaBridge JavaScript interface. The foreground flag
 * is set by activate and cleared by deactivate, and it gates every BrowserController call made
 * from page events and media reports. On each finished page the tab records history and runs
 * MEDIA_SCRIPT, whose reports come back through MediaBridge and deliver. If the tab is current, it
 * then refreshes the omnibox and navigation.
 */
package com.video.videodownloader.lava.UI;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

import app.browser.AlbumItem;
import app.browser.ChromeClientHandler;
import app.browser.DownloadHandler;
import app.browser.GestureHandler;
import app.browser.HostBlocker;
import app.browser.UrlHandler;
import app.browser.engine.core.data.BlockListStore;
import app.browser.engine.core.data.BookmarkEntry;

/**
 * A web tab (flag 259). It hands what happens in its page to its BrowserController while it is the
 * current tab, keeps blocked hosts out, and lets the page's script report its media.
 */
public class NinjaWebView extends WebView implements AlbumItem {
    /**
     * Run when a page has finished: reports the page's video and audio sources, and the last .mp4
     * the page fetched (the file behind a blob: or .m3u8 player).
     */
    private static final String MEDIA_SCRIPT = "(function(){var v=[],a=[],t=document.title;"
            + "function add(l,e){var s=e.currentSrc||e.src;if(s&&l.indexOf(s)<0)l.push(s)}"
            + "document.querySelectorAll('video,video>source').forEach(function(e){add(v,e)});"
            + "document.querySelectorAll('audio,audio>source').forEach(function(e){add(a,e)});"
            + "var f=performance.getEntriesByType('resource').map(function(r){return r.name})"
            + ".filter(function(n){return n.indexOf('.mp4')>0}).pop();"
            + "if(f)MediaBridge.onMediaDetected(f,t);"
            + "if(v.length>1)MediaBridge.onVideogetmany(JSON.stringify(v),t);"
            + "else if(v.length)MediaBridge.onTitleReceived(v[0],t);"
            + "if(a.length){if(v.length)MediaBridge.onAudioget(a[0],t);"
            + "else MediaBridge.onAudioonlyget(a[0],t)}})()";

    private final Album album;
    private final HostBlocker hostBlocker;
    private final GestureDetector gestureDetector;
    /**
     * Null until setBrowserController is called. deliver checks for null, but updateProgress,
     * onTitleReceived and the PageClient callbacks call it whenever foreground is true, so
     * setBrowserController must run before activate.
     */
    private BrowserController browserController;
    private int flag;
    /**
     * True only between activate and deactivate; false on a new tab.
     */
    private boolean foreground;
    /**
     * Cleared when a page starts and set when it finishes, so isLoadFinished reads false while a
     * page is loading.
     */
    private boolean loadFinished;
    /**
     * Both setOriginalUrl and setPendingUrl write this, so the later call wins.
     */
    private String originalUrl;
    /**
     * False on a new tab until setPendingUrl sets it. Read by shouldOverrideUrlLoading.
     */
    private boolean warnYoutube;

    /**
     * Bound to the main looper so that reports arriving on the JavaScript thread reach the
     * controller on the UI thread.
     */
    private final Handler mediaHandler = new Handler(Looper.getMainLooper());

    /**
     * Delivers a page script's report on the main thread, while this tab is current.
     */
    private void deliver(final Runnable report) {
        // foreground and the controller are checked when the report runs, not when it is posted. A
        // report from a tab deactivated after its script ran is therefore dropped.
        mediaHandler.post(() -> {
            if (foreground && browserController != null) {
                report.run();
            }
        });
    }

    /**
     * Reached by the page's script as MediaBridge, on a background thread.
     */
    public class MediaBridge {
        /**
         * urls is a JSON array string of the page's video sources. The script sends it only when
         * there is more than one.
         */
        @JavascriptInterface
        public void onVideogetmany(String urls, String title) {
            deliver(() -> browserController.onVideogetmany(urls, title));
        }

        @JavascriptInterface
        public void onTitleReceived(String url, String title) {
            deliver(() -> browserController.onTitleReceived(url, title));
        }

        /**
         * Sent with the first audio source when the page also has video. When it has none,
         * onAudioonlyget is used instead.
         */
        @JavascriptInterface
        public void onAudioget(String url, String title) {
            deliver(() -> browserController.onAudioget(url, title));
        }

        @JavascriptInterface
        public void onAudioonlyget(String url, String title) {
            deliver(() -> browserController.onAudioonlyget(url, title));
        }

        @JavascriptInterface
        public void onMediaDetected(String url, String title) {
            deliver(() -> browserController.onMediaDetected(url, title));
        }
    }

    public NinjaWebView(Context context) {
        super(context);
        album = new Album(context, this);
        hostBlocker = new HostBlocker(context);
        gestureDetector = new GestureDetector(context, new GestureHandler(this));
        // JavaScript must be on for MEDIA_SCRIPT and MediaBridge to work. Multiple-window support
        // sends pages' new-window requests to the chrome client.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setWebChromeClient(new ChromeClientHandler(this));
        setWebViewClient(new PageClient());
        // Registered under the name the script calls. Renaming either side alone stops every
        // report.
        addJavascriptInterface(new MediaBridge(), "MediaBridge");
    }

    public BrowserController getBrowserController() {
        return browserController;
    }

    public void setBrowserController(BrowserController browserController) {
        this.browserController = browserController;
        album.browserController = browserController;
        // The download listener is rebuilt for each controller, so downloads go to the controller
        // set most recently.
        setDownloadListener(new DownloadHandler(getContext(), browserController));
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    public void setAlbumTitle(String title) {
        album.setTitle(title);
    }

    @Override
    public void setAlbumCover(Bitmap cover) {
        album.setCover(cover);
    }

    @Override
    public View getAlbumView() {
        return album.view;
    }

    @Override
    public void activate() {
        // The card is marked, the WebView that deactivate paused is resumed, and the tab takes
        // focus.
        foreground = true;
        album.view.setSelected(true);
        onResume();
        requestFocus();
    }

    @Override
    public void deactivate() {
        // foreground is cleared first, so reports already posted through deliver are dropped from
        // this point on.
        foreground = false;
        album.view.setSelected(false);
        clearFocus();
        onPause();
    }

    public void setOriginalUrl(String url) {
        originalUrl = url;
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * The url about to load; with warnYoutube set, links to YouTube leave for another app.
     */
    public void setPendingUrl(String url, boolean warnYoutube) {
        // Unlike setOriginalUrl, this also decides whether YouTube links leave the tab, until the
        // next call.
        originalUrl = url;
        this.warnYoutube = warnYoutube;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public void updateProgress(int progress) {
        if (foreground) {
            browserController.updateProgress(progress);
        }
    }

    /**
     * The card always gets the title. The navigation bar gets it only while this tab is current.
     */
    public void onTitleReceived(String title, String url) {
        album.setTitle(title);
        if (foreground) {
            browserController.updateNavigation(this, title, url);
        }
    }

    /**
     * The WebView answers with the pressed link in the message's "url", through UrlHandler.
     */
    public void showLongPressMenu() {
        requestFocusNodeHref(new UrlHandler(this).obtainMessage());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every touch, but its result is ignored, so the WebView still handles
        // scrolling and clicks itself.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadFinished = true;
            // Pages starting with about: stay out of history. For each other finished page, the
            // store is opened, an entry stamped with the current time is added, and the store is
            // closed.
            if (!url.startsWith("about:")) {
                BlockListStore blockListStore = new BlockListStore(getContext());
                blockListStore.open(true);
                blockListStore.addHistory(new BookmarkEntry(view.getTitle(), url, System.currentTimeMillis()));
                blockListStore.close();
            }
            // Runs on every finished page, about: pages included. The null callback discards the
            // script's return value; its results come back through MediaBridge.
            view.evaluateJavascript(MEDIA_SCRIPT, null);
            if (foreground) {
                browserController.setOmniboxText(url);
                browserController.updateNavigation(NinjaWebView.this, view.getTitle(), url);
                browserController.reload();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (foreground) {
                browserController.onUrlChanged(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // A request whose url matches a blocked host or a keyword gets an empty text/plain
            // body and never reaches the network. Returning null lets the WebView load the request
            // normally.
            if (hostBlocker.isBlockedHost(url) || hostBlocker.containsKeyword(url)) {
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returns false, which keeps the load in this tab, unless warnYoutube is set and the
            // url contains youtube.com. For example, with warnYoutube true, a watch page on
            // youtube.com is sent out as a browsable ACTION_VIEW intent.
            if (!warnYoutube || !request.getUrl().toString().contains("youtube.com")) {
                return false;
            }
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl())
                        .addCategory(Intent.CATEGORY_BROWSABLE));
            } catch (ActivityNotFoundException ex) {
            }
            // true is returned even when no app can open the link, so the tab does not navigate in
            // either case.
            return true;
        }
    }
}
