/* Stand-in for uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt (MaterialTapTargetPrompt) and its Builder:
   a box with a primary and a secondary text by a target view. */
package uk.co.samuelwall.materialtaptargetprompt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

public class MaterialTapTargetPrompt {
    public static final int STATE_REVEALED = 2, STATE_DISMISSED = 6;
    private int state = STATE_REVEALED;
    private View overlay;

    public int getState() {
        return state;
    }

    public void dismiss() {
        if (overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        state = STATE_DISMISSED;
    }

    public static class Builder extends PromptOptions<Builder> {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Shows the prompt above or below the target, over the activity's content; a tap anywhere dismisses it. */
        public MaterialTapTargetPrompt show() {
            MaterialTapTargetPrompt prompt = new MaterialTapTargetPrompt();
            // Draws a plain rectangle of text beside the target, while the library draws a
            // circular focal area round the target inside a larger circle.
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
            // Any tap dismisses, a tap on the target included; in the library a tap on the target
            // finishes the prompt with STATE_FINISHED instead.
            overlay.setOnClickListener(v -> prompt.dismiss());
            root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.setAlpha(0f);
            box.animate().alpha(1f).setInterpolator(interpolator);
            prompt.overlay = overlay;
            return prompt;
        }
    }
}
