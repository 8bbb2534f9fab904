package app.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads a font packaged under res/font by its resource id.
 */
public final class TypefaceLoader {
    public static Typeface load(int resId, Context context) {
        return context.getResources().getFont(resId);
    }
}
