/*
 * Keeps the full entry list and a current result list, which starts as the full list. The Filter
 * builds a new result list on a worker thread, and publishResults swaps it in and redraws.
 * getCount, getItem and getView read only the results. Picking a suggestion puts its url, not its
 * title, into the box through convertResultToString.
 */
package com.video.videodownloader.lava.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.video.videodownloader.lava.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.browser.engine.core.data.BookmarkEntry;

/**
 * The omnibox's drop-down: the history entries whose title or url holds the typed text, any case.
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final int layoutResId;
    private final List<BookmarkEntry> entries;
    /**
     * Shares the entries list until the first filter run replaces it.
     */
    private List<BookmarkEntry> results;

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<BookmarkEntry> found = new ArrayList<>();
            // A null constraint gives an empty result, not every entry. An empty string matches
            // every entry, because contains("") is true.
            if (constraint != null) {
                String text = constraint.toString().toLowerCase(Locale.ROOT);
                for (BookmarkEntry entry : entries) {
                    // Typing "News" matches an entry titled "Daily news", because both sides are
                    // lower-cased with Locale.ROOT. The joining space also lets text that spans
                    // the title and the url match: a title ending in "a" and a url starting with
                    // "b" match "a b".
                    if ((entry.getTitle() + " " + entry.getUrl()).toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(entry);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = found;
            filterResults.count = found.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Runs on the main thread, so results only changes on the thread where the list reads
            // it.
            results = (List<BookmarkEntry>) filterResults.values;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((BookmarkEntry) resultValue).getUrl();
        }
    };

    public SuggestionAdapter(Context context, int layoutResId, List<BookmarkEntry> entries) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.entries = entries;
        this.results = entries;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public BookmarkEntry getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current results, so they change whenever the results change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResId, parent, false);
        BookmarkEntry entry = getItem(position);
        ((TextView) view.findViewById(R.id.complete_item_title)).setText(entry.getTitle());
        ((TextView) view.findViewById(R.id.complete_item_url)).setText(entry.getUrl());
        return view;
    }
}
