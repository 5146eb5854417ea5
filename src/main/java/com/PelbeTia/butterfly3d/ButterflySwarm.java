/*
 * Animates a fixed-size array of Butterfly objects and draws each one as a pair of wing models.
 * The constructor allocates every butterfly and randomizes it, loadSettings picks each one's wing
 * type from the enabled preferences, and initShaders builds a GL program. All three must run
 * before updateAndDraw, which reads the types, the program and the first butterfly's buffers. Each
 * updateAndDraw call advances every butterfly's phase, flap angle, wobble and fade, and respawns
 * with fresh random values any butterfly whose alpha has reached 1.0. It then builds the body and
 * wing matrices and draws both wings through the renderer's shared mvpMatrix.
 */
package com.PelbeTia.butterfly3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ButterflySwarm {
    private Butterfly[] butterflies;

    private Context context;
    private int textureId;
    private int programId;

    private ShaderProgram shaderProgram;

    private List<Integer> butterflyTypes;

    private int initialCount;

    /**
     * alphaFloor is the lowest alpha a butterfly fades down to, and each spawn resets minAlpha to
     * it.
     */
    public float alphaFloor;
    /**
     * At 50, spawn scales run from 0 to just under 0.5 before the minimum clamp.
     */
    public int maxScalePercent = 50;

    public Color4 startColor, endColor;
    /**
     * Base phase step per frame, multiplied by renderer.scale and divided by an fps-dependent
     * value.
     */
    private float swayAmount = 0.03f;

    private float spawnX = 0.0f;
    private int count = 0;

    private float spawnRange;
    private float spawnHeight;

    /**
     * Target value that each butterfly's wobble steps toward.
     */
    private float speed =0.0f;
    public int gridWidth = 0;
    public int gridHeight = 0;

    private float speedFactor;

    /**
     * count fixes the array length for the swarm's lifetime; gridWidth, gridHeight and speed are
     * only stored.
     */
    public ButterflySwarm(int count, float spawnX, float spawnRange, float spawnHeight, int gridWidth, int gridHeight, float alphaFloor, Color4 color, float speed) {
        this.count = count;
        this.initialCount = count;
        this.spawnX = spawnX;
        this.spawnRange = spawnRange;
        this.spawnHeight = spawnHeight;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.alphaFloor = alphaFloor;
        this.speedFactor = speed;

        this.butterflyTypes = new ArrayList<Integer>();

        // startColor is copied component by component, so later edits to the caller's color object
        // do not reach it.
        this.startColor = new Color4();
        this.startColor.x = color.x;
        this.startColor.y = color.y;
        this.startColor.z = color.z;
        this.startColor.w = color.w;

        // endColor is the same fixed value whatever the arguments.
        this.endColor = new Color4(180.0f / 255.0f, 134.0f / 255.0f, 199.0f / 255.0f, 200.0f / 255.0f);

        butterflies = new Butterfly[count];

        float y;
        int i=0;

        for (i = 0; i < count; i++) {

            if (butterflies[i] == null) {
                butterflies[i] = new Butterfly();
            }

            // The half extent is drawn from [0, spawnRange) and raised to at least 1.5, so a
            // spawnRange of 1 always gives 1.5.
            float delta = (float)Math.random() * spawnRange;

            if (delta <= 1.5f) {
                delta = 1.5f;
            }

            // The sum of two independent draws gives an x in (-25, 25) that clusters near 0.
            float x = (float)Math.random() * -25.0f + (float)Math.random() * 25.0f;

            // z lands in [-3, 2) and is passed as initialize's phase argument, so it seeds the
            // phase, not a depth. y lands in (0, 5].
            float z = (float)Math.random() * 5.0f + (-4.0f) + 1.0f;
            y = (float)Math.random() * -5.0f + 5.0f;

            butterflies[i].initialize(delta, delta, x, y, z);

            butterflies[i].fadeIn = 0.0f;
            // Starting alpha at 1.0 makes the first updateAndDraw respawn this butterfly, which
            // replaces most of these values before it is drawn.
            butterflies[i].alpha = 1.0f;

            // flapSpeed is still 0 for a new Butterfly at this point, so glideAngle starts at 0.
            // On a respawn, flapSpeed is 0.01 from the previous life, and the same formula gives a
            // value below 36.
            butterflies[i].glideAngle = (float) Math.random() * 60.0f * butterflies[i].flapSpeed * 60.0f;

            butterflies[i].minAlpha = alphaFloor;
            butterflies[i].scale = (float) Math.random() * maxScalePercent / 100.0f;
            butterflies[i].wingAngle = 45.0f;
            butterflies[i].flapPhase = (float) Math.random() * 180.0f;
            butterflies[i].flapSpeed = 0.01f;
            // flapAmount lies in [0, 0.04) and is added to flapTime every frame.
            butterflies[i].flapAmount = (float) Math.random() * 4.0f / 100.0f;
            butterflies[i].frame = 1;
            butterflies[i].yawAngle = (float) Math.random() * 360.0f;
            butterflies[i].depth = (float) Math.random() * -10.0f + 8.0f;

            if( butterflies[i].scale <= 0.05f) {
                butterflies[i].scale = 0.05f;
            }
        }
    }

    /**
     * Only changes how many leading entries updateAndDraw and loadSettings visit. The array is not
     * resized, so a value above the constructor's count would index past its end.
     */
    public void setButterflyCount(int count) {
        this.count = count;
    }

    public void setContext(Context context, int textureId) {
        this.context = context;
        this.textureId = textureId;
    }

    /**
     * Reads eight flags, "butterflyid0" to "butterflyid7", each defaulting to true, and collects
     * the enabled indices. This must run before the first respawn. If all eight are off, all
     * eight are used, as when none is set.
     */
    public void loadSettings(ButterflyRenderer renderer) {
        this.butterflyTypes.clear();

        // Flags are read from the private preferences file "blsettings" through the renderer's
        // context.
        SharedPreferences prefs = renderer.context.getSharedPreferences("blsettings", Context.MODE_PRIVATE);

        for (int i = 0; i < 8; i++) {
            if (prefs.getBoolean("butterflyid" + i, true)) {
                this.butterflyTypes.add(i);
            }
        }
        if (this.butterflyTypes.isEmpty()) {
            for (int i = 0; i < 8; i++) {
                this.butterflyTypes.add(i);
            }
        }

        Random r = new Random();
        // Each visited butterfly draws uniformly from the enabled list, so types may repeat, and a
        // single enabled type gives every butterfly that type.
        for (int i = 0; i < count; i++) {
            butterflies[i].type = this.butterflyTypes.get(r.nextInt(this.butterflyTypes.size()));
        }
    }

    /**
     * Must run on the thread that holds the current GL context, and before updateAndDraw, which
     * calls into shaderProgram.
     */
    public void initShaders() {
        this.programId = GLES20.glCreateProgram();
        this.shaderProgram = new ShaderProgram(programId);
        this.shaderProgram.programHandle = programId;

        // The vertex shader projects a_vertex with the MVP matrix and passes the model-transformed
        // position on as v_vertex. The fragment shader copies the texture's red channel into
        // alpha, tints by u_color, and discards texels whose red is exactly 0. It then blends
        // toward transparent black by u_arg: 0 keeps the tinted colour and 1 gives all zeros.
        this.shaderProgram.compile(
                "uniform mat4 u_modelViewProjectionMatrix;" +
                        "uniform mat4 u_modelMatrix;" +
                        "attribute vec3 a_vertex;" +
                        "attribute vec2 a_texcoord;" +
                        "varying vec3 v_vertex;" +
                        "varying vec2 v_texcoord0;" +
                        "void main() {" +
                        "v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));" +
                        "v_texcoord0=a_texcoord;" +
                        "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
                        "}"
                ,
                "precision mediump float;" +
                        "uniform lowp sampler2D u_texture0;" +
                        "uniform float u_arg;" +
                        "uniform vec4 u_color;" +
                        "varying vec3 v_vertex;" +
                        "varying vec2 v_texcoord0;" +
                        "void main() {" +
                        "lowp vec4 alpha = vec4(0,0,0,0);" +
                        "vec4 textureColor0=texture2D(u_texture0, v_texcoord0);" +
                        "textureColor0.a = textureColor0.r;" +
                        "vec4 outputColor =textureColor0*u_color;" +
                        "if (textureColor0.a == 0.0) {" +
                        "discard;" +
                        "}" +

                        "gl_FragColor = mix( outputColor," +
                        "alpha, u_arg);" +
                        "}");
    }

    /**
     * spin sets the wobble target and the fadeIn step. A direction of -1 reverses both the phase
     * drift and the wing yaw axis. Camera, renderer, color and objModel feed two draw calls per
     * butterfly, and the wing textures come from renderer, chosen by each butterfly's type.
     */
    public void updateAndDraw(float spin, Camera camera, ButterflyRenderer renderer, boolean autoRemove, Color4 color, ObjModel objModel, int wingTexture, int wingMaskTexture, int direction)
    {
        // Either branch leaves speed at -|spin|, so the wobble target below is never
        // positive.
        if (spin > 0.0f) {
            this.speed = spin * -1.0f;
        } else {
            this.speed = spin;
        }

        // With no butterflies the method returns before any GL or shader call.
        if (count == 0)
        {
            return;
        }

        // One binding serves the whole loop, because every butterfly's texture-coordinate buffer
        // holds the same four uv pairs.
        this.shaderProgram.bindTexCoords(butterflies[0].texCoordBuffer);
        this.shaderProgram.use(this.programId);

        if (butterflies == null)
        {
            return;
        }

        for (int i = 0; i < count; i++) {

            // For example, fps 25 gives 20, and glideAngle then advances by 0.01 * (60 + 20)
            // = 0.8 per frame.
            int fpsCompensation = 45 - renderer.fps;

            if (butterflies[i] == null) {
                butterflies[i] = new Butterfly();
            }

            // fadeIn grows by twice spin each frame and is reset to 0 on respawn.
            butterflies[i].fadeIn = butterflies[i].fadeIn + (spin * 2.0f);

            // At 25 fps or below the full step applies: with renderer.scale 1, phase moves 0.03
            // per frame.
            if( renderer.fps <= 25) {
                if (direction == -1)
                    butterflies[i].phase = butterflies[i].phase - swayAmount * renderer.scale;
                else
                    butterflies[i].phase = butterflies[i].phase + swayAmount * renderer.scale;
            } else {
                // Integer division: fps 30 to 44 gives a divisor of 1, and 45 or above gives
                // 2, which halves the step.
                if (direction == -1)
                    butterflies[i].phase = butterflies[i].phase - (swayAmount / (float)((renderer.fps >= 45 ? 2 : renderer.fps / 30)) * renderer.scale);
                else
                    butterflies[i].phase = butterflies[i].phase + (swayAmount / (float)((renderer.fps >= 45 ? 2 : renderer.fps / 30)) * renderer.scale);
            }

            butterflies[i].glideAngle += (butterflies[i].flapSpeed * (60 + fpsCompensation));

            butterflies[i].flapTime += butterflies[i].flapAmount;

            // wobble moves 0.4 toward speed each frame and then settles within 0.4 of it. For
            // example, with speed -1 and wobble starting at 0 it goes to -0.4, then -0.8, and from
            // then on each frame dips to -1.2 and comes back to about -0.8.
            if (butterflies[i].wobble > speed) {
                butterflies[i].wobble =(float)(butterflies[i].wobble - 0.4);
            }

            if (butterflies[i].wobble < speed) {
                butterflies[i].wobble =  (float)(butterflies[i].wobble + 0.4);
            }

            float maxHeight = 5.0f;

            if (butterflies[i].alpha >= 1.0f) {
                float delta = (float) Math.random() * spawnRange;

                if (delta <= 1.5f) {
                    delta = 1.5f;
                }

                float x = (float) Math.random() * -25.0f + (float) Math.random() * 25.0f;

                // z becomes the new phase and lies in [i, i + 3), so a butterfly's index staggers
                // where its phase starts. y lies in (-5, 5].
                float z = (float) Math.random() * 3.0f + (float) i;
                float y = (float) Math.random() * -10.0f + maxHeight;

                butterflies[i].initialize(delta, delta, x, y, z);

                // Respawn depth lies in (-5, 5], against (-2, 8] in the constructor.
                butterflies[i].depth = (float) Math.random() * -10.0f + 5.0f;
                butterflies[i].fadeIn = 0.0f;
                butterflies[i].alpha = 1.0f;

                butterflies[i].glideAngle = (float) Math.random() * 60.0f * butterflies[i].flapSpeed * 60.0f;

                butterflies[i].minAlpha = alphaFloor;
                butterflies[i].scale = (float) Math.random() * maxScalePercent / 100.0f;
                butterflies[i].wingAngle = 45.0f;
                butterflies[i].flapPhase = (float) Math.random() * 180.0f;
                butterflies[i].flapSpeed = 0.01f;
                butterflies[i].flapAmount = (float) Math.random() * 4.0f / 100.0f;
                butterflies[i].frame = 1;
                butterflies[i].yawAngle = (float) Math.random() * 360.0f;

                // The scale floor on respawn is 0.10, twice the constructor's 0.05.
                if( butterflies[i].scale <= 0.10f) {
                    butterflies[i].scale = 0.10f;
                }

                Random rand = new Random();
                // If butterflyTypes is empty, nextInt(0) throws IllegalArgumentException.
                butterflies[i].type = this.butterflyTypes.get(rand.nextInt(this.butterflyTypes.size()));
            }

            if (butterflies[i].alpha > alphaFloor) {
                butterflies[i].alpha =(float)(butterflies[i].alpha - 0.02);
            }


            // Past the threshold, alpha takes the current minAlpha and minAlpha then rises by 0.01
            // per frame, so alpha trails it by one frame. From an alphaFloor of 0.3 it takes about 70
            // frames to reach 1 and trigger a respawn. Otherwise minAlpha falls back towards
            // alphaFloor by the same step.
            if (renderer.isPortrait) {
                // Portrait compares phase with the camera eye's z. With autoRemove, a butterfly
                // past that point whose phase is at least 6 gets alpha -0.01, which stays below
                // the respawn test of 1.0.
                if (butterflies[i].phase - butterflies[i].offsetY <= camera.eyePosition.z)
                {
                    if (autoRemove && butterflies[i].phase - butterflies[i].offsetY >= 6.0f) {
                        butterflies[i].alpha = -0.01f;
                    } else {
                        butterflies[i].alpha = butterflies[i].minAlpha;
                    }
                    butterflies[i].minAlpha = (float)(butterflies[i].minAlpha + 0.01);

                } else {

                    if (autoRemove && butterflies[i].phase - butterflies[i].offsetY >= 6.0f) {
                        butterflies[i].alpha = -0.01f;
                    } else  {
                        if (butterflies[i].minAlpha > alphaFloor) {
                            butterflies[i].minAlpha = butterflies[i].minAlpha - 0.01f;
                        }
                        butterflies[i].alpha = butterflies[i].minAlpha;
                    }
                }
            } else {
                // Landscape uses a fixed threshold of -40 instead of the eye position. With
                // autoRemove set, a butterfly at or below -40 gets alpha -0.01 instead of
                // minAlpha, while minAlpha still rises.
                if (butterflies[i].phase - butterflies[i].offsetY <= -40.0f)
                {
                    if (autoRemove && butterflies[i].phase - butterflies[i].offsetY <= - 40.0f) {
                        butterflies[i].alpha = -0.01f;
                    } else {
                        butterflies[i].alpha = butterflies[i].minAlpha;
                    }

                    butterflies[i].minAlpha = (float) (butterflies[i].minAlpha + 0.01);

                } else {

                    if (autoRemove && butterflies[i].phase - butterflies[i].offsetY <= - 40.0f) {
                        butterflies[i].alpha = -0.01f;
                    } else  {
                        if (butterflies[i].minAlpha > alphaFloor) {
                            butterflies[i].minAlpha = butterflies[i].minAlpha - 0.01f;
                        }
                        butterflies[i].alpha = butterflies[i].minAlpha;
                    }
                }
            }


            // All three matrices restart from identity every frame, so transforms never accumulate
            // across frames.
            Matrix.setIdentityM(butterflies[i].bodyMatrix, 0);
            Matrix.setIdentityM(butterflies[i].leftWingMatrix, 0);
            Matrix.setIdentityM(butterflies[i].rightWingMatrix, 0);

            // Draw and rotate body model
            float y = (float)Math.sin(butterflies[i].phase) - butterflies[i].centerY;

            // The first translate lifts the body by half of y, the yaw turns the frame, and the
            // second translate moves along the turned axes, which puts the butterfly on a circle
            // of radius 5 about the Y axis as phase changes. With phase 0 and centerY 2, y is -2
            // and the first lift is -1.
            Matrix.translateM(butterflies[i].bodyMatrix, 0, 0.0f, y / 2.0f, -5.0f);

            // Yaw in degrees is ten times phase plus yawAngle, so one unit of phase turns the
            // butterfly 10 degrees.
            Matrix.rotateM(butterflies[i].bodyMatrix, 0, (butterflies[i].phase + butterflies[i].yawAngle) * 10.0f, 0.0f, 1.0f, 0.0f);

            Matrix.translateM(butterflies[i].bodyMatrix, 0, 0.0f, y, -5.0f);

            Matrix.scaleM(butterflies[i].bodyMatrix, 0, butterflies[i].scale, butterflies[i].scale, butterflies[i].scale);

            // Both wing matrices become copies of the body matrix here, since each was still
            // identity.
            Matrix.multiplyMM(butterflies[i].leftWingMatrix, 0, butterflies[i].bodyMatrix, 0, butterflies[i].leftWingMatrix, 0);
            Matrix.multiplyMM(butterflies[i].rightWingMatrix, 0, butterflies[i].bodyMatrix, 0, butterflies[i].rightWingMatrix, 0);

            // Draw and rotate wing models
            float flap = (float)Math.sin(butterflies[i].glideAngle);
            // With wingAngle 45 the wing swings between -100 and -10 degrees: sin 1 gives -10 and
            // sin -1 gives -100.
            float angle = -55.0f + flap * butterflies[i].wingAngle;

            Matrix.translateM(butterflies[i].leftWingMatrix, 0, 0.0f, 0.0f, butterflies[i].depth + butterflies[i].wobble);
            Matrix.translateM(butterflies[i].rightWingMatrix, 0, 0.0f, 0.0f, butterflies[i].depth + butterflies[i].wobble);

            // The yaw of 100 plus twice wobble degrees turns about -Y when direction is -1, so the
            // wings turn the other way; with wobble -0.8 the yaw is 98.4 degrees.
            Matrix.rotateM(butterflies[i].leftWingMatrix, 0, 100.0f + 2.0f * butterflies[i].wobble, 0.0f, direction == -1 ? -1.0f : 1.0f, 0.0f);
            Matrix.rotateM(butterflies[i].rightWingMatrix, 0, 100.0f + 2.0f * butterflies[i].wobble, 0.0f, direction == -1 ? -1.0f : 1.0f, 0.0f);
            Matrix.rotateM(butterflies[i].leftWingMatrix, 0, 35.0f, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(butterflies[i].rightWingMatrix, 0, 35.0f, 1.0f, 0.0f, 0.0f);
            // Opposite z axes make the same angle fold the two wings as mirror images.
            Matrix.rotateM(butterflies[i].leftWingMatrix, 0, angle, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(butterflies[i].rightWingMatrix, 0, angle, 0.0f, 0.0f, -1.0f);

            // renderer.mvpMatrix is shared scratch space. It becomes projection * view * wing
            // matrix here and is overwritten for the right wing, so each product must be built
            // just before its own draw.
            Matrix.multiplyMM(renderer.mvpMatrix, 0, camera.viewMatrix, 0, butterflies[i].leftWingMatrix, 0);
            Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);

            // Both textures are indexed by type, so every type must be a valid index into
            // renderer.wingTextures and wingMaskTextures; loadSettings supplies 0 to 7.
            objModel.draw(butterflies[i].leftWingMatrix, renderer.mvpMatrix,
                    renderer.lightPosition.x,
                    renderer.lightPosition.y,
                    renderer.lightPosition.z,
                    camera.eyePosition.x,
                    camera.eyePosition.y,
                    camera.eyePosition.z,
                    color,

                    renderer.wingTextures[butterflies[i].type].getId(),
                    renderer.wingMaskTextures[butterflies[i].type].getId(), butterflies[i].alpha);

            Matrix.multiplyMM(renderer.mvpMatrix, 0, camera.viewMatrix, 0, butterflies[i].rightWingMatrix, 0);
            Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);

            objModel.draw(butterflies[i].rightWingMatrix, renderer.mvpMatrix,
                    renderer.lightPosition.x,
                    renderer.lightPosition.y,
                    renderer.lightPosition.z,
                    camera.eyePosition.x,
                    camera.eyePosition.y,
                    camera.eyePosition.z,
                    color,
                    renderer.wingTextures[butterflies[i].type].getId(),
                    renderer.wingMaskTextures[butterflies[i].type].getId(), butterflies[i].alpha);
        }

        // Passes null to bindTexCoords after the last butterfly, pairing with the binding made
        // before the loop.
        this.shaderProgram.bindTexCoords(null);
    }
}
