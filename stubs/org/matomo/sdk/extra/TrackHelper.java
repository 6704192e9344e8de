// Stand-in for the Matomo SDK (not served): track().screen(path).with(tracker) sends a screen view.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

public class TrackHelper {
    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public static class Screen {
        private final String mPath;

        Screen(String path) {
            mPath = path;
        }

        public void with(Tracker tracker) {
            tracker.trackScreen(mPath);
        }
    }
}
