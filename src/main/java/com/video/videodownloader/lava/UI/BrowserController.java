package com.video.videodownloader.lava.UI;

import android.widget.FrameLayout;

import app.browser.BrowserEvents;

/**
 * The browser screen as its tabs and fragments see it: the page callbacks of BrowserEvents, and
 * the frame that shows the current tab.
 */
public interface BrowserController extends BrowserEvents {
    void setContentFrame(FrameLayout frame);
}
