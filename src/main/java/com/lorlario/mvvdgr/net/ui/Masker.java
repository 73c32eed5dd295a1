/*
 * Draws a pie sector centred on the actor's position that shrinks from a full circle to nothing
 * over duration seconds, then restarts. act updates percent and draw reads it; draw ends the
 * SpriteBatch around its ShapeRenderer passes and begins it again, so it must be called while the
 * batch is active.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 遮罩绘制
 */
public class Masker extends Actor {
    /**
     * Seconds for one full cycle.
     */
    float duration = 8.0f;
    float percent;   
    float elapsed;
    float radius;
    ShapeRenderer renderer;

    public Masker(float radius) {
        this(new ShapeRenderer(), radius);
    }

    public Masker(ShapeRenderer renderer, float radius) {
        this.renderer = renderer;
        this.radius = radius;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Counts down; from the initial 0, the first act resets it with percent 0, then percent
        // falls from just under 1 to 0.
        elapsed -= delta;
        if (elapsed <= 0) {
            elapsed = duration;
            percent = 0;
            return;
        }
        percent = elapsed / duration;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // 画图 对于ShapeRenderer batch会重置画布 需要重新绑定 不如直接强制End 用完后 batch也需要重绑定
        batch.end();
        Color c = getColor();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(c);
        // At least 20 segments; a half circle uses 450.
        int segment = Math.max((int) (900 * percent), 20);
        // Sweep starts at 90°, straight up, and covers 360 × percent degrees.
        renderer.arc(getX(), getY(), radius, 90, 360 * percent, segment);
        renderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        // Outline reuses the fill color, drawn with blending off.
        renderer.begin(ShapeRenderer.ShapeType.Line);
        renderer.arc(getX(), getY(), radius, 90, 360 * percent, segment);
        renderer.end();
        batch.begin();
    }
}
