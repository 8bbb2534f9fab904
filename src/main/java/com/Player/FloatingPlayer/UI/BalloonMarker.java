package com.Player.FloatingPlayer.UI;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.widget.core.R;
import lib.widget.core.drawable.BalloonDrawable;
import lib.widget.core.drawable.SimpleAnimatorListener;
import lib.widget.core.util.FontLoader;
import lib.widget.core.util.UiCompat;

/**
 * Marker view that draws a BalloonDrawable behind a single text child. It passes the drawable's
 * open and close completion on to its parent.
 */
public class BalloonMarker extends ViewGroup implements BalloonDrawable.AnimationListener {

    private TextView valueView;
    private int size;
    private int separation;

    @Override
    public void onClosingComplete() {
        // Forwarded only when the parent is also a listener; otherwise the notification ends here.
        if (getParent() instanceof BalloonDrawable.AnimationListener)
            ((BalloonDrawable.AnimationListener) getParent()).onClosingComplete();
    }

    @Override
    public void onOpeningComplete() {
        // Fade the text in once the balloon is open
        valueView.setVisibility(VISIBLE);
        // After animateClose the text alpha is 0, so this fades it back in over 100 ms. On the
        // first open the alpha is still 1 and the text just appears.
        ViewPropertyAnimator animator = valueView.animate();
        animator.alpha(1.0F);
        animator.setDuration(100L);
        animator.start();
        if (getParent() instanceof BalloonDrawable.AnimationListener)
            ((BalloonDrawable.AnimationListener) getParent()).onOpeningComplete();
    }

    /**
     * Drawable that manages the balloon shape and its animation.
     */
    BalloonDrawable balloonDrawable =
        new BalloonDrawable(ColorStateList.valueOf(Color.TRANSPARENT), 0);

    /**
     * Creates a new balloon marker.
     * 
     * @param context The owner context.
     */
    public BalloonMarker(Context context) {
        this(context, null);
    }

    /**
     * Creates a new balloon marker.
     * 
     * @param context The owner context.
     * @param attrs The style attributes.
     */
    public BalloonMarker(Context context, AttributeSet attrs) {
        // Defaults come from the gBalloonMarkerStyle theme attribute.
        this(context, attrs, R.attr.gBalloonMarkerStyle);
    }

    /**
     * Creates a new balloon marker.
     * 
     * @param context The owner context.
     * @param attrs The style attributes.
     * @param defStyleAttr The default style.
     */
    public BalloonMarker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int defStyleRes = R.style.Genius_Widget_BalloonMarker;
        // "0" is the initial text and the widest value used for sizing until updateValue is called
        // again.
        final String pattern = "0";

        init(context, attrs, defStyleAttr, defStyleRes, pattern);
    }

    /**
     * Builds the text child and the balloon drawable, then reads styled attributes. With null
     * attrs, text padding, appearance, color, elevation and font are left unset.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, final String pattern) {
        final Resources resources = getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final float density = dm.density;

        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setText(pattern);
        valueView.setMaxLines(1);
        valueView.setSingleLine(true);
        UiCompat.setTextAlignment(valueView, TEXT_ALIGNMENT_VIEW_START);
        valueView.setVisibility(INVISIBLE);

        // Sets size and adds valueView as the only child; onMeasure and onLayout rely on both.
        updateValue(pattern);

        // Always 0 here. It changes only through gMarkerSeparation or setSeparation.
        separation = (int) (0 * density);

        // Replaces the field's initial drawable, so the callback and listener go to the one
        // actually used as the background.
        balloonDrawable = new BalloonDrawable(ColorStateList.valueOf(Color.TRANSPARENT), 0);
        // Lets the drawable's invalidations reach this view; verifyDrawable accepts it.
        balloonDrawable.setCallback(this);
        balloonDrawable.setAnimationListener(this);
        // The drawable needs the bottom padding; setPadding keeps it in sync afterwards.
        balloonDrawable.setPaddingBottom(getPaddingBottom());

        UiCompat.setBackground(this, balloonDrawable);

        if (attrs != null) {
            final TypedArray array = 
                    context.obtainStyledAttributes(attrs, R.styleable.BalloonMarker, defStyleAttr, defStyleRes);
            int textPadding = 
                    array.getDimensionPixelSize(R.styleable.BalloonMarker_gMarkerTextPadding,
                            resources.getDimensionPixelSize(R.dimen.g_balloonMarker_textPadding));
            int textAppearanceId =
                    array.getResourceId(R.styleable.BalloonMarker_gMarkerTextAppearance,
                            R.style.Genius_Widget_BalloonMarker_TextAppearance);
            ColorStateList background =
                        array.getColorStateList(R.styleable.BalloonMarker_gMarkerBackgroundColor);
            String font = array.getString(R.styleable.BalloonMarker_gFont);
            separation =
                    array.getDimensionPixelSize(R.styleable.BalloonMarker_gMarkerSeparation,
                            resources.getDimensionPixelSize(R.dimen.g_balloonMarker_separation));

            setTextPadding(textPadding);
            setTextAppearance(textAppearanceId);
            setBackgroundColor(background);
            // setElevation exists only from Lollipop. The default is 8dp, e.g. 24 px at density 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float elevation = 8 * density;
                elevation = array.getDimension(R.styleable.BalloonMarker_gMarkerElevation, elevation);
                setElevation(elevation);
            }
            // Recycled before the font is loaded; the font name was read beforehand.
            array.recycle();

            // Fonts are not loaded in edit mode. An empty name or a null typeface keeps the
            // current one.
            if (!isInEditMode()) {
                if (font != null && font.length() > 0) {
                    Typeface typeface = FontLoader.load(getContext(), font);
                    if (typeface != null) {
                        setTypeface(typeface);
                    }
                }
            }
        }
    }

    /**
     * Fades the text out and then closes the balloon.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void animateClose() {
        // Stops any open animation first so it cannot finish after the close has started.
        balloonDrawable.stop();
        ViewPropertyAnimator animator = valueView.animate();
        animator.alpha(0.0F);
        animator.setDuration(100L);
        // withEndAction exists only from Jelly Bean. Older versions run the same end step through
        // an animator listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    valueView.setVisibility(INVISIBLE);
                    balloonDrawable.animateClose();
                }
            });
        } else {
            animator.setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    valueView.setVisibility(INVISIBLE);
                    balloonDrawable.animateClose();
                }
            });
        }
        animator.start();
    }

    /**
     * Stops the running animation and opens the balloon again.
     */
    public void resetAnimation() {
        // Stops first so a running close does not continue alongside the reopen.
        balloonDrawable.stop();
        balloonDrawable.animateOpen();
    }

    /**
     * Returns the background color of the BalloonMarker.
     * 
     * @return The background color of the BalloonMarker.
     */
    public ColorStateList getBackgroundColor() {
        return balloonDrawable.getColor();
    }

    /**
     * Returns the current BalloonMarker text.
     * 
     * @return The current BalloonMarker text.
     */
    public CharSequence getValue() {
        return valueView.getText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach reopens the balloon.
        resetAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so the drawable no longer drives redraws of a detached view.
        balloonDrawable.stop();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(BalloonMarker.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(BalloonMarker.class.getName());
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the drawable's invalidations and scheduled frames target this view.
        return who == balloonDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The balloon is drawn before the children so the text sits on top of it.
        balloonDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Places the text in the top left corner and fits the balloon into the padded area.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();

        // The text gets a size-by-size square at the top left of the padded area; the balloon
        // fills the whole padded area.
        valueView.layout(left, top, left + size, top + size);
        balloonDrawable.setBounds(left, top, right, bottom);
    }

    /**
     * Measures the marker from the text size, the padding and the separation.
     * 
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Half of the extra scaled size is added to the height. E.g. size 40 gives 56, and the
        // height gains (56 - 40) / 2 = 8 plus separation.
        int scaledSize = (int) (1.41F * size);

        int measuredWidth = size + getPaddingLeft() + getPaddingRight();
        int measuredHeight = size + getPaddingTop() + getPaddingBottom();
        measuredHeight += (scaledSize - size) / 2;
        measuredHeight += separation;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Sets the background color of the BalloonMarker.
     * 
     * @param color The new background color.
     */
    public void setBackgroundColor(ColorStateList color) {
        balloonDrawable.setColor(color);
    }

    /**
     * Sets the closed size of the balloon.
     * 
     * @param size The new closed size.
     */
    public void setClosedSize(float size) {
        balloonDrawable.setClosedSize(size);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Guards calls made from the superclass constructor, which run before this class's field
        // initializers.
        if (balloonDrawable != null) {
            balloonDrawable.setPaddingBottom(bottom);
        }
    }

    /**
     * Sets the separation that is added to the measured height.
     * 
     * @param separation The extra space below the balloon.
     */
    public void setSeparation(int separation) {
        this.separation = separation;
    }

    /**
     * Sets the text appearance of the BalloonMarker text.
     * 
     * @param resId The style resource id.
     */
    @SuppressWarnings("deprecation")
    public void setTextAppearance(int resId) {
        valueView.setTextAppearance(getContext(), resId);
    }

    /**
     * Sets the padding of the BalloonMarker text.
     * 
     * @param value The padding of the BalloonMarker text.
     */
    public void setTextPadding(int value) {
        valueView.setPadding(value, 0, value, 0);
    }

    /**
     * Sets the typeface of the BalloonMarker.
     * 
     * @param typeface The new typeface.
     */
    public void setTypeface(Typeface typeface) {
        valueView.setTypeface(typeface);
    }

    /**
     * Sets the BalloonMarker text.
     * 
     * @param value The new text.
     */
    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    /**
     * Sizes the text view so that it fits the given widest value.
     * 
     * @param balloonValue The widest value the BalloonMarker may contain.
     */
    public void updateValue(String balloonValue) {
        final DisplayMetrics dm = getResources().getDisplayMetrics();

        // The leading "-" reserves room for a minus sign, e.g. "100" is measured as "-100".
        // setValue later replaces this text.
        String text = String.format("-%s", balloonValue);
        valueView.setText(text);
        
        // AT_MOST with the screen size lets the text take its natural size, capped by the display.
        int w = MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.AT_MOST);
        int h = MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.AT_MOST);
        valueView.measure(w, h);
        // The larger side makes the box square, e.g. 60x30 gives size 60.
        size = Math.max(valueView.getMeasuredWidth(), valueView.getMeasuredHeight());

        // Removed and re-added so the child is present exactly once, with the new square params.
        removeView(valueView);
        addView(valueView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
    }

    public void setSize(int newWidth, int newHeight) {
        balloonDrawable.setSize(newWidth, newHeight);
    }
}
