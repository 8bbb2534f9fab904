/*
 * Decides whether a URL is blocked, either by its host or by keywords it contains. Hosts come from
 * the bundled hosts.txt asset into a process-wide set filled on a background thread, so lookups
 * made before that thread finishes find fewer or no hosts. Keywords come from BlockListStore and
 * are reloaded into a shared list each time an instance is built.
 */
package app.browser;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.browser.engine.core.data.BlockListStore;

public class HostBlocker {

    private static final Set<String> blockedHosts = Collections.synchronizedSet(new HashSet<String>());
    private static final List<String> blockedKeywords = new CopyOnWriteArrayList<>();
    private static final Locale locale = Locale.getDefault();

    public HostBlocker(Context context) {
		// Only an instance built while the host set is still empty starts a load, so later
		// instances do not read the asset again.
		if (blockedHosts.isEmpty()) {
			loadHosts(context);
		}
		loadKeywords(context);
	}

    private static String extractHost(String url) throws URISyntaxException {
        url = url.toLowerCase(locale);
        int endIndex;

        // Cut the URL after the host (including the port number, if any).
        if ((endIndex = url.indexOf('/', 8)) != -1) {
            url = url.substring(0, endIndex);
        }

        URI uri = new URI(url);
        String host = uri.getHost();
        // Make sure the host is not null
        if ( null == host ) {
            // The host is null when the URI has no parsable authority, for example with no scheme;
            // the cut, lowercased URL is then looked up as it is.
            return url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    private static synchronized void loadKeywords(Context context) {
        BlockListStore blockListStore = new BlockListStore(context);
        blockListStore.setCaching(false);
        blockedKeywords.clear();
        for (String keyword : blockListStore.getKeywords()) {
        	blockedKeywords.add(keyword);
		}
        blockListStore.close();
    }

    private static void loadHosts(final Context context) {
        Thread thread = new Thread(new Runnable() {
			public void run() {
            final AssetManager assetMngr = context.getAssets();

            String line;
            try {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(assetMngr.open("hosts.txt")));
                while ((line = reader.readLine()) != null) {
                    // Each line is one host, lowercased to match extractHost; a read error ends
                    // loading silently, keeping whatever was read.
                    blockedHosts.add(line.toLowerCase(locale));
                }
                reader.close();
            } catch (IOException ignored) {
                }
			}
		});
        thread.start();
    }

    /**
     * Test if the supplied URL contains a blocked keyword
     *
     * @param url the URL to test
     * @return True if the URL contains a keyword from the block list
     */
    public boolean containsKeyword(String url) {
        for (String keyword : blockedKeywords) {
			// Case-sensitive substring test on the full URL.
			if (url.contains(keyword)) {
				return true;
			}
		}
        return false;
    }

    public boolean isBlockedHost(String url) {
        String host;
        try {
            host = extractHost(url);
        } catch (URISyntaxException e) {
            return false;
        }
        // Exact match only: an entry "example.com" does not block "ads.example.com".
        return blockedHosts.contains(host.toLowerCase(locale));
    }
}
