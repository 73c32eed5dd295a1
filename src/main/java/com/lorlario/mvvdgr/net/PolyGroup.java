package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * A layer of Spine actors. With a polygon batch set, children that are PolyDrawable are drawn
 * with it (consecutive ones in one pass) and the rest with the SpriteBatch, in child order.
 * Without one, every child draws itself as in a plain Group.
 */
public class PolyGroup extends Group {
    private PolygonSpriteBatch polyBatch;
    private final SkeletonRenderer renderer = new SkeletonRenderer();

    public void setBatch(PolygonSpriteBatch batch) {
        this.polyBatch = batch;
    }

    @Override
    protected void drawChildren(SpriteBatch batch, float parentAlpha) {
        // Without a transform the children would need the group's offset, which only Group
        // applies; such a group draws as a plain one.
        if (polyBatch == null || !isTransform()) {
            super.drawChildren(batch, parentAlpha);
            return;
        }
        parentAlpha *= getColor().a;
        boolean poly = false;
        SnapshotArray<Actor> children = getChildren();
        Actor[] actors = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = actors[i];
            if (!child.isVisible()) continue;
            if (child instanceof PolyDrawable) {
                if (!poly) {
                    batch.end();
                    polyBatch.setProjectionMatrix(batch.getProjectionMatrix());
                    polyBatch.setTransformMatrix(batch.getTransformMatrix());
                    polyBatch.begin();
                    poly = true;
                }
                ((PolyDrawable) child).drawPoly(polyBatch, renderer);
            } else {
                if (poly) {
                    polyBatch.end();
                    batch.begin();
                    poly = false;
                }
                child.draw(batch, parentAlpha);
            }
        }
        children.end();
        if (poly) {
            polyBatch.end();
            batch.begin();
        }
    }

    public interface PolyDrawable {
        void drawPoly(PolygonSpriteBatch batch, SkeletonRenderer renderer);
    }
}
