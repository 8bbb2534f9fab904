package com.video.videodownloader.lava.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The sliding tab switcher. Its first child is the switcher (tab covers and their buttons) along
 * the top, its second the main view. EXPANDED: the main view covers the switcher. COLLAPSED: the
 * main view slides down and uncovers it, keeping the cover height given for itself.
 */
public class SwitcherPanel extends FrameLayout {
    public enum Status {
        EXPANDED, COLLAPSED
    }

    public interface SwitcherStatusListener {
        void onSwitcherExpanded();

        void onSwitcherCollapsed();

        void onSwitcherSliding();
    }

    private SwitcherStatusListener statusListener;
    private Status status = Status.EXPANDED;
    private float coverHeight;
    private int panelHeight;

    public SwitcherPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusListener(SwitcherStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public Status getStatus() {
        return status;
    }

    public void setCoverHeight(float coverHeight) {
        this.coverHeight = coverHeight;
    }

    /**
     * Takes the panel's height after a layout; a collapsed panel moves to the new slide range.
     */
    public void updateHeight(int height) {
        panelHeight = height;
        if (status == Status.COLLAPSED) {
            getChildAt(1).setTranslationY(slideRange());
        }
    }

    public void expand() {
        slideTo(Status.EXPANDED);
    }

    public void collapse() {
        slideTo(Status.COLLAPSED);
    }

    /**
     * The tabs button: shows the switcher, or covers it again.
     */
    public void toggle() {
        if (status == Status.EXPANDED) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * Until a cover height and a panel height are given, the switcher's own height is uncovered.
     */
    private float slideRange() {
        if (coverHeight > 0 && panelHeight > 0) {
            return panelHeight - coverHeight;
        }
        return getChildAt(0).getHeight();
    }

    private void slideTo(final Status target) {
        status = target;
        if (statusListener != null) {
            statusListener.onSwitcherSliding();
        }
        View mainView = getChildAt(1);
        mainView.animate().translationY(target == Status.EXPANDED ? 0 : slideRange())
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (statusListener == null) {
                            return;
                        }
                        if (target == Status.EXPANDED) {
                            statusListener.onSwitcherExpanded();
                        } else {
                            statusListener.onSwitcherCollapsed();
                        }
                    }
                });
    }
}
