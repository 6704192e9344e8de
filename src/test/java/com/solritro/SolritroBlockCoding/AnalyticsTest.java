/*
 * Checks that one logged event reaches both a Matomo tracking endpoint and the FirebaseAnalytics
 * log. A loopback HTTP server puts each request's query string into a queue. The endpoint URL and
 * app id reach the app through system properties, which the @After method clears after stopping
 * the server. The test then checks the start and end of each hit and the exact lines logged under
 * the FirebaseAnalytics tag.
 */
package com.solritro.SolritroBlockCoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AppTestBase {
    private HttpServer matomo;

    @After
    public void stopServer() {
        matomo.stop(0);
        System.clearProperty("solritro.apiUrl");
        System.clearProperty("solritro.appId");
    }

    @Test
    public void eventsReachMatomoAndFirebase() throws Exception {
        final LinkedBlockingQueue<String> hits = new LinkedBlockingQueue<String>();
        // Port 0 lets the system choose a free port, so the URL property can only be built after
        // start, from getAddress.
        matomo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        matomo.createContext("/matomo.php", exchange -> {
            hits.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        matomo.start();
        System.setProperty("solritro.apiUrl", "http://localhost:" + matomo.getAddress().getPort() + "/matomo.php");
        System.setProperty("solritro.appId", "app7");
        // The French default locale is what makes the first hit end in dimension4=fr-FR.
        Locale.setDefault(Locale.FRANCE);

        String longName = "level_finished_with_a_name_longer_than_forty_chars";
        Solritro.logEvent(longName, new String[] {"level id!", "castle #3"});
        // The timed poll keeps the test from hanging when no hit arrives; hit is then null and the
        // check fails.
        String hit = hits.poll(10, TimeUnit.SECONDS);
        assertTrue(hit, hit.startsWith("idsite=1&rec=1&action_name=" + longName + "&url="));
        assertTrue(hit, hit.endsWith("&dimension1=app7&dimension2=382&dimension4=fr-FR"));

        Solritro.logEvent("menu");
        hit = hits.poll(10, TimeUnit.SECONDS);
        assertTrue(hit, hit.contains("action_name=menu&"));

        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.append(item.msg).append('\n');
        }
        // Firebase keeps only the first 40 characters of the name while Matomo sends it whole, and
        // the parameter pair is logged as levelid=castle3, without the space, '!' and '#'.
        assertEquals("event " + longName.substring(0, 40) + " levelid=castle3\nevent menu\n", events.toString());
    }
}
