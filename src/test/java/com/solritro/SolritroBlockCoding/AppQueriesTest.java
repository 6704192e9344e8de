/*
 * Exercises Solritro's static device queries, font metrics, asset listing, rotation control and
 * DES helpers against the activity that AppTestBase launches. Each test calls the static methods
 * directly and reads the results through the activity, Robolectric shadows or LibGame.CALLS. The
 * tests therefore depend on that setup having created the activity first.
 */
package com.solritro.SolritroBlockCoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Surface;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import libgame.LibGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class AppQueriesTest extends AppTestBase {
    /**
     * DES takes an 8-byte key, and the same bytes go to both Solritro and the JCE ciphers so their
     * outputs can be compared.
     */
    private static final byte[] KEY = "8bytekey".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void deviceQueries() {
        assertEquals("382", Solritro.getBuildVersion());
        assertEquals("4.6.730", Solritro.getProductDisplayVersion());
        assertFalse(Solritro.supportsBTLE());
        // Turning the Bluetooth LE feature on after the first check shows that supportsBTLE
        // follows a feature change made after launch.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertTrue(Solritro.supportsBTLE());
        assertTrue(Solritro.isConnected());
        assertEquals(0, Solritro.getNotchInset());
        assertEquals(0, Solritro.getBottomInset());
        assertEquals(320, Solritro.getScreenWidth());
        assertEquals(470, Solritro.getScreenHeight());
        assertTrue(Solritro.isPhone());
        assertEquals("US", Solritro.getDeviceRegion());
        assertEquals(Build.MODEL, Solritro.getDeviceModel());
        // getUUID must parse as a UUID but must not be in canonical form, so printing the parsed
        // value gives a different string.
        assertNotEquals(Solritro.getUUID(), UUID.fromString(Solritro.getUUID()).toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontMetricsWithMissingTtfFallingBack() {
        double ascender = Solritro.getFontAscender("sans-serif", 20);
        assertTrue(ascender < 0);
        assertTrue(Solritro.getFontDescender("sans-serif", 20) > 0);
        // A font file that cannot be found falls back to the same metrics as sans-serif, so the
        // two ascenders must match exactly.
        assertEquals(ascender, Solritro.getFontAscender("missing.ttf", 20), 0);
        // Ascenders are negative, so a size of 40 must give a lower value than a size of 20.
        assertTrue(Solritro.getFontAscender("sans-serif", 40) < ascender);
    }

    @Test
    public void assetSubDirectoriesListed() throws Exception {
        assertArrayEquals(new String[] {"certs.pem"}, Solritro.getAssetManagerSubDirs("certs"));
    }

    @Test
    public void rotationBitsLockAndConfigurationChange() {
        // Bits 4 and 8 together request sensor landscape, and bit 1 alone requests sensor
        // portrait. Locking switches to SCREEN_ORIENTATION_LOCKED, and unlocking puts back the
        // earlier request.
        Solritro.setSupportedRotation(4 | 8);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Solritro.setRotationLock(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        Solritro.setRotationLock(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Solritro.setSupportedRotation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        // After the qualifiers switch to landscape and the display turns to 90 degrees, a
        // configuration change must tell the game orientation 4 with the new width and height.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        controller.configurationChange();
        assertEquals("nativeOrientationChange 4 " + Solritro.getScreenWidth() + " " + Solritro.getScreenHeight(),
                LibGame.CALLS.get(LibGame.CALLS.size() - 1));
        assertTrue(Solritro.getScreenWidth() > Solritro.getScreenHeight());
    }

    @Test
    public void desEncryptAndZeroPaddedDecrypt() throws Exception {
        byte[] encrypted = Solritro.encrypt("secret text", KEY);
        Cipher des = Cipher.getInstance("DES");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        assertEquals("secret text", new String(des.doFinal(encrypted), StandardCharsets.UTF_8));

        Cipher noPadding = Cipher.getInstance("DES/ECB/NoPadding");
        noPadding.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        byte[] zeroPadded = Arrays.copyOf("token=abc".getBytes(StandardCharsets.ISO_8859_1), 16);
        // Plaintext padded with zero bytes to 16 and encrypted without padding must come back with
        // the trailing zeros removed.
        assertEquals("token=abc", Solritro.decrypt(noPadding.doFinal(zeroPadded), KEY));

        // Five bytes are not a whole 8-byte DES block, and decrypt then returns an empty string.
        assertEquals("", Solritro.decrypt(new byte[5], KEY));
    }
}
