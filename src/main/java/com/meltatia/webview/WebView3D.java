/*
 * Renders an offscreen Android WebView into a Surface. The Surface feeds either a SurfaceTexture
 * on GL texture textureId or an ImageReader whose frames go to native code. The inner
 * OffscreenWebView draws each frame itself by locking a hardware canvas on the current surface,
 * and it accepts only input whose first pointer carries one fixed id. SurfaceTexture frames are
 * counted and latched either on arrival or, with manualUpdate, in render. ImageReader frames are
 * reported as handles in HandleTextureChanged messages. One lock guards the surface reference,
 * another guards the drawing flag, and an atomic flag gates all rendering.
 */
package com.meltatia.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WebView3D extends WebView implements ImageReader.OnImageAvailableListener, SurfaceTexture.OnFrameAvailableListener {

  /**
   * useImageReader fixes the frame path for the object's lifetime. manualUpdate decides whether
   * SurfaceTexture frames are latched on arrival or only in render.
   */
  public WebView3D(String initialUrl, int textureId, int width, int height, boolean manualUpdate, boolean useImageReader, StringAndObjectCallback nativeHandleMessage, Message initEvent) {
    super(initialUrl, 0, 0, width, height, nativeHandleMessage, initEvent);
    this.manualUpdate = manualUpdate;
    this.useImageReader = useImageReader;
    if (useImageReader) {
      initImageReader(width, height);
    } else {
      initSurfaceTexture(textureId, width, height);
    }
  }

  public void onFrameAvailable(SurfaceTexture texture) {
    try {
      // Every arrival is counted, even when nothing is latched now, so a later updateTexture knows
      // how many frames to consume.
      _pendingFrames.incrementAndGet();
      if (!this.manualUpdate) {
        updateTexture();
      }
    } catch (Exception e) {
      Log.e("3D WebView", "An unexpected exception occurred in onFrameAvailable", e);
    }
  }

  public void onImageAvailable(ImageReader reader) {
    // The reader holds one image, so it is closed as soon as native code has its hardware buffer,
    // which frees the slot for the next frame.
    Image image = reader.acquireNextImage();
    long imageHandle = createVulkanImage(image.getHardwareBuffer());
    image.close();
    sendMessage("HandleTextureChanged", Long.toUnsignedString(imageHandle));
  }

  public void pause() {
    _renderingEnabled.set(false);
    super.pause();
  }

  public static void pauseAll() {
    WebView.pauseAll();
  }

  public void render() {
    if (this.manualUpdate) {
      updateTexture();
    }
  }

  public void resize(int w, int h) {
    // ImageReader mode rebuilds the reader at the new size and swaps the surface. SurfaceTexture
    // mode keeps its surface and changes only the buffer size, under the monitor updateTexture
    // also uses.
    if (this.useImageReader) {
      initImageReader(w, h);
    } else {
      synchronized (surfaceTexture) {
        surfaceTexture.setDefaultBufferSize(w, h);
      }
    }
    super.resize(w, h);
  }

  public void resume() {
    _renderingEnabled.set(true);
    super.resume();
  }

  public static void resumeAll() {
    WebView.resumeAll();
  }

  /**
   * This flag gates both updateTexture and OffscreenWebView.onDraw; pause and resume set it too.
   */
  public void setRenderingEnabled(boolean enabled) {
    _renderingEnabled.set(enabled);
    // Schedule a redraw when rendering is turned back on.
    if (enabled && webView != null) {
      ((OffscreenWebView)webView).requestRedraw();
    }
  }

  public void setScrollbarsEnabled(boolean enabled) {}

  @Override
  public void setVisible(boolean visible) {}

  public void setSurface(Surface surface) {
    _surfaceLock.writeLock().lock();
    this.surface = surface;
    _surfaceLock.writeLock().unlock();
  }

  private void updateTexture() {
    // While rendering is disabled the pending count is left alone, so frames that arrived
    // meanwhile are latched once it is re-enabled. In ImageReader mode surfaceTexture is null, so
    // this returns at once.
    if (surfaceTexture == null || !_renderingEnabled.get()) {
      return;
    }
    // getAndSet drains the count atomically, and later arrivals wait for the next call. Example:
    // three arrivals since the last call lead to three updateTexImage calls.
    int pendingFrames = _pendingFrames.getAndSet(0);
    if (pendingFrames <= 0) {
      return;
    }
    synchronized (surfaceTexture) {
      for (int i = 0; i < pendingFrames; i++) {
        surfaceTexture.updateTexImage();
      }
    }
  }

  // Android WebView that draws into the WebView3D's surface and only handles
  // input events that carry the synthetic pointer ID.
  private class OffscreenWebView extends android.webkit.WebView {

    public OffscreenWebView(Context context) {
      super(context);
    }

    public void drawOnto(Canvas canvas) {
      super.onDraw(canvas);
    }

    /**
     * Skips scheduling while a draw is running. Otherwise it posts a UI-thread task that sets
     * drawing around onDraw, so requests made during that draw are dropped.
     */
    public void requestRedraw() {
      WebView3D.this._drawLock.readLock().lock();
      boolean drawing = WebView3D.this.drawing;
      WebView3D.this._drawLock.readLock().unlock();
      if (drawing) {
        return;
      }
      WebView.runOnUiThread(() -> {
        WebView3D.this._drawLock.writeLock().lock();
        WebView3D.this.drawing = true;
        WebView3D.this._drawLock.writeLock().unlock();
        try {
          // The override ignores its canvas argument and draws into the surface, so null is
          // passed. Exceptions are swallowed so that drawing cannot stay true.
          onDraw(null);
        } catch (Exception ex) {
        }
        WebView3D.this._drawLock.writeLock().lock();
        WebView3D.this.drawing = false;
        WebView3D.this._drawLock.writeLock().unlock();
      });
    }

    @Override
    protected void onDraw(Canvas canvas) {
      // Works on a copy taken under the read lock, so setSurface can replace the surface without
      // disturbing this draw.
      WebView3D.this._surfaceLock.readLock().lock();
      Surface surface = WebView3D.this.surface;
      WebView3D.this._surfaceLock.readLock().unlock();
      if (surface == null) {
        return;
      }
      if (!_renderingEnabled.get()) {
        return;
      }
      try {
        Canvas targetCanvas = surface.lockHardwareCanvas();
        // Clearing first keeps transparent page areas from showing the previous frame's pixels.
        targetCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // View.draw normally applies the scroll offset. Drawing straight into this canvas needs
        // the same translation, or scrolled content would be misplaced.
        targetCanvas.translate(-getScrollX(), -getScrollY());
        super.onDraw(targetCanvas);
        surface.unlockCanvasAndPost(targetCanvas);
      } catch (Exception ex) {
        // Drawing errors are ignored.
      }
    }

    // Only events whose first pointer has the synthetic ID 1776 are handled.
    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
      // Returning false here drops the event before the WebView handles it.
      int pointerId = event.getPointerId(0);
      if (pointerId == 1776) {
        return super.onFilterTouchEventForSecurity(event);
      } else {
        return false;
      }
    }
    @Override
    public boolean onHoverEvent(MotionEvent event) {
      int pointerId = event.getPointerId(0);
      if (pointerId == 1776) {
        return super.onHoverEvent(event);
      } else {
        return false;
      }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
      int pointerId = event.getPointerId(0);
      if (pointerId == 1776) {
        return super.onTouchEvent(event);
      } else {
        return false;
      }
    }
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
      int pointerId = event.getPointerId(0);
      if (pointerId == 1776) {
        return super.onGenericMotionEvent(event);
      } else {
        return false;
      }
    }

    // No pointer icons and no action modes.
    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
      return null;
    }
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
      return null;
    }
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
      return null;
    }
  };

  @Override
  protected android.webkit.WebView createWebView() {
    // The page renders at 100 percent scale, with no scroll bars. Touches are filtered while
    // another window obscures the view.
    android.webkit.WebView webview = new OffscreenWebView(WebView.getContext());
    webview.setInitialScale(100);
    webview.setScrollBarSize(0);
    webview.setVerticalScrollBarEnabled(false);
    webview.setHorizontalScrollBarEnabled(false);
    webview.setFilterTouchesWhenObscured(true);
    webview.setHapticFeedbackEnabled(false);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      webview.setImportantForAutofill(android.view.View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }
    return webview;
  }

  /**
   * drawOnto calls the plain WebView onDraw, bypassing the surface path, so the base class can
   * render into a canvas it supplies.
   */
  @Override
  protected void drawWebView(Canvas canvas) {
    ((OffscreenWebView) webView).drawOnto(canvas);
  }

  @Override
  protected boolean isSurfaceSupported() {
    return WebView.surfaceSupportState != WebView.SupportState.FALSE;
  }

  @Override
  protected boolean isHardwareAccelerated() {
    return false;
  }

  @Override
  protected boolean isOffscreenEnabled() {
    return false;
  }

  @Override
  protected boolean isTextureSharingEnabled() {
    return false;
  }

  @Override
  protected boolean isFocusable() {
    return true;
  }

  @Override
  protected boolean isTouchable() {
    return true;
  }

  private void initSurfaceTexture(int textureId, int width, int height) {
    surfaceTexture = new SurfaceTexture(textureId);
    surfaceTexture.setOnFrameAvailableListener(this);
    surfaceTexture.setDefaultBufferSize(width, height);
    _surfaceLock.writeLock().lock();
    surface = new Surface(surfaceTexture);
    _surfaceLock.writeLock().unlock();
  }

  private void initImageReader(int width, int height) {
    if (imageReader != null) {
      imageReader.setOnImageAvailableListener(null, null);
      imageReader.close();
    }
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
      imageReader = ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 1, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    } else {
      imageReader = ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 1);
    }
    imageReader.setOnImageAvailableListener(this, null);
    _surfaceLock.writeLock().lock();
    surface = imageReader.getSurface();
    _surfaceLock.writeLock().unlock();
  }

  private native long createVulkanImage(Object hardwareBufferObj);

  private SurfaceTexture surfaceTexture;
  private boolean useImageReader;
  private ImageReader imageReader;
  private boolean manualUpdate;
  private Surface surface;
  // Guards `drawing`.
  private ReentrantReadWriteLock _drawLock = new ReentrantReadWriteLock();
  private boolean drawing;
  /**
   * Frames signalled by the SurfaceTexture but not yet latched with updateTexImage.
   */
  private AtomicInteger _pendingFrames = new AtomicInteger(0);
  private AtomicBoolean _renderingEnabled = new AtomicBoolean(true);
  private ReentrantReadWriteLock _surfaceLock = new ReentrantReadWriteLock();

}
