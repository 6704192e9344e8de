// Stand-in for the Matomo SDK (not served): custom dimensions that go with the tracker's next hit.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

public class DimensionQueue {
    private final Tracker mTracker;

    public DimensionQueue(Tracker tracker) {
        mTracker = tracker;
    }

    public void add(int id, String value) {
        mTracker.setDimension(id, value);
    }
}
