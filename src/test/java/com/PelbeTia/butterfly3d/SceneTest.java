package com.PelbeTia.butterfly3d;

import android.app.Application;
import android.opengl.Matrix;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Set up as the wallpaper engine does (density 5 also draws particles), then the GL thread's first calls. */
    private ButterflyRenderer surface(int background, int wood) {
        ButterflyRenderer r = new ButterflyRenderer(app);
        r.setTextureSet(wood);
        r.setDensity(5);
        r.configure(background, 0, 200);
        r.onSurfaceCreated(null, null);
        return r;
    }

    private static void size(ButterflyRenderer r, int width, int height) {
        r.isPortrait = width < height;
        r.onSurfaceChanged(null, width, height);
    }

    /** The next texture name GL hands out: the texture calls made since the last probe, plus one. */
    private int nextTextureName() {
        Texture probe = new Texture();
        probe.load(app.getResources().openRawResource(R.raw.glow128));
        return probe.getId();
    }

    /** ButterflySwarm keeps its butterflies private; nothing else shows them. */
    private static Butterfly[] butterflies(ButterflyRenderer r, String flock) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(r, flock), "butterflies");
    }

    @Test
    public void everyBackgroundAndWoodDrawsWhileTheButterfliesMoveAndRespawn() throws Exception {
        for (int background = 0; background < 4; background++) {
            for (int wood = 0; wood < 4; wood++) {
                String scene = "background " + background + ", wood " + wood;
                ButterflyRenderer r = surface(background, wood);
                Butterfly first = butterflies(r, "flockA")[0];
                float[] wing = first.leftWingMatrix;
                int respawns = 0;
                float[] lastWing = r.mvpMatrix.clone();

                size(r, 1920, 1080);
                for (int frame = 0; frame < 130; frame++) {
                    // In portrait a butterfly nearer than the eye fades out over about 100 frames.
                    if (frame == 20) size(r, 1080, 1920);
                    r.onDrawFrame(null);
                    // mvpMatrix ends each frame as the last wing drawn, which flaps every frame.
                    assertFalse(scene + ", frame " + frame, Arrays.equals(lastWing, r.mvpMatrix));
                    lastWing = r.mvpMatrix.clone();
                    // A respawn runs Butterfly.initialize, which makes new wing matrices.
                    if (first.leftWingMatrix != wing) respawns++;
                    wing = first.leftWingMatrix;
                }
                // The constructor's alpha of 1 respawns it in the first frame; fading out, once more.
                assertEquals(scene, 2, respawns);
            }
        }
    }

    @Test
    public void objFacesOfMoreCornersBecomeFansOfTriangles() {
        // v/vt/vn corners; each line names a model and its triangle count.
        String[][] models = {
                {"wing.obj", "4"},       // two quads, the wing's two sides
                {"sosna2.obj", "3"},     // one five-cornered face
                {"birchleav3.obj", "3"}, // a quad and a triangle
        };
        for (String[] model : models) {
            ObjModel m = new ObjModel(app, model[0]);
            m.load(1);
            assertEquals(model[0], Integer.parseInt(model[1]) * 3, m.vertexCount);
        }
    }

    /** Native graphics decodes for real: the legacy mode makes a bitmap of any bytes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyRawImageTheRendererNamesLoadsAndOtherDataIsRefused() {
        int[] images = {R.raw.back2, R.raw.back3, R.raw.back4, R.raw.forestcanada, R.raw.treecorelight,
                R.raw.sosna, R.raw.divbirch, R.raw.listbereza4, R.raw.barkseamt26, R.raw.plyusch,
                R.raw.glow128, R.raw.vineblackm, R.raw.wing1, R.raw.wing1m, R.raw.wing2, R.raw.wing2m,
                R.raw.wing5, R.raw.wing5m, R.raw.wing6, R.raw.wing6m, R.raw.wing7, R.raw.wing7m,
                R.raw.wing8, R.raw.wing8m, R.raw.wing9, R.raw.wing9m, R.raw.wing10, R.raw.wing10m};
        Set<Integer> names = new HashSet<Integer>();
        for (int image : images) {
            Texture t = new Texture();
            t.load(app.getResources().openRawResource(image));
            assertNotEquals(0, t.getId());
            names.add(t.getId());
        }
        assertEquals(images.length, names.size());

        InputStream notAnImage = new ByteArrayInputStream("v 0 0 0".getBytes());
        try {
            new Texture().load(notAnImage);
            fail("a stream without an image must not become a texture");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void backgroundLoadsANewlyChosenImageAtTheNextDrawOnly() {
        // onSurfaceChanged chooses the loaded image again, as it reapplies the theme: nothing loads.
        ButterflyRenderer r = surface(0, 0);
        size(r, 1080, 1920);
        int before = nextTextureName();
        r.onDrawFrame(null);
        assertEquals(before + 1, nextTextureName());

        // Another background is chosen; the texture is made at the next draw, not at the choice.
        r.configure(1, 0, 200);
        before = nextTextureName();
        assertEquals(before + 1, nextTextureName());
        r.onDrawFrame(null);
        assertEquals(before + 3, nextTextureName());
        r.onDrawFrame(null);
        assertEquals(before + 4, nextTextureName());
    }

    @Test
    public void frustumPlanesBoundTheViewVolumeOnEachSide() {
        ButterflyRenderer r = new ButterflyRenderer(app);
        Matrix.setIdentityM(r.camera.viewMatrix, 0);
        Matrix.frustumM(r.mvpMatrix, 0, -1, 1, -1, 1, 1, 100);
        r.camera.computeFrustumPlanes(r);
        // Inside near a corner, then past each plane in turn: right, left, bottom, top, far, near.
        float[][] points = {{7, 7, -10}, {20, 0, -10}, {-20, 0, -10}, {0, -20, -10}, {0, 20, -10}, {0, 0, -200}, {0, 0, -0.5f}};
        for (int p = 0; p < points.length; p++) {
            for (int plane = 0; plane < 6; plane++) {
                float[] f = r.camera.frustumPlanes[plane];
                float distance = f[0] * points[p][0] + f[1] * points[p][1] + f[2] * points[p][2] + f[3];
                assertEquals("point " + p + ", plane " + plane, p == plane + 1, distance < 0);
            }
        }
    }
}
