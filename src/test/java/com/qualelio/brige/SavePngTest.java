/*
 * Drives BrigeCenter.SavePng with a bare file name. The test writes a 64×48 PNG to the folder the
 * game's pictures are read from and calls SavePng. It then idles the main looper so posted work
 * runs, and checks the copy under DCIM, the media-scan broadcast and the toast. A second call with
 * a name that has no file must leave no toast, add no broadcast and create no copy.
 */
package com.qualelio.brige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** SavePng copies the game's picture to the album, asks the media scanner and says so. */
@RunWith(RobolectricTestRunner.class)
public class SavePngTest {

    @Test
    public void savesTheGamePictureToTheAlbumAndOnlyLogsAMissingOne() throws Exception {
        // Decode as a phone does: a missing file gives no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The source folder is the external files directory of the com.qualelio.hua package;
        // SavePng gets the name without extension, and both the source and the copy carry ".png".
        File files = new File(Environment.getExternalStorageDirectory(), "Android/data/com.qualelio.hua/files");
        files.mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", new File(files, "shot.png"));

        BrigeCenter.getInstance().SavePng("shot");
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/flowerfairy/shot.png");
        // Reading a width of 64 from the copy proves real image data was copied; with invalid data
        // disallowed, a missing or broken copy decodes to null and this line throws.
        assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals("file://" + saved.getPath(), sent.get(sent.size() - 1).getDataString());
        assertEquals("照片已保存到相册", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The broadcast count is kept so the failing call can be shown to add none.
        int broadcasts = sent.size();
        BrigeCenter.getInstance().SavePng("nosuch");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(broadcasts, shadowOf(game.getApplication()).getBroadcastIntents().size());
        assertTrue(!new File(saved.getParentFile(), "nosuch.png").exists());
    }
}
