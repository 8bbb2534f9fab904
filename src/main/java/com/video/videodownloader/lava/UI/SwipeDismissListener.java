/*
 * Lets a view be dragged vertically and swiped away. onTouch records the start of the gesture on
 * ACTION_DOWN, moves and fades the view once the drag passes the touch slop, and on ACTION_UP
 * either dismisses the view or snaps it back. A dismiss first slides the view one view height away
 * while fading it out. collapseAndDismiss then shrinks the layout width to 1 pixel, calls
 * DismissCallback.onDismissed with the token, and restores the view's alpha, translation and
 * width. All animation and measurement act on the view given to the constructor, not on the view
 * passed to onTouch.
 */
package com.video.videodownloader.lava.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public class SwipeDismissListener implements View.OnTouchListener {
    private long animationDuration;
    private DismissCallback callback;
    /**
     * Last drag distance while swiping; onTouch shifts every incoming event by it, and it is reset
     * to 0 when the gesture ends.
     */
    private float deltaY;
    private float downY;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Plus or minus touchSlop, in the drag direction, so the translation starts from zero at the
     * point the slop is crossed; with touchSlop 8 and a drag of 20 down, the view moves 12.
     */
    private int slopOffset;
    private boolean swiping;
    private int touchSlop;
    private Object token;
    /**
     * Starts below 2 so the first touch reads the real height, since the view may not be measured
     * yet when the listener is built.
     */
    private int viewHeight = 1;
    private VelocityTracker velocityTracker;
    private View view;

    public interface DismissCallback {
        boolean canDismiss(Object token);

        void onDismissed(View view, Object token);
    }

    public SwipeDismissListener(View view, Object token, DismissCallback dismissCallback) {
        this.view = view;
        this.token = token;
        this.callback = dismissCallback;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(view.getContext());
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        // Android's short animation time in milliseconds, used for the slide, fade, snap-back and
        // collapse animations.
        this.animationDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Animates the layout width from its current value down to 1 over animationDuration, then
     * hands the view to the callback and restores it.
     */
    private void collapseAndDismiss() {
        final ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        int width = this.view.getWidth();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(new int[]{width, 1});
        widthAnimator.setDuration(this.animationDuration);
        final int originalWidth = width;
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                // The callback runs before alpha, translation and width are restored, so it sees
                // the view still collapsed and faded.
                SwipeDismissListener.this.callback.onDismissed(SwipeDismissListener.this.view, SwipeDismissListener.this.token);
                SwipeDismissListener.this.view.setAlpha(1.0f);
                SwipeDismissListener.this.view.setTranslationY(0.0f);
                layoutParams.width = originalWidth;
                SwipeDismissListener.this.view.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the new width into the shared layout params and reapplies
                // them, so the view is laid out again.
                layoutParams.width = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                SwipeDismissListener.this.view.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.start();
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Moves the event by the current drag distance before any case below handles it.
        motionEvent.offsetLocation(0.0f, this.deltaY);
        if (this.viewHeight < 2) {
            this.viewHeight = this.view.getHeight();
        }
        switch (motionEvent.getActionMasked()) {
            // A tracker is created only when the callback allows dismissing this token; without it,
            // MOVE, UP and CANCEL below do nothing for the gesture.
            case MotionEvent.ACTION_DOWN:
                this.downY = motionEvent.getRawY();
                if (this.callback.canDismiss(this.token)) {
                    this.velocityTracker = VelocityTracker.obtain();
                    this.velocityTracker.addMovement(motionEvent);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(motionEvent);
                    // Units of 1000 make getYVelocity return pixels per second.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float rawY = motionEvent.getRawY() - this.downY;
                    float yVelocity = this.velocityTracker.getYVelocity();
                    float absVelocity = Math.abs(this.velocityTracker.getYVelocity());
                    boolean dismiss;
                    boolean dismissDown;
                    // A drag of more than half the height, while swiping, dismisses in the drag
                    // direction. With viewHeight 200 the limit is 100, so a 120 px drag down
                    // dismisses downward. Otherwise a fling within the min and max velocity can
                    // dismiss, and its direction comes from the velocity sign.
                    if (Math.abs(rawY) <= ((float) (this.viewHeight / 2)) || !this.swiping) {
                        if (((float) this.minFlingVelocity) <= absVelocity && absVelocity <= ((float) this.maxFlingVelocity) && this.swiping) {
                            // A fling dismisses only when it goes the same way as the drag
                            dismiss = (yVelocity < 0.0f) == (rawY < 0.0f);
                            dismissDown = this.velocityTracker.getYVelocity() > 0.0f;
                        } else {
                            dismiss = false;
                            dismissDown = false;
                        }
                    } else {
                        dismiss = true;
                        dismissDown = rawY > 0.0f;
                    }
                    if (dismiss) {
                        ViewPropertyAnimator animator = this.view.animate();
                        if (dismissDown) {
                            // The slide target is one full view height, up or down.
                            rawY = (float) this.viewHeight;
                        } else {
                            rawY = (float) (-this.viewHeight);
                        }
                        // collapseAndDismiss starts only after the slide and fade have finished.
                        animator.translationY(rawY).alpha(0.0f).setDuration(this.animationDuration).setListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animator) {
                                SwipeDismissListener.this.collapseAndDismiss();
                            }
                        });
                    } else if (this.swiping) {
                        // The view snaps back only if swiping had started, so a tap leaves it
                        // untouched. setListener(null) clears any dismiss listener left on the
                        // view's reused ViewPropertyAnimator.
                        this.view.animate().translationY(0.0f).alpha(1.0f).setDuration(this.animationDuration).setListener(null);
                    }
                    this.downY = 0.0f;
                    this.deltaY = 0.0f;
                    this.swiping = false;
                    // The tracker goes back to the pool and is set to null, so later events
                    // without a new DOWN are ignored.
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            // Swiping starts once the drag passes touchSlop and stays on until UP or CANCEL.
            case MotionEvent.ACTION_MOVE:
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(motionEvent);
                    float rawY = motionEvent.getRawY() - this.downY;
                    if (Math.abs(rawY) > ((float) this.touchSlop)) {
                        this.swiping = true;
                        this.slopOffset = rawY > 0.0f ? this.touchSlop : -this.touchSlop;
                        // Keeps the parent from taking over the rest of this gesture once a
                        // vertical swipe begins.
                        this.view.getParent().requestDisallowInterceptTouchEvent(true);
                        // Cancel the view's own touch handling once swiping starts
                        MotionEvent cancelEvent = MotionEvent.obtainNoHistory(motionEvent);
                        // The pointer index is kept in the action bits of the cancel event.
                        cancelEvent.setAction((motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT) | MotionEvent.ACTION_CANCEL);
                        this.view.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    if (this.swiping) {
                        this.deltaY = rawY;
                        this.view.setTranslationY(rawY - ((float) this.slopOffset));
                        // Alpha falls twice as fast as the drag and is clamped to 0–1. With
                        // viewHeight 200, a 50 px drag gives 1 − 100/200 = 0.5, and 100 px or more
                        // gives 0.
                        this.view.setAlpha(Math.max(0.0f, Math.min(1.0f, 1.0f - ((Math.abs(rawY) * 2.0f) / ((float) this.viewHeight)))));
                        // Consumes moves only while swiping; before the slop is passed, the view's
                        // own handling still gets them.
                        return true;
                    }
                    return false;
                }
                break;
            // Always snaps back and resets, as UP does when not dismissing.
            case MotionEvent.ACTION_CANCEL:
                if (this.velocityTracker != null) {
                    this.view.animate().translationY(0.0f).alpha(1.0f).setDuration(this.animationDuration).setListener(null);
                    this.downY = 0.0f;
                    this.deltaY = 0.0f;
                    this.swiping = false;
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
        }
        // DOWN, UP and CANCEL are never consumed, so the view's own click and press handling still
        // receives them.
        return false;
    }
}
