/*
 * Holds the state of one butterfly, which ButterflySwarm fills in and advances each frame:
 * transform matrices for the body and both wings, motion and fade values, and three float buffers
 * that describe a quad around a centre point. initialize sets the centre and phase. On every call
 * it rebuilds the wing matrices and the buffers, but it keeps bodyMatrix and corners from the
 * first call.
 */
package com.PelbeTia.butterfly3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Butterfly {
    public float[] bodyMatrix;
    public float[] leftWingMatrix;
    public float[] rightWingMatrix;

    public int type;

    public float centerX;
    public float centerY;
    public float phase;
    public float scale;
    public float wingAngle;
    public float flapPhase;
    public float flapSpeed;
    public float flapAmount;
    public float glideAngle;
    public float flapTime;
    public int frame;
    public float offsetY = 0.1f;

    public float yawAngle;
    public float depth;
    public float wobble;

    public float fadeIn = 0;
    public float brightness = 0;
    public float alpha = 0;
    public float minAlpha = 0;

    public FloatBuffer positionBuffer, texCoordBuffer;

    public FloatBuffer quadBuffer;

    public Color4[] corners;

    public void initialize(float halfWidth, float halfHeight,  float x, float y, float phase) {
        if (bodyMatrix == null) {
            this.bodyMatrix = new float[16];
        }

        this.leftWingMatrix = new float[16];
        this.rightWingMatrix = new float[16];

        // offsetY starts at 0.1, but every initialize resets it to 0, so the swarm's phase -
        // offsetY tests compare phase directly.
        this.offsetY = 0.0f;

        this.centerX = x;
        this.centerY = y;
        this.phase = phase;

        // halfWidth and halfHeight are half extents: with x 0 and halfWidth 1.5 the quad spans
        // -1.5 to 1.5.
        float right = x + halfWidth;
        float left = x - halfWidth;
        float top = y + halfHeight;
        float bottom = y - halfHeight;

        // Corner order is top-left, bottom-left, top-right, bottom-right, the same order the
        // vertex array below uses.
        if (this.corners == null) {
            this.corners =  new Color4[4];

            this.corners[0] = new Color4();
            this.corners[0].x = left;
            this.corners[0].y = top;
            this.corners[0].z = 0;

            this.corners[1] = new Color4();
            this.corners[1].x = left;
            this.corners[1].y = bottom;
            this.corners[1].z = 0;

            this.corners[2] = new Color4();
            this.corners[2].x = right;
            this.corners[2].y = top;
            this.corners[2].z = 0;

            this.corners[3] = new Color4();
            this.corners[3].x = right;
            this.corners[3].y = bottom;
            this.corners[3].z = 0;
        }

        float data[] = new float[] {
                left, top, 0,
                left, bottom, 0,
                right, top, 0,
                right, bottom, 0,
        };

        float uvData[] = new float[] {
                -1f, 1f,
                1f, -1f,
                -1f, 1f,
                1f, 1f,
                1f, 1f,
                -1f, 1f,
        };

        // The quad buffer is sized from uvData but holds the vertex positions
        ByteBuffer bb = ByteBuffer.allocateDirect(uvData.length * 4);
        // Direct buffers in native byte order are what GL attribute calls read from client memory.
        // Both hold 12 floats, 48 bytes, which is four xyz vertices.
        bb.order(ByteOrder.nativeOrder());
        quadBuffer = bb.asFloatBuffer();
        quadBuffer.position(0);
        quadBuffer.put(data);
        // Rewinding to 0 after put makes a reader start at the first vertex instead of past the
        // end; the other two buffers do the same.
        quadBuffer.position(0);


        ByteBuffer bb2 = ByteBuffer.allocateDirect(data.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        positionBuffer = bb2.asFloatBuffer();
        positionBuffer.position(0);
        positionBuffer.put(data);
        positionBuffer.position(0);


        // One uv pair per vertex, in the same order as data, so the top-left vertex maps to (0, 0)
        // and the bottom-right to (1, 1).
        float[] texCoords = {
                0f, 0f,
                0f, 1f,
                1f, 0f,
                1f, 1f,
        };
        ByteBuffer bb1 = ByteBuffer.allocateDirect(texCoords.length * 4);
        bb1.order(ByteOrder.nativeOrder());
        texCoordBuffer = bb1.asFloatBuffer();
        texCoordBuffer.position(0);
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }
}
