/*
 * Both methods pass straight to the platform View setters of the same names, giving callers one
 * place for these calls.
 */
package lib.widget.core.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View calls that older platforms named differently.
 */
public final class UiCompat {

    public static void setTextAlignment(View view, int textAlignment) {
        view.setTextAlignment(textAlignment);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
