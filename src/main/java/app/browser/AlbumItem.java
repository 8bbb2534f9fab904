/*
 * One entry in the tab list: its view, cover bitmap, flag and activation state.
 */
package app.browser;

import android.graphics.Bitmap;
import android.view.View;

public interface AlbumItem {
    View getAlbumView();
    int getFlag();
    void setAlbumCover(Bitmap cover);
    void activate();
    void deactivate();
}
