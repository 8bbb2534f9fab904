/*
 * Inflates the row layout only when there is no view to recycle. It then fills the
 * record_item_title and record_item_url views from the BookmarkEntry at that position, so the
 * layout must contain both ids.
 */
package com.video.videodownloader.lava.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.video.videodownloader.lava.R;

import java.util.List;

import app.browser.engine.core.data.BookmarkEntry;

/**
 * Rows of the bookmarks and history tabs: title over url.
 */
public class RecordAdapter extends ArrayAdapter<BookmarkEntry> {
    private final int layoutResId;

    public RecordAdapter(Context context, int layoutResId, List<BookmarkEntry> records) {
        super(context, layoutResId, records);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled in place, so both text views are set on every call and no old
        // text is left behind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        BookmarkEntry record = getItem(position);
        ((TextView) view.findViewById(R.id.record_item_title)).setText(record.getTitle());
        ((TextView) view.findViewById(R.id.record_item_url)).setText(record.getUrl());
        return view;
    }
}
