// Stand-in for the Matomo SDK (not served): sends each hit as an HTTP GET to the api URL with
// Matomo's tracking parameters, off the calling thread. Queued dimensions go with the next hit.
package org.matomo.sdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the Matomo SDK, which stores hits and sends them in batches on a dispatch interval, this
 * sends each hit as one immediate GET. The GET carries only the site, action, url and dimensions.
 * A failed hit is logged and dropped.
 */
public class Tracker {
    private static final String TAG = "Matomo";
    private final ExecutorService mDispatcher = Executors.newSingleThreadExecutor();
    private final String mApiUrl;
    private final int mSiteId;
    private final String mApplicationId;
    private final Map<Integer, String> mDimensions = new TreeMap<Integer, String>();

    Tracker(String apiUrl, int siteId, String applicationId) {
        mApiUrl = apiUrl;
        mSiteId = siteId;
        mApplicationId = applicationId;
    }

    public synchronized void setDimension(int id, String value) {
        mDimensions.put(id, value);
    }

    public synchronized void trackScreen(String path) {
        StringBuilder query = new StringBuilder("idsite=").append(mSiteId).append("&rec=1");
        param(query, "action_name", path);
        param(query, "url", "https://" + mApplicationId + "/" + (path == null ? "" : path));
        for (Map.Entry<Integer, String> dimension : mDimensions.entrySet()) {
            param(query, "dimension" + dimension.getKey(), dimension.getValue());
        }
        mDimensions.clear();
        final String hit = mApiUrl + (mApiUrl.contains("?") ? "&" : "?") + query;
        mDispatcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(hit).openConnection();
                    Log.d(TAG, "hit " + hit + " -> " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "hit " + hit + " failed: " + e);
                }
            }
        });
    }

    private static void param(StringBuilder query, String name, String value) {
        if (value == null) {
            return;
        }
        try {
            query.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
