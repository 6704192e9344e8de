/*
 * Native bridge giving the locale parameter that analytics sends as dimension 4.
 */
package com.solritro.util;

public class SolritroI18NNative {
  public static native String getHttpLocaleParameter();
}
