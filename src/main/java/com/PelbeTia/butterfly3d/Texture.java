package com.PelbeTia.butterfly3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.InputStream;

/**
 * One GL texture made from an image. getId() is 0 until load() has run.
 */
public class Texture {
    private int id;

    /**
     * Needs a current GL context. Decodes the stream, leaving it open, into a new texture name with
     * a full mipmap chain for the trilinear minification filter. Android uploads the pixels with
     * premultiplied alpha. A stream that holds no image decodes to null, which GLUtils.texImage2D
     * refuses with a NullPointerException.
     */
    public void load(InputStream is) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);

        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

        bitmap.recycle();
    }

    public int getId() {
        return id;
    }
}
