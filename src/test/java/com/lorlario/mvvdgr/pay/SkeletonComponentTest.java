/*
 * Builds a small Spine skeleton from JSON written to a temp file, puts it in a SkeletonComponent
 * on a ComponentActor, and checks a single act and draw. Native code is loaded and Gdx's app,
 * graphics and GL fields are set to fakes first, since textures and batches are created on them.
 * The polygon batch records its calls and keeps the drawn vertices; the sprite batch records only
 * begin and end. The assertions then read the pose, size and colour from the four recorded
 * vertices.
 */
package com.lorlario.mvvdgr.pay;

import static org.junit.Assert.assertEquals;

import androidx.work.impl.utils.f;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.lorlario.mvvdgr.actor.UiBlocksTest;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.host.Gdx099Natives;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A skeleton read from data animates in its actor's act and is drawn posed at the actor, on the polygon batch. */
public class SkeletonComponentTest {
    /**
     * Filled by both overridden batches during draw, in call order.
     */
    final List<String> calls = new ArrayList<String>();
    /**
     * A copy of the last polygon draw's vertices in libGDX's five-float layout (x, y, colour, u,
     * v), which is why the x values sit at 0, 5, 10 and 15 and each y one further.
     */
    float[] quad;

    @Test
    public void animatesPosesAndDrawsAtTheActor() throws Exception {
        Gdx099Natives.load();
        Gdx.app = UiBlocksTest.fake(Application.class);
        Gdx.graphics = UiBlocksTest.fake(Graphics.class);
        Gdx.gl = Gdx.gl10 = UiBlocksTest.fake(GL10.class);
        // an arm 10 right of the root, holding a 20x10 box; "wave" turns it from 0 to 90 degrees in 1 s
        File json = File.createTempFile("arm", ".json");
        json.deleteOnExit();
        Files.write(json.toPath(), ("{\"bones\":[{\"name\":\"root\"},{\"name\":\"arm\",\"parent\":\"root\",\"x\":10}],"
                + "\"slots\":[{\"name\":\"arm\",\"bone\":\"arm\",\"attachment\":\"box\"}],"
                + "\"skins\":{\"default\":{\"arm\":{\"box\":{\"width\":20,\"height\":10}}}},"
                + "\"animations\":{\"wave\":{\"bones\":{\"arm\":{\"rotate\":[{\"time\":0,\"angle\":0},{\"time\":1,\"angle\":90}]}}}}}")
                .getBytes("UTF-8"));
        TextureRegion region = new TextureRegion(new Texture(8, 8, Pixmap.Format.RGBA8888));
        SkeletonData data = new SkeletonJson(new f(region)).readSkeletonData(new FileHandle(json));

        SkeletonComponent sc = Objects.skeletonDataToComponent(data);
        sc.setPolygonSpriteBatch(new PolygonSpriteBatch() {
            @Override public void begin() { calls.add("poly.begin"); }
            @Override public void end() { calls.add("poly.end"); }
            @Override public void draw(Texture t, float[] v, int off, int n, short[] tri, int toff, int tn) {
                calls.add("poly.draw");
                quad = v.clone();
            }
        });
        final ComponentActor ca = Objects.getCA();
        ca.addComponent(sc);
        ca.setPosition(100, 50);
        // Scale 2 and rotation 90 are what the expected numbers below are worked from.
        ca.setScale(2);
        ca.setRotation(90);
        ca.setColor(1, 1, 1, 0.5f);
        // the actor's rotation reaches the skeleton only through a hook
        sc.setHook(new SkeletonComponent.Hook() {
            @Override public void update(Skeleton s) { s.getRootBone().rotation = ca.getRotation(); }
        });
        // Track 0 without looping: after act(0.5) the wave is halfway, so the arm has turned 45
        // degrees.
        sc.setAnimation(0, "wave", false);

        ca.act(0.5f);
        ca.draw(new SpriteBatch() {
            @Override public void begin() { calls.add("batch.begin"); }
            @Override public void end() { calls.add("batch.end"); }
        }, 1);

        // The sprite batch is ended before the polygon batch begins and begun again after it ends,
        // so the two are never open at once.
        assertEquals(List.of("batch.end", "poly.begin", "poly.draw", "poly.end", "batch.begin"), calls);
        // root turned 90 and doubled: the arm sits 20 above (100, 50), turned 90 + 45, its box 40x20
        assertEquals(100, (quad[0] + quad[5] + quad[10] + quad[15]) / 4, 1e-3);
        assertEquals(70, (quad[1] + quad[6] + quad[11] + quad[16]) / 4, 1e-3);
        // From vertex 0 to vertex 3 runs the 40-long side at 135 degrees: c = 40 cos 135 ≈ -28.28,
        // so x falls by 28.28 and y rises by the same amount, since sin 135 = -cos 135.
        float c = (float) (40 * Math.cos(Math.toRadians(135)));
        assertEquals(c, quad[15] - quad[0], 1e-3);
        assertEquals(-c, quad[16] - quad[1], 1e-3);
        // From vertex 0 to vertex 1 runs the 10-high side, doubled to 20.
        assertEquals(20, Math.hypot(quad[5] - quad[0], quad[6] - quad[1]), 1e-3);
        // The parent alpha passed to draw is 1, so the actor's 0.5 alpha reaches the vertex colour
        // unchanged.
        assertEquals(Color.toFloatBits(1, 1, 1, 0.5f), quad[2], 0);
    }
}
