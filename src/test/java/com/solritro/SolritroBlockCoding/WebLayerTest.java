/*
 * Covers the sign-in web layer that Solritro opens over the game: its setup and JavaScript bridge,
 * URL routing, the token exchange, the browser redirect, Custom Tabs, HTTP auth, back navigation
 * and page events. Tests open the layer through loginWebView and find the WebView by its id. They
 * act through the shadow or the WebViewClient and read the game's side from LibGame.CALLS. Token
 * tests start a loopback HTTPS server and point the app at it with solritro.host. The @After
 * method stops the server, puts back the default socket factory and clears the properties the
 * tests set.
 */
package com.solritro.SolritroBlockCoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solritro.util.SolritroCocos2dxActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import libgame.LibGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebLayerTest extends AppTestBase {
    /**
     * The redirect test expects the redirect's path and query to be loaded on this page's scheme,
     * host and port.
     */
    private static final String PAGE = "https://localhost:8443/signin";
    private HttpsServer server;
    /**
     * Holds the process-wide default so stopServer can put it back after serve has replaced it for
     * every HttpsURLConnection.
     */
    private SSLSocketFactory defaultFactory;

    @After
    public void stopServer() {
        // server is null in tests that never call serve, and then there is no socket factory to
        // restore.
        if (server != null) {
            server.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        }
        System.clearProperty("solritro.host");
        System.clearProperty("solritro.httpUser");
        System.clearProperty("solritro.httpPwd");
    }

    private WebView open(HashMap<String, String> headers) {
        Solritro.loginWebView(PAGE, headers);
        idle();
        // idle runs the posted work that adds the layer, so the WebView is in the view tree before
        // the lookup.
        return activity.findViewById(R.id.auth_webview);
    }

    private static String last() {
        return LibGame.CALLS.get(LibGame.CALLS.size() - 1);
    }

    /** Answers /auth/mobilelogin on loopback over HTTPS with a certificate that the app trusts. */
    private void serve(int status, String body) throws Exception {
        // The same PKCS12 store gives the server its key and the client its trust, so the loopback
        // certificate is accepted with no other setup.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/localhost.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Making this factory the default lets the app's HttpsURLConnection trust the server; the
        // old default is saved first for stopServer.
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/auth/mobilelogin", exchange -> {
            String seen = exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization");
            // On 200 the body is followed by the request URI and the Authorization header the
            // server saw, so tests can check the query and the credentials; other statuses send
            // the body alone.
            byte[] answer = (status == 200 ? body + seen : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The server was bound to port 0 above, so the actual free port is read back here and
        // handed to the app.
        System.setProperty("solritro.host", "localhost:" + server.getAddress().getPort());
    }

    @Test
    public void layerOpensOverGameWithBridgeAndDismisses() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-Game", "1");
        WebView web = open(headers);
        ShadowWebView shadow = shadowOf(web);

        // Game headers must reach loadUrl unchanged, JavaScript must be on with the bridge
        // registered, and the game must be told the view is configured.
        assertTrue(web.getParent() instanceof RelativeLayout);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals(headers, shadow.getLastAdditionalHttpHeaders());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface("SolritroJSInterface") instanceof SolritroCocos2dxActivity.JavaScriptInterface);
        assertEquals("nativeOnWebViewConfigured", last());
        assertTrue(Solritro.webViewLayerIsOpen());

        // The dismiss button reports result 1 with an empty payload and removes the WebView from
        // the hierarchy.
        activity.findViewById(R.id.auth_dismiss).performClick();
        assertEquals("nativeOnWebViewFinishedCallback 1 ", last());
        assertFalse(Solritro.webViewLayerIsOpen());
        assertNull(activity.findViewById(R.id.auth_webview));
    }

    @Test
    public void urlOverridesInOrder() throws Exception {
        serve(200, "signed-in ");
        WebViewClient client = shadowOf(open(new HashMap<String, String>())).getWebViewClient();
        WebView web = activity.findViewById(R.id.auth_webview);

        // Ordinary pages are left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://localhost/page"));
        // A mobilelogin URL with signinreg_token is handled by the app: the server receives only
        // token=t1, the game gets result 2 with the response, no activity starts and the layer
        // closes.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://x/auth/mobilelogin?signinreg_token=1&token=t1"));
        assertEquals("nativeOnWebViewFinishedCallback 2 signed-in /auth/mobilelogin?token=t1 null",
                awaitCall("nativeOnWebViewFinishedCallback"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Solritro.webViewLayerIsOpen());

        web = open(new HashMap<String, String>());
        client = shadowOf(web).getWebViewClient();
        // A provider link needs a Custom Tabs browser, and without one a toast is shown.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://x/auth/mobilelogin?provider=1"));
        assertEquals(ShadowToast.getTextOfLatestToast(), activity.getString(R.string.requires_enabled_customtabs_browser));
        // The close path ends the layer with result 1, as the dismiss button does.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://x/app/close"));
        assertEquals("nativeOnWebViewFinishedCallback 1 ", last());
        assertFalse(Solritro.webViewLayerIsOpen());
    }

    @Test
    public void tokenSignInWithBasicAuth() throws Exception {
        serve(200, "{\"user\":7} ");
        System.setProperty("solritro.httpUser", "tester");
        System.setProperty("solritro.httpPwd", "pw");
        open(new HashMap<String, String>());

        // showUrlInExistingWebView starts the same token exchange as the client's URL routing, and
        // it closes the layer.
        activity.showUrlInExistingWebView("https://x/done?signinreg_token=1&token=abc");
        // With httpUser and httpPwd set, the exchange carries a Basic Authorization header built
        // from them.
        assertEquals("nativeOnWebViewFinishedCallback 2 {\"user\":7} /auth/mobilelogin?token=abc Basic dGVzdGVyOnB3",
                awaitCall("nativeOnWebViewFinishedCallback"));
        assertFalse(Solritro.webViewLayerIsOpen());
    }

    @Test
    public void tokenRefusedGivesNull() throws Exception {
        serve(403, "no");
        open(new HashMap<String, String>());
        activity.showUrlInExistingWebView("https://x/done?signinreg_token=1&token=bad");
        // A refused token gives result 2 with null in place of the response.
        assertEquals("nativeOnWebViewFinishedCallback 2 null", awaitCall("nativeOnWebViewFinishedCallback"));
    }

    @Test
    public void browserRedirectComesBackIntoLayer() {
        WebView web = open(new HashMap<String, String>());
        // The redirect uses the app's own scheme, which the manifest routes to
        // SolritroLoginActivity.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("com.solritro.solritroblockcoding:/welcome?step=2"));
        ResolveInfo handler = activity.getPackageManager().resolveActivity(redirect, 0);
        assertEquals(SolritroLoginActivity.class.getName(), handler.activityInfo.name);

        SolritroLoginActivity login = Robolectric.buildActivity(SolritroLoginActivity.class, redirect).setup().get();
        // SolritroLoginActivity finishes at once and brings Solritro forward.
        assertTrue(login.isFinishing());
        assertEquals(new ComponentName(activity, Solritro.class), shadowOf(login).getNextStartedActivity().getComponent());

        // Resuming Solritro loads the stored redirect into the open layer and clears mURI.
        controller.pause().resume();
        assertEquals("https://localhost:8443/welcome?step=2", shadowOf(web).getLastLoadedUrl());
        assertNull(SolritroLoginActivity.mURI);
    }

    @Test
    public void openUrlUsesCustomTabsBrowserElseToasts() {
        // With no Custom Tabs browser installed, openURL only shows a toast and starts nothing.
        Solritro.openURL("https://example.org/help");
        assertEquals(activity.getString(R.string.requires_enabled_customtabs_browser), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // A browsable activity plus a CustomTabsService in the same package is enough for openURL
        // to start a tab that carries a session extra.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.fromParts("http", "", null)), browser);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "org.example.browser";
        service.serviceInfo.name = "org.example.browser.Tabs";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService").setPackage("org.example.browser"), service);

        Solritro.openURL("https://example.org/help");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.org/help", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void httpAuthAnsweredOnlyForGameHost() {
        WebView web = open(new HashMap<String, String>());
        System.setProperty("solritro.httpUser", "tester");
        System.setProperty("solritro.httpPwd", "pw");
        final StringBuilder answers = new StringBuilder();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answers.append("proceed ").append(user).append(':').append(password).append(';');
            }

            @Override
            public void cancel() {
                answers.append("cancel;");
            }
        };
        WebViewClient client = shadowOf(web).getWebViewClient();
        // LOCALHOST gets the credentials and another host is cancelled, so the host check ignores
        // case.
        client.onReceivedHttpAuthRequest(web, handler, "LOCALHOST", "game");
        client.onReceivedHttpAuthRequest(web, handler, "other.example", "game");
        assertEquals("proceed tester:pw;cancel;", answers.toString());
    }

    @Test
    public void backKeyAndNativeNavigation() throws Exception {
        WebView web = open(new HashMap<String, String>());
        shadowOf(web).setCanGoBack(true);
        // The call runs on another thread while this thread keeps idling the main looper, so any
        // work it posts there can run and let it finish.
        FutureTask<Boolean> canGoBack = new FutureTask<Boolean>(Solritro::webViewLayerCanGoBack);
        new Thread(canGoBack).start();
        while (!canGoBack.isDone()) {
            idle();
        }
        assertTrue(canGoBack.get());

        // WebView hands keys to its engine, which Robolectric lacks: call the layer's key listener.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While there is history, Back goes back in the page, and webViewLayerGoBack does the
        // same.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        Solritro.webViewLayerGoBack();
        assertEquals(2, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        // Without history, Back closes the layer; once the looper runs, the game gets
        // nativeOnDismissClicked.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertFalse(Solritro.webViewLayerIsOpen());
        idle();
        assertEquals("nativeOnDismissClicked", last());

        open(new HashMap<String, String>());
        // webViewLayerDismiss closes the layer and reports nativeOnDismissClicked without any
        // idle.
        Solritro.webViewLayerDismiss();
        assertFalse(Solritro.webViewLayerIsOpen());
        assertEquals("nativeOnDismissClicked", last());
    }

    @Test
    public void pageScriptEventsReachGame() {
        WebView web = open(new HashMap<String, String>());
        SolritroCocos2dxActivity.JavaScriptInterface page =
                (SolritroCocos2dxActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("SolritroJSInterface");
        // Bridge calls from page script are passed to the game as they come, arguments included.
        page.onLogWebViewEvent("signup_shown");
        assertEquals("nativeLogWebViewEvent signup_shown", last());
        page.onLogWebViewEventWithArgs("signup_step", new String[] {"step", "2"});
        assertEquals("nativeLogWebViewEventWithArgs signup_step [step, 2]", last());
    }
}
