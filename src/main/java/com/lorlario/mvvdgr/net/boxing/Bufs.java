/*
 * Three buff hooks for a stick-human boxing level: a shield proxy, a stimulant proxy and an
 * instant heal buff. Each start method casts the buff list's actor to StickHuman and stops early
 * when it is null. Each then reads that human's per-character offsets and scale from its
 * world-data properties. It then builds a visual effect that re-positions itself every frame from
 * a physics body, converting metres to pixels with the current FooScreen's phy2pix factor. The
 * shield loops atlas frames and fades out on end, the stimulant plays a looping Spine animation
 * and broadcasts an end message, and the heal adds a percentage of max HP before playing a Spine
 * effect.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.SkeletonActor;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.action.AnimateAction;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.Buf;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.SpineCharacter;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.rube.Properties;
import com.lorlario.mvvdgr.rube.WorldData;
import com.lorlario.mvvdgr.net.MessageChannels;

public class Bufs {
    
    /**
     * Shield visual: effect stays null until start runs on a non-null human, and centerBody is the
     * body it tracks each frame.
     */
    public static class BoxShield implements Buf.ShieldProxy {
        Body centerBody;
        ScalableAnchorActor effect;
        float phy2pix;
        WorldData humanData;
        
        @Override
        public void end(Buf b, BufList bufList) {
            // end can be called even when start returned early, so there may be no effect to fade.
            if (effect == null) {
                return;
            }
            // Clearing first drops the forever-repeating frame animation, so only the 0.15 s
            // fade-then-remove sequence runs.
            effect.clearActions();
            SequenceAction a;
            a = Actions.sequence(Actions.alpha(0, 0.15f),
                                 Actions.removeActor());
            effect.addAction(a);
            
        }
        
        @Override
        public ScalableAnchorActor getEffect() {
            return effect;
        }
        
        @Override
        public void start(Buf b, BufList bufList) {
            // A null actor means nothing is shown and callStart is never reached.
            StickHuman human = (StickHuman)bufList.getActor();
            if (human == null) {
                return;
            }
            
            // Stored in the field before the effect is built, because the effect's act override
            // reads it through BoxShield.this.
            centerBody = human.getCenterBody();
            ((Buf.Shield)b).callStart(bufList);
    
            this.humanData = human.worldData;
            Properties properties = this.humanData.getProperties();
            // Offsets are pixels and shieldScale is a percentage, e.g. 150 becomes 1.5; the
            // defaults are 0, 0 and 100.
            int offsetX = Properties.getInt(properties, "shieldOffx", 0);
            int offsetY = Properties.getInt(properties, "shieldOffy", 0);
            float scale = Properties.getInt(properties, "shieldScale", 100) / 100f;
            
            // The cast requires the active base screen to be a FooScreen.
            FooScreen screen = (FooScreen)Utils.getBaseGame().getBaseScreen();
            phy2pix = screen.phy2pix;
            
            effect = new ScalableAnchorActor(null) {
                @Override
                public void act(float delta) {
                    super.act(delta);
                    Body centerBody = BoxShield.this.centerBody;
                    // With no body the effect keeps its last position instead of moving.
                    if (centerBody != null) {
                        Vector2 pos = centerBody.getPosition();
                        setPosition(pos.x * phy2pix + offsetX,
                                    pos.y * phy2pix + offsetY);
                    }
                }
            };
            
            // Positioned once here so the first frame is drawn at the body rather than at the
            // origin before act runs.
            Vector2 pos = centerBody.getPosition();
            effect.setPosition(pos.x * phy2pix + offsetX,
                               pos.y * phy2pix + offsetY);
            effect.setScale(scale);
            
            TextureAtlas atlas = Utils.load_get("bomb.atlas");
            Array<TextureRegion> regions = new Array<TextureRegion>(4);
            // Collects wudi1, wudi2, ... and stops at the first missing index, so only a
            // contiguous run counts; with wudi1 to wudi3 present the loop ends at i = 4 with three
            // frames.
            for (int i = 1; ; i++) {
                String key = "wudi" + i;
                TextureAtlas.AtlasRegion r = atlas.findRegion(key);
                if (r == null) {
                    break;
                }
                regions.add(r);
            }
            // The animation repeats until end clears the actions.
            effect.addAction(Actions.repeat(RepeatAction.FOREVER,
                                            new AnimateAction(1f, regions)));
            
            {
                Group parent;
                // When the human sits inside a PolyGroup, the shield goes into that group's parent
                // so it is drawn beside the group, not inside it; with no parent the effect is
                // never added.
                if ((parent = human.getParent()) instanceof PolyGroup) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    parent.addActor(effect);
                }
            }
            
        }
    }

    /**
     * Stimulant visual: a Spine skeleton placed directly on the human's stage.
     */
    public static class BoxStimulant implements Buf.StimulantProxy {
        StickHuman human;
        SkeletonActor effect;
        @Override
        public void end(Buf b, BufList bufList) {
            {
                // The end message goes out whenever a StickScreen exists, even if start returned
                // early and no effect was made.
                StickScreen screen = StickScreen.tryGet();
                if (screen != null) {
                    screen.getHub().sendMessage(null, MessageChannels.BUF_STIMULANT_END);
                }
            }
    
            // Removed at once, with no fade, unlike the shield.
            if (effect != null) {
                effect.clearActions();
                effect.remove();
            }
        }
    
        @Override
        public void start(Buf b, BufList bufList) {
            this.human = (StickHuman)bufList.getActor();
            if (human == null) {
                return;
            }
    
            // 回调
            ((Buf.Stimulant)b).callStart(bufList);
        
            // The defaults put the effect 55 px below the body centre; xxScale is a percentage
            // then multiplied by 0.7, so 100 gives 0.7.
            Properties properties = human.worldData.getProperties();
            int offsetX = Properties.getInt(properties, "xxOffx", 0);
            int offsetY = Properties.getInt(properties, "xxOffy", -55);
            float scale = Properties.getInt(properties, "xxScale", 100) / 100f;
            scale *= 0.7f;
        
            FooScreen screen = (FooScreen)Utils.getBaseGame().getBaseScreen();
            float phy2pix = screen.phy2pix;
        
            // Final so the anonymous actor can read it; unlike the shield, act does not check it
            // for null.
            final Body body = human.getCenterBody();
            PlatformDC dc = PlatformDC.get();
            SpineData spineData = dc.csv().getSpineData("BufStimulant");
            effect = new SkeletonActor(SpineCharacter.getSkeletonDataBySpineData(spineData)) {
                @Override
                public void act(float delta) {
                    super.act(delta);
                    Vector2 pos = body.getPosition();
                    // The literal 4 is the same value as FooScreen's phy2pix constant used for the
                    // first placement below.
                    setPosition(pos.x * 4 + offsetX,
                                pos.y * 4 + offsetY);
                }
            };
            {
                Vector2 pos = body.getPosition();
                effect.setPosition(pos.x * phy2pix + offsetX,
                                   pos.y * phy2pix + offsetY);
            }
            effect.setScale(scale);
            
            // Track 0, looping, with the animation name taken from the csv row's "animation"
            // entry.
            effect.getAnimationState().setAnimation(0, spineData.getString("animation"), true);
            
            // Added at stage level, so it draws above the human's own group; a human not on a
            // stage gets no effect.
            Stage stage = human.getStage();
            if (stage != null) {
                stage.addActor(effect);
            }
            
        }
    }
    
    /**
     * Instant heal buff; its constructor passes 0f and the percentage value to Buf.
     */
    public static class BufHP extends Buf {
        float phy2pix;
        float offx;
        float offy;
        
        public BufHP(int value) {
            super(0f, value);
        }
        
        @Override
        public void start(BufList bufList) {
            super.start(bufList);
        
            StickHuman human = (StickHuman)bufList.getActor();
            if (human == null) { return; }
            Health com = (Health)human.getPartComponentByTag("hp");
            // The heal and its effect only happen for humans that have an "hp" Health part.
            if (com != null) {
                int max = com.getMax();
                // Percent of max HP, multiplied before dividing in int arithmetic: value 25 with
                // max 200 gives 50, and value 10 with max 95 gives 950 / 100 = 9.
                int offset = getValueAt(0) * max / 100;
                float src = com.getHp();
                com.addHP(offset);
                
                addEffect(human);
            }
        }
        
        public void addEffect(final StickHuman human) {
            Properties properties = human.worldData.getProperties();
            // hpScale is a percentage scaled by 0.6 and the y offset is lowered 10 px, so the
            // defaults give scale 0.6 and offset (0, -10); the offsets are kept in fields for the
            // follow action.
            float scale = Properties.getInt(properties, "hpScale", 100) / 100f;
            int offx = Properties.getInt(properties, "hpOffx", 0);
            int offy = Properties.getInt(properties, "hpOffy", 0);
            scale *= 0.6f;
            offy -= 10;
            this.offx = offx;
            this.offy = offy;
            
            FooScreen screen = (FooScreen)Utils.getBaseGame().getBaseScreen();
            phy2pix = screen.phy2pix;
            
            Vector2 pos = human.hitBody.getPosition();
            float px = pos.x * phy2pix + offx;
            float py = pos.y * phy2pix + offy;
            PlatformDC dc = PlatformDC.get();
            SpineData spineData = dc.csv().getSpineData("BufHp");
            final Actor actor = 
                    EffectUtils.play(spineData, "animation");
            // Follows hitBody every frame; returning false keeps the action alive, and returning
            // true once hitBody is null ends it, which scene2d then removes from the actor.
            actor.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    Body body = human.hitBody;
                    if (body == null) {
                        return true;
                    }
                    
                    Vector2 pos = body.getPosition();
                    // The outer BufHP instance, so the follow action uses the phy2pix and offsets
                    // stored by addEffect.
                    var hp = Bufs.BufHP.this;
                    actor.setPosition(pos.x * hp.phy2pix + hp.offx,
                                      pos.y * hp.phy2pix + hp.offy);
                    return false;
                }
            });
            actor.setPosition(px, py);
            actor.setScale(scale);
            
            // Added to the human's own parent group rather than the stage.
            human.getParent().addActor(actor);
            
        }
        
    }
    
}
