/*
 * Callbacks through which the web view layer reports to the browser controller: page progress,
 * titles and URL changes, downloads, file choosers, new windows, full-screen custom views, tab
 * switching and media found on pages. DownloadHandler hands whole download requests to it, and the
 * three JavaScript-annotated methods let page scripts report audio and video URLs with a title.
 */
package app.browser;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.video.videodownloader.lava.UI.NinjaWebView;

public interface BrowserEvents {
    void showLinkMenu(String url);

    void onUrlChanged(WebView webView, String url);
    void onDownloadStart(String url, String userAgent, String
            contentDisposition,
                         String mimetype, long contentLength);
    /**
     * When an implementation is exposed with addJavascriptInterface, page scripts can call only
     * methods annotated this way, and those calls arrive on a WebView background thread rather
     * than the UI thread.
     */
    @JavascriptInterface
    void onAudioget(String url,  String title);

void updateNavigation(NinjaWebView view, String title, String url);
    @JavascriptInterface
    void onAudioonlyget(String url,  String title);

    @JavascriptInterface
    void onVideogetmany(String urls,  String title);
    void updateProgress(int progress);
    void onTitleReceived(String url, String title);
    void onPageStarted(String url);
    void setOmniboxText(String url);
    void reload();
    void closeAlbum(final AlbumItem albumController);
    void onFileChooser(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams);
    void refresh();
    void onCreateNewWindow(WebView sourceView, Message resultMsg);
    boolean handleCustomView(View view, WebChromeClient.CustomViewCallback callback);
    boolean hideCustomView();
    void switchAlbum(AlbumItem album, boolean animate, boolean expandSwitcher, boolean updateCover);
    void onMediaDetected(String videoUrl, String pageTitle);
}
