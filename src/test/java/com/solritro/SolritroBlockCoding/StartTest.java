/*
 * Checks what launch leaves behind. The application instance must be registered in
 * SolritroApplication. A full-screen Cocos2dxGLSurfaceView must be the first child of the content
 * view, with immersive sticky mode set. certs.pem must be copied byte for byte from assets into
 * the files directory, at the path getCertsPath returns.
 */
package com.solritro.SolritroBlockCoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.solritro.util.SolritroApplication;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
    @Test
    public void launchShowsEngineViewFullscreenAndInstallsCerts() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), SolritroApplication.getInstance());

        ViewGroup content = activity.findViewById(android.R.id.content);
        View engine = content.getChildAt(0);
        assertTrue(engine instanceof Cocos2dxGLSurfaceView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, engine.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, engine.getLayoutParams().height);
        // Only the immersive sticky bit is tested because other system UI flags may be set
        // alongside it.
        assertTrue((content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        File certs = new File(Solritro.getCertsPath());
        assertEquals(new File(activity.getFilesDir(), "certs.pem"), certs);
        try (InputStream asset = activity.getAssets().open("certs/certs.pem")) {
            assertTrue(java.util.Arrays.equals(asset.readAllBytes(), Files.readAllBytes(certs.toPath())));
        }
    }
}
