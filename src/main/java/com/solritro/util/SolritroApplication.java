/*
 * Starts up the application and stores its instance and Firebase analytics in static fields for
 * SolritroAnalytics, so these are null until onCreate runs. It also builds the Matomo tracker
 * configuration from the URL and site id that native code supplies.
 */
package com.solritro.util;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.MatomoApplication;

public class SolritroApplication extends MatomoApplication {
  public static FirebaseAnalytics mAnalytics;
  private static SolritroApplication sApplication;
  public static SolritroApplication getInstance(){
      return sApplication;
  }

  @Override
  public void onCreate() {
      super.onCreate();
      sApplication = this;
      mAnalytics = FirebaseAnalytics.getInstance(this);
  }

  @Override
  public TrackerBuilder onCreateTrackerConfig()
  {
    return TrackerBuilder.createDefault(SolritroAnalyticsNative.getApiUrl(), SolritroAnalyticsNative.getSiteId());
  }
}
