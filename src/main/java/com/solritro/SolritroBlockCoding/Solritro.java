/*
 * Hosts the Cocos2d-x game in a full-screen immersive activity and gives native code static
 * helpers for orientation, analytics, a certificate path, UUIDs and DES encryption. The static
 * initializer loads the "game" library before anything else runs. Most static helpers dereference
 * sActivityContext, which onCreate sets, so they must not be called before the activity is
 * created. Rotation requests arrive as a bitmask through setSupportedRotation, and actual rotation
 * changes go back to native code through nativeOrientationChange with the same bit values. On each
 * resume, a URI left in SolritroLoginActivity.mURI is consumed and shown in the existing web view.
 */
package com.solritro.SolritroBlockCoding;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.solritro.util.ServerUtils;
import com.solritro.util.SolritroAnalytics;
import com.solritro.util.SolritroCocos2dxActivity;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Solritro extends SolritroCocos2dxActivity {
  /**
   * Set in init and reused in onWindowFocusChanged, so init must run before the window first gains
   * focus.
   */
  private static View mContentView;
  /**
   * Holds the last orientation chosen by setSupportedRotation, so setRotationLock(false) can
   * return to it; stays UNSPECIFIED until that method is called.
   */
  private static int mSupportedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

  static {
    // Loaded in the static block, so the native methods called from this class are bound before
    // any instance or static helper is used.
    System.loadLibrary("game");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate, so the field already holds 0 while the parent's onCreate
    // runs.
    iPackageVersion = 0;
    super.onCreate(savedInstanceState);

    sActivityContext = this;

    // Display-cutout mode exists only from API 28, so older devices skip this block.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
  }

  static public  String getCertsPath() {
    // Builds the path under the app's private files directory and does not check whether the file
    // exists.
    File dir = sActivityContext.getFilesDir();
    File file = new File(dir, "certs.pem");
    return file.getAbsolutePath();
  }

  @Override
  public void onDestroy() {
      super.onDestroy();
  }

  @Override
  public void onStart() {
      super.onStart();
  }

  @Override
  public void onStop() {
      super.onStop();
  }

  @Override
  protected void onResume() {
      super.onResume();

      if(SolritroLoginActivity.mURI != null) {
        String uri = SolritroLoginActivity.mURI;

        int colon = uri.indexOf(':');
        if(colon > 0) {
            uri = "https://" + ServerUtils.nativeGetHost() + uri.substring(colon + 1);
        }

        SolritroLoginActivity.mURI = null;

        showUrlInExistingWebView(uri);
      }
  }

  @Override
  protected void onPause() {
      super.onPause();
  }

  @Override
  public String getRequiresEnabledCustomtabsBrowserString() {
    return sActivityContext.getString(R.string.requires_enabled_customtabs_browser);
  }

  /**
   * These ids tell the parent activity which layout, root, web view and dismiss control to use for
   * the auth screen.
   */
  @Override
  public int getLayoutId() {
    return R.layout.auth;
  }

  @Override
  public int getRootId() {
    return android.R.id.content;
  }

  @Override
  public int getWebViewId() {
    return R.id.auth_webview;
  }

  @Override
  public int getDismissId() {
    return R.id.auth_dismiss;
  }

  @Override
  public void init() {
    super.init();

    mContentView = findViewById(android.R.id.content);
    // Hides the status and navigation bars and lays content out beneath them, with bars only
    // showing briefly on a swipe.
    mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The same flags are set again whenever the window regains focus, so the bars stay hidden
    // after dialogs or other windows.
    if (hasFocus) {
      mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  @Override
  public Cocos2dxGLSurfaceView onCreateView() {
    final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    // RGB565, no alpha, 16-bit depth, 8-bit stencil
    glSurfaceView.setEGLConfigChooser(5, 6, 5,   0,  16, 8);
    return glSurfaceView;
  }

  // Rotation bits: 1 = portrait, 2 = portrait upside down, 4 = landscape, 8 = landscape upside down
  public static void setSupportedRotation(int rotation) {
    // Either bit of a pair enables that axis. For example, 5 (1|4) sets both and gives SENSOR, 2
    // gives SENSOR_PORTRAIT, and 0 gives UNSPECIFIED.
    boolean portrait = (rotation & 1) != 0 || (rotation & 2) != 0;
    boolean landscape = (rotation & 4) != 0 || (rotation & 8) != 0;
    if (portrait && landscape) {
      sActivityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    } else if (portrait) {
      sActivityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    } else if (landscape) {
      sActivityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      sActivityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    // Read back from the activity so setRotationLock(false) restores exactly what was requested.
    mSupportedOrientation = sActivityContext.getRequestedOrientation();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfiguration) {
    super.onConfigurationChanged(newConfiguration);

    int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    int orientation;

    // Converts the display rotation to the same bits that setSupportedRotation uses: 0° gives 1,
    // 90° gives 4, 180° gives 2, and anything else (270°) gives 8.
    switch (rotation) {
    case Surface.ROTATION_0:
      orientation = 1;
      break;
    case Surface.ROTATION_90:
      orientation = 4;
      break;
    case Surface.ROTATION_180:
      orientation = 2;
      break;
    default:
      orientation = 8;
      break;
    }

    // The size is taken after the rotation, so x and y passed to native code match the new
    // orientation.
    Point point = new Point();
    ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getSize(point);

    nativeOrientationChange(orientation, point.x, point.y);
  }

  public static String getUUID() {
    // A new random value is returned on every call and is not stored.
    return UUID.randomUUID().toString();
  }

  public static void logEvent(String eventName) {
      SolritroAnalytics.logView(eventName);
  }

  public static void setRotationLock(boolean locked) {
      // LOCKED freezes the current orientation, and unlocking goes back to the last supported
      // orientation.
      sActivityContext.setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : mSupportedOrientation);
  }

  public static void logEvent(String eventName, String[] args) {
      HashMap<String, String> params = new HashMap<String, String>();
      // args is a flat key/value list. For {"a","1","b","2","c"}, 5/2 gives 2 pairs, so "c" is
      // dropped. A repeated key keeps its last value.
      for (int i = 0; i < args.length / 2; i++)
          params.put(args[2 * i], args[2 * i + 1]);
      SolritroAnalytics.logEventWithArgs(eventName, params);
  }

  public static byte[] encrypt(String unencrypted, byte[] secret){
      try {
          // DESKeySpec reads the first 8 bytes of secret. A shorter array throws, and every
          // exception here ends in a printed stack trace and a null return.
          DESKeySpec desKeySpec = new DESKeySpec(secret);
          SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
          SecretKey key = keyFactory.generateSecret(desKeySpec);
          byte[] cleartext = unencrypted.getBytes("UTF-8");

          Cipher cipher = Cipher.getInstance("DES");
          cipher.init(Cipher.ENCRYPT_MODE, key);
          return cipher.doFinal(cleartext);

      }catch (Exception e){
          e.printStackTrace();
      }
      return null;
  }

  public static String decrypt(byte[] encrypted, byte[] password) {
    try {
        SecretKeySpec desKeySpec = new SecretKeySpec(password, "DES");
        // NoPadding requires the input length to be a multiple of 8. Otherwise doFinal throws, and
        // the method returns an empty string.
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, desKeySpec);
        // ISO-8859-1 maps each byte to one char, so trailing zero bytes appear as char 0.
        String result = new String(cipher.doFinal(encrypted), "ISO-8859-1");
        // strip trailing zero padding
        int i = result.length() - 1;
        // For "abc\0\0", i stops at 2 and the result is "abc". All-zero input leaves i at -1,
        // which gives an empty string.
        for (; i >= 0 && result.charAt(i) == 0; i--) {}
        if (i < result.length() - 1)
            result = result.substring(0, i + 1);
        return result;
    } catch(Exception ex) {
        Log.e("", "******************** error");
        ex.printStackTrace();
    }
    return "";
  }
}
