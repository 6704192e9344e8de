// Stand-in for libgame, the game's native library, as Robolectric shadows of the app's native
// methods (registered in src/test/resources/robolectric.properties). Values come from system
// properties that point at this machine; each callback is kept in CALLS, in order, and printed
// as one line "game: <method> <args>".
package libgame;

import com.solritro.util.PrefsNative;
import com.solritro.util.ServerUtils;
import com.solritro.util.SolritroAnalyticsNative;
import com.solritro.util.SolritroCocos2dxActivity;
import com.solritro.util.SolritroI18NNative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each getter reads one system property, or a fixed default when it is unset. HTTP auth counts as
 * required only when solritro.httpUser is set to a non-empty value. The locale tag comes from the
 * JVM's default Locale. A callback shadow only records the call. CALLS is a synchronized list, so
 * callbacks from several threads can add to it, and array arguments are spelled out element by
 * element.
 */
public final class LibGame {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    static String setting(String name, String fallback) {
        return System.getProperty(name, fallback);
    }

    static void called(String method, Object... args) {
        StringBuilder line = new StringBuilder(method);
        for (Object arg : args) {
            line.append(' ').append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg);
        }
        CALLS.add(line.toString());
        System.out.println("game: " + line);
    }

    @Implements(ServerUtils.class)
    public static class ShadowServerUtils {
        @Implementation
        protected static String nativeGetHost() {
            return setting("solritro.host", "localhost:8443");
        }

        @Implementation
        protected static boolean nativeRequiresHttpAuth() {
            return !setting("solritro.httpUser", "").isEmpty();
        }

        @Implementation
        protected static String nativeGetHttpUser() {
            return setting("solritro.httpUser", "");
        }

        @Implementation
        protected static String nativeGetHttpPwd() {
            return setting("solritro.httpPwd", "");
        }
    }

    @Implements(PrefsNative.class)
    public static class ShadowPrefsNative {
        @Implementation
        protected static String getAppId() {
            return setting("solritro.appId", "local");
        }
    }

    @Implements(SolritroAnalyticsNative.class)
    public static class ShadowSolritroAnalyticsNative {
        @Implementation
        protected static int getSiteId() {
            return Integer.parseInt(setting("solritro.siteId", "1"));
        }

        @Implementation
        protected static String getApiUrl() {
            return setting("solritro.apiUrl", "http://localhost:8080/matomo.php");
        }
    }

    @Implements(SolritroI18NNative.class)
    public static class ShadowSolritroI18NNative {
        @Implementation
        protected static String getHttpLocaleParameter() {
            return Locale.getDefault().toLanguageTag();
        }
    }

    @Implements(SolritroCocos2dxActivity.class)
    public static class ShadowSolritroCocos2dxActivity extends ShadowActivity {
        @Implementation
        protected static void nativeOnWebViewFinishedCallback(int code, String extra) {
            called("nativeOnWebViewFinishedCallback", code, extra);
        }

        @Implementation
        protected static void nativeOnDismissClicked() {
            called("nativeOnDismissClicked");
        }

        @Implementation
        protected static void nativeOnWebViewConfigured() {
            called("nativeOnWebViewConfigured");
        }

        @Implementation
        protected static void nativeOrientationChange(int orientation, int width, int height) {
            called("nativeOrientationChange", orientation, width, height);
        }

        @Implementation
        protected static void nativeOnImagePickedCallback(boolean success, int width, int height) {
            called("nativeOnImagePickedCallback", success, width, height);
        }

        @Implementation
        protected static void nativeOnSoundPickedCallback(boolean success, String absolutePath, String mimeType) {
            called("nativeOnSoundPickedCallback", success, absolutePath, mimeType);
        }

        @Implementation
        protected static void nativeLogWebViewEvent(String event) {
            called("nativeLogWebViewEvent", event);
        }

        @Implementation
        protected static void nativeLogWebViewEventWithArgs(String event, String[] args) {
            called("nativeLogWebViewEventWithArgs", event, args);
        }

        @Implementation
        protected static void nativeRequestInfoCallback(String[] sId, String[] sTitle, String[] sDescription, String[] sPrice) {
            called("nativeRequestInfoCallback", sId, sTitle, sDescription, sPrice);
        }

        @Implementation
        protected static void nativePurchaseCallback(String sId, String sPurchaseToken, String sPackageName,
                                                     String sPurchaseState, int nPurchaseState) {
            called("nativePurchaseCallback", sId, sPurchaseToken, sPackageName, sPurchaseState, nPurchaseState);
        }

        @Implementation
        protected static void nativeRestorePurchasesCallback() {
            called("nativeRestorePurchasesCallback");
        }
    }
}
