/*
 * Lets a plain layout act as a switcher tab. It holds an Album card built for itself and passes
 * title, cover, selection and the card view through to that card. The flag is only stored so it
 * can be read back through AlbumItem.
 */
package com.video.videodownloader.lava.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.browser.AlbumItem;

/**
 * The home (258), bookmarks (256) and history (257) tabs: the root of the home and record_list
 * layouts, with its cover in the switcher.
 */
public class NinjaRelativeLayout extends RelativeLayout implements AlbumItem {
    private final Album album;
    private int flag;

    public NinjaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        album = new Album(context, this);
    }

    /**
     * Must be called before the card is tapped or swiped, because the card's listeners call this
     * controller.
     */
    public void setBrowserController(BrowserController browserController) {
        album.browserController = browserController;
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
        // Here activating only marks the card as selected; NinjaWebView also resumes and focuses.
        album.view.setSelected(true);
    }

    @Override
    public void deactivate() {
        album.view.setSelected(false);
    }
}
