package lib.widget.core.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads a typeface from the app's assets by file name.
 */
public final class FontLoader {

    /**
     * Returns null when the assets hold no such font, so the caller keeps its typeface.
     */
    public static Typeface load(Context context, String font) {
        try {
            return Typeface.createFromAsset(context.getAssets(), font);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
