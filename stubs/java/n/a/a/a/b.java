/* Stand-in for the obfuscated tap-target prompt n.a.a.a.b and its builder l_2: a box with a primary and a secondary text by a target view. */
package n.a.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import n.a.a.a.g.d_2;

public class b {
    /** True once the prompt is gone. */
    public boolean e;
    private View overlay;

    /** Dismisses the prompt. */
    public void c() {
        if (overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        e = true;
    }

    public static class l_2 extends d_2<l_2> {
        private final Activity activity;

        public l_2(Activity activity) {
            this.activity = activity;
        }

        /** Shows the prompt above or below the target, over the activity's content; a tap anywhere dismisses it. */
        public b K() {
            b prompt = new b();
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(backgroundColour);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            TextView primary = new TextView(activity);
            primary.setText(primaryText);
            primary.setTextSize(20);
            primary.setTypeface(Typeface.DEFAULT_BOLD);
            primary.setTextColor(Color.WHITE);
            TextView secondary = new TextView(activity);
            secondary.setText(secondaryText);
            secondary.setTextColor(Color.WHITE);
            box.addView(primary);
            box.addView(secondary);

            ViewGroup root = activity.findViewById(android.R.id.content);
            int[] rootAt = new int[2], targetAt = new int[2];
            root.getLocationInWindow(rootAt);
            target.getLocationInWindow(targetAt);
            int top = targetAt[1] - rootAt[1];
            boolean below = top + target.getHeight() / 2 < root.getHeight() / 2;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, below ? Gravity.TOP : Gravity.BOTTOM);
            if (below) params.topMargin = top + target.getHeight();
            else params.bottomMargin = root.getHeight() - top;

            FrameLayout overlay = new FrameLayout(activity);
            overlay.addView(box, params);
            overlay.setOnClickListener(v -> prompt.c());
            root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.setAlpha(0f);
            box.animate().alpha(1f).setInterpolator(interpolator);
            prompt.overlay = overlay;
            return prompt;
        }
    }
}
