/* Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat), members this app calls. */
package androidx.appcompat.app;

public abstract class ActionBar {
    public abstract void setTitle(CharSequence title);

    public abstract boolean isShowing();

    public abstract void show();

    public abstract void hide();
}
