/* Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment), members this app calls. Its
   FragmentManager calls the lifecycle. */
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

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    void createView(LayoutInflater inflater, ViewGroup container) {
        view = onCreateView(inflater, container, null);
        if (view != null && container != null) container.addView(view);
    }

    void destroy() {
        onDestroy();
        onDetach();
        manager = null;
    }

    public Activity getActivity() {
        return manager == null ? null : manager.host;
    }

    public Context getContext() {
        return getActivity();
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final Resources getResources() {
        // With no manager this throws NullPointerException; AndroidX throws IllegalStateException
        // from requireContext.
        return getActivity().getResources();
    }

    public final LayoutInflater getLayoutInflater() {
        return getActivity().getLayoutInflater();
    }

    /** None of this app's fragments adds menu items, so the host has none to ask for. */
    public void setHasOptionsMenu(boolean hasMenu) {
    }

    public String getTag() {
        return tag;
    }
}
