/*
 * Scene2d actor assembled from components held in three stores: one SystemComponent per subsystem
 * in map, PartComponents keyed by tag in parts, and an ordered list of behaviors. Adding a
 * component records this actor as owner and calls enter; removing one calls exit, clears the owner
 * and hands it to Objects.putComponent. Each frame, act scales the delta by timeScale and updates
 * the behaviors, while draw delegates to the RENDER component and hit to the HIT component when
 * present. Event handlers stay sorted by priority and receive events until one consumes them.
 */
package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lorlario.mvvdgr.data.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentActor extends Actor implements Pool.Poolable {
    /**
     * One component per subsystem; adding another of the same subsystem replaces the entry.
     */
    Map<Subsystem, SystemComponent> map = new HashMap<Subsystem, SystemComponent>();
    Map<String, PartComponent> parts = new HashMap<String, PartComponent>();
    /**
     * SnapshotArray so behaviors can be added or removed while act is iterating.
     */
    SnapshotArray<Component> behaviors = new SnapshotArray<Component>();
    /**
     * Multiplier on every act delta; 1 is normal speed, and 0.5 turns a 1/60 s frame into 1/120 s
     * for actions and behaviors.
     */
    float timeScale = 1;
    /**
     * Created by the first registerEventHandler; null means no handlers.
     */
    List<EventHandler> eventHandlers;
    public ComponentActor() {}
    /**
     * Looks only among behaviors and matches the exact class, so a subclass of cls is not found;
     * returns null when absent.
     */
    public <T extends BaseBehavior> T getComponent(Class<T> cls) {
        for(Component component : behaviors) {
            if(component.getClass() == cls) {
                return (T) component;
            }
        }
        return null;
    }
    public void removeComponent(Component component) {
        // Returns without effect for null, for a component owned by another actor or by none, and
        // so for a repeated removal.
        if(component == null || component.getActor() != this) {
            return;
        }
        switch (component.subsystem()) {
            case BEHAVIOR:
                // Searched from the end; the first match is exited, detached, removed and handed
                // to Objects.putComponent.
                for(int index = behaviors.size; --index >= 0; ) {
                    if(behaviors.get(index) == component) {
                        component.exit();
                        component.actor=null;
                        behaviors.removeIndex(index);
                        Objects.putComponent(component);
                        return;
                    }
                }
                break;
            case PART:
                // Returning right after parts.remove stops iteration over the key set that was
                // just modified.
                for(String tag : parts.keySet()) {
                    if(parts.get(tag) == component) {
                        component.exit();
                        component.actor=null;
                        parts.remove(tag);
                        Objects.putComponent(component);
                        return;
                    }
                }
                break;
        }
        // Other subsystems, and a behavior or part not found above, fall through to removing
        // whatever entry map holds under the component's subsystem.
        SystemComponent systemComponent = map.remove(component.subsystem());
        if(systemComponent == null) {
            return;
        }
        systemComponent.exit();
        systemComponent.actor = null;
        Objects.putComponent(systemComponent);
    }
    public Component getComponent(Subsystem subsystem) {
        Component component = map.get(subsystem);
        return component;
    }
    /**
     * Removes every component of one subsystem: all behaviors, all parts, or the single map entry,
     * each exited, detached and handed to Objects.putComponent.
     */
    public void removeComponent(Subsystem subsystem) {
        switch (subsystem) {
            case BEHAVIOR:
                for(Component component : behaviors) {
                    component.exit();
                    component.actor = null;
                    Objects.putComponent(component);
                }
                behaviors.clear();
                return;
            case PART:
                for(String tag : parts.keySet()) {
                    Component component = parts.get(tag);
                    component.exit();
                    component.actor = null;
                    Objects.putComponent(component);
                }
                parts.clear();
                return;
        }
        Component component = map.remove(subsystem);
        if(component != null) {
            component.exit();
            component.actor = null;
            Objects.putComponent(component);
        }
    }
    /**
     * Throws if the component is already present in any of the three stores.
     */
    private void check(Component component) {
        for(Component add : map.values()) {
            if(add == component) {
                throw new RuntimeException("component add two times");
            }
        }
        for(Component add : parts.values()) {
            if(add == component) {
                throw new RuntimeException("add two times");
            }
        }
        if(behaviors.contains(component, true)) {
            throw new RuntimeException("add two times");
        }
    }
    @Override
    public void act(float delta) {
        // Scaling before super.act means scene2d actions and behaviors both see the scaled time.
        delta *= timeScale;
        super.act(delta);
        BaseBehavior last=null;
        behaviors.begin();
        // Walking from the end keeps the unvisited lower indices in place when the current
        // behavior removes itself, and the size bound stops the loop if several were removed; with
        // 3 behaviors, if index 2 removes itself, size drops to 2 and the loop goes on at 1.
        for(int index = behaviors.size -1; index >=0 && index < behaviors.size; index--) {
            BaseBehavior comp = (BaseBehavior) behaviors.get(index);
            if(comp != last) {  // skip a behavior that shifted down after a removal during update
                comp.update(delta);
            }
            last = comp;
        }
        behaviors.end();
    }
    public void addBehavior(BaseBehavior behavior) {
        // A component belongs to one actor at a time; this owner check also rejects adding the
        // same behavior twice.
        if(behavior.getActor() != null) {
            throw new IllegalArgumentException("actor not null");
        }
        if(behavior.subsystem() == null) {
            throw new IllegalArgumentException("component subsystem is null");
        }
        behaviors.add(behavior);
        behavior.actor = this;
        behavior.enter();
    }
    /**
     * Routes by subsystem: BEHAVIOR to the behavior list, PART to parts by tag; any other
     * subsystem must be a SystemComponent, or an IllegalArgumentException is thrown.
     */
    public void addComponent(Component component) {
        final Subsystem subsystem = component.subsystem();
        if(component.getActor() != null) {
            throw new IllegalArgumentException("actor not null");
        }
        if(subsystem == null) {
            throw new IllegalArgumentException("component subsystem is null");
        }
        switch (subsystem) {
            case BEHAVIOR:
                addBehavior((BaseBehavior)component);
                return;
            case PART:
                addPart((PartComponent) component);
                return;
            default:
                if(component instanceof SystemComponent) {
                    addSystemComponent((SystemComponent)component);
                    return;
                }
        }
        throw new IllegalArgumentException("no system-component: subsys="+component.subsystem()+", name="+component.getClass().getName());
    }
    public void addPart(PartComponent partComponent) {
        if(partComponent.getActor() != null) {
            throw new IllegalArgumentException("actor not null");
        }
        final Subsystem subsystem = partComponent.subsystem();
        if(subsystem == null) {
            throw new IllegalArgumentException("component subsystem is null");
        }
        String tag = partComponent.getTag();
        if(tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        // A part already stored under the same tag is replaced by the new one.
        PartComponent remove = parts.get(partComponent.getTag());
        if(remove != null) {
            parts.remove(tag);
        }
        parts.put(tag, partComponent);
        partComponent.actor = this;
        partComponent.enter();
    }
    public void addSystemComponent(SystemComponent systemComponent) {
        if(systemComponent.getActor() != null) {
            throw new IllegalArgumentException("actor not null");
        }
        final Subsystem subsystem = systemComponent.subsystem();
        if(subsystem == null) {
            throw new IllegalArgumentException("component subsystem is null");
        }
        // Replaces any component already registered for this subsystem.
        map.put(systemComponent.subsystem(), systemComponent);
        systemComponent.actor = this;
        systemComponent.enter();
    }
    /**
     * Exits, detaches and hands every component in all three stores to Objects.putComponent, then
     * drops all event handlers; the actor itself stays in its parent.
     */
    public void destroy() {
        for(Component behavior : behaviors) {
            behavior.exit();
            behavior.actor = null;
            Objects.putComponent(behavior);
        }
        behaviors.clear();
        for(Component component : parts.values()) {
            component.exit();
            component.actor = null;
            Objects.putComponent(component);
        }
        parts.clear();
        for(SystemComponent component : map.values()) {
            component.exit();
            component.actor = null;
            Objects.putComponent(component);
        }
        map.clear();
        if(eventHandlers != null) {
            eventHandlers.clear();
        }
    }
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if(!isVisible()) return;
        // Only the RENDER entry is drawn, cast to RenderComponent; an actor without one draws
        // nothing.
        RenderComponent renderComponent = (RenderComponent) getComponent(Subsystem.RENDER);
        if(renderComponent != null) {
            renderComponent.draw(batch, parentAlpha);
        }
    }
    /**
     * Handlers run in ascending priority; the first one returning true consumes the event, and the
     * rest are skipped.
     */
    public void event(short what, int arg, Object obj) {
        if(eventHandlers != null) {
            for(int index = 0, size = eventHandlers.size(); index < size; index++) {
                final EventHandler handler = eventHandlers.get(index);
                if (handler.invoke(what, arg, obj)) break;
            }
        }
    }
    /**
     * Searches system components, then parts, then behaviors, returning the first exact class
     * match or null.
     */
    public <T extends Component> T getComponentByType(Class<T> t) {
        for(SystemComponent component : map.values()) {
            if(component.getClass() == t) {
                return (T) component;
            }
        }
        for(PartComponent component : parts.values()) {
            if(component.getClass() == t) {
                return (T) component;
            }
        }
        for(Component component : behaviors) {
            if(component.getClass() == t) {
                return (T) component;
            }
        }
        return null;
    }
    public PartComponent getPartComponentByTag(String tag) {
        return parts.get(tag);
    }
    public float getTimeScale() {
        return this.timeScale;
    }
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // A non-touchable actor is never hit; with a HIT component the test goes to it, otherwise
        // the actor's own bounds decide.
        if (touchable && getTouchable() == Touchable.enabled) {
            HitComponent hitComponent = (HitComponent) getComponent(Subsystem.HIT);
            if(hitComponent != null) {
                return hitComponent.hit(x, y, touchable);
            }
            return super.hit(x, y, touchable);
        }
        return null;
    }
    public void registerEventHandler(EventHandler eventHandler) {
        if(eventHandlers == null) {
            (eventHandlers = new ArrayList<EventHandler>()).add(eventHandler);
        } else if(eventHandlers.contains(eventHandler)) {
            // Registering the same handler twice is an error.
            throw new RuntimeException("dup event handler is registered");
        } else {
            /**
             * priority从小到大排序
             */
            int index = eventHandlers.size();
            // Walks back past handlers of higher priority, so equal priorities keep registration
            // order; priorities 1,3,5 plus a new 3 give index 2, yielding 1,3,new 3,5.
            while(index > 0) {
                if(eventHandlers.get(index-1).priority() <= eventHandler.priority()) {
                    break;
                }
                index--;
            }
            eventHandlers.add(index, eventHandler);
        }
    }
    /**
     * Pool reset: clears all stores without calling exit or Objects.putComponent. It drops actions
     * and listeners through clear() and restores default scale, colour, position, size, rotation,
     * visibility and touchability. It then removes the actor from its parent.
     */
    @Override
    public void reset() {
        map.clear();
        parts.clear();
        behaviors.clear();
        if(eventHandlers != null) {
            eventHandlers.clear();
        }
        timeScale=1;
        clear();
        setName(null);
        setTouchable(Touchable.enabled);
        setVisible(true);
        setScale(1);
        setColor(Color.WHITE);
        setPosition(0, 0);
        setSize(0, 0);
        setRotation(0);
        remove();
    }
    public void setRenderComponent(RenderComponent render) {
        if(render == null) {
            throw new NullPointerException("render component");
        }
        if(render.actor != null) {
            throw new IllegalArgumentException("acto not null");
        }
        // Any previous RENDER component is exited and detached before the new one is stored, given
        // this actor as owner and entered.
        SystemComponent reomve = map.remove(Subsystem.RENDER);
        if(reomve == render) return;
        if(reomve != null) {
            reomve.exit();
            reomve.actor = null;
        }
        map.put(render.subsystem(), render);
        render.actor = this;
        render.enter();
    }
    public void setTimeScale(float time) {
        this.timeScale = time;
    }
    public void unregisterEventHandler(EventHandler eventHandler) {
        if(eventHandlers != null) {
            eventHandlers.remove(eventHandler);
        }
    }
}
