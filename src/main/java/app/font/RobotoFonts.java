/*
 * Loads the Typeface for the roboto_regular constant through TypefaceLoader using the caller's
 * context.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

import app.font.res.FontResources;

public final class RobotoFonts {
    public static Typeface getRobotoTypeface(Context context){
        return TypefaceLoader.load(FontResources.roboto_regular,context);
    }
}
