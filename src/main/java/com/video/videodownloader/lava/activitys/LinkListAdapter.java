/*
 * Lists candidate download links with a thumbnail, an editable file name, a size and a
 * description, and tracks which rows are checked. Checkbox changes go through toggleSelection,
 * which reports the current selection, or its clearing, to a SelectionListener. Edits to the name
 * field are written back into the matching DownloadItem by a TitleWatcher kept on the field's tag.
 * On first bind, each link that is not an .m3u8 stream is probed on a background thread for its
 * size, after which the list is redrawn on the main thread.
 */
package com.video.videodownloader.lava.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.WebUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.utils.DownloadItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LinkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list object belongs to the adapter, but the DownloadItem objects are shared with the
     * caller, so name edits and probe results also land in the caller's items.
     */
    private ArrayList<DownloadItem> items = new ArrayList();
    /**
     * Keys are adapter positions, not items. updateItems moves them to where the checked items
     * are in the new list.
     */
    private SparseBooleanArray selected = new SparseBooleanArray();
    private SelectionListener listener;
    private Context context;

    public LinkListAdapter(Context context, ArrayList<DownloadItem> items) {
        this.context = context;
        this.items.addAll(items);
    }

    private DownloadItem getItem(int position) {
        return items.get(position);
    }

    /**
     * setListener must be called before the first toggle, because both branches call the listener
     * without a null check. Unchecking the last row reports onSelectionCleared rather than an
     * empty selection.
     */
    public void toggleSelection(int position) {
        if (selected.get(position, false)) {
            selected.delete(position);
        } else {
            selected.put(position, true);
        }

        if (selected.size() > 0) {
            listener.onSelectionChanged(getSelectedItems());
        } else {
            listener.onSelectionCleared();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Items come out in ascending position order, because SparseBooleanArray keeps its keys
     * sorted.
     */
    public List<DownloadItem> getSelectedItems() {
        List<DownloadItem> list = new ArrayList(selected.size());
        for (int i = 0; i < selected.size(); i++) {
            list.add(getItem(selected.keyAt(i)));
        }
        return list;
    }

    /**
     * Replaces the contents and sorts them by DownloadItem's natural ordering before redrawing. A
     * checked item stays checked if the new list still holds it.
     */
    public void updateItems(ArrayList<DownloadItem> items) {
        List<DownloadItem> checked = getSelectedItems();
        this.items.clear();
        this.items.addAll(items);
        Collections.sort(this.items);
        selected.clear();
        // Example: items B and D are checked at positions 1 and 3. If the new sorted list is A, D,
        // E, then D is at position 1 and only key 1 is set, while B, now absent, drops out.
        // indexOf uses equals, so of two equal items only the first is checked.
        for (DownloadItem item : checked) {
            int position = this.items.indexOf(item);
            if (position >= 0) {
                selected.put(position, true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_list, parent, false);
        return new LinkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LinkViewHolder) {
            final DownloadItem item = getItem(position);
            final LinkViewHolder viewHolder = (LinkViewHolder) holder;

            // Set before the stream check below, which overwrites this text for .m3u8 links.
            viewHolder.sizeView.setText(WebUtils.formatSize(item.size));

            // The watcher must point at this position before the text is replaced
            if (viewHolder.titleField.getTag() == null) {
                // One watcher per field is reused through the tag, so rebinding never stacks extra
                // listeners.
                TitleWatcher watcher = new TitleWatcher();
                watcher.setPosition(position);

                viewHolder.titleField.addTextChangedListener(watcher);
                viewHolder.titleField.setTag(watcher);
            } else {
                ((TitleWatcher) viewHolder.titleField.getTag()).setPosition(position);
            }

            // This fires the watcher's onTextChanged, which writes the name into items at the
            // watcher's position. That is why the position is updated first; otherwise a reused
            // holder would copy this name into the item of its previous row.
            viewHolder.titleField.setText(item.fileName, TextView.BufferType.EDITABLE);

            viewHolder.subtitleView.setText(item.getDescription());

            // Clearing the image for items without a thumbnail keeps a reused holder from showing
            // the previous row's picture.
            if (item.thumbnail != null && !item.thumbnail.isEmpty()) {
                Glide.with(context).load(item.thumbnail).into(viewHolder.thumbnail);
            } else {
                viewHolder.thumbnail.setImageDrawable(null);
            }

            viewHolder.checkBox.setTag(position);
            // The old listener is removed before the checked state is restored, so setChecked does
            // not call toggleSelection and flip the selection on every bind.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(selected.get(position, false));
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    toggleSelection((int) buttonView.getTag());
                }
            });

            // Probe each non-stream link once in the background to learn its size
            if (!item.probed && !item.url.contains(".m3u8")) {
                // The item is marked before the thread starts, so a rebind while the probe is
                // still running does not start a second one.
                item.probed = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread, on the item bound here wherever it is listed now.
                        resolveMimeType(item.url, item);
                    }
                }).start();
            }

            if (item.url.contains(".m3u8")) {
                viewHolder.sizeView.setText("HD Live Stream");
                if (!item.hasDescription) {
                    viewHolder.subtitleView.setText("Live Stream Full HD");
                }
            }
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public String resolveMimeType(String url, DownloadItem item) {

        // The network call runs on whatever thread calls this method; the thread policy is relaxed
        // to permit all, and finally restores it even on failure.
        StrictMode.ThreadPolicy savedPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        HttpURLConnection connection = null;
        String mimeType = null;
        try {
            URL urlObject = new URL(url);
            connection = (HttpURLConnection) urlObject.openConnection();
            connection.setConnectTimeout(82650);
            connection.setReadTimeout(82550);
            mimeType = connection.getContentType();

            // getContentLength gives -1 when the server sends no length, and that value is stored
            // as the item size.
            item.size = connection.getContentLength();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            String dateString = formatter.format(new Date());

            // The redraw is posted to the main looper because adapter notifications must run on
            // the UI thread. It is queued before the logging, so a failure there still leaves the
            // size set and the list redrawn.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    notifyDataSetChanged();
                }
            }, 200);

            Log.i("", "mimeType from content-type " + mimeType);
            Log.i("", "mimeType from content-type " + connection.getContentEncoding());
            Log.i("", "mimeType from content-type " + connection.getContent().toString());
            Log.i("", "mimeType from content-type " + connection.getContentLength());
            Log.i("", "mimeType from content-type " + connection.getDate());
            Log.i("", "mimeType from content-type " + connection.getExpiration());
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            StrictMode.setThreadPolicy(savedPolicy);
        }
        // If the connection failed or gave no Content-Type, the type is guessed from the URL's
        // file name, which may still give null.
        if (mimeType == null) {
            try {
                mimeType = URLConnection.guessContentTypeFromName(url);
            } catch (Exception exception) {
            }
            Log.i("", "mimeType guessed from url " + mimeType);
        }
        return mimeType;
    }

    public interface SelectionListener {
        void onSelectionChanged(List<DownloadItem> selection);

        void onSelectionCleared();
    }

    public class LinkViewHolder extends RecyclerView.ViewHolder {
        private MaterialCheckBox checkBox;
        private TextView subtitleView;
        private TextView sizeView;
        private EditText titleField;
        private ImageView thumbnail;

        public LinkViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_user);
            checkBox = itemView.findViewById(R.id.delete);
            titleField = itemView.findViewById(R.id.item_txt_title);
            subtitleView = itemView.findViewById(R.id.item_txt_message);
            sizeView = itemView.findViewById(R.id.item_txt_size);
        }
    }

    /**
     * Copies each edit back into the item at its position, which is reset on every bind because
     * holders are reused.
     */
    private class TitleWatcher implements TextWatcher {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            items.get(position).fileName = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
