package com.qualelio.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qualelio.testing.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * ScreenshotListener: a new screenshot row in MediaStore calls onShot once, between start and
 * stop. The class and test names leave the path keywords out: Robolectric's storage path holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShotListenerTest {

    private Activity game;

    /** A picture saved as the phone does, then the main looper runs. */
    private void save(String path, long takenAt, int width, int height) throws InterruptedException {
        Pages.saveScreenshot(path, takenAt, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewShotOfTheScreenCallsOnShotOnceUntilStop() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        int w = game.getResources().getDisplayMetrics().widthPixels, h = game.getResources().getDisplayMetrics().heightPixels;
        List<String> shots = new ArrayList<>();
        ScreenshotListener listener = ScreenshotListener.getInstance();
        listener.setContext(game);
        listener.setListener(shots::add);
        listener.start();

        save("Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis(), w, h);
        assertEquals(1, shots.size());
        assertTrue(shots.get(0), shots.get(0).contains("/Pictures/Screenshots/Screenshot_1"));
        // A camera picture, a screenshot from before start, and one larger than the screen are no new screenshots.
        save("DCIM/Camera/IMG_1.jpg", System.currentTimeMillis(), w, h);
        save("Pictures/Screenshots/Screenshot_0.png", System.currentTimeMillis() - 60000, w, h);
        save("Pictures/Screenshots/Screenshot_big.png", System.currentTimeMillis(), w * 3, h * 3);
        // Landscape is the same screen turned.
        save("Pictures/Screenshots/Screenshot_2.png", System.currentTimeMillis(), h, w);
        assertEquals(2, shots.size());

        listener.stop();
        save("Pictures/Screenshots/Screenshot_3.png", System.currentTimeMillis(), w, h);
        assertEquals(2, shots.size());
    }
}
