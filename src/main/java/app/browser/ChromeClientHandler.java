/*
 * Routes WebView chrome events to the owning NinjaWebView and its browser controller. Progress and
 * titles go to the view itself, while new windows, file choosers and full-screen custom views go
 * to the controller. Window closing, geolocation prompts and the deprecated custom-view overload
 * only defer to the default WebChromeClient behavior.
 */
package app.browser;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.video.videodownloader.lava.UI.NinjaWebView;

public class ChromeClientHandler extends WebChromeClient {
    private NinjaWebView ninjaWebView;

    public ChromeClientHandler(NinjaWebView webView) {
        this.ninjaWebView = webView;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Forwards each percentage from 0 to 100 unchanged.
        this.ninjaWebView.updateProgress(newProgress);
    }

    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is passed first, then the page's current URL from the WebView, which can be
        // null before a page has loaded.
        this.ninjaWebView.onTitleReceived(title, view.getUrl());
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Deprecated
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    public void onHideCustomView() {
        this.ninjaWebView.getBrowserController().hideCustomView();
        super.onHideCustomView();
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        this.ninjaWebView.getBrowserController().onCreateNewWindow(view, resultMsg);
        // Returning true promises a new window; onCreateNewWindow must complete resultMsg with a
        // WebView.
        return true;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.ninjaWebView.getBrowserController().onFileChooser(filePathCallback, fileChooserParams);
        // Returning true hands ownership of filePathCallback to the controller, which must
        // eventually invoke it, with null on cancel, or WebView will not offer another chooser.
        return true;
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        this.ninjaWebView.getBrowserController().handleCustomView(view, callback);
        super.onShowCustomView(view, callback);
    }
}
