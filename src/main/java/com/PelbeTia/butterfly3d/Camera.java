/*
 * Turns a camera's eye, target and up vectors into a view matrix, and reads the public time field
 * to add sway. It then derives six normalized clip planes from that view and the renderer's
 * matrix. computeViewMatrix must run before computeFrustumPlanes, which reads viewMatrix. The
 * planes are stored in frustumPlanes as (a, b, c, d) rows.
 */
package com.PelbeTia.butterfly3d;

import android.opengl.Matrix;

public class Camera {
    protected float[] viewMatrix = new float[16];
    protected float[] tempMatrix = new float[16];

    protected float[] projectionMatrix = new float[16];
    protected float[] tempMatrix2 = new float[16];

    /**
     * Six planes of four coefficients each, in the order right, left, bottom, top, far, near.
     */
    protected float[][] frustumPlanes = new float[6][4];

    protected float nearPlane = 1.0f;
    protected float farPlane = 120.0f;
    protected float fieldOfView = 45f;

    public float left;
    public float right;
    public float top;
    public float bottom;

    protected boolean flag = false;

    protected float[] scratchMatrix1 = new float[16];
    protected float[] scratchMatrix2 = new float[16];
    protected float[] scratchMatrix3 = new float[16];

    /**
     * These Color4 values act as 3D vectors through x, y and z; up starts as +Y.
     */
    protected Color4 upVector;
    protected Color4 eyePosition;
    protected Color4 targetPosition;

    public float time = 0.0f;
    public float timeStep = 0.001f;

    public Camera() {
        this.upVector = new Color4(0,1,0, 0);
        this.eyePosition = new Color4();
        this.targetPosition = new Color4();
    }

    public float[] computeViewMatrix(ButterflyRenderer renderer) {

        // The sway terms only move if a caller sets the public time field, and at time 0 every
        // sine term is 0.
        if (this.targetPosition != null) {

            // Sway sizes are 0.25 for eye height, 0.15 for target x and 0.05 for up x, at 1, 2 and
            // 3 times time. At time pi/2 the eye rises by 0.25 and the target x shift is sin(pi) =
            // 0.
            Matrix.setLookAtM(this.viewMatrix, 0,
                    this.eyePosition.x, this.eyePosition.y + (float) Math.sin(this.time) * 0.25f, this.eyePosition.z,
                    this.targetPosition.x + (float) Math.sin(time * 2) * 0.15f, this.targetPosition.y, this.targetPosition.z,
                    this.upVector.x + (float) Math.sin(time * 3) * 0.05f, this.upVector.y, this.upVector.z);
        } else {

            // The constructor sets targetPosition, so this branch runs only after it is set to
            // null. viewMatrix then holds the camera's own projectionMatrix times a translation by
            // (eye.x, -eye.y * sin(time) * 40, -eye.z).
            Matrix.setIdentityM(scratchMatrix2, 0);

            Matrix.setIdentityM(viewMatrix, 0);

            Matrix.translateM(scratchMatrix2, 0, this.eyePosition.x, -this.eyePosition.y * (float) Math.sin(this.time) * 40.0f, -this.eyePosition.z);

            Matrix.multiplyMM(viewMatrix, 0, projectionMatrix, 0, scratchMatrix2, 0);

        }
        return this.viewMatrix;
    }

    /**
     * Only entries 0, 5, 10, 11 and 14 of renderer.mvpMatrix are read. The result therefore equals
     * mvpMatrix * viewMatrix only when every other entry is zero, as in a symmetric perspective
     * projection.
     */
    public void computeFrustumPlanes(ButterflyRenderer renderer) {
        float[] temp = new float[16];

        // temp is the combined clip matrix in column-major order, so row r is temp[r], temp[4 +
        // r], temp[8 + r], temp[12 + r]. For example, temp[2] = P[10]*V[2] + P[14]*V[3] is row 2,
        // column 0.
        temp[0] = this.viewMatrix[0] * renderer.mvpMatrix[0];
        temp[1] = this.viewMatrix[1] * renderer.mvpMatrix[5];
        temp[2] = (this.viewMatrix[2] * renderer.mvpMatrix[10]) + (this.viewMatrix[3] * renderer.mvpMatrix[14]);
        temp[3] = this.viewMatrix[2] * renderer.mvpMatrix[11];
        temp[4] = this.viewMatrix[4] * renderer.mvpMatrix[0];
        temp[5] = this.viewMatrix[5] * renderer.mvpMatrix[5];
        temp[6] = (this.viewMatrix[6] * renderer.mvpMatrix[10]) + (this.viewMatrix[7] * renderer.mvpMatrix[14]);
        temp[7] = this.viewMatrix[6] * renderer.mvpMatrix[11];
        temp[8] = this.viewMatrix[8] * renderer.mvpMatrix[0];
        temp[9] = this.viewMatrix[9] * renderer.mvpMatrix[5];
        temp[10] = (this.viewMatrix[10] * renderer.mvpMatrix[10]) + (this.viewMatrix[11] * renderer.mvpMatrix[14]);
        temp[11] = this.viewMatrix[10] * renderer.mvpMatrix[11];
        temp[12] = this.viewMatrix[12] * renderer.mvpMatrix[0];
        temp[13] = this.viewMatrix[13] * renderer.mvpMatrix[5];
        temp[14] = (this.viewMatrix[14] * renderer.mvpMatrix[10]) + (this.viewMatrix[15] * renderer.mvpMatrix[14]);
        temp[15] = this.viewMatrix[14] * renderer.mvpMatrix[11];

        // Each plane is row 3 plus or minus one of rows 0 to 2: row 3 minus row 0 gives the right
        // plane and plus row 0 the left, and rows 1 and 2 give bottom/top and far/near the same
        // way.
        this.frustumPlanes[0][0] = temp[3] - temp[0];
        this.frustumPlanes[0][1] = temp[7] - temp[4];
        this.frustumPlanes[0][2] = temp[11] - temp[8];
        this.frustumPlanes[0][3] = temp[15] - temp[12];
        float[] vec = this.frustumPlanes[0];
        // Dividing all four coefficients by the length of (a, b, c) makes the normal unit length.
        // a*x + b*y + c*z + d is then a point's signed distance from the plane, positive on the
        // inside.
        float mag = (float) Math.sqrt((vec[0] * vec[0] +
                vec[1] * vec[1] +
                vec[2] * vec[2]));

        this.frustumPlanes[0][0] = this.frustumPlanes[0][0] / mag;
        this.frustumPlanes[0][1] = this.frustumPlanes[0][1] / mag;
        this.frustumPlanes[0][2] = this.frustumPlanes[0][2] / mag;
        this.frustumPlanes[0][3] = this.frustumPlanes[0][3] / mag;

        this.frustumPlanes[1][0] = temp[3] + temp[0];
        this.frustumPlanes[1][1] = temp[7] + temp[4];
        this.frustumPlanes[1][2] = temp[11] + temp[8];
        this.frustumPlanes[1][3] = temp[15] + temp[12];
        vec = this.frustumPlanes[1];
        mag = (float) Math.sqrt((vec[0] * vec[0] +
                vec[1] * vec[1] +
                vec[2] * vec[2]));

        this.frustumPlanes[1][0] = this.frustumPlanes[1][0] / mag;
        this.frustumPlanes[1][1] = this.frustumPlanes[1][1] / mag;
        this.frustumPlanes[1][2] = this.frustumPlanes[1][2] / mag;
        this.frustumPlanes[1][3] = this.frustumPlanes[1][3] / mag;

        this.frustumPlanes[2][0] = temp[3] + temp[1];
        this.frustumPlanes[2][1] = temp[7] + temp[5];
        this.frustumPlanes[2][2] = temp[11] + temp[9];
        this.frustumPlanes[2][3] = temp[15] + temp[13];
        vec = this.frustumPlanes[2];
        mag = (float) Math.sqrt(((vec[0] * vec[0]) +
                (vec[1] * vec[1]) +
                (vec[2] * vec[2])));

        this.frustumPlanes[2][0] = this.frustumPlanes[2][0] / mag;
        this.frustumPlanes[2][1] = this.frustumPlanes[2][1] / mag;
        this.frustumPlanes[2][2] = this.frustumPlanes[2][2] / mag;
        this.frustumPlanes[2][3] = this.frustumPlanes[2][3] / mag;

        this.frustumPlanes[3][0] = temp[3] - temp[1];
        this.frustumPlanes[3][1] = temp[7] - temp[5];
        this.frustumPlanes[3][2] = temp[11] - temp[9];
        this.frustumPlanes[3][3] = temp[15] - temp[13];
        vec = this.frustumPlanes[3];
        mag = (float) Math.sqrt(((vec[0] * vec[0]) +
                (vec[1] * vec[1]) +
                (vec[2] * vec[2])));

        this.frustumPlanes[3][0] = this.frustumPlanes[3][0] / mag;
        this.frustumPlanes[3][1] = this.frustumPlanes[3][1] / mag;
        this.frustumPlanes[3][2] = this.frustumPlanes[3][2] / mag;
        this.frustumPlanes[3][3] = this.frustumPlanes[3][3] / mag;

        this.frustumPlanes[4][0] = temp[3] - temp[2];
        this.frustumPlanes[4][1] = temp[7] - temp[6];
        this.frustumPlanes[4][2] = temp[11] - temp[10];
        this.frustumPlanes[4][3] = temp[15] - temp[14];
        vec = this.frustumPlanes[4];
        mag = (float) Math.sqrt(((vec[0] * vec[0]) +
                (vec[1] * vec[1]) +
                (vec[2] * vec[2])));

        this.frustumPlanes[4][0] = this.frustumPlanes[4][0] / mag;
        this.frustumPlanes[4][1] = this.frustumPlanes[4][1] / mag;
        this.frustumPlanes[4][2] = this.frustumPlanes[4][2] / mag;
        this.frustumPlanes[4][3] = this.frustumPlanes[4][3] / mag;

        this.frustumPlanes[5][0] = temp[3] + temp[2];
        this.frustumPlanes[5][1] = temp[7] + temp[6];
        this.frustumPlanes[5][2] = temp[11] + temp[10];
        this.frustumPlanes[5][3] = temp[15] + temp[14];
        vec = this.frustumPlanes[5];
        mag = (float) Math.sqrt(((vec[0] * vec[0]) +
                (vec[1] * vec[1]) +
                (vec[2] * vec[2])));

        this.frustumPlanes[5][0] = this.frustumPlanes[5][0] / mag;
        this.frustumPlanes[5][1] = this.frustumPlanes[5][1] / mag;
        this.frustumPlanes[5][2] = this.frustumPlanes[5][2] / mag;
        this.frustumPlanes[5][3] = this.frustumPlanes[5][3] / mag;
    }
}
