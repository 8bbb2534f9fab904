/* Stand-in for the obfuscated view animator f.f.a.a.a: a() turns the view once round, a(Interpolator) and a(duration) shape that turn. */
package f.f.a.a;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class a {
    private final ViewPropertyAnimator animator;

    a(View view) {
        animator = view.animate();
    }

    /** Starts one full turn; it runs from the next frame, so the calls below still shape it. */
    public a a() {
        animator.rotationBy(360f);
        return this;
    }

    public a a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public a a(long duration) {
        animator.setDuration(duration);
        return this;
    }
}
