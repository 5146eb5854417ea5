package com.PelbeTia.butterfly3d;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A Wavefront OBJ model from the app's assets, kept in a GL vertex buffer as triangles of
 * position, texture coordinate and normal, drawn with its own lit, tinted shader.
 */
public class ObjModel {
    // x, y, z, u, v, nx, ny, nz
    private static final int FLOATS_PER_VERTEX = 8;
    private static final int STRIDE = FLOATS_PER_VERTEX * 4;

    private static final String VERTEX_SHADER =
            "uniform mat4 u_modelViewProjectionMatrix;" +
                    "uniform mat4 u_modelMatrix;" +
                    "uniform float u_scale;" +
                    "uniform vec3 u_light;" +
                    "uniform vec3 u_eye;" +
                    "attribute vec3 a_vertex;" +
                    "attribute vec2 a_texcoord;" +
                    "attribute vec3 a_normal;" +
                    "varying vec2 v_texcoord0;" +
                    "varying float v_light;" +
                    "void main() {" +
                    "vec4 position = vec4(a_vertex * u_scale, 1.0);" +
                    "vec3 vertex = vec3(u_modelMatrix * position);" +
                    "vec3 normal = normalize(vec3(u_modelMatrix * vec4(a_normal, 0.0)));" +
                    "vec3 toLight = normalize(u_light - vertex);" +
                    "vec3 toEye = normalize(u_eye - vertex);" +
                    "%s" +
                    "vec3 halfway = normalize(toLight + toEye);" +
                    "v_light = 0.45 + 0.55 * max(dot(normal, toLight), 0.0) + 0.25 * pow(max(dot(normal, halfway), 0.0), 16.0);" +
                    "v_texcoord0 = a_texcoord;" +
                    "gl_Position = u_modelViewProjectionMatrix * position;" +
                    "}";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;" +
                    "uniform sampler2D u_texture0;" +
                    "uniform sampler2D u_texture1;" +
                    "uniform vec4 u_color;" +
                    "uniform float u_arg;" +
                    "varying vec2 v_texcoord0;" +
                    "varying float v_light;" +
                    "void main() {" +
                    "float alpha = %s;" +
                    "if (alpha == 0.0) {" +
                    "discard;" +
                    "}" +
                    "vec4 outputColor = vec4(texture2D(u_texture0, v_texcoord0).rgb * v_light, alpha) * u_color;" +
                    "gl_FragColor = mix(outputColor, vec4(0.0), u_arg);" +
                    "}";

    public float scale = 1.0f;

    private final Context context;
    private final String assetName;

    private int mode;
    int vertexCount;
    private int bufferId;

    private ShaderProgram shaderProgram;
    private int vertexLocation;
    private int texCoordLocation;
    private int normalLocation;
    private int mvpLocation;
    private int modelLocation;
    private int scaleLocation;
    private int lightLocation;
    private int eyeLocation;
    private int colorLocation;
    private int argLocation;
    private int texture0Location;
    private int texture1Location;

    public ObjModel(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    /**
     * Needs a current GL context, and reads the asset again on every call, since a new context has
     * lost the old buffer. The mode picks the shader: 0 an opaque trunk lit on its outer side; 1
     * foliage whose alpha is the second texture's alpha (a leaf texture given twice uses its own);
     * 2 a wing whose alpha is the second texture's red channel, like the flocks' masks. Modes 1 and
     * 2 turn each normal towards the eye, so both sides are lit, and discard texels of alpha 0.
     */
    public void load(int mode) {
        this.mode = mode;
        FloatBuffer vertices = read();

        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        bufferId = ids[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.capacity() * 4, vertices, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        String twoSided = mode == 0 ? "" : "normal = faceforward(normal, -toEye, normal);";
        String alpha = mode == 0 ? "1.0" : mode == 1 ? "texture2D(u_texture1, v_texcoord0).a" : "texture2D(u_texture1, v_texcoord0).r";
        shaderProgram = new ShaderProgram(GLES20.glCreateProgram());
        shaderProgram.compile(String.format(VERTEX_SHADER, twoSided), String.format(FRAGMENT_SHADER, alpha));

        int program = shaderProgram.programHandle;
        vertexLocation = GLES20.glGetAttribLocation(program, "a_vertex");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texcoord");
        normalLocation = GLES20.glGetAttribLocation(program, "a_normal");
        mvpLocation = GLES20.glGetUniformLocation(program, "u_modelViewProjectionMatrix");
        modelLocation = GLES20.glGetUniformLocation(program, "u_modelMatrix");
        scaleLocation = GLES20.glGetUniformLocation(program, "u_scale");
        lightLocation = GLES20.glGetUniformLocation(program, "u_light");
        eyeLocation = GLES20.glGetUniformLocation(program, "u_eye");
        colorLocation = GLES20.glGetUniformLocation(program, "u_color");
        argLocation = GLES20.glGetUniformLocation(program, "u_arg");
        texture0Location = GLES20.glGetUniformLocation(program, "u_texture0");
        texture1Location = GLES20.glGetUniformLocation(program, "u_texture1");
    }

    /**
     * Takes v, vt and vn lines and faces written as v/vt/vn corners, numbered from 1 in each list.
     * A face of n corners becomes the fan of n - 2 triangles around its first corner. vt's v is
     * flipped, since GL reads Android bitmaps top row first. Other lines are skipped.
     */
    private FloatBuffer read() {
        List<float[]> positions = new ArrayList<float[]>();
        List<float[]> texCoords = new ArrayList<float[]>();
        List<float[]> normals = new ArrayList<float[]>();
        List<String> corners = new ArrayList<String>();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    if (parts[0].equals("v")) {
                        positions.add(new float[] {Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                    } else if (parts[0].equals("vt")) {
                        texCoords.add(new float[] {Float.parseFloat(parts[1]), 1.0f - Float.parseFloat(parts[2])});
                    } else if (parts[0].equals("vn")) {
                        normals.add(new float[] {Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                    } else if (parts[0].equals("f")) {
                        for (int i = 2; i < parts.length - 1; i++) {
                            corners.add(parts[1]);
                            corners.add(parts[i]);
                            corners.add(parts[i + 1]);
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot read asset " + assetName, e);
        }

        vertexCount = corners.size();
        FloatBuffer vertices = ByteBuffer.allocateDirect(vertexCount * STRIDE).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (String corner : corners) {
            String[] index = corner.split("/");
            vertices.put(positions.get(Integer.parseInt(index[0]) - 1));
            vertices.put(texCoords.get(Integer.parseInt(index[1]) - 1));
            vertices.put(normals.get(Integer.parseInt(index[2]) - 1));
        }
        vertices.position(0);
        return vertices;
    }

    /**
     * Draws the model scaled by scale in modelMatrix's space; mvpMatrix must already hold
     * projection * view * modelMatrix. The light and eye positions are in world space. fade 0 keeps
     * the colour and 1 is transparent; modes 1 and 2 blend their premultiplied output for it, while
     * the trunk turns blending off.
     */
    public void draw(float[] modelMatrix, float[] mvpMatrix, float lightX, float lightY, float lightZ, float eyeX, float eyeY, float eyeZ, Color4 color, int texture, int secondTexture, float fade) {
        shaderProgram.use(shaderProgram.programHandle);

        if (mode == 0) {
            GLES20.glDisable(GLES20.GL_BLEND);
        } else {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(modelLocation, 1, false, modelMatrix, 0);
        GLES20.glUniform1f(scaleLocation, scale);
        GLES20.glUniform3f(lightLocation, lightX, lightY, lightZ);
        GLES20.glUniform3f(eyeLocation, eyeX, eyeY, eyeZ);
        GLES20.glUniform4f(colorLocation, color.x, color.y, color.z, color.w);
        GLES20.glUniform1f(argLocation, fade);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
        GLES20.glUniform1i(texture1Location, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(texture0Location, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        GLES20.glVertexAttribPointer(vertexLocation, 3, GLES20.GL_FLOAT, false, STRIDE, 0);
        GLES20.glEnableVertexAttribArray(vertexLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, STRIDE, 3 * 4);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(normalLocation, 3, GLES20.GL_FLOAT, false, STRIDE, 5 * 4);
        GLES20.glEnableVertexAttribArray(normalLocation);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

        GLES20.glDisableVertexAttribArray(vertexLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(normalLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
