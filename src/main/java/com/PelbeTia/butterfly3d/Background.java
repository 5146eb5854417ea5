package com.PelbeTia.butterfly3d;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured width x height quad facing the eye at depth z, drawn first, behind the scene. Only
 * its size follows the view, so a moved eye sees it shift like a far wall.
 */
public class Background {
    private Context context;
    private float width;
    private float height;
    private float z;

    private int rawId;
    private int loadedRawId;
    private float offsetX;
    private float offsetY;
    private float offsetZ;
    private float textureX;
    private float textureY;
    private Color4 color;

    private Texture texture;
    private FloatBuffer vertexBuffer;

    private ShaderProgram shaderProgram;
    private int vertexLocation;
    private int texCoordLocation;
    private int mvpLocation;
    private int offsetLocation;
    private int scaleLocation;
    private int textureOffsetLocation;
    private int colorLocation;
    private int textureLocation;

    /**
     * The corners go counter-clockwise as the eye sees them, so culling, which the renderer may
     * leave on, keeps the quad. Each holds x, y, z and the texture's u, v.
     */
    public Background(Context context, float width, float height, float z) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.z = z;

        float[] corners = {
                -width / 2, -height / 2, z, 0f, 1f,
                width / 2, -height / 2, z, 1f, 1f,
                width / 2, height / 2, z, 1f, 0f,
                -width / 2, height / 2, z, 0f, 0f,
        };
        vertexBuffer = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(corners);
        vertexBuffer.position(0);
    }

    /**
     * Chooses the raw image, a shift of the quad, a shift of the image within it in texture units
     * and the tint. The colour is kept by reference, so later changes to it show. An image other
     * than the loaded one is loaded at the next draw.
     */
    public void setBackground(int rawId, float offsetX, float offsetY, float offsetZ, float textureX, float textureY, Color4 color) {
        this.rawId = rawId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.textureX = textureX;
        this.textureY = textureY;
        this.color = color;
    }

    /**
     * Needs a current GL context and a chosen image: builds the shader and loads the image.
     */
    public void load() {
        shaderProgram = new ShaderProgram(GLES20.glCreateProgram());
        shaderProgram.compile(
                "uniform mat4 u_modelViewProjectionMatrix;" +
                        "uniform vec3 u_offset;" +
                        "uniform float u_scale;" +
                        "uniform vec2 u_textureOffset;" +
                        "attribute vec3 a_vertex;" +
                        "attribute vec2 a_texcoord;" +
                        "varying vec2 v_texcoord0;" +
                        "void main() {" +
                        "v_texcoord0 = a_texcoord + u_textureOffset;" +
                        "gl_Position = u_modelViewProjectionMatrix * vec4(vec3(a_vertex.xy * u_scale, a_vertex.z) + u_offset, 1.0);" +
                        "}"
                ,
                "precision mediump float;" +
                        "uniform sampler2D u_texture0;" +
                        "uniform vec4 u_color;" +
                        "varying vec2 v_texcoord0;" +
                        "void main() {" +
                        "gl_FragColor = texture2D(u_texture0, v_texcoord0) * u_color;" +
                        "}");

        int program = shaderProgram.programHandle;
        vertexLocation = GLES20.glGetAttribLocation(program, "a_vertex");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texcoord");
        mvpLocation = GLES20.glGetUniformLocation(program, "u_modelViewProjectionMatrix");
        offsetLocation = GLES20.glGetUniformLocation(program, "u_offset");
        scaleLocation = GLES20.glGetUniformLocation(program, "u_scale");
        textureOffsetLocation = GLES20.glGetUniformLocation(program, "u_textureOffset");
        colorLocation = GLES20.glGetUniformLocation(program, "u_color");
        textureLocation = GLES20.glGetUniformLocation(program, "u_texture0");

        loadTexture();
    }

    private void loadTexture() {
        texture = new Texture();
        InputStream is = context.getResources().openRawResource(rawId);
        texture.load(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadedRawId = rawId;
    }

    /**
     * mvpMatrix must map world space to the screen. The quad is scaled, keeping its shape, just
     * enough to fill the view of renderer.projectionMatrix from the camera's eye, which looks at
     * the origin. A newly chosen image replaces the old texture first, in the same GL context.
     */
    public void draw(ButterflyRenderer renderer, float[] viewMatrix, float[] mvpMatrix, Camera camera, boolean wireframe) {
        if (rawId != loadedRawId) {
            GLES20.glDeleteTextures(1, new int[] {texture.getId()}, 0);
            loadTexture();
        }

        // The view's half extents at the quad's distance, plus how far the line of sight through
        // the origin lands off centre there.
        float depth = z + offsetZ;
        float distance = camera.eyePosition.z - depth;
        float halfWidth = distance / renderer.projectionMatrix[0] + Math.abs(camera.eyePosition.x * depth / camera.eyePosition.z) + Math.abs(offsetX);
        float halfHeight = distance / renderer.projectionMatrix[5] + Math.abs(camera.eyePosition.y * depth / camera.eyePosition.z) + Math.abs(offsetY);
        float scale = Math.max(halfWidth / (width / 2), halfHeight / (height / 2));

        shaderProgram.use(shaderProgram.programHandle);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform3f(offsetLocation, offsetX, offsetY, offsetZ);
        GLES20.glUniform1f(scaleLocation, scale);
        GLES20.glUniform2f(textureOffsetLocation, textureX, textureY);
        GLES20.glUniform4f(colorLocation, color.x, color.y, color.z, color.w);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
        GLES20.glUniform1i(textureLocation, 0);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(vertexLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(vertexLocation);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glDrawArrays(wireframe ? GLES20.GL_LINE_LOOP : GLES20.GL_TRIANGLE_FAN, 0, 4);

        GLES20.glDisableVertexAttribArray(vertexLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }
}
