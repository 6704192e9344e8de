/*
 * Drives Solritro's image and sound pickers from request to game callback. Each test asks for a
 * pick, takes the intent the activity started and feeds a result back through the shadow. It then
 * runs the main looper so the callback lands in LibGame.CALLS. Images are written on the fly as
 * JPEG files in the cache directory. The checks cover scaling and PNG output, failures and a
 * silent cancel for images, and for sounds a copy and a failure when data is missing.
 */
package com.solritro.SolritroBlockCoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import libgame.LibGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest extends AppTestBase {
    private Uri image(int width, int height) throws Exception {
        // Files are named by width, so images of different sizes in one test do not overwrite each
        // other.
        File file = new File(activity.getCacheDir(), "photo" + width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private String pick(String outputFile, int resultCode, Uri picked) {
        Solritro.pickImage(outputFile);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        shadowOf(activity).receiveResult(request, resultCode, new Intent().setData(picked));
        idle();
        // remove(0) takes the oldest call, so each of several picks in one test sees its own
        // callback; null means the game got none.
        return LibGame.CALLS.isEmpty() ? null : LibGame.CALLS.remove(0);
    }

    @Test
    public void pickedImageIsScaledToFitAndWrittenAsPng() throws Exception {
        File output = new File(activity.getFilesDir(), "imported.png");
        // An 800x600 photo comes back as 400x300, halved in both directions so the aspect ratio
        // holds.
        assertEquals("nativeOnImagePickedCallback true 400 300", pick(output.getPath(), Activity.RESULT_OK, image(800, 600)));

        BitmapFactory.Options png = new BitmapFactory.Options();
        // Decoding only the bounds reads the written file's type and size without loading pixels.
        png.inJustDecodeBounds = true;
        byte[] written = Files.readAllBytes(output.toPath());
        BitmapFactory.decodeByteArray(written, 0, written.length, png);
        assertEquals("image/png", png.outMimeType);
        assertEquals(400, png.outWidth);
        assertEquals(300, png.outHeight);
    }

    @Test
    public void smallImageKeptFailureReportedCancelSilent() throws Exception {
        String output = new File(activity.getFilesDir(), "imported.png").getPath();
        // A 200x100 image is reported at its own size, so small images are not enlarged.
        assertEquals("nativeOnImagePickedCallback true 200 100", pick(output, Activity.RESULT_OK, image(200, 100)));
        // A missing file and a file holding text both report false with a size of zero.
        assertEquals("nativeOnImagePickedCallback false 0 0",
                pick(output, Activity.RESULT_OK, Uri.fromFile(new File(activity.getCacheDir(), "gone.jpg"))));
        File text = new File(activity.getCacheDir(), "notes.jpg");
        Files.write(text.toPath(), "not an image".getBytes());
        assertEquals("nativeOnImagePickedCallback false 0 0", pick(output, Activity.RESULT_OK, Uri.fromFile(text)));
        // Cancelling produces no callback at all.
        assertNull(pick(output, Activity.RESULT_CANCELED, image(200, 100)));
    }

    @Test
    public void pickedSoundIsCopiedToCache() throws Exception {
        File source = new File(activity.getCacheDir(), "beep.mp3");
        Files.write(source.toPath(), new byte[] {'I', 'D', '3', 4, 0, 1, 2});

        Solritro.pickSound();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("audio/*", request.getType());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        idle();

        // The sound is copied under a fixed name in the cache, and the callback gives its absolute
        // path followed by null.
        File copy = new File(activity.getCacheDir(), "_tnkr_import_sound");
        assertEquals("nativeOnSoundPickedCallback true " + copy.getAbsolutePath() + " null", LibGame.CALLS.get(0));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void soundPickWithoutDataFails() {
        Solritro.pickSound();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        // With no result intent the callback reports false and two empty fields, hence the two
        // trailing spaces.
        assertEquals("nativeOnSoundPickedCallback false  ", LibGame.CALLS.get(0));
    }
}
