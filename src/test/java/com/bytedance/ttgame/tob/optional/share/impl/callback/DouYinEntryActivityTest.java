/*
 * Tests that DouYinEntryActivity, created with a callback intent, finishes itself. It also has to
 * hand itself, its intent and a plugin package name to the IPluginService that ServiceManager
 * serves.
 */
package com.bytedance.ttgame.tob.optional.share.impl.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The entry activity finishes and hands its intent to the share plugin through IPluginService. */
@RunWith(RobolectricTestRunner.class)
public class DouYinEntryActivityTest {

    @Test
    public void finishesAndHandsItsIntentToTheSharePlugin() {
        List<Object> started = new ArrayList<>();
        // The lambda records its three arguments in call order, so their positions can be checked
        // below.
        IPluginService plugins = (context, intent, pluginPkgName) -> started.addAll(Arrays.asList(context, intent, pluginPkgName));
        ServiceManager.registerService(IPluginService.class, plugins);

        Intent callback = new Intent().putExtra("state", "s1");
        // Only create runs, so the hand-off and the finish have to happen in onCreate.
        DouYinEntryActivity activity = Robolectric.buildActivity(DouYinEntryActivity.class, callback).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(3, started.size());
        assertSame(activity, started.get(0));
        // The same intent object is forwarded, with its extra intact.
        assertSame(activity.getIntent(), started.get(1));
        assertEquals("s1", ((Intent) started.get(1)).getStringExtra("state"));
        // The package name passed is this fixed string.
        assertEquals("jaldalix.plugin.share", started.get(2));
    }
}
