/* Stand-in for the obfuscated tap-target prompt options n.a.a.a.g.d_2: the texts, colour, interpolator and target that a prompt is built from. */
package n.a.a.a.g;

import android.view.View;
import android.view.animation.Interpolator;

@SuppressWarnings("unchecked")
public abstract class d_2<T> {
    protected String primaryText, secondaryText;
    protected int backgroundColour;
    protected Interpolator interpolator;
    protected View target;

    public T a(String primaryText) {
        this.primaryText = primaryText;
        return (T) this;
    }

    public T b(String secondaryText) {
        this.secondaryText = secondaryText;
        return (T) this;
    }

    public T b(int backgroundColour) {
        this.backgroundColour = backgroundColour;
        return (T) this;
    }

    public T a(Interpolator interpolator) {
        this.interpolator = interpolator;
        return (T) this;
    }

    public T a(View target) {
        this.target = target;
        return (T) this;
    }
}
