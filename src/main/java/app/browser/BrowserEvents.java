package app.browser;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.video.videodownloader.lava.UI.NinjaWebView;

/**
 * Callbacks from the web view's clients to the browser screen that hosts it.
 */
public interface BrowserEvents {
    void loadUrl2(String url);

    void onUrlChanged(WebView webView, String url);
    void onDownloadStart(String url, String userAgent, String
            contentDisposition,
                         String mimetype, long contentLength);
    /**
     * JavascriptInterface methods are called from page script on a WebView background thread, not
     * the UI thread.
     */
    @JavascriptInterface
    void onAudioget(String file,  String t);

void updateNavigation(NinjaWebView view, String title, String url);
    @JavascriptInterface
    void onAudioonlyget(String file,  String t);

    @JavascriptInterface
    void onVideogetmany(String file,  String t);
    void updateProgress(int Progress);
    void onTitleReceived(String file, String t);
    void onPageStarted(String file);
    void setOmniboxText(String file);
    void reload();
    void closeAlbum(final AlbumItem albumController);
    void onFileChooser(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams);
    void refresh();
    void onCreateNewWindow(WebView sourceView, Message resultMsg);
    /**
     * The callback must be kept to end the fullscreen view later.
     */
    boolean handleCustomView(View view, WebChromeClient.CustomViewCallback callback);
    boolean hideCustomView();
    void switchAlbum(AlbumItem mNinjaWebView, boolean b, boolean twitterMode, boolean textSearch);
    void onMediaDetected(String videoUrl, String pageTitle);
}
