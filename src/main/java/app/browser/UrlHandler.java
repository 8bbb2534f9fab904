package app.browser;

import android.os.Handler;
import android.os.Message;

import com.video.videodownloader.lava.UI.NinjaWebView;

public class UrlHandler extends Handler {
    private NinjaWebView ninjaWebView;

    public UrlHandler(NinjaWebView webView) {
        ninjaWebView = webView;
    }
    /**
     * Runs on this handler's looper. The message bundle must hold "url"; a missing key passes null
     * to showLinkMenu.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ninjaWebView.getBrowserController().showLinkMenu(msg.getData().getString("url"));
    }
}
