/*
 * Native bridge for the server host and its HTTP authentication settings.
 */
package com.solritro.util;

public class ServerUtils {
  public static native String nativeGetHost();
  public static native boolean nativeRequiresHttpAuth();
  public static native String nativeGetHttpUser();
  public static native String nativeGetHttpPwd();
}
