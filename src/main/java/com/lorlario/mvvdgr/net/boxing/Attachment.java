/*
 * Two BodyAttachment kinds carry gameplay data for Box2D bodies. A weapon tracks the joint that
 * ties it to a holder; breakJoint frees it, pushes it away from the holder and remembers that
 * holder as lastOwner. A trap only carries a fixed power.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;

public class Attachment {


    public static class WeaponAttachment implements BodyAttachment {

        String name;
        int power;

        /**
         * A non-null joint means the weapon is held. Body A is the holder's limb, and the joint's
         * user data is the StickHuman.
         */
        Joint joint;
        final Body self;

        public WeaponAttachment(Body self) {
            this.self = self;
        }

        @Override
        public short type() {
            return BodyID.TYPE_WEAPON;
        }

        public StickHuman getHuman() {
            return joint == null ? null : (StickHuman) joint.getUserData();
        }

        public Body getOwner() {
            return joint != null ? joint.getBodyA() : null;
        }

        public int getPower() {
            return power;
        }

        public WeaponAttachment setPower(int power) {
            this.power = power;
            return this;
        }

        /**
         * Does nothing if the weapon is not held. The holder is read from the joint before
         * destroyJoint, because the joint cannot be used after it is destroyed.
         */
        public WeaponAttachment breakJoint() {

            if (joint == null) return this;

            Body a = joint.getBodyA();
            World world = a.getWorld();

            for (Fixture fixture : self.getFixtureList()) {
                Filter filterData = fixture.getFilterData();
                // A groupIndex of 0 leaves collisions to the category and mask bits, ending any
                // group-based filtering the weapon had while held.
                filterData.groupIndex = 0;
                fixture.setFilterData(filterData);
            }

            StickHuman user = ((StickHuman.StickAttachment) a.getUserData()).getStickman();

            Body body = user.getBody("body0");


            user.getBodyName(a);
            Body self = getSelfBody();
            Vector2 holderPos = body.getPosition();
            Vector2 weaponPos = self.getPosition();

            // The push points from the holder's body0 toward the weapon. Its size equals the
            // weapon's rotational inertia.
            Vector2 ext = weaponPos.sub(holderPos).nor().scl(self.getInertia());

            self.applyLinearImpulse(ext.x, ext.y, self.getWorldCenter().x, self.getWorldCenter().y, true);

            world.destroyJoint(joint);
            joint = null;
            lastOwner = user;
            return this;
        }

        /**
         * Stays set after a drop until removeLastOwner clears it, so a thrown weapon can still be
         * traced to who held it.
         */
        StickHuman lastOwner = null;

        public StickHuman getLastOwner() {
            return lastOwner;
        }

        public void removeLastOwner() {
            lastOwner = null;
        }


        public Body getSelfBody() {
            return self;
        }
    }


    public static class TrapAttachment implements BodyAttachment {

        int power;

        public TrapAttachment(int power) {
            this.power = power;
        }

        public int getPower() {
            return power;
        }

        @Override
        public short type() {
            return BodyID.TYPE_TRAP;
        }
    }
}
