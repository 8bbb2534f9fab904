/* Stand-in for the obfuscated view-animation entry f.f.a.a.b: b(view) gives the animator of that view. */
package f.f.a.a;

import android.view.View;

public class b {
    public static a b(View view) {
        return new a(view);
    }
}
