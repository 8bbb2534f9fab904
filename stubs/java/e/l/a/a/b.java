/* Stand-in for the obfuscated interpolator e.l.a.a.b: eases out fast and settles slowly. */
package e.l.a.a;

import android.view.animation.PathInterpolator;

public class b extends PathInterpolator {
    public b() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
