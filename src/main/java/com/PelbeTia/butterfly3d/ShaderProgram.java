package com.PelbeTia.butterfly3d;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * A GL program object, given by the caller from glCreateProgram. Every method needs a current GL
 * context.
 */
public class ShaderProgram {
    public int programHandle;

    public ShaderProgram(int programId) {
        this.programHandle = programId;
    }

    /**
     * Compiles both sources, attaches them to programHandle and links it. A compile or link failure
     * is logged with GL's info log; such a program then draws nothing.
     */
    public void compile(String vertexSource, String fragmentSource) {
        GLES20.glAttachShader(programHandle, compileShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(programHandle, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(programHandle);

        int[] status = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("ShaderProgram", "link failed: " + GLES20.glGetProgramInfoLog(programHandle));
        }
    }

    private int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("ShaderProgram", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void use(int programId) {
        GLES20.glUseProgram(programId);
    }

    /**
     * Feeds this program's a_texcoord two floats per vertex from the buffer, read from its start;
     * null turns that attribute array off again.
     */
    public void bindTexCoords(FloatBuffer texCoords) {
        int location = GLES20.glGetAttribLocation(programHandle, "a_texcoord");
        if (texCoords == null) {
            GLES20.glDisableVertexAttribArray(location);
            return;
        }
        texCoords.position(0);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(location);
    }
}
