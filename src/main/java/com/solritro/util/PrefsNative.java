/*
 * Native bridge returning the app id that analytics sends as dimension 1.
 */
package com.solritro.util;

public class PrefsNative {
  public static native String getAppId();
}
