package lib.widget.core.drawable;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener that does nothing; callers override the events they need.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
