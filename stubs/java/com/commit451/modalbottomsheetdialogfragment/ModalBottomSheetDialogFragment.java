/* Stand-in for com.commit451.modalbottomsheetdialogfragment.ModalBottomSheetDialogFragment
   (ModalBottomSheetDialogFragment): a menu resource shown as options in columns under a header; the
   picked option goes to the host activity's listener. */
package com.commit451.modalbottomsheetdialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ModalBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * The builder lives in a field here, while the library passes the options through the
     * fragment's arguments, so a recreated sheet has none.
     */
    private Builder options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        if (options.headerLayout != 0) {
            View header = inflater.inflate(options.headerLayout, sheet, false);
            TextView title = header instanceof TextView ? (TextView) header : header.findViewById(android.R.id.title);
            if (title != null) title.setText(options.header);
            sheet.addView(header);
        }
        Menu menu = new PopupMenu(context, sheet).getMenu();
        new android.view.MenuInflater(context).inflate(options.menuRes, menu);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < menu.size(); i++) {
            if (i % options.columns == 0) {
                row = new LinearLayout(context);
                row.setWeightSum(options.columns);
                sheet.addView(row);
            }
            MenuItem item = menu.getItem(i);
            TextView view = new TextView(context);
            view.setText(item.getTitle());
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            view.setGravity(android.view.Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            final Option option = new Option(item.getItemId());
            view.setOnClickListener(clicked -> {
                if (getActivity() instanceof Listener) ((Listener) getActivity()).onModalOptionSelected(getTag(), option);
                dismiss();
            });
            row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return sheet;
    }

    /** Listener of the host activity that hears the picked option. */
    public interface Listener {
        void onModalOptionSelected(String tag, Option option);
    }

    public static class Builder {
        private int menuRes;
        private String header;
        private int headerLayout;
        private int columns = 1;

        /** The menu resource whose items are the options. */
        public Builder add(int menuRes) {
            // Each call replaces the menu in this stub, while the library's builder adds every
            // menu's items.
            this.menuRes = menuRes;
            return this;
        }

        /** The header title and its layout; the title goes into the layout's TextView (the root or
         *  android.R.id.title). */
        public Builder header(String header, int layoutRes) {
            this.header = header;
            headerLayout = layoutRes;
            return this;
        }

        public Builder columns(int columns) {
            this.columns = columns;
            return this;
        }

        public ModalBottomSheetDialogFragment show(FragmentManager manager, String tag) {
            ModalBottomSheetDialogFragment sheet = new ModalBottomSheetDialogFragment();
            sheet.options = this;
            sheet.show(manager, tag);
            return sheet;
        }
    }
}
