/*
 * Tests the screen-record services and PermissionFragment against Served, registered as
 * ScreenRecordProxyService in ServiceManager. ScreenCaptureService gets its record handler from
 * the proxy with a looper off the main thread, and its notification and stop calls reach Served.
 * ScreenCaptureServiceV2 hands every onStartCommand to the proxy. PermissionFragment asks for
 * media projection with request code 1001 and turns the activity result into MediaProjectData or a
 * RecordException.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Looper;

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.screenrecord.api.RecordCallback;
import com.bytedance.ttgame.tob.optional.screenrecord.api.RecordException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Both capture services hand their start command to the ScreenRecordProxyService that
 * ServiceManager serves; the fragment's answer or refusal reaches RecordCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordHandlersTest {

    /** The proxy and its record handler, as the SDK's caller would serve them: each notes its calls. */
    static class Served implements ScreenRecordProxyService, RecordHandler {
        /**
         * Every proxy or handler call appends a tag here, so one list shows the order across both
         * services.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The looper passed to createRecordHandler, kept so the test can watch its thread end.
         */
        Looper looper;
        /**
         * The last V2 service passed to onStartCommand.
         */
        ScreenCaptureServiceV2 started;

        @Override
        public RecordHandler createRecordHandler(Looper looper) {
            this.looper = looper;
            return this;
        }

        @Override
        public String formatException(RecordException exception) {
            // The refusal's formatMessage later reads "code 1001", which is this format applied to
            // its code.
            return "code " + exception.getCode();
        }

        @Override
        public void showNotification(Context context) {
            calls.add("show");
        }

        @Override
        public void hideNotification(Context context) {
            calls.add("hide");
        }

        @Override
        public void onStartCommand(ScreenCaptureServiceV2 service, Intent intent, int flags, int startId) {
            started = service;
            // A null intent is recorded through a null action, as "start null 3".
            calls.add("start " + intent.getAction() + " " + startId);
        }

        @Override
        public void setMediaProject(MediaProjection projection) {
        }

        @Override
        public void setConfig(int width, int height, int dpi, String output) {
        }

        @Override
        public void startRecorder(RecordCallback<String> listener) {
        }

        @Override
        public void stopRecord() {
            calls.add("stop");
        }
    }

    @Test
    public void servicesHandOnTheirStartAndTheFragmentReportsTheAnswer() throws Exception {
        Served served = new Served();
        // Registered as a ready instance, so the services below get this same object.
        ServiceManager.registerService(ScreenRecordProxyService.class, served);

        ScreenCaptureService capture = Robolectric.buildService(ScreenCaptureService.class).create().get();
        // The handler runs on its own looper, not the main one.
        assertNotEquals(Looper.getMainLooper(), served.looper);
        // Even with a null intent the service answers START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, capture.onStartCommand(null, 0, 1));
        capture.stopRecord();
        capture.onDestroy();
        // onDestroy has to quit the handler's looper so its thread ends; the join waits up to five
        // seconds.
        served.looper.getThread().join(5000);
        assertFalse(served.looper.getThread().isAlive());
        ScreenCaptureServiceV2 v2 = Robolectric.buildService(ScreenCaptureServiceV2.class).create().get();
        assertEquals(Service.START_NOT_STICKY, v2.onStartCommand(new Intent("record"), 0, 2));
        // A second start with a null intent also reaches the proxy.
        v2.onStartCommand(null, 0, 3);
        assertSame(v2, served.started);
        // show, stop and hide come from ScreenCaptureService; the two starts come from V2 with
        // their action and startId.
        assertEquals(Arrays.asList("show", "stop", "hide", "start record 2", "start null 3"), served.calls);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionFragment fragment = new PermissionFragment();
        // A headless fragment on the platform FragmentManager, committed at once so it can start
        // activities for results.
        activity.getFragmentManager().beginTransaction().add(fragment, "record").commitNow();
        List<Object> answers = new ArrayList<>();
        Intent ask = new Intent("capture");
        Intent granted = new Intent();
        fragment.requestMediaProjection(ask, (data, e) -> answers.add(data != null ? data : e));
        // The projection request goes out with request code 1001.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The result is matched to the started intent; RESULT_OK delivers the granted data to the
        // first callback.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, granted);
        fragment.requestMediaProjection(ask, (data, e) -> answers.add(data != null ? data : e));
        // A second request, cancelled with no data, has to come back as a refusal.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);

        // The success answer carries the request code, the result code and the data intent.
        assertEquals(new MediaProjectData(1001, Activity.RESULT_OK, granted), answers.get(0));
        RecordException refused = (RecordException) answers.get(1);
        // The refusal's code is userRejectMediaProjection, and its message is formatted by the
        // served proxy.
        assertEquals(RecordException.userRejectMediaProjection, refused.getCode());
        assertEquals("code 1001", refused.formatMessage());
    }
}
