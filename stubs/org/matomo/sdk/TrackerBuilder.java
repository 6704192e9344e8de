// Stand-in for the Matomo SDK (not served): the api URL and site id of a tracker.
package org.matomo.sdk;

public class TrackerBuilder {
    private final String mApiUrl;
    private final int mSiteId;

    private TrackerBuilder(String apiUrl, int siteId) {
        mApiUrl = apiUrl;
        mSiteId = siteId;
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId);
    }

    public Tracker build(String applicationId) {
        return new Tracker(mApiUrl, mSiteId, applicationId);
    }
}
