package com.video.videodownloader.lava.UI;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the long-press menu; the row layout's root is the TextView that shows the item.
 */
public class ContextMenuAdapter extends ArrayAdapter<String> {
    public ContextMenuAdapter(Context context, int layoutResId, List<String> items) {
        super(context, layoutResId, items);
    }
}
