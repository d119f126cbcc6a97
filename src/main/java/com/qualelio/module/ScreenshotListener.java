/*
 * Detects screenshots by watching the internal and external image collections of the media store
 * and checking the newest image row each time either one changes. start records a start time and
 * registers two MediaContentObserver instances whose callbacks run on the main-thread handler.
 * Each change queries the newest row, reads its path, time taken and size, and passes them to
 * handleMediaRowData. A row counts as a screenshot only if it was taken after start and within the
 * last ten seconds, fits the real screen size in either orientation, and has a path containing one
 * of the keywords. Paths already reported are filtered out before OnScreenShotListener.onShot is
 * called; setContext must run before start, and stop undoes start and clears the shared state.
 */
package com.qualelio.module;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.qualelio.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 截屏Listener
 * <p>
 * 原理: 通过内容观察者监听多媒体数据库的变化, 监听到变化后检查时间、尺寸、路径
 */

public class ScreenshotListener {
    private static final String TAG = "QUALELIO_SCREENSHOT";

    /**
     * Columns requested from the media store; the code still checks the width and height indexes
     * for -1 and falls back to decoding the file when they are absent.
     */
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
    };
    /**
     * Matched with contains against the lower-cased path, so any of these substrings anywhere in
     * the path, folder names included, qualifies; every entry is lower case so the match ignores
     * case.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };
    /**
     * Measured only by a setContext call made while it is still null, then shared by every check;
     * null skips the size test in checkScreenShot.
     */
    private static Point sScreenRealSize;
    /**
     * Static history of reported paths, capped at 20 by checkCallback and cleared by stop; it is
     * touched only from main-thread code paths.
     */
    private static final List<String> sHasCallbackPaths = new ArrayList<>();

    /**
     * Appended to the sort order so the query returns just the newest row; once a query throws
     * IllegalArgumentException it is set to empty and stays empty for this instance.
     */
    private String sortLimit = " LIMIT 1";

    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;

    /**
     * Epoch milliseconds at which start ran; images with an earlier DATE_TAKEN are rejected, and
     * stop resets it to 0.
     */
    private long mStartListenTime;
    private Context mContext;
    /**
     * The observers are built with this handler, so onChange and the whole check path run on the
     * main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final static ScreenshotListener instance = new ScreenshotListener();
    private OnScreenShotListener mListener;

    private ScreenshotListener() {
    }

    /**
     * Returns the single eagerly created instance, but throws IllegalStateException when called
     * off the main thread.
     */
    public static ScreenshotListener getInstance() {
        assertInMainThread();
        return instance;
    }

    /**
     * Must be called before start or stop, both of which use mContext directly; a later call with
     * another context swaps mContext but does not remeasure the screen.
     */
    public void setContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        mContext = context;
        if (sScreenRealSize == null) {
            sScreenRealSize = getRealScreenSize();
            if (sScreenRealSize != null) {
                Log.d(TAG, "======屏幕真实尺寸: " + sScreenRealSize.x + " * " + sScreenRealSize.y + "======");
            } else {
                Log.d(TAG, "======获取屏幕尺寸失败了======");
            }
        }
    }

    /**
     * 开启监听
     */
    public void start() {
        Log.d(TAG, "======截屏监听开启======" + DateUtil.dateFormatNow());
        assertInMainThread();
        // 记录开始监听的时间戳
        mStartListenTime = System.currentTimeMillis();

        // Each observer keeps its own URI, so handleMediaContentChange queries the collection that
        // actually changed.
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mUiHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mUiHandler);

        // 注册内容观察者
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, mInternalObserver);
        // On Android 10 (Q) and later descendants are observed too, so notifications on individual
        // item URIs under the collection also fire onChange.
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, mExternalObserver);
    }

    /**
     * 停止监听，须跟start() 成对调用
     */
    public void stop() {
        Log.d(TAG, "======截屏监听关闭！！！======" + DateUtil.dateFormatNow());
        assertInMainThread();
        // Unregister failures are logged and ignored so the field is still cleared and the rest of
        // stop runs; a null observer means start was not called or stop already ran.
        if (mInternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExternalObserver = null;
        }
        // 清空数据
        mStartListenTime = 0;
        // Clearing the static history lets the same path be reported again after the next start.
        sHasCallbackPaths.clear();
    }

    /**
     * 内容观察者发生变化时处理
     *
     * @param contentUri 发生变化的观察者URI
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending puts the most recently added image in the first
            // row, which is the only row read.
            cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC " + sortLimit);
            // A null cursor means the query could not run; nothing is reported.
            if (cursor == null) {
                Log.d(TAG, "Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) {
                Log.d(TAG, "Cursor no data.");
                return;
            }

            // 获取各列的索引
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int takenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
            int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);

            // 获取行数据
            String path = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(takenIndex);
            int width, height;
            // getColumnIndex gives -1 for a column missing from the cursor; the size is then read
            // from the file header instead.
            if (widthIndex < 0 || heightIndex < 0) {
                Point size = getImageSize(path);
                width = size.x;
                height = size.y;
            } else {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            }
            // 处理获取到的第一行数据
            handleMediaRowData(path, dateTaken, width, height);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.d(TAG, "======媒体库查询失败1======");
            // 部分设备不支持 LIMIT，去掉后重试一次
            if (!TextUtils.isEmpty(sortLimit)) {
                // The retry runs with an empty sortLimit, so a second IllegalArgumentException
                // fails the isEmpty test and recursion stops after one extra query; the outer
                // finally still closes the first cursor.
                sortLimit = "";
                handleMediaContentChange(contentUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "======媒体库查询失败2======");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Decodes only the image bounds, so no pixel memory is allocated; BitmapFactory sets outWidth
     * and outHeight to -1 when the file cannot be decoded.
     */
    private Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * 处理监听到的资源
     */
    private void handleMediaRowData(String path, long dateTaken, int width, int height) {
        // Rows without a path are dropped before any check.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (checkScreenShot(path, dateTaken, width, height)) {
            Log.d(TAG, "======媒体库发生变化，判定为截屏: path = " + path + "; size = " + width + " * " + height + "; date = " + DateUtil.dateFormatByMsTime(dateTaken));
            // checkCallback records the path before the listener check below, so a shot seen while
            // no listener is set is marked as handled and is not delivered later.
            if (checkCallback(path)) return;
            Log.d(TAG, "======这应该是一张新的截屏: " + path);

            OnScreenShotListener listener;
            // Reads mListener once into a local so the null check and the call use the same
            // reference.
            if ((listener = mListener) == null) {
                Log.d(TAG, "======Listener未设置！！！======");
                return;
            }
            // 回调通知
            listener.onShot(path);
        } else {
            Log.d(TAG, "======媒体库发生变化, 但可能不是截屏，path = " + path + "; size = " + width + " * " + height + "; date = " + DateUtil.dateFormatByMsTime(dateTaken));
        }
    }

    /**
     * 判断指定的数据行是否符合截图条件
     *
     * @param path      图片路径
     * @param dateTaken 拍摄时间
     * @param width     图片宽
     * @param height    图片高
     */
    private boolean checkScreenShot(String path, long dateTaken, int width, int height) {
        // 判断图片时间
        if (dateTaken < mStartListenTime || System.currentTimeMillis() - dateTaken > 10000) {
            // Reached when the image predates start or is more than 10000 ms old: started at 1000
            // with now at 15000, a shot at 9000 is 6000 ms old and passes, one at 4000 is 11000 ms
            // old and fails, one at 500 predates start.
            Log.d(TAG, "======时间不匹配======开始监听时间：" + DateUtil.dateFormatByMsTime(mStartListenTime) + ", 图片时间：" + DateUtil.dateFormatByMsTime(dateTaken) + ", 现在：" + DateUtil.dateFormatNow());
            return false;
        }
        // Rejects only an image that fits the screen in neither orientation: on a 1080 x 2340
        // screen a 2340 x 1080 shot passes because it does not exceed the swapped bounds, while
        // 1440 x 3120 exceeds both and fails.
        if (sScreenRealSize != null && (width > sScreenRealSize.x || height > sScreenRealSize.y)
                && (height > sScreenRealSize.x || width > sScreenRealSize.y)) {
            Log.d(TAG, "======屏幕尺寸不太对======" + sScreenRealSize.x + ", " + sScreenRealSize.y);
            return false;
        }
        // 判断图片路径
        String lowerPath = path.toLowerCase();
        for (String keyWord : KEYWORDS) {
            if (lowerPath.contains(keyWord)) {
                return true;
            }
        }
        Log.d(TAG, "======三种条件都不符合，应该不是截屏======");
        return false;
    }

    /**
     * 检查路径是否已被回调过
     *
     * @return true: 已回调过 false: 没回调过
     */
    private boolean checkCallback(String imagePath) {
        // Exact match on the full path string; a duplicate returns true and leaves the list
        // unchanged.
        if (sHasCallbackPaths.contains(imagePath)) {
            Log.d(TAG, "======重复触发回调且为同一张截图: ; imagePath = " + imagePath);
            return true;
        }
        // 达到20，移除前5个
        if (sHasCallbackPaths.size() >= 20) {
            // Entries are kept in insertion order, so this drops the oldest five: from 20 entries
            // the list falls to 15, and the add below makes 16, so it never holds more than 20.
            sHasCallbackPaths.subList(0, 5).clear();
        }
        sHasCallbackPaths.add(imagePath);
        return false;
    }

    /**
     * 获取屏幕真实尺寸
     */
    private Point getRealScreenSize() {
        Point screenSize = null;
        try {
            // If no window manager is returned the point stays at (0, 0) rather than null.
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // getRealSize gives the full display size without subtracting system bars or
                // decorations.
                windowManager.getDefaultDisplay().getRealSize(screenSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
    }

    /**
     * May be set before or after start; while it is null, detected shots are logged and skipped.
     */
    public void setListener(OnScreenShotListener listener) {
        Log.d(TAG, "======Listener设置了！！！======");
        mListener = listener;
    }

    /**
     * Throws when the current thread's looper is not the main looper, including threads that have
     * no looper; the message adds the stack frame at index 3 when the trace is that deep.
     */
    private static void assertInMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (elements.length >= 4) {
                methodMsg = elements[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }

    /**
     * 多媒体内容观察者
     */
    private class MediaContentObserver extends ContentObserver {

        /**
         * Passed back to handleMediaContentChange so the query targets the collection this
         * observer was registered on.
         */
        private final Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // selfChange is ignored: every notification, whichever row changed, triggers a fresh
            // query of the newest row.
            handleMediaContentChange(mContentUri);
        }
    }

    /**
     * 截屏监听接口
     */
    public interface OnScreenShotListener {
        /**
         * 截屏通知
         *
         * @param imagePath 资源路径
         */
        void onShot(String imagePath);
    }


}
