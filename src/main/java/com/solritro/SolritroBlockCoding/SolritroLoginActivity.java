package com.solritro.SolritroBlockCoding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the sign-in redirect from the browser. The redirect is kept in mURI and Solritro is
 * brought back to the front, where onResume shows it in the open web layer.
 */
public class SolritroLoginActivity extends Activity {
  public static String mURI;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mURI = getIntent().getDataString();

    Intent intent = new Intent(this, Solritro.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
    finish();
  }
}
