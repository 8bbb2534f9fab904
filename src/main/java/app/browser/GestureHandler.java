/*
 * Gesture listener that opens the web view's long-press menu unless the press is part of a double
 * tap.
 */
package app.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.video.videodownloader.lava.UI.NinjaWebView;

public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    private NinjaWebView ninjaWebView;
    private boolean canLongPress;

    public GestureHandler(NinjaWebView webView) {
        this.ninjaWebView = webView;
        this.canLongPress = true;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        // Suppresses the long press a held double tap would otherwise trigger; returning false
        // leaves the event unconsumed.
        this.canLongPress = false;
        return false;
    }

    public void onLongPress(MotionEvent e) {
        if (this.canLongPress) {
            this.ninjaWebView.showLongPressMenu();
        }
    }

    public void onShowPress(MotionEvent e) {
        this.canLongPress = true;
    }
}
