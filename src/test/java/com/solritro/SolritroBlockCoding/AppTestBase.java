package com.solritro.SolritroBlockCoding;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import libgame.LibGame;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a launcher would, from the manifest's MAIN/LAUNCHER activity. */
public abstract class AppTestBase {
    protected ActivityController<Solritro> controller;
    protected Solritro activity;

    @Before
    public void startApp() {
        LibGame.CALLS.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(Solritro.class, launch).setup();
        activity = controller.get();
    }

    /** Runs what is posted to the main looper, which stands in for the GL thread too. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work of other threads (AsyncTask, servers) to reach the game. */
    protected static String awaitCall(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            synchronized (LibGame.CALLS) {
                for (String call : LibGame.CALLS) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
            }
            Thread.sleep(50);
        }
        fail("no call " + prefix + " in " + LibGame.CALLS);
        return null;
    }
}
