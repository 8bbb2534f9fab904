/*
 * Shows a bottom sheet listing candidate download links with checkboxes, and passes the checked
 * ones to a caller-supplied listener when Save is tapped. The caller hands over items with
 * setItems and a listener with setListener. onCreateDialog builds the sheet and the
 * LinkListAdapter, and each onResume pushes the stored items into the adapter, which sorts them.
 * The sheet opens collapsed at half the screen height, the app bar takes the action bar height
 * when the sheet is expanded, and hiding the sheet dismisses it.
 */
package com.video.videodownloader.lava.activitys;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.video.videodownloader.lava.AppManger.DisplayUtils;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.utils.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class VideoListDialog extends BottomSheetDialogFragment {

    private BottomSheetBehavior behavior;
    private Button saveButton;
    private AppBarLayout appBarLayout;
    /**
     * Created in onCreateDialog, so onResume relies on onCreateDialog having run first, which the
     * dialog fragment lifecycle provides.
     */
    private LinkListAdapter adapter;
    private TextView titleView;
    private List<DownloadItem> selectedItems;
    private LinkListAdapter.SelectionListener selectionListener;
    private ArrayList<DownloadItem> items = new ArrayList<>();

    /**
     * Reads the theme's actionBarSize in pixels, or 0 if the theme has none; the TypedArray is
     * recycled after the read.
     */
    private int getActionBarHeight() {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int result = (int) a.getDimension(0, 0.0f);
        a.recycle();
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the list from setItems into the adapter, sorted, every time onResume runs.
        adapter.updateItems(items);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the dialog always shows it collapsed at the peek
        // height.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_dialog_full, null);
        dialog.setContentView(contentView);

        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        // The peek height is half the screen height, for example 960 pixels on a 1920-pixel
        // screen.
        behavior.setPeekHeight((int) (DisplayUtils.getScreenHeight() * 0.5));

        appBarLayout = contentView.findViewById(R.id.app_bar_layout);

        setupRecycler(contentView);

        titleView = contentView.findViewById(R.id.name_toolbar);
        titleView.setText("Donwloads Links");

        setupAppBar(appBarLayout);

        saveButton = contentView.findViewById(R.id.bt_save);
        // The selection is read from the adapter at tap time, not from selectedItems, and the
        // dialog closes whether or not a listener is set.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(adapter.getSelectedItems());
                }
                dismiss();
            }
        });
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    setViewHeight(appBarLayout, getActionBarHeight());
                }
                if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    setupAppBar(appBarLayout);
                }
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        ImageButton close = contentView.findViewById(R.id.bt_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    private void setupRecycler(View contentView) {
        // The adapter copies items here. A later setItems reaches it only through updateItems in
        // onResume.
        adapter = new LinkListAdapter(getContext(), items);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Reverse layout places position 0 at the bottom, so the first item in sorted order sits
        // lowest in the sheet.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // These callbacks use saveButton, which is assigned after setupRecycler returns; they only
        // fire on a checkbox change, by which time it is set. The save button is enabled while at
        // least one row is checked.
        adapter.setListener(new LinkListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(List<DownloadItem> selection) {
                selectedItems = selection;
                saveButton.setEnabled(true);
            }

            @Override
            public void onSelectionCleared() {
                selectedItems = null;
                saveButton.setEnabled(false);
            }
        });
    }

    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height is in pixels, as getActionBarHeight returns it.
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    private void setupAppBar(View appBarLayout) {
    }

    public void setItems(ArrayList<DownloadItem> items) {
        // Stores the reference only. The adapter picks it up on the next onResume.
        this.items = items;
    }

    public void setListener(LinkListAdapter.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }


}
