/*
 * Connects a Cocos2d-x activity to Android services for its native code: image and sound picking,
 * a login web view, Play Billing subscriptions, certificate install, Custom Tabs, and font, screen
 * and device queries. Static methods act on the shared static sActivityContext, and results go
 * back through native callbacks, most of them posted to the GL thread with runOnGLThread. onCreate
 * must run before any static helper, because it creates the main-thread handler, the purchase
 * manager and the asset manager those helpers use. View work is moved to the UI thread, and the
 * token login request runs in an AsyncTask whose result closes the web view. Subclasses supply the
 * layout, root, web view and dismiss-button ids, and may supply the Custom Tabs fallback message.
 */
package com.solritro.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxTypefaces;

public abstract class SolritroCocos2dxActivity extends Cocos2dxActivity
{
    /**
     * Bound to the looper of the thread that runs onCreate, which is the main thread.
     * callInMainThread posts to it, so it stays null until onCreate has run.
     */
    private static Handler sWebViewHandler;

	/**
	 * Called when the activity is first created.
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The handler is created first and the certificates are copied after the base setup. The
        // purchase manager and asset manager are static, so each new activity instance replaces
        // the ones from the previous instance.
        sWebViewHandler = new Handler(Looper.myLooper());
		super.onCreate(savedInstanceState);
		// Reinstalls certs.pem from the assets on every creation of the activity.
		copyCerts();

        // Needed before any static purchase wrapper is called, or those wrappers throw a
        // NullPointerException.
        mAndroidPurchaseManager = new AndroidPurchaseManager();
        mAssetManager = getResources().getAssets();
	 }

	// -------------------------------------------------------------------------
	// ImagePicker
    protected static SolritroCocos2dxActivity sActivityContext = null;

	/**
	 * Request codes given to startActivityForResult by pickImage and pickSound, and matched again
	 * in onActivityResult.
	 */
	public static final int RESULT_GALLERY = 0, RESULT_PICK_SOUNDFILE = 1;
	/**
	 * Output path for the picked image. pickImage sets it, and the gallery branch of
	 * onActivityResult writes a PNG to it.
	 */
	protected static String m_tmpImageFile;


    /**
     * Result of copying a picked sound, returned by onSoundFileSelected. Only mSuccess,
     * mAbsolutePath and mMimeType are passed on to native code.
     */
    private static class PickSoundResults {

        /**
         * The defaults mean failure, so every early return in onSoundFileSelected reports failure
         * with empty strings.
         */
        public PickSoundResults() {
            mSuccess = false;
            mAbsolutePath = "";
            mMimeType = "";
            mDisplayName = "";
        }

        public boolean mSuccess;
        public String mAbsolutePath;
        public String mMimeType;
        public String mDisplayName;
    }

	/**
	 * Largest size of an imported image. The sampling in decodeUriAndScaleBitmapApproximately and
	 * the exact scale in onActivityResult both aim for it.
	 */
	protected static final int DEFAULT_IMPORTED_IMAGE_WIDTH = 400,
			DEFAULT_IMPORTED_IMAGE_HEIGHT = 400;
	/**
	 * Both failure constants are false, so native code can only tell success from failure, not
	 * which failure happened.
	 */
	protected static final boolean IMAGE_PICKED_SUCCESS = true;
	protected static final boolean IMAGE_PICKED_FAILED_MEDIA_UNSUPPORTED = false;
	protected static final boolean IMAGE_PICKED_FAILED_FILE_ERROR = false;

	/**
	 * Handles results only when resultCode is RESULT_OK. The gallery result is decoded, shrunk to
	 * fit within 400 by 400 and saved as a PNG. The sound result is copied into the cache
	 * directory. Each outcome is reported to native code on the GL thread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			// The gallery branch always returns before super is called, on success and on failure.
			if (requestCode == RESULT_GALLERY) {
				try {
					// Load temporary-scaled Bitmap into memory
					Bitmap temp = decodeUriAndScaleBitmapApproximately(data.getData());
					// A stream that BitmapFactory cannot decode gives null. It is turned into an
					// IOException so the failure callback below is used.
					if (temp == null) {
						throw new FileNotFoundException("Cannot decode " + data.getData());
					}

					// compute final size
					int actualWidth = temp.getWidth();
                    int actualHeight = temp.getHeight();
                    Rect finalBounds = new Rect(0, 0, actualWidth, actualHeight);
                    // Picks the smaller ratio so both sides fit. For a 750x500 bitmap:
                    // min(400/750, 400/500) = min(0.533, 0.8) = 0.533. The compound int
                    // assignments then truncate the bounds to 400x266.
                    float scaleRatio = Math.min((float) DEFAULT_IMPORTED_IMAGE_WIDTH
							/ actualWidth,
							(float) DEFAULT_IMPORTED_IMAGE_HEIGHT
									/ actualHeight);

					// A ratio of 1 or more means the bitmap already fits, and it is kept at its
					// own size rather than enlarged.
					if (scaleRatio < 1) {
						// Bitmap needs to be scaled further
                        finalBounds.right *= scaleRatio;
                        finalBounds.bottom *= scaleRatio;
						// Draws the whole source into the smaller target rectangle with bitmap
						// filtering, which gives a smoother result than sampling alone.
						Bitmap scaled = Bitmap.createBitmap(finalBounds.width(),
								finalBounds.height(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(scaled);
						canvas.drawBitmap(temp, new Rect(0, 0, actualWidth,
								actualHeight), finalBounds, new Paint(
								Paint.FILTER_BITMAP_FLAG));
						// Frees the larger bitmap at once. From here on, temp refers to the scaled
						// copy.
						temp.recycle();
						temp = scaled;
					}

					FileOutputStream out = null;
					try {
						// PNG at quality 100 is lossless, so native code reads exactly the scaled
						// pixels.
						out = new FileOutputStream(m_tmpImageFile);
						// Write to file for Cocos2d-x to read
						temp.compress(Bitmap.CompressFormat.PNG, 100, out);
						// finalBounds is read when the GL thread runs the callback. It is no
						// longer changed after this point, so the reported size matches the saved
						// file.
						sActivityContext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								nativeOnImagePickedCallback(IMAGE_PICKED_SUCCESS, finalBounds.width(), finalBounds.height());
							}
						});
						// Returning here skips the failure callback below. The finally block still
						// closes the stream.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
                    // Reached only when writing the PNG failed. The bitmap is freed before the
                    // failure is reported.
                    temp.recycle();

				} catch (IOException e) {
					// Covers decode failures, including the FileNotFoundException thrown above,
					// and falls through to the failure callback.
					e.printStackTrace();
				}

				// A single failure report with a size of 0x0 for every error path in the gallery
				// branch.
				sActivityContext.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeOnImagePickedCallback(IMAGE_PICKED_FAILED_FILE_ERROR, 0, 0);
					}
				});
				return;

			} else if (requestCode == RESULT_PICK_SOUNDFILE) {
       			// The copy runs on the calling thread before the callback is posted. This branch
       			// does not return, so super.onActivityResult also receives the result.
       			final PickSoundResults results = onSoundFileSelected(data);
       			sActivityContext.runOnGLThread(new Runnable() {
       			    @Override
       			    public void run() {
       			        nativeOnSoundPickedCallback(results.mSuccess, results.mAbsolutePath, results.mMimeType);
       			    }
       			});
		    }
		}

		// Reached for results that are not OK, for unknown request codes, and after the sound
		// branch.
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Copies the chosen audio content into a cache file whose path native code can open directly.
     * It also records the MIME type and display name, and marks success only when the whole copy
     * completes.
     */
    private PickSoundResults onSoundFileSelected(Intent data)
    {
        final PickSoundResults results = new PickSoundResults();

        // No intent, no data URI, no resolver or an unreadable URI each return the failure
        // defaults.
        if (data == null || data.getData() == null) {
            return results;
        }

        final ContentResolver resolver = getContentResolver();
        if (resolver == null) {
            return results;
        }

        final Uri uri = data.getData();
        InputStream inStream = null;
        try {
            // A missing document becomes a null stream, which is handled by the check that
            // follows.
            inStream = resolver.openInputStream(uri);
        } catch (FileNotFoundException ex) {
            inStream = null;
        }

        if (inStream == null) {
            return results;
        }

        // The resolver may return null here when the provider gives no type. That null is passed
        // on to native code unchanged.
        results.mMimeType = resolver.getType(uri);

        // The display name is optional: query errors are ignored and the name is not passed to the
        // callback.
        String[] proj = { MediaStore.Images.Media.DISPLAY_NAME };
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, proj,  null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int nameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                results.mDisplayName = cursor.getString(nameCol);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The name is fixed, so each new pick overwrites the previously imported sound.
        final String destFilename = "_tnkr_import_sound";
        final File destFile = new File(getCacheDir(), destFilename);
        FileOutputStream outStream = null;

        try {
            outStream = new FileOutputStream(destFile.toString());
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            final byte[] buffer = new byte[4096];
            int len;

            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }

            outStream.flush();
            // Forces the data to storage before the path is reported, so the file is complete when
            // native code opens it.
            outStream.getFD().sync();
            outStream.close();

            // Set only after a full copy. On an IOException, mSuccess stays false and
            // mAbsolutePath stays empty.
            results.mAbsolutePath = destFile.getAbsolutePath();
            results.mSuccess = true;
        } catch (IOException ex) {
            // Closes the output stream on failure. The partial file is left in the cache.
            close(outStream);
        }

        try {
            // The input stream is closed on both the success and the failure path.
            inStream.close();
        } catch (IOException ex) {
            // intentionally empty, closing
        }

        return results;
    }
	
	/**
	 * Decodes an image at a power-of-two reduction so that neither side drops below 400 px.
	 * Example: 3000x2000 halves to 1500x1000 (scale 2), then to 750x500 (scale 4), and stops
	 * because 375 is below 400. The result is about 750x500, which onActivityResult then scales
	 * exactly.
	 */
	private Bitmap decodeUriAndScaleBitmapApproximately(Uri selectedImage)
			throws IOException {
		// Decode image size
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		// This pass reads only the header dimensions into outWidth and outHeight. No pixel memory
		// is allocated.
		boundsOptions.inJustDecodeBounds = true;
		try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
			BitmapFactory.decodeStream(in, null, boundsOptions);
		}

		// Compute closest pow 2 scale
		final int REQUIRED_SIZE = DEFAULT_IMPORTED_IMAGE_WIDTH;

		// If the header cannot be read, the sizes are not positive, the loop ends at once, and the
		// scale stays 1.
		int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
		int scale = 1;
		while (true) {
			// Stops before either side would fall below REQUIRED_SIZE. An image already under 800
			// px on a side is decoded at full size.
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
		// BitmapFactory decodes every scale-th pixel in each direction, so a scale of 4 uses about
		// a sixteenth of the memory.
		sampleOptions.inSampleSize = scale;
		// A second stream is opened because the bounds pass has already consumed the first one.
		try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
			return BitmapFactory.decodeStream(in, null, sampleOptions);
		}
	}
	
	// -------------------------------------------------------------------------
	// Cert Setup
    protected static final String CERT_FILE = "certs.pem";
    /**
     * Path of the bundled file inside the APK assets. CERT_FILE is the name it is given in the
     * app's files directory.
     */
    protected static final String CERT_ASSET = "certs/certs.pem";
	
	/**
	 * Copies the bundled certs.pem asset into getFilesDir() and replaces any older copy. An
	 * IOException is logged and the file may be left partial.
	 */
	public void copyCerts() {
        InputStream input = null;
        OutputStream output = null;
        try {
            AssetManager asset_manager = getAssets();
            File path = getFilesDir();
            File file = new File(path, CERT_FILE);
            // Deleting first means each launch installs the asset version, even if a stale copy is
            // present.
            if (file.exists()) {
            	file.delete();
            }
            // False only when the delete failed. In that case the old file stays and nothing is
            // copied.
            if (!file.exists()) {
            	// The output file is opened before the asset. If the asset cannot be opened, an
            	// empty certs.pem is left behind.
            	output = new FileOutputStream(file);
            	input = asset_manager.open(CERT_ASSET);
            	file.createNewFile();
            	byte[] buffer = new byte[1024];
            	int size;
            	// Copies in 1 KB chunks until the asset stream ends.
            	while ((size = input.read(buffer)) != -1) {
            		output.write(buffer, 0, size);
            	}
            }
        } catch (IOException io) {
            Log.d("cocos2d-x", "Unable to install https certs");
        } finally {
        	// Both streams are closed through close(), which ignores nulls, so a failure partway
        	// through does not leak either one.
        	close(input);
        	close(output);
        }

    }

    /**
     * Closes the resource and ignores null. An IOException from close is logged, not thrown.
     */
    private void close(Closeable closeable) {
    	if (closeable != null) {
    		try {
    			closeable.close();
    		} catch (IOException io) {
            	Log.d("cocos2d-x", "Failed to close closeable.");
    		}
    	}
    }
	
	// -------------------------------------------------------------------------
	// Convenience Methods
    
    public static boolean supportsBTLE() {
    	// Returns false rather than throwing when the shared activity has not been set.
    	if (sActivityContext == null) {
    		return false;
    	}
        // Bluetooth Low Energy APIs exist from API 18, JELLY_BEAN_MR2, onward.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        // Even on a new enough API level, the device must declare the BLE hardware feature.
        if (!sActivityContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        return true;
    }
    
    /**
     * True when the active network is connected or still connecting. It is false when there is no
     * activity or no active network.
     */
    public static boolean isConnected() {
    	if (sActivityContext == null) {
    		return false;
    	}
        final ConnectivityManager manager = (ConnectivityManager)sActivityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case gives false
        // below.
        final NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    /**
     * Returns the integer versionCode as a decimal string, for example "42". It throws if there is
     * no activity or the package cannot be found.
     */
    public static String getBuildVersion(){
    	if (sActivityContext == null) {
    		throw new RuntimeException("sActivityContext is null in getBuildVersion()");
    	}
		try {
			PackageInfo pInfo = sActivityContext.getPackageManager().getPackageInfo(sActivityContext.getPackageName(), 0);
	        return Integer.toString(pInfo.versionCode);
		} catch (NameNotFoundException e) {
			throw new RuntimeException(e);
		}
    }

    /**
     * Returns the manifest versionName, which can be null when the manifest sets none.
     */
    public static String getProductDisplayVersion() {
        if (sActivityContext == null) {
            throw new RuntimeException("sActivityContext is null in getBuildVersion()");
        }
        try {
            PackageInfo pInfo = sActivityContext.getPackageManager().getPackageInfo(sActivityContext.getPackageName(), 0);
            return pInfo.versionName;
        } catch (NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores the destination path, then starts the system image picker. The result arrives in
     * onActivityResult with RESULT_GALLERY.
     */
    public static void pickImage(String outputFile) {
    	m_tmpImageFile = outputFile;
		if (sActivityContext == null) {
    		throw new RuntimeException("sActivityContext is null in pickImage()");
    	}
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        sActivityContext.startActivityForResult(photoPickerIntent, RESULT_GALLERY);
    }

     /**
      * Opens a content chooser for audio. Unlike pickImage, it has no guard against a null
      * sActivityContext.
      */
     public static void pickSound() {
         Intent getSoundIntent = new Intent();

         getSoundIntent.setAction(Intent.ACTION_GET_CONTENT);
         getSoundIntent.setType("audio/*");
         getSoundIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "audio/mpeg" });

         sActivityContext.startActivityForResult(getSoundIntent, RESULT_PICK_SOUNDFILE);
    }

	// -------------------------------------------------------------------------
	// Methods

	protected void onBackgroundRequestComplete(final String result) {
		// Reports code 2 with the login response, which is null if the request failed, and then
		// closes the web view.
		sActivityContext.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				nativeOnWebViewFinishedCallback(2, result);
			}});
		dismiss();
	}

	/**
	 * Tears down the web view at once and tells native code afterwards, on the GL thread.
	 */
	protected void onDismissClicked() {
		dismiss();
		sActivityContext.runOnGLThread(new Runnable(){

			@Override
			public void run() {
				nativeOnDismissClicked();
			}});

	}

	/**
	 * Detaches and destroys the web view and removes its layout from the content view, then
	 * restores immersive mode. With nothing open, it only clears the fields and reapplies the
	 * system UI flags.
	 */
	protected void dismiss() {
		// Both fields are set together in loginWebViewAux, so the teardown runs only when both
		// exist.
		if (mWebView != null && mWebLayout != null) {
			mWebLayout.removeView(mWebView);
			mWebView.setWebViewClient(null);
			mWebView.destroy();
			((ViewGroup)mWebLayout.getParent()).removeView(mWebLayout);
		}
		// Clearing mWebView makes webViewLayerIsOpen report false afterwards.
		mWebView = null;
		mWebLayout = null;
		// Showing the web view can bring back the system bars, so they are hidden again here.
		resetNavigation();
	}

	/**
	 * Reapplies fullscreen flags to the content view. API 19 and above get sticky immersive mode,
	 * API 14 to 18 get low-profile mode, and older versions are left unchanged.
	 */
	protected void resetNavigation() {
		// Keep the system navigation hidden.
		View content = findViewById(android.R.id.content);
		if (content != null) {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN );
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Low-profile mode only dims the navigation bar. The immersive flags above
					// require API 19.
					content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}

	}

    /**
     * Open means mWebView is non-null. It is set in loginWebViewAux and cleared by dismiss.
     */
    public static boolean webViewLayerIsOpen() {
    	if (sActivityContext == null) {
    		return false;
    	}
    	if (sActivityContext.mWebView != null) {
    		return true;
    	}
    	return false;
    }

    /**
     * Closes the web view on the UI thread and notifies native code from that same runnable.
     */
    public static void webViewLayerDismiss() {
    	if (sActivityContext == null) {
    		return;
    	}
    	sActivityContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sActivityContext.dismiss();
				nativeOnDismissClicked();
			}});
    }

    /**
     * Runs the callable on the main-thread handler and blocks until it finishes, passing back its
     * result or its exception as ExecutionException. It must not be called on the handler's own
     * thread, because get() would wait for a task queued behind the current one.
     */
    public static <T> T callInMainThread(Callable<T> callable) throws ExecutionException, InterruptedException
    {
        FutureTask<T> task = new FutureTask<T>(callable);
        sWebViewHandler.post(task);
        return task.get();
    }

    /**
     * Asks the WebView on the main thread, since WebView methods belong to its UI thread. It
     * returns false when no view is open, or when the call fails or is interrupted.
     */
    public static boolean webViewLayerCanGoBack() {
        Callable<Boolean> callable = new Callable<Boolean> () {
            @Override
            public Boolean call() throws Exception {
                if (sActivityContext != null && sActivityContext.mWebView != null) {
                    return sActivityContext.mWebView.canGoBack();
                }
                return false;
            }
        };

        try {
            return callInMainThread(callable).booleanValue();
        } catch (ExecutionException e) {
            return false;
        } catch (InterruptedException e) {
            return false;
        }
    }

	/**
	 * Checks both before posting and inside the runnable, because the view may be dismissed in
	 * between.
	 */
	public static void webViewLayerGoBack() {
		if (sActivityContext == null || sActivityContext.mWebView == null) {
			return;
		}
		sActivityContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
                if (sActivityContext != null && sActivityContext.mWebView != null) {
                    sActivityContext.mWebView.goBack();
                }
			}});

	}
    /**
     * headers must be non-null, because loginWebViewAux reads its size.
     */
    public static void loginWebView(String url, HashMap<String, String> headers) {
		sActivityContext.loginWebViewAux(url, headers);
    }
    
    /**
     * Loads a URL in an open web view. A URL containing signinreg_token is instead exchanged
     * through a background mobile-login request. With no view open, the call is ignored.
     */
    public void showUrlInExistingWebView(String url)
    {
        if (mWebView != null)
        {
            if (url.contains("signinreg_token"))
            {
                // Takes the token query parameter from the URL and builds the HTTPS mobilelogin
                // URL on the native-configured host.
                String token = Uri.parse(url).getQueryParameter("token");
                String url_token = "https://" + ServerUtils.nativeGetHost() + "/auth/mobilelogin?token=" + token;

                new RequestTask().execute(url_token);
            }
            else
            {
                mWebView.loadUrl(url);
            }
        }

    }

	/**
	 * Builds the login overlay on the UI thread. It clears cookies, inflates the subclass layout
	 * over the game view, wires the key handling, URL interception and HTTP auth, loads the URL,
	 * and finally tells native code on the GL thread that the view is configured.
	 */
	public void loginWebViewAux(final String url, final HashMap<String, String> headers) {
		sActivityContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The host is read once per call and captured by the URL interception below.
				final String host = ServerUtils.nativeGetHost();

				// Removing all cookies starts every login without an earlier session in the
				// WebView.
				CookieSyncManager.createInstance(sActivityContext);
				CookieManager manager = CookieManager.getInstance();
				manager.removeAllCookie();

		    	ViewGroup viewGroup = findViewById(getRootId());
		    	LayoutInflater inflater = getLayoutInflater();
		    	// Passing the root with attachToRoot false lets the root supply layout params.
		    	// addContentView then attaches the layout above the existing content.
		    	mWebLayout = (RelativeLayout) inflater.inflate(getLayoutId(),viewGroup, false);
		    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		    	sActivityContext.addContentView(mWebLayout,params);
		        // The WebView and dismiss button are looked up on the activity, so the subclass
		        // ids must exist in the inflated layout. The casts require a RelativeLayout root,
		        // a WebView and an ImageButton.
		        mWebView = findViewById(getWebViewId());
		        mWebView.getSettings().setJavaScriptEnabled(true);

                // Page scripts can call the JavaScriptInterface methods through the global name
                // SolritroJSInterface.
                mWebView.addJavascriptInterface(new JavaScriptInterface(), "SolritroJSInterface");

		        mWebView.setOnKeyListener(new View.OnKeyListener()
		        {
		            public boolean onKey(View v, int keyCode, KeyEvent event)
		            {
		                // Only key-down events are handled, so the back key acts once per press
		                // and not again on release.
		                if (event.getAction() == KeyEvent.ACTION_DOWN)
		                {
		                    WebView webView = (WebView) v;

		                    switch (keyCode)
		                    {
		                        case KeyEvent.KEYCODE_BACK:
		                            // Back walks the page history first and closes the overlay
		                            // only when there is nothing left to go back to. Both cases
		                            // consume the key.
		                            if (webView.canGoBack())
		                            {
		                                webView.goBack();
		                                return true;
		                            }
                                    onDismissClicked();
                                    return true;
		                    }
		                }

		                // Other keys and key-up events go on to the default handling.
		                return false;
		            }
		        });
		        mWebView.setWebViewClient(new WebViewClient() {
		        	public boolean shouldOverrideUrlLoading(WebView view, String url)
		        	{
		        		// Order matters: a URL containing both signinreg_token and
		        		// /auth/mobilelogin takes the token branch.
		        		if (url.contains("signinreg_token"))
		        		{
                            String token = Uri.parse(url).getQueryParameter("token");

		        			// RequestTask will never be re-used, should be okay
		        			String url_token = "https://" + host + "/auth/mobilelogin?token=" + token;

		        			// The WebView does not navigate. The background response later calls
		        			// onBackgroundRequestComplete, which closes the view with code 2.
		        			new RequestTask().execute(url_token);
                            return true;
		        		}
		        		else if (url.contains("/auth/mobilelogin"))
		        		{
		        			// Mobile-login URLs open in a Custom Tab instead of this WebView.
		        			_openURL(url);
		        			return true;
		        		} else if (url.contains("app/close")) {
		        			// An app/close URL closes the overlay and reports code 1 with an empty
		        			// string, the same as the dismiss button.
		        			dismiss();
                            nativeOnWebViewFinishedCallback(1, "");
                            return true;
		        		}
                        // Returning false lets the WebView load every other URL itself.
                        return false;
		        	}

                    @Override
                    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                        // Credentials are supplied only when the challenge comes from the
                        // configured server host, compared case-insensitively. Other hosts get the
                        // default handling.
                        String serverHost = Uri.parse("https://" + ServerUtils.nativeGetHost()).getHost();
                        if (host != null && serverHost != null && host.equalsIgnoreCase(serverHost)) {
                            handler.proceed(ServerUtils.nativeGetHttpUser(), ServerUtils.nativeGetHttpPwd());
                        } else {
                            super.onReceivedHttpAuthRequest(view, handler, host, realm);
                        }
                    }
		        });

                // An empty header map uses the plain loadUrl overload.
                if (headers.size() > 0){
                    mWebView.loadUrl(url, headers);
                }else {
                    mWebView.loadUrl(url);
                }

		        // The button closes the overlay and reports code 1, unlike back-key dismissal,
		        // which calls nativeOnDismissClicked.
		        ImageButton dismissButton = findViewById(getDismissId());
		        dismissButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						dismiss();
						nativeOnWebViewFinishedCallback(1, "");
					}
				});

				// Posted last, so native code hears about the view only after the URL load has
				// been started.
				sActivityContext.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						nativeOnWebViewConfigured();
					}});
			}
		});
    }

    // -------------------------------------------------------------------------
    // Font Methods
    public static double getFontDescender(String fontName, int fontSize) {
    	// Android reports descent as a positive distance below the baseline.
    	return fontMetrics(fontName, fontSize).descent;
    }

    public static double getFontAscender(String fontName, int fontSize) {
    	// Android reports ascent as a negative offset above the baseline, so this value is usually
    	// below zero.
    	return fontMetrics(fontName, fontSize).ascent;
    }
    /**
     * Builds an anti-aliased Paint at the given pixel size and returns its metrics. Names ending
     * in .ttf are loaded through Cocos2dxTypefaces, and other names are resolved as system font
     * families.
     */
    protected static Paint.FontMetrics fontMetrics(String fontName, int fontSize) {
    	Paint paint = new Paint();
    	paint.setTextSize(fontSize);
    	paint.setAntiAlias(true);
    	// Only the .ttf suffix is recognised, so for example an .otf name goes to the
    	// system-family branch.
    	if (fontName.endsWith(".ttf")) {
    		try {
    			Typeface typeFace = Cocos2dxTypefaces.get(sActivityContext, fontName);
    			paint.setTypeface(typeFace);
    		} catch (Exception e) {
    			// If the .ttf cannot be loaded, the name is tried as a system family, so a result
    			// is still returned.
    			Log.e("Cocos2dxBitmap", "error to create ttf type face: " + fontName);
    			// The file maybe doesn't exist, so we let system to search it
    			paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
    		}
    	} else {
    		paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
    	}
    	
    	return paint.getFontMetrics();
    }

    // Purchase callbacks
    private static native void nativeRequestInfoCallback(String[] sId, String[] sTitle,
                                                           String[] sDescription, String[] sPrice);
    /**
     * Reports one purchase. The state is given both as a string from getPurchaseState and as the
     * raw billing integer. A failed billing result sends the last requested sku, empty strings,
     * "failed" and 0.
     */
    private static native void nativePurchaseCallback(String sId, String sPurchaseToken, String sPackageName,
                                                        String sPurchaseState, int nPurchaseState);
    /**
     * Called by restorePurchases when it finishes, whether or not the billing client was ready.
     */
    private static native void nativeRestorePurchasesCallback();

    /**
     * Wraps the Play Billing client for subscriptions. loadAllSkus connects on first use and
     * fetches details for the given ids, purchase launches the flow for a fetched sku, and
     * handlePurchase reports and acknowledges results. The query methods read the cached purchases
     * against skuList.
     */
    class AndroidPurchaseManager implements AcknowledgePurchaseResponseListener {

        /**
         * Null until setupBillingClient first runs on the UI thread. canMakePurchases requires it
         * to be non-null and ready.
         */
        private BillingClient billingClient = null;
        /**
         * The sku of the most recent purchase call. handlePurchase ignores purchases for any other
         * sku.
         */
        private String sku = "";

        /**
         * The subscription ids from the last loadAllSkus call. A purchase counts as active only if
         * its sku is in this list.
         */
        List<String> skuList = new ArrayList<>();

        /**
         * Details from the last successful query. purchase can launch only skus found here.
         */
        private List<SkuDetails> skuDetailsList = new ArrayList<>();

        /**
         * Once set, it stays true for the life of this manager. From then on, purchased but
         * unacknowledged subscriptions count as active.
         */
        private boolean bAcknowledgementSent = false;

        /**
         * Builds the client with pending purchases enabled and starts the connection on the UI
         * thread. When setup succeeds, loadAllSkus runs again with the same ids.
         */
        private void setupBillingClient(final String[] subscriptionIds) {

            sActivityContext.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // Inside the Runnable, this refers to the Runnable, so the activity is reached
                    // through getOuterActivity.
                    billingClient = BillingClient.newBuilder(getOuterActivity()).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
                        public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
                            // Every purchase in the update is passed to handlePurchase. Any non-OK
                            // code, or a null list, is reported as one failure for the last sku.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                for (com.android.billingclient.api.Purchase purchase : purchases) {
                                    handlePurchase(purchase);
                                }
                            } else {
                                nativePurchaseCallback(sku, "", "", "failed", 0);
                            }
                        }
                    }).build();

                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            // Setup failures are not reported and are not retried. Only a
                            // disconnect triggers a reconnect.
                            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                loadAllSkus(subscriptionIds);
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            // Reconnects with the same listener, so each successful reconnect
                            // reloads the original subscription ids.
                            billingClient.startConnection(this);
                        }
                    });
                }
            });
        }


        public boolean canMakePurchases() {
            return (billingClient != null && billingClient.isReady());
        }

        /**
         * Replaces skuList and, when the client is ready, queries subscription details and passes
         * four parallel arrays to native code. If no client exists yet, it starts setup, which
         * calls back here after connecting. If a client exists but is not ready, nothing happens.
         */
        private void loadAllSkus(String[] subscriptionIds) {
            sActivityContext.runOnUiThread(() -> {
                // Clearing first means a repeated call replaces the ids instead of adding
                // duplicates.
                skuList.clear();
                Collections.addAll(skuList, subscriptionIds);

                if (canMakePurchases()) {
                    SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
                    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                            // Index i in each of the four arrays describes the same product. A
                            // non-OK response leaves the cached details unchanged and sends no
                            // callback.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                skuDetailsList = skuDetails;
                                final String[] sId = new String[skuDetails.size()];
                                final String[] sTitle = new String[skuDetails.size()];
                                final String[] sDescription = new String[skuDetails.size()];
                                final String[] sPrice = new String[skuDetails.size()];

                                for (int i = 0; i < skuDetailsList.size(); i++) {
                                    SkuDetails skuDetails2 = skuDetailsList.get(i);
                                    sId[i] = skuDetails2.getSku();
                                    sTitle[i] = skuDetails2.getTitle();
                                    sDescription[i] = skuDetails2.getDescription();
                                    sPrice[i] = skuDetails2.getPrice();
                                }

                                // The arrays are filled on the UI thread and read on the GL thread
                                // only after posting.
                                sActivityContext.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeRequestInfoCallback(sId, sTitle, sDescription, sPrice);
                                    }
                                });

                            }
                        }
                    });
                } else {
                    // Setup is started only once. Later calls while the client is connecting do
                    // nothing.
                    if (billingClient == null) {
                        setupBillingClient(subscriptionIds);
                    }
                }
            });
        }

        /**
         * Launches the billing flow on the UI thread for a sku found in the fetched details. If
         * the client is not ready or the sku was not fetched, nothing happens and nothing is
         * reported.
         */
        private void purchase(String sku) {
            sActivityContext.runOnUiThread(() -> {
                if (canMakePurchases()) {
                    // Recorded before the flow launches, so handlePurchase can match the purchase
                    // update to this request.
                    this.sku = sku;
                    for (SkuDetails skuDetail : skuDetailsList) {
                        if (sku.equals(skuDetail.getSku())) {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build();
                            billingClient.launchBillingFlow(SolritroCocos2dxActivity.this, billingFlowParams);
                            break;
                        }
                    }
                }
            });
        }

        /**
         * Reports a purchase only when its sku matches the last purchase request. A newly
         * PURCHASED and unacknowledged purchase is then acknowledged, with this manager as the
         * listener.
         */
        private void handlePurchase(com.android.billingclient.api.Purchase purchase) {
            if (purchase.getSku().equals(sku)) {
                String pState = getPurchaseState(purchase.getPurchaseState());
                int nState = purchase.getPurchaseState();
                nativePurchaseCallback(purchase.getSku(), purchase.getPurchaseToken(), purchase.getPackageName(),
                        pState, nState);

                // PENDING purchases are reported but not acknowledged. They would be acknowledged
                // later, for example through restorePurchases.
                if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
                        // Set right after the acknowledge request, without waiting for its
                        // response.
                        bAcknowledgementSent = true;
                    }
                }
            }
        }

        // Note: This function returns FALSE if a purchase has been made but is pending or not yet acknowledged.
        public boolean hasActiveSubscription() {
            // Reads the client's cached subscription purchases. It is true for a PURCHASED
            // purchase whose sku is in skuList and that is acknowledged, or unacknowledged after
            // an acknowledgement has been sent. If the client is not ready or skuList is empty, it
            // returns false.
            if (canMakePurchases()) {
                List<com.android.billingclient.api.Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                        if (purchase.isAcknowledged()) {
                            for (String id : skuList) {
                                if (purchase.getSku().equals(id)) {
                                    return true;
                                }
                            }
                        } else {
                            // Counts an unacknowledged purchase once any acknowledgement has been
                            // sent, which may have been for a different purchase.
                            if (bAcknowledgementSent) {
                                for (String id : skuList) {
                                    if (purchase.getSku().equals(id)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Same matching rules as hasActiveSubscription. It returns the first matching purchase's
         * sku, package and token, or null when none matches or the client is not ready.
         */
        public AndroidPurchasedItem getPurchasedItemForActiveSubscription() {
            if (canMakePurchases()) {
                List<com.android.billingclient.api.Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                        if (purchase.isAcknowledged()) {
                            for (String id : skuList) {
                                if (purchase.getSku().equals(id)) {
                                    return new AndroidPurchasedItem(purchase.getSku(), purchase.getPackageName(),
                                            purchase.getPurchaseToken());
                                }
                            }
                        } else {
                            if (bAcknowledgementSent) {
                                for (String id : skuList) {
                                    if (purchase.getSku().equals(id)) {
                                        return new AndroidPurchasedItem(purchase.getSku(), purchase.getPackageName(),
                                                purchase.getPurchaseToken());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Same matching rules as hasActiveSubscription, with the sku and an active flag packed
         * together. If nothing matches, it returns an empty id and false instead of null.
         */
        public AndroidPurchaseDetails getPurchaseDetails() {
            if (canMakePurchases()) {
                List<com.android.billingclient.api.Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                        if (purchase.isAcknowledged()) {
                            for (String id : skuList) {
                                if (purchase.getSku().equals(id)) {
                                    return new AndroidPurchaseDetails(purchase.getSku(), true);
                                }
                            }
                        } else {
                            if (bAcknowledgementSent) {
                                for (String id : skuList) {
                                    if (purchase.getSku().equals(id)) {
                                        return new AndroidPurchaseDetails(purchase.getSku(), true);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return new AndroidPurchaseDetails("", false);
        }

        // Get notified of the acknowledgement response
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }

        /**
         * Acknowledges every PURCHASED but unacknowledged subscription in the cache, whether or
         * not its sku is in skuList. It then always calls the native restore callback on the
         * calling thread.
         */
        public void restorePurchases() {
            if (canMakePurchases()) {
                List<com.android.billingclient.api.Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                        // PENDING purchases are skipped, so they are left unacknowledged.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
                            bAcknowledgementSent = true;
                        }
                    } else if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PENDING) {
                    }
                }
            }

            nativeRestorePurchasesCallback();
        }



        /**
         * Maps billing purchase states to the strings sent to native code. Any value not listed
         * becomes an empty string.
         */
        private String getPurchaseState(int nState) {
            switch(nState) {
                case com.android.billingclient.api.Purchase.PurchaseState.PURCHASED:
                    return "purchased";
                case com.android.billingclient.api.Purchase.PurchaseState.PENDING:
                    return "pending";
                case com.android.billingclient.api.Purchase.PurchaseState.UNSPECIFIED_STATE:
                    return "failed";
                default:
                    return "";
            }
        }

        /**
         * Gives anonymous inner classes the enclosing activity, which the billing client builder
         * needs as its context.
         */
        final SolritroCocos2dxActivity getOuterActivity() {
            return SolritroCocos2dxActivity.this;
        }
    }

    /**
     * Value holder for getPurchaseDetails. The no-argument form means no active subscription.
     */
    public static class AndroidPurchaseDetails {
        public AndroidPurchaseDetails() {
            sProductId = "";
            bHasActiveSubscription = false;
        }

        public AndroidPurchaseDetails(String sId, boolean bActive) {
            sProductId = sId;
            bHasActiveSubscription = bActive;
        }

        String sProductId;
        boolean bHasActiveSubscription;
    }

    /**
     * Value holder for the sku, package name and purchase token of an active subscription.
     */
    public static class AndroidPurchasedItem {
        public AndroidPurchasedItem(String sId, String sPackage, String sPurchase) {
            sProductId = sId;
            sPackageName = sPackage;
            sPurchaseToken = sPurchase;
        }

        String sProductId;
        String sPackageName;
        String sPurchaseToken;
    }

    /**
     * Set in onCreate. Every static wrapper below calls it directly, so calling them before
     * onCreate throws a NullPointerException.
     */
    private static AndroidPurchaseManager mAndroidPurchaseManager;

    /**
     * Each static wrapper forwards to the current activity's purchase manager. requestProductData
     * also connects the billing client on first use.
     */
    public static void requestProductData(final String[] subscriptionIds) {
        mAndroidPurchaseManager.loadAllSkus(subscriptionIds);
    }

    public static void purchase(String sku) {
        mAndroidPurchaseManager.purchase(sku);
    }

    public static boolean hasActiveSubscription() {
        return mAndroidPurchaseManager.hasActiveSubscription();
    }

    public static AndroidPurchasedItem getPurchasedItemForActiveSubscription() {
        return mAndroidPurchaseManager.getPurchasedItemForActiveSubscription();
    }

    public static AndroidPurchaseDetails getPurchaseDetails() {
        return mAndroidPurchaseManager.getPurchaseDetails();
    }

    public static void restorePurchases() {
        mAndroidPurchaseManager.restorePurchases();
    }

    public static boolean canMakePurchases() {
        return mAndroidPurchaseManager.canMakePurchases();
    }

    /**
     * Returns the larger of the left and right cutout insets in pixels, which suits landscape
     * layouts. It is 0 below API 29 or when the display has no cutout.
     */
    public static int getNotchInset() {
        int height = 0;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Display display = sActivityContext.getWindowManager().getDefaultDisplay();
            DisplayCutout cutout = display.getCutout();
            if (cutout != null) {
                height = Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
            }
        }

        return height;
    }

    /**
     * The bottom cutout inset in pixels, with the same API 29 and no-cutout rule as getNotchInset.
     */
    public static int getBottomInset() {
        int height = 0;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Display display = sActivityContext.getWindowManager().getDefaultDisplay();
            DisplayCutout cutout = display.getCutout();
            if (cutout != null) {
                height = cutout.getSafeInsetBottom();
            }
        }

        return height;
    }

    /**
     * The height in pixels reported by the display's DisplayMetrics.
     */
    public static int getScreenHeight() {
        Display display = sActivityContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        Display display = sActivityContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Estimates the diagonal in inches from pixels divided by densityDpi and treats 7 inches or
     * less as a phone. Example: 1080x1920 at 420 dpi gives 2.57 by 4.57 inches, a diagonal of
     * about 5.2, so true. 1600x2560 at 320 dpi gives 5 by 8, about 9.4, so false.
     */
    public static boolean isPhone() {
        Display display = sActivityContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        double x = (double) outMetrics.widthPixels/outMetrics.densityDpi;
        double y = (double) outMetrics.heightPixels/outMetrics.densityDpi;

        return Math.sqrt(Math.pow(x,2) + Math.pow(y,2)) <= 7;
    }

    /**
     * Returns the country code of the primary locale: the first in the locale list from API 24,
     * otherwise the single legacy locale. It can be empty when the locale has no country.
     */
    public static String getDeviceRegion() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = sActivityContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = sActivityContext.getResources().getConfiguration().locale;
        }

        return locale.getCountry();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    // MARK: - asset manager
    private static AssetManager mAssetManager;

    /**
     * Lists entry names directly inside an assets directory, relative to that directory. An empty
     * name lists the asset root.
     */
    public static String[] getAssetManagerSubDirs(String sDirName) throws IOException {
        return mAssetManager.list(sDirName);
    }

    // MARK: - Chrome CustomTabs handling
    public static boolean supportsCustomTabs() {
        // Looks for any installed browser that handles plain http links and also provides the
        // Custom Tabs service. It returns true at the first such package.
        PackageManager pm = sActivityContext.getPackageManager();
        // Get default VIEW intent handler.
        Intent activityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));

        // Get all Apps that resolve a generic url
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        // The loop runs once per browsable handler. With no handlers, it returns false.
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Static entry point that delegates to the shared activity's instance method.
     */
    public static void openURL(String sURL) {
        sActivityContext._openURL(sURL);
    }

    /**
     * On the UI thread, opens the URL in a Custom Tab if a supporting browser exists. Otherwise it
     * shows a long toast with the subclass-supplied message.
     */
    public void _openURL(String sURL) {

        SolritroCocos2dxActivity.this.runOnUiThread(() -> {
                    if (SolritroCocos2dxActivity.supportsCustomTabs()) {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();

                        customTabsIntent.launchUrl(sActivityContext, Uri.parse(sURL));

                    } else {
                        String toastMessage = getRequiresEnabledCustomtabsBrowserString();
                        Toast.makeText(sActivityContext,toastMessage, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * Subclasses override this to give the toast text. The default is an empty string.
     */
    public String getRequiresEnabledCustomtabsBrowserString() { return ""; }

    /**
     * Exposed to page scripts in loginWebViewAux. WebView calls these methods on its own
     * background thread, and each one forwards the event straight to native code.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void onLogWebViewEvent(String event) {
            nativeLogWebViewEvent(event);
        }

        @JavascriptInterface
        public void onLogWebViewEventWithArgs(String event, String[] args) {
            nativeLogWebViewEventWithArgs(event, args);
        }
    }

    // -------------------------------------------------------------------------
	// WebView

	private WebView mWebView;
	/**
	 * Root of the inflated overlay. It is set together with mWebView and cleared by dismiss.
	 */
	private RelativeLayout mWebLayout;

	/**
	 * Codes used in this class are 1 for a user close and 2 for a finished background login
	 * request, whose extra may be null.
	 */
	private static native void nativeOnWebViewFinishedCallback(int code, String extra);
    protected static native void nativeOnDismissClicked();
    protected static native void nativeOnWebViewConfigured();
    protected static native void nativeOrientationChange(int orientation, int width, int height);
    protected static native String nativeGetURLParameters();
    private static native void nativeOnImagePickedCallback(boolean success, int width, int height);
    private static native void nativeOnSoundPickedCallback(boolean success, String absolutePath, String mimeType);
    private static native void nativeLogWebViewEvent(String event);
    private static native void nativeLogWebViewEventWithArgs(String event, String[] args);
    /**
     * Resource ids supplied by the subclass for the overlay layout, its dismiss ImageButton, its
     * WebView and the parent view used when inflating.
     */
    public abstract int getLayoutId();
    public abstract int getDismissId();
    public abstract int getWebViewId();
    public abstract int getRootId();

    /**
     * Fetches one URL off the UI thread and passes the body to onBackgroundRequestComplete on the
     * UI thread.
     */
    class RequestTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... uri)
        {
            String responseString = null;

            try
            {
                // With no URL argument, the result is null.
                if (uri.length >= 1)
                {
                    URL url = new URL(uri[0]);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // When native code says the server needs HTTP auth, it adds a Basic header
                    // with the Base64 of user:password, without line wrapping.
                    if (ServerUtils.nativeRequiresHttpAuth())
                    {
                        byte[] credentials = (ServerUtils.nativeGetHttpUser() + ":" + ServerUtils.nativeGetHttpPwd()).getBytes("UTF-8");
                        String basicAuth = "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
                        urlConnection.setRequestProperty("Authorization", basicAuth);
                    }
                    // Any status other than 200 leaves the result null, so native code receives
                    // null with code 2.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        StringBuilder content = new StringBuilder();
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // line.
                        while ((line = reader.readLine()) != null)
                        {
                            content.append(line);
                        }
                        responseString = content.toString();
                    }
                }

            }
            catch (IOException e)
            {
            }
            // IOExceptions are swallowed and produce the same null result as a non-OK response.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Reached on the UI thread. It posts the result to native code and closes the web
            // view.
            onBackgroundRequestComplete(result);
        }
    }
}
