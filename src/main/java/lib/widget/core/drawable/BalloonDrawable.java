/*
 * Draws a filled circle with a downward point whose size moves between a fixed closed diameter and
 * the largest square that fits the bounds above the bottom padding. The open state lives in one
 * fraction: animateOpen and animateClose move it with a ValueAnimator, each frame stores the new
 * value and invalidates, and draw turns it into a radius. Only one animation runs at a time, since
 * starting one cancels the one before.
 */
package lib.widget.core.drawable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A round balloon with a point at the bottom. It opens from the closed size to fill its bounds
 * and closes back, telling its listener when either animation has finished.
 */
public class BalloonDrawable extends Drawable {

    /**
     * Called only when an animation runs to its end; one cut short by stop or by a newer animation
     * reports nothing.
     */
    public interface AnimationListener {
        void onOpeningComplete();

        void onClosingComplete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ColorStateList color;
    private float closedSize;
    private int paddingBottom;
    // 0 closed, 1 open
    private float openFraction;
    private ValueAnimator animator;
    private AnimationListener listener;

    public BalloonDrawable(ColorStateList color, int closedSize) {
        this.color = color;
        this.closedSize = closedSize;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        invalidateSelf();
    }

    public ColorStateList getColor() {
        return color;
    }

    public void setColor(ColorStateList color) {
        this.color = color;
        invalidateSelf();
    }

    public void setClosedSize(float closedSize) {
        this.closedSize = closedSize;
        invalidateSelf();
    }

    public void setSize(int width, int height) {
        Rect b = getBounds();
        setBounds(b.left, b.top, b.left + width, b.top + height);
    }

    public void animateOpen() {
        animateTo(1, true);
    }

    public void animateClose() {
        animateTo(0, false);
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * The new animation starts from the current fraction, so reversing halfway carries on from the
     * present size, and it takes 250 ms whatever the distance left.
     */
    private void animateTo(float target, final boolean opening) {
        stop();
        animator = ValueAnimator.ofFloat(openFraction, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                openFraction = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            // A cancelled ValueAnimator still calls onAnimationEnd after onAnimationCancel, so
            // this flag keeps an interrupted animation from reporting completion.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    if (opening) {
                        listener.onOpeningComplete();
                    } else {
                        listener.onClosingComplete();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * The open balloon is as wide as the bounds above the bottom padding; its point reaches
     * half a radius below the circle.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float full = Math.min(b.width(), b.height() - paddingBottom);
        // The diameter blends from closedSize to full by openFraction: with closedSize 20, bounds
        // 100 wide and 120 high, paddingBottom 20 and fraction 0.5, full is 100 and the radius is
        // (20 + 80 × 0.5) / 2 = 30.
        float radius = (closedSize + (full - closedSize) * openFraction) / 2;
        // Nothing is drawn when the blended diameter is zero or less, for example closedSize 0
        // while closed, or a bottom padding taller than the bounds while open.
        if (radius <= 0) {
            return;
        }
        float cx = b.exactCenterX();
        float cy = b.top + full / 2;
        // Only the list's default colour is used; the drawable's state does not pick another
        // entry.
        paint.setColor(color.getDefaultColor());
        path.reset();
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        // The point's base starts 0.7 radius left of and below the centre, close to the circle's
        // edge, and its tip sits 1.5 radius below the centre.
        path.moveTo(cx - radius * 0.7f, cy + radius * 0.7f);
        path.lineTo(cx, cy + radius * 1.5f);
        path.lineTo(cx + radius * 0.7f, cy + radius * 0.7f);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
