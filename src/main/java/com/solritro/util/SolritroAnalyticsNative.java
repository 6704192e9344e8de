/*
 * Native bridge giving the analytics API URL and site id.
 */
package com.solritro.util;

public class SolritroAnalyticsNative {
  public static native int getSiteId();
  public static native String getApiUrl();
}
