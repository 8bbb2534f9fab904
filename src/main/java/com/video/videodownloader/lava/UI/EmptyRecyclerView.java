/*
 * Keeps exactly one of itself and the empty view visible. It checks again whenever an adapter is
 * set, a new empty view is set, or the adapter sends a full onChanged. Only onChanged is observed,
 * so item-range notifications do not trigger a check.
 */
package com.video.videodownloader.lava.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that gives its place to an empty view while its adapter has no items.
 */
public class EmptyRecyclerView extends RecyclerView {
    private Adapter adapter;
    private View emptyView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            showEmptyView();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        showEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered so that its later changes stop toggling visibility here.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        showEmptyView();
    }

    private void showEmptyView() {
        // Nothing is toggled until both an empty view and an adapter exist. Calling setEmptyView
        // before or after setAdapter gives the same result.
        if (emptyView == null || adapter == null) {
            return;
        }
        boolean empty = adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
