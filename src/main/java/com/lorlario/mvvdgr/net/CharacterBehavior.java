/*
 * Assembles a character actor from a CharacterData row. The constructor resolves Spine data by the
 * row's spine key. init_character then attaches a data part, a Spine render component and a hit
 * box to the actor.
 */
package com.lorlario.mvvdgr.net;

import com.esotericsoftware.spine.Skeleton;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.pay.BaseBehavior;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

/**
 * 角色的控制逻辑，负责组装角色的数据、渲染和碰撞组件。
 */
public class CharacterBehavior extends BaseBehavior {

    private CharacterData characterData;
    private SpineData spineData;

    public CharacterBehavior(CharacterData data){
        this.characterData = data;
        this.spineData = PlatformDC.get().csv().getSpineData(data.spineKey());
    }

    public CharacterData getCharacterData(){
        return characterData;
    }

    public static SkeletonComponent getSkeletonComponent(ComponentActor component_actor) {
        // Assumes the render component is a SkeletonComponent; any other render component throws
        // ClassCastException.
        return (SkeletonComponent) component_actor.getComponent(Subsystem.RENDER);
    }

    public static Skeleton getSkeleton(ComponentActor component_actor){
        return getSkeletonComponent(component_actor).getSkeleton();
    }

    @Override
    public void update(float dt) {}

    public SpineData getSpineData(){return spineData;}

    public final ComponentActor init_character(){
        ComponentActor actor = this.getActor();
        // When the behavior is not yet attached, an actor is taken from Objects.getCA, and the
        // behavior adds itself to it before the parts are added.
        if(actor == null) {
            actor = Objects.getCA();
            actor.addComponent(this);
        }

        // init_data
        actor.addPart(new ObjectPart<>(characterData, CharDataPart.TAG));
        // init_render
        actor.addComponent(SpineCharacter.buildSkeleton(characterData));
        // init_collision
        actor.addComponent( Objects.getComponent(HitBoxComponent.class));
        return actor;
    }
}
