package app.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.UI.BrowserController;

/**
 * Fragment holding the browser's content container.
 */
public class WebViewFragment extends Fragment implements View.OnClickListener {

    /**
     * We need to keep a reference to the listener.
     */
    private BrowserController listener;

    /**
     * The container handed to the listener.
     */
    private FrameLayout contentLayout;



    /**
     * A failed cast leaves the listener unchanged, so the container is handed over only once
     * setBrowserController supplies one.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (BrowserController) activity;
        } catch (ClassCastException e) {
             /* The activity doesn't implement the interface */
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exceptions from setContentFrame, and the checked NoSuchMethodException from the lookup,
        // are both swallowed.
        try {
            if(listener!=null && contentLayout!=null)
                listener.setContentFrame(contentLayout);
            // Only looks the method up; it is not invoked.
            WebView.class.getMethod("onPause");
        } catch (Exception e) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
            // The listener must be non-null here, because this call has no guard.
            listener.setContentFrame(contentLayout);

    }

    /**
     * Returns null until onCreateView has run.
     */
    public FrameLayout getContainer()
    {
        return contentLayout;
    }
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webviewtemp, container, false);

        setHasOptionsMenu(true);

        contentLayout = view.findViewById(R.id.main_content);

        // The container is passed on from here or from setBrowserController, whichever finds both the
        // listener and the view present.
        if(listener!=null)
            listener.setContentFrame(contentLayout);

        return view;
    }

    public void setBrowserController(BrowserController listener) {
        this.listener = listener;
        if(listener!=null && contentLayout !=null)
            listener.setContentFrame(contentLayout);
    }
    @Override
    public void onClick(View v) {

    }
}
