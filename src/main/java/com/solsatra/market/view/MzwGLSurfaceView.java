/*
 * Reads the GPU renderer name rather than drawing anything. init requests an OpenGL ES 1 context
 * with an RGBA 8888 surface and installs the inner renderer. Once the surface is created, the
 * renderer reads GL_RENDERER and saves it in preferences under "gpu". Drawing and resizing are
 * left empty, so the view only needs to be attached long enough for its surface to be created.
 */
package com.solsatra.market.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.jaldara.lib.utils.PreferencesUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MzwGLSurfaceView extends GLSurfaceView {

    public interface GetGpuInfoListener {
        public void info(String searchInfo);
    }

    public MzwGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MzwGLSurfaceView(Context context) {
        super(context);
        init();
    }

    private void init() {

        setEGLContextClientVersion(1);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil, matching the RGBA_8888 holder format set next.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        MzwRenderer renderer = new MzwRenderer();
        setRenderer(renderer);

    }

    public class MzwRenderer implements Renderer {

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread once a context exists, which is the first point where the
            // renderer string can be queried.
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            PreferencesUtils.savePrefString(getContext(), "gpu", renderer);
        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
        
    }

}
