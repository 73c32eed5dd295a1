/*
 * Abstract part component whose subclasses return the fired actor from shoot.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.PartComponent;

public abstract class ShootComponent extends PartComponent {
    public abstract ComponentActor shoot();
}
