/*
 * Builds a Box2D scene with gravity switched off: a triangular rack of fifteen radius-2 circles
 * and one more circle below it, which is struck upward three seconds after addHandle runs.
 * initPhysicsWorld creates every circle through addBall from one shared BodyDef and FixtureDef,
 * and keeps the lone lower circle in ball. addHandle queues kick on the stage root, so
 * initPhysicsWorld must have run before the delay ends.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorlario.mvvdgr.BaseGame;

public class ScreenBall extends BoxScreen{

    /**
     * The single circle set apart below the rack; kick reads it, so it must be assigned by
     * initPhysicsWorld first.
     */
    Body ball;
    public ScreenBall(BaseGame game) {
        super(game);
    }

    /**
     * Moves the caller's bodyDef to (x, y) before creating the body, so the def passed in is
     * changed by each call.
     */
    public Body addBall(BodyDef bodyDef, FixtureDef fixtureDef, float x, float y){
        bodyDef.position.set(x, y);
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        return body;
    }

    @Override
    public void addHandle(){
        // The action returns true, so it is finished after its first act and kick runs once, after
        // the 3-second delay.
        stage.getRoot().addAction(Actions.delay(3, new Action(){
            @Override
            public boolean act(float delta) {
                kick();
                return true;
            }
            
        }));

    }
    
    @Override
    public void initPhysicsWorld(){
        // Rows of radius-2 circles packed edge to edge have centres 4 apart; neighbouring rows
        // then sit 4·sin 60° = 2√3 ≈ 3.46 apart.
        float h = (float)( 2 * Math.sqrt( 3 ));
        BodyDef bodyDef = new BodyDef();
        bodyDef.angle = 0;
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        bodyDef.angularDamping = 0.35f;
        bodyDef.linearDamping = 0.35f;

        CircleShape circleShape = new CircleShape();
        circleShape.setPosition(v2.set(0,0));
        circleShape.setRadius(2);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.density = 0.1f;
        fixtureDef.friction = 0.3f;
        fixtureDef.restitution = 0.95f;

        //bundle physical
        float offsetY = 35.0f;
        for(int row = 0; row< 5; row++){
            // Row r starts at x = -2r and steps one diameter, so row 2 gets centres at -4, 0 and
            // 4, centred on x = 0.
            float offsetX = -(row) * 2.0f;
            for(int col = 0; col<= row;col++){
                //set physic balls
                addBall(bodyDef, fixtureDef, offsetX,offsetY);
                offsetX +=  4.0f;
            }
            offsetY += h;
        }
        // Placed at y = 4, well below the first rack row at y = 35, with the same radius and
        // fixture settings.
        ball = addBall(bodyDef, fixtureDef, 0,4.0f);
        //set gravity
        world.setGravity(v2.set(0, 0));

        // Disposed only after every fixture using it has been created.
        circleShape.dispose();
        pos_iter = 16;
        v_iter = 32;
		
    }
    
    public void kick(){
    	Vector2 point = ball.getWorldCenter();
    	// Scaling the impulse by mass gives the same velocity change (impulse / mass = 2e10)
    	// whatever the density; applying it at the centre of mass adds no spin.
    	float power = ball.getMass() * 2.0E10f;
    	ball.applyLinearImpulse(0, power, point.x,point.y, true);
    }
}
