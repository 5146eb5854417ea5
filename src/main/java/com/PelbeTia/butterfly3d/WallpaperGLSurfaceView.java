package com.PelbeTia.butterfly3d;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * A GLES 2 GLSurfaceView that draws on a wallpaper engine's surface instead of its own. The view is
 * never attached to a window, so the engine's holder drives its GL thread.
 */
public class WallpaperGLSurfaceView extends GLSurfaceView {

    /**
     * The renderer type given to setRenderer: GLSurfaceView.Renderer's three methods, called on the
     * GL thread.
     */
    public interface RendererCallbacks extends GLSurfaceView.Renderer {
    }

    private final SurfaceHolder surfaceHolder;

    /**
     * GLSurfaceView's constructor registers this view with getHolder() before surfaceHolder is set,
     * so that one call gets the view's own holder, which is never shown. The engine's holder is
     * given the callbacks here.
     */
    public WallpaperGLSurfaceView(Context context, SurfaceHolder surfaceHolder) {
        super(context);
        this.surfaceHolder = surfaceHolder;
        surfaceHolder.addCallback(this);
        setEGLContextClientVersion(2);
    }

    @Override
    public SurfaceHolder getHolder() {
        if (surfaceHolder == null) {
            return super.getHolder();
        }
        return surfaceHolder;
    }

    /**
     * Ends the GL thread, which detaching from a window would do for an ordinary view.
     */
    public void onDestroy() {
        super.onDetachedFromWindow();
    }
}
