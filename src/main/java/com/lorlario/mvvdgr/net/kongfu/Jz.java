/*
 * Swings a hook sprite around a distant pivot. The constructor builds its own actor, attaching
 * this behaviour and an image drawn from the "gouzi2" region. Each update adds degree_speed times
 * the delta to the rotation, and once setDead has been called the actor is removed when its
 * rotation lies between 100 and 260 degrees.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.pay.BaseBehavior;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.Image;

public class Jz extends BaseBehavior {

    float degree_speed;
    boolean dead;
    float rotate_radius = 620f;
    boolean flipX;

    public Jz(float degree_speed) {
        this.degree_speed = degree_speed;
        dead = false;
        ComponentActor ca = Objects.getCA();
        ca.addComponent(this);

        Image img = new Image() {
            @Override
            public void drawRegion(SpriteBatch bat, float par) {
                TextureRegion tr = getRegion();
                Actor act = getActor();
                float width = act.getWidth();
                float height = act.getHeight();
                // With the anchor (0.5, 0) set below, width_ is half the width, so the pivot is
                // centred horizontally, rotate_radius above the sprite's base.
                float width_ = width * getAnchorX();
                float x = act.getX() - width_;
                float y = act.getY() - height * getAnchorY();

                // The region's flip is toggled only for this draw and toggled back afterwards,
                // leaving its flip state as it was.
                if(Jz.this.flipX) tr.flip(true ,false);

                // rotate around a pivot far above the sprite
                bat.draw(tr,
                        x, y, width_, Jz.this.rotate_radius,
                        width, height, act.getScaleX(), act.getScaleY(), act.getRotation());

                if(Jz.this.flipX) tr.flip(true, false);
            }
        };

        img.setRegion(com.lorlario.mvvdgr.Utils.load_get(
          "kongfu.atlas").findRegion("gouzi2")
        );
        img.setAnchor(0.5f, 0f);
        ca.addComponent(img);
        ca.setPosition(400, 14);
        ca.setScale(0.7f);
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead() {
        dead = true;
    }

    @Override
    public void update(float par) {
        Actor act = getActor();
        float rotate = act.getRotation();

        rotate += par * degree_speed;
        // Keeps the rotation in [0, 360) with one wrap; for example, 350 + 20 becomes 10.
        if(rotate >= 360) rotate -= 360;
        else if(rotate < 0) rotate += 360;

        act.setRotation(rotate);
        if(dead && rotate > 100 && rotate < 260)
            act.addAction(Actions.removeActor());
        Thread.currentThread().getContextClassLoader();
    }
}
