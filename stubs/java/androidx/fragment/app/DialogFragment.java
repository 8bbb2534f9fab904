/* Stand-in for androidx.fragment.app.DialogFragment (AndroidX Fragment), members this app calls: a
   fragment shown in a framework Dialog. */
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext());
    }

    public void show(FragmentManager manager, String tag) {
        // Adds the fragment and builds its dialog at once; AndroidX commits a transaction that
        // runs later.
        manager.add(this, null, tag);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    void createView(LayoutInflater inflater, ViewGroup container) {
        dialog = onCreateDialog(null);
        View content = onCreateView(inflater, null, null);
        if (content != null) dialog.setContentView(content);
        final FragmentManager owner = manager;
        dialog.setOnDismissListener(d -> owner.remove(this));
    }

    /** Shows the dialog. */
    @Override
    public void onStart() {
        dialog.show();
    }

    @Override
    void destroy() {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        super.destroy();
    }
}
