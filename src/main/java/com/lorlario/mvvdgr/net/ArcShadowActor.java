/*
 * Draws a 70%-opaque black filled arc at the actor's position, radius 80, starting at 90 degrees,
 * whose sweep equals the actor's rotation in degrees. The actor owns its ShapeRenderer: it is
 * disposed when the actor leaves its stage and recreated on the next draw.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * 绘制半透明的黑色扇形，扇形的角度取自旋转角
 * */
public class ArcShadowActor extends Actor {

    ShapeRenderer renderer = new ShapeRenderer();

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null && renderer != null) {
            renderer.dispose();
            renderer = null;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The sprite batch is ended before the shape renderer begins and restarted afterwards,
        // because the two cannot draw at once; blending lets the 0.7 alpha show.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);

        if (renderer == null) renderer = new ShapeRenderer();
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(0, 0, 0, 0.7f);
        float deg = this.getRotation();
        // The segment count grows with the sweep and never drops below 20: 90 degrees gives 200
        // segments, 5 degrees gives 20.
        int a_split = (int) Math.max(20, deg / 360 * 800);
        renderer.arc(this.getX(), this.getY(), 80, 90, deg, a_split);
        renderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.begin();
    }

}
