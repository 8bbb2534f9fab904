/*
 * Builds a switcher card in code: a vertical layout with a center-cropped cover and a single-line
 * title that ends in an ellipsis. Both take their width from the layout_width_144dp dimension. The
 * owning tab builds the card and must set browserController before the card can be tapped or
 * swiped, because both listeners call through that field.
 */
package com.video.videodownloader.lava.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.videodownloader.lava.R;

import app.browser.AlbumItem;

/**
 * A tab's cover in the switcher: its picture over its title, marked while the tab is current. A
 * tap shows the tab; a vertical swipe closes it.
 */
class Album {
    final LinearLayout view;
    private final ImageView cover;
    private final TextView title;
    /**
     * The constructor leaves this null. NinjaRelativeLayout and NinjaWebView assign it directly.
     */
    BrowserController browserController;

    Album(Context context, final AlbumItem item) {
        Resources res = context.getResources();
        int width = res.getDimensionPixelSize(R.dimen.layout_width_144dp);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundResource(R.drawable.album_background);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.addView(cover, width, res.getDimensionPixelSize(R.dimen.layout_height_108dp));
        title = new TextView(context);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        view.addView(title, width, LinearLayout.LayoutParams.WRAP_CONTENT);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browserController.switchAlbum(item, true, true, false);
            }
        });
        // The item is the swipe's token. canDismiss always returns true, so any card can be swiped
        // away. The card does not remove its own view; it asks the controller to close the item.
        view.setOnTouchListener(new SwipeDismissListener(view, item, new SwipeDismissListener.DismissCallback() {
            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismissed(View v, Object token) {
                browserController.closeAlbum(item);
            }
        }));
    }

    void setCover(Bitmap bitmap) {
        cover.setImageBitmap(bitmap);
    }

    void setTitle(String text) {
        title.setText(text);
    }
}
