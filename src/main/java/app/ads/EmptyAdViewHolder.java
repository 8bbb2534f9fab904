/*
 * RecyclerView holder that wraps a view and binds nothing to it.
 */
package app.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class EmptyAdViewHolder extends RecyclerView.ViewHolder {
    public EmptyAdViewHolder(View view) {
        super(view);
    }
}
