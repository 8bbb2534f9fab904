/* Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (Material Components): a
   framework Dialog at the bottom of the screen whose content sits in a sheet with a BottomSheetBehavior. */
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class BottomSheetDialog extends Dialog {
    public BottomSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Puts the view into a sheet; BottomSheetBehavior.from(sheet) gives its behaviour. */
    @Override
    public void setContentView(View view) {
        FrameLayout sheet = new BottomSheetBehavior(getContext(), this).sheet;
        sheet.addView(view);
        super.setContentView(sheet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
