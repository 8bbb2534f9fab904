/* Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment), members this app calls, under the
   obfuscated names it uses. Its FragmentManager calls the lifecycle. */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentManager manager;
    String tag;
    View view;
    private Bundle arguments;

    public void onAttach(Activity activity) {
    }

    /** onCreate. */
    public void c(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onStart. */
    public void g0() {
    }

    /** onResume. */
    public void f0() {
    }

    /** onPause. */
    public void e0() {
    }

    /** onDestroy. */
    public void a0() {
    }

    /** onDetach. */
    public void d0() {
    }

    void createView(LayoutInflater inflater, ViewGroup container) {
        view = onCreateView(inflater, container, null);
        if (view != null && container != null) container.addView(view);
    }

    void destroy() {
        a0();
        d0();
        manager = null;
    }

    /** getActivity. */
    public Activity o() {
        return manager == null ? null : manager.host;
    }

    /** getContext. */
    public Context v() {
        return o();
    }

    /** setArguments. */
    public void m(Bundle args) {
        arguments = args;
    }

    /** getArguments. */
    public Bundle t() {
        return arguments;
    }

    /** getString. */
    public final String a(int resId) {
        return getResources().getString(resId);
    }

    public final Resources getResources() {
        return o().getResources();
    }

    public final LayoutInflater getLayoutInflater() {
        return o().getLayoutInflater();
    }

    /** setHasOptionsMenu: none of this app's fragments adds menu items, so the host has none to ask for. */
    public void i(boolean hasMenu) {
    }

    public String getTag() {
        return tag;
    }
}
