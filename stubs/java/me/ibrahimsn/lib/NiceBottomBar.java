/* Stand-in for me.ibrahimsn.lib.NiceBottomBar, members this app calls: a horizontal bar whose items are its
   child views; a tap reports the item to the callback, and the active item is marked selected (full alpha). */
package me.ibrahimsn.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NiceBottomBar extends LinearLayout {
    private BottomBarCallback callback;
    private int active;

    public NiceBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        mark(child, indexOfChild(child) == active);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = indexOfChild(v);
                boolean again = index == active;
                setActiveItem(index);
                if (callback != null && again) callback.onItemReselected(index);
                else if (callback != null) callback.onItemSelected(index);
            }
        });
    }

    private static void mark(View item, boolean on) {
        item.setSelected(on);
        item.setAlpha(on ? 1f : 0.5f);
    }

    public void setBottomBarCallback(BottomBarCallback callback) {
        this.callback = callback;
    }

    public void setActiveItem(int index) {
        active = index;
        for (int i = 0; i < getChildCount(); i++) mark(getChildAt(i), i == index);
    }

    public interface BottomBarCallback {
        void onItemSelected(int index);

        void onItemReselected(int index);
    }
}
