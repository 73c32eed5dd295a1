package com.lorlario.mvvdgr.data;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.ReflectionPool;
import com.esotericsoftware.spine.SkeletonData;
import com.lorlario.mvvdgr.pay.Component;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

/**
 * Pools of component actors and of the component classes taken through getComponent. A component
 * handed back is reset and kept only when its exact class has a pool here; any other is dropped.
 */
public final class Objects {
    static final ObjectMap<Class<?>, Pool<Component>> pools = new ObjectMap<Class<?>, Pool<Component>>();

    private Objects() {}

    public static ComponentActor getCA() {
        return Pools.obtain(ComponentActor.class);
    }

    /**
     * Pooling resets the actor, which also removes it from its parent. Other actors are ignored.
     */
    public static void putCA(Actor actor) {
        if (actor instanceof ComponentActor) {
            Pools.free(actor);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Component> T getComponent(Class<T> cls) {
        Pool<Component> pool = pools.get(cls);
        if (pool == null) {
            pool = new ReflectionPool(cls);
            pools.put(cls, pool);
        }
        return (T) pool.obtain();
    }

    public static void putComponent(Component component) {
        Pool<Component> pool = pools.get(component.getClass());
        if (pool != null) {
            component.reset();
            pool.free(component);
        }
    }

    public static SkeletonComponent skeletonDataToComponent(SkeletonData data) {
        SkeletonComponent component = new SkeletonComponent();
        component.setup(data);
        return component;
    }
}
