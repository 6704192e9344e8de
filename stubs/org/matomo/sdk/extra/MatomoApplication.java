// Stand-in for the Matomo SDK (not served): an Application that builds its tracker once.
package org.matomo.sdk.extra;

import android.app.Application;

import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;

public abstract class MatomoApplication extends Application {
    private Tracker mTracker;

    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = onCreateTrackerConfig().build(getPackageName());
        }
        return mTracker;
    }

    public abstract TrackerBuilder onCreateTrackerConfig();
}
