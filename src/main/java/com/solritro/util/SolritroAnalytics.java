/*
 * Reports screen views and events to two trackers, Matomo and Firebase. Both methods get the
 * Matomo tracker from SolritroApplication, queue custom dimensions from native code, and track a
 * screen view. They then log a Firebase event through SolritroApplication.mAnalytics, so both rely
 * on SolritroApplication.onCreate having run. logEventWithArgs also turns the argument map into
 * cleaned event parameters.
 */
package com.solritro.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.DimensionQueue;
import org.matomo.sdk.extra.TrackHelper;

public class SolritroAnalytics {
  public static void logView(final String screenName) {
    final Tracker tracker = SolritroApplication.getInstance().getTracker();
    // Dimensions are queued before tracking so the tracker can attach them to the screen hit
    // below.
    DimensionQueue queue = new DimensionQueue(tracker);

    // custom dimensions: 1 = app id, 2 = build version, 4 = locale
    queue.add(1, PrefsNative.getAppId());
    queue.add(2, SolritroCocos2dxActivity.getBuildVersion());
    queue.add(4, SolritroI18NNative.getHttpLocaleParameter());

    TrackHelper.track().screen(screenName).with(tracker);

    if (screenName != null)
    {
        Bundle bundle = new Bundle();
        // The Firebase event name keeps at most the first 40 characters, so a 45-character name is
        // cut to 40. The bundle carries no parameters.
        String name = screenName.substring(0, Math.min(screenName.length(), 40));
        SolritroApplication.mAnalytics.logEvent(name, bundle);
    }
  }

  public static void logEventWithArgs(final String screenName, HashMap<String, String> args) {
    final Tracker tracker = SolritroApplication.getInstance().getTracker();
    DimensionQueue queue = new DimensionQueue(tracker);

    // custom dimensions: 1 = app id, 2 = build version, 4 = locale
    queue.add(1, PrefsNative.getAppId());
    queue.add(2, SolritroCocos2dxActivity.getBuildVersion());
    queue.add(4, SolritroI18NNative.getHttpLocaleParameter());

    TrackHelper.track().screen(screenName).with(tracker);

    if (screenName != null)
    {
        Bundle bundle = new Bundle();
        String name = screenName.substring(0, Math.min(screenName.length(), 40));
        for (Map.Entry<String, String> entry : args.entrySet()) {
            // Characters outside letters, digits and underscore are removed, for example "user-id
            // 7" becomes "userid7". Keys are then cut to 40 characters and values to 100. If two
            // keys clean to the same string, the one iterated later overwrites the other, and
            // HashMap order decides which that is.
            String key = entry.getKey().replaceAll("[^a-zA-Z0-9_]", "");
            key = key.substring(0, Math.min(key.length(), 40));
            String value = entry.getValue().replaceAll("[^a-zA-Z0-9_]", "");
            value = value.substring(0, Math.min(value.length(), 100));
            bundle.putString(key, value);
        }
        SolritroApplication.mAnalytics.logEvent(name, bundle);
    }
  }
}
