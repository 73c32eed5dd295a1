/*
 * Draws a texture region for a component actor: setRegion and enter both size the actor to the
 * region, draw tints the batch with the actor's color, and drawRegion maps anchor, flips, scale
 * and rotation onto SpriteBatch.draw; reset restores the defaults before pooling.
 */
package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws one region at the actor's position. The anchor (0.5, 0.5 by default) is the point of the
 * region that sits on the actor's position and the pivot of its scale, rotation and flips. The
 * actor takes the region's size.
 */
public class Image extends RenderComponent {
    protected TextureRegion region;
    float anchorX = 0.5f;
    float anchorY = 0.5f;
    boolean flipX;
    boolean flipY;

    public TextureRegion getRegion() {
        return region;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        fitActor();
    }

    /**
     * Skipped while there is no actor or no region; enter repeats it, so a region set before an
     * actor was present still sizes the actor.
     */
    private void fitActor() {
        ComponentActor actor = getActor();
        if (actor != null && region != null) {
            actor.setSize(region.getRegionWidth(), region.getRegionHeight());
        }
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    @Override
    public void enter() {
        super.enter();
        fitActor();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (region == null) return;
        Color color = getActor().getColor();
        // The parent's alpha multiplies the actor's, e.g. 0.5 times 0.8 gives 0.4.
        float alpha = color.a * parentAlpha;
        batch.setColor(color.r, color.g, color.b, alpha);
        drawRegion(batch, alpha);
    }

    public void drawRegion(SpriteBatch batch, float thisAlpha) {
        ComponentActor actor = getActor();
        float width = actor.getWidth();
        float height = actor.getHeight();
        // Example: a 64x32 actor with anchor (0.5, 0.5) gives origin (32, 16), so the region's
        // center lands on the actor's position.
        float originX = width * anchorX;
        float originY = height * anchorY;
        // A flip negates that axis's scale, mirroring the region about the origin.
        float scaleX = flipX ? -actor.getScaleX() : actor.getScaleX();
        float scaleY = flipY ? -actor.getScaleY() : actor.getScaleY();
        batch.draw(region, actor.getX() - originX, actor.getY() - originY, originX, originY,
                width, height, scaleX, scaleY, actor.getRotation());
    }

    @Override
    public void reset() {
        super.reset();
        region = null;
        anchorX = anchorY = 0.5f;
        flipX = flipY = false;
    }
}
