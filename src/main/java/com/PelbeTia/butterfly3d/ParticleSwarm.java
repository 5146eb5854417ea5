package com.PelbeTia.butterfly3d;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Glowing points that rise through a box in front of the camera: x within ±spread, z from -spread
 * to 0, y from bottom to top. One reaching the top starts again at the bottom at a new x.
 */
public class ParticleSwarm {
    private int count;
    private float size;
    private float spread;
    private float speed;
    private float bottom;
    private float top;
    private float alpha;
    private Color4 color;

    private float[] positions;
    private FloatBuffer positionBuffer;
    private float[] mvpMatrix = new float[16];

    private ShaderProgram shaderProgram;
    private int vertexLocation;
    private int mvpLocation;
    private int sizeLocation;
    private int colorLocation;
    private int textureLocation;

    /**
     * A point is size * 40 pixels wide at one unit from the eye, less with distance; speed is the
     * rise in hundredths of a unit per frame. The colour's components are copied, like ButterflySwarm's start colour.
     */
    public ParticleSwarm(int count, int size, float spread, float speed, int bottom, int top, float alpha, Color4 color) {
        this.count = count;
        this.size = size;
        this.spread = spread;
        this.speed = speed;
        this.bottom = bottom;
        this.top = top;
        this.alpha = alpha;
        this.color = new Color4(color.x, color.y, color.z, color.w);

        positions = new float[count * 3];
        for (int i = 0; i < count; i++) {
            positions[i * 3] = ((float) Math.random() * 2.0f - 1.0f) * spread;
            positions[i * 3 + 1] = bottom + (float) Math.random() * (top - bottom);
            positions[i * 3 + 2] = (float) Math.random() * -spread;
        }
        positionBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Needs a current GL context. The point takes the glow texture over its square, premultiplied,
     * for the renderer's GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending.
     */
    public void init() {
        shaderProgram = new ShaderProgram(GLES20.glCreateProgram());
        shaderProgram.compile(
                "uniform mat4 u_modelViewProjectionMatrix;" +
                        "uniform float u_size;" +
                        "attribute vec3 a_vertex;" +
                        "void main() {" +
                        "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex, 1.0);" +
                        "gl_PointSize = u_size / gl_Position.w;" +
                        "}"
                ,
                "precision mediump float;" +
                        "uniform sampler2D u_texture0;" +
                        "uniform vec4 u_color;" +
                        "void main() {" +
                        "gl_FragColor = texture2D(u_texture0, gl_PointCoord) * vec4(u_color.rgb, 1.0) * u_color.a;" +
                        "}");

        int program = shaderProgram.programHandle;
        vertexLocation = GLES20.glGetAttribLocation(program, "a_vertex");
        mvpLocation = GLES20.glGetUniformLocation(program, "u_modelViewProjectionMatrix");
        sizeLocation = GLES20.glGetUniformLocation(program, "u_size");
        colorLocation = GLES20.glGetUniformLocation(program, "u_color");
        textureLocation = GLES20.glGetUniformLocation(program, "u_texture0");
    }

    /**
     * Moves every particle one frame, drift units sideways and speed up, then draws the first
     * density of them (at most all) in world space with renderer.glowTexture, tinted by the given
     * colour times the swarm's own, at the swarm's alpha.
     */
    public void draw(float drift, Camera camera, ButterflyRenderer renderer, Color4 tint, int density) {
        for (int i = 0; i < count; i++) {
            positions[i * 3] += drift;
            positions[i * 3 + 1] += speed / 100.0f;
            if (positions[i * 3 + 1] > top) {
                positions[i * 3] = ((float) Math.random() * 2.0f - 1.0f) * spread;
                positions[i * 3 + 1] = bottom;
            }
        }
        positionBuffer.position(0);
        positionBuffer.put(positions);
        positionBuffer.position(0);

        Matrix.multiplyMM(mvpMatrix, 0, renderer.projectionMatrix, 0, camera.viewMatrix, 0);

        shaderProgram.use(shaderProgram.programHandle);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(sizeLocation, size * 40.0f);
        GLES20.glUniform4f(colorLocation, tint.x * color.x, tint.y * color.y, tint.z * color.z, tint.w * color.w * alpha);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.glowTexture.getId());
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glVertexAttribPointer(vertexLocation, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(vertexLocation);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, Math.min(count, density));
        GLES20.glDisableVertexAttribArray(vertexLocation);
    }
}
