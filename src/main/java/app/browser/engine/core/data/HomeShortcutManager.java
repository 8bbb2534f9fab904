package app.browser.engine.core.data;

import android.content.Context;

import com.video.videodownloader.lava.UI.HomeShortcut;

import java.util.List;

/**
 * The home grid's shortcuts, read fresh from the store on each call.
 */
public class HomeShortcutManager {

    private final Context context;

    public HomeShortcutManager(Context context) {
        this.context = context;
    }

    // The first count shortcuts in grid order.
    public List<HomeShortcut> getShortcuts(int count) {
        BlockListStore store = new BlockListStore(context);
        store.open(false);
        store.setDisplayCount(count);
        List<HomeShortcut> shortcuts = store.getAllShortcuts();
        store.close();
        return shortcuts;
    }
}
