/*
 * Flattens the sections into one row list for the RecyclerView. prepareSections appends each
 * section's title string and then its shortcuts. getItemViewType, getSpanSize and onBindViewHolder
 * tell a title from a shortcut by whether the row is a String. The row list starts empty, so
 * prepareSections or refreshSections must run before the list is shown, and again after the
 * sections or the empty-section setting change. Thumbnails are decoded from the app's files
 * directory on every bind.
 */
package com.video.videodownloader.lava.UI;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.videodownloader.lava.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The home grid: each section's title over its shortcuts (thumbnail and title). Section i takes
 * title i.
 */
public class HomeSectionAdapter extends RecyclerView.Adapter<HomeSectionAdapter.Holder> {
    /**
     * Reports taps and long presses on shortcut rows. Title rows take no clicks.
     */
    public interface OnShortcutClickListener {
        void onShortcutClick(HomeShortcut shortcut);

        void onShortcutLongClick(HomeShortcut shortcut);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final List<List<HomeShortcut>> sections;
    private final String[] sectionTitles;
    /**
     * The rows: a String is a section title, a HomeShortcut a shortcut.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * True by default, so a section with no shortcuts still gets its title row.
     */
    private boolean emptySectionsVisible = true;
    private OnShortcutClickListener listener;

    public HomeSectionAdapter(Context context, List<List<HomeShortcut>> sections, String[] sectionTitles) {
        this.context = context;
        this.sections = sections;
        this.sectionTitles = sectionTitles;
    }

    /**
     * A section title takes a whole row of the grid.
     */
    public void setGridLayoutManager(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 4, a title row returns 4 and fills its whole row, while
                // each shortcut takes 1, so four shortcuts share a row.
                return rows.get(position) instanceof String ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public void setOnShortcutClickListener(OnShortcutClickListener listener) {
        this.listener = listener;
    }

    /**
     * Whether a section without shortcuts still shows its title.
     */
    public void setEmptySectionsVisible(boolean visible) {
        emptySectionsVisible = visible;
    }

    public void prepareSections() {
        // The rows are rebuilt from scratch, so calling this twice does not duplicate them.
        rows.clear();
        for (int i = 0; i < sections.size(); i++) {
            // For example, sections [[a,b],[]] with titles [T0,T1] give rows [T0,a,b,T1] when
            // empty sections are visible and [T0,a,b] when they are not. sectionTitles needs at
            // least as many entries as there are sections.
            if (emptySectionsVisible || !sections.get(i).isEmpty()) {
                rows.add(sectionTitles[i]);
                rows.addAll(sections.get(i));
            }
        }
    }

    public void refreshSections() {
        prepareSections();
        // notifyDataSetChanged redraws every row, because rebuilding can change how many rows
        // there are and their order.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a title row and 1 is a shortcut row. onCreateViewHolder builds its view
        // from this.
        return rows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A TextView is made for both types. On its own it is the title row; otherwise it becomes
        // the shortcut's label under the thumbnail.
        TextView title = new TextView(context);
        if (viewType == 0) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
            return new Holder(title);
        }
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        ImageView thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(thumbnail, LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.layout_height_108dp));
        title.setSingleLine();
        item.addView(title);
        // Binding depends on this child order: child 0 is the thumbnail and child 1 is the title.
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof String) {
            ((TextView) holder.itemView).setText((String) row);
            return;
        }
        final HomeShortcut shortcut = (HomeShortcut) row;
        // The file is named by the shortcut inside getFilesDir. decodeFile returns null for a
        // missing or unreadable file, which leaves the image blank.
        LinearLayout item = (LinearLayout) holder.itemView;
        ((ImageView) item.getChildAt(0)).setImageBitmap(
                BitmapFactory.decodeFile(new File(context.getFilesDir(), shortcut.getFilename()).getPath()));
        ((TextView) item.getChildAt(1)).setText(shortcut.getTitle());
        // Listeners are set again on every bind, so a recycled view never keeps the previous
        // shortcut. The listener must be set before any tap.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShortcutClick(shortcut);
            }
        });
        item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onShortcutLongClick(shortcut);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }
}
