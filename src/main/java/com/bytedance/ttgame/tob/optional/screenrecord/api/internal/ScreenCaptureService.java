/*
 * Android Service that runs screen recording on its own background thread and exposes itself to
 * clients through a local Binder. onCreate starts a HandlerThread and gets a RecordHandler for its
 * looper from ScreenRecordProxyService. setConfig, setMediaProject, startRecord and stopRecord
 * only forward to that handler. Starting the service shows a notification through the proxy
 * service, and stopRecord hides it. Clients bind, then call getRecordService on the returned
 * ScreenCaptureBinder to reach these methods.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api.internal;

import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.screenrecord.api.RecordCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ScreenCaptureService extends Service {

    private final static String TAG = "Record.ScreenCaptureService";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only in onCreate. Every forwarding method dereferences it, so none of them may run
     * before the service is created.
     */
    private RecordHandler handler;

    /**
     * Created lazily on the first bind and reused afterwards, so every client gets the same
     * binder.
     */
    private ScreenCaptureBinder binder;

    private HandlerThread handlerThread;

    @Override
    public void onCreate() {
        // Each method first offers the call to PatchProxy. A non-null answer means the hook
        // handled it, and the body, including the super call, is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "3db210fa3efa57211c3911a5dc54008d") != null) {
            return;
        }
        super.onCreate();
        ALogger.i(TAG, "onCreate");
        // Recording work gets its own background-priority looper, separate from the main thread.
        // It lives until onDestroy.
        handlerThread = new HandlerThread("service_thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // start() must come before this, because getLooper returns null for a thread that is not
        // alive.
        handler = ServiceManager
                .getService(ScreenRecordProxyService.class)
                .createRecordHandler(handlerThread.getLooper());
    }

    public void setConfig(int width, int height, int frameRate, String output) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(width), Integer.valueOf(height),
                        Integer.valueOf(frameRate), output}, this, changeQuickRedirect, false,
                "21eb5fe7752fbcba41251ad896b345e3") != null) {
            return;
        }
        // Passes size, frame rate and output through unchanged; no validation happens here.
        handler.setConfig(width, height, frameRate, output);
    }

    public void setMediaProject(MediaProjection project) {
        if (PatchProxy.proxy(new Object[]{project}, this, changeQuickRedirect, false,
                "714420844d289df613b26c5d0406b2d3") != null) {
            return;
        }
        handler.setMediaProject(project);
    }

    /**
     * 启动录屏
     */
    public void startRecord(RecordCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false,
                "685ca6dd2d136bdfddc8987e9b219769") != null) {
            return;
        }
        // The callback is passed through to the handler unchanged.
        handler.startRecorder(callback);
    }

    /**
     * 停止录屏
     */
    public void stopRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "b605f79fa7130d130d929f5a31ee9c2f") != null) {
            return;
        }
        // The handler is stopped first, then the notification from onStartCommand is hidden. The
        // hide is skipped when no ScreenRecordProxyService is registered.
        handler.stopRecord();
        ScreenRecordProxyService service = ServiceManager.getService(ScreenRecordProxyService.class);
        if (service != null) {
            service.hideNotification(this);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "fd8d1781c89b51b84d5a3258d0947e2e") != null) {
            return;
        }
        super.onDestroy();
        ALogger.e(TAG, "Server onDestroy");
        // quitSafely lets messages already due on the looper be handled before the thread ends,
        // and drops messages delayed past now.
        handlerThread.quitSafely();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, Integer.valueOf(flags),
                        Integer.valueOf(startId)}, this, changeQuickRedirect, false,
                "dd4f9e28f43ea199b72ef215cc614933");
        if (proxy != null) {
            return (Integer) proxy.result;
        }
        ALogger.e(TAG, "Server onStartCommand");
        ScreenRecordProxyService service = ServiceManager.getService(ScreenRecordProxyService.class);
        if (service != null) {
            // Shown only when the service is started, not when it is merely bound.
            service.showNotification(this);
        }
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed until it is explicitly started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false,
                "776157c43b6e1d489deb86236a7daf92");
        if (proxy != null) {
            return (IBinder) proxy.result;
        }
        if (binder == null) {
            binder = new ScreenCaptureBinder();
        }
        return binder;
    }

    /**
     * 将Service对象封装在Binder中,用于Service和调用者之间的连接
     */
    public class ScreenCaptureBinder extends Binder {
        /**
         * Returns the enclosing service instance, so a client in the same process can call its
         * methods directly.
         */
        public ScreenCaptureService getRecordService() {
            return ScreenCaptureService.this;
        }
    }
}
