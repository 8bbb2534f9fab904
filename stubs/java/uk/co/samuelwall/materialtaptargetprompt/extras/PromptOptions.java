/* Stand-in for uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions (MaterialTapTargetPrompt): the texts, colour,
   interpolator and target that a prompt is built from. */
package uk.co.samuelwall.materialtaptargetprompt.extras;

import android.view.View;
import android.view.animation.Interpolator;

@SuppressWarnings("unchecked")
public abstract class PromptOptions<T> {
    protected String primaryText, secondaryText;
    /**
     * Stays 0, a fully transparent box, unless set, while the library's options start with a
     * default colour.
     */
    protected int backgroundColour;
    protected Interpolator interpolator;
    protected View target;

    public T setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
        return (T) this;
    }

    public T setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
        return (T) this;
    }

    public T setBackgroundColour(int backgroundColour) {
        this.backgroundColour = backgroundColour;
        return (T) this;
    }

    public T setAnimationInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return (T) this;
    }

    public T setTarget(View target) {
        this.target = target;
        return (T) this;
    }
}
