/*
 * A Box2D physics screen in which a stick figure is pushed by impulses from the W, A, S and D keys
 * or from an on-screen knob, and touched bodies can be dragged with a mouse joint. setup runs
 * create, which sets up the camera and renderers, makes the world and attaches the input and
 * contact listeners, and only then runs initPhysicsWorld, which needs that world to exist. The
 * listeners write the shared impulse vector and press_impulse flag. Each render frame reads them
 * to push body0, steps the world, and draws debug shapes, contact points and the UI stage.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.net.StickScreen;

public class BoxScreen extends StickScreen {
    /**
     * QueryAABB reports every fixture whose bounding box overlaps the query box, so this checks
     * the exact point against the fixture's shape. Returning false stops the query at the first
     * real hit; returning true keeps it searching.
     */
    QueryCallback callback = new QueryCallback() {
        @Override
        public boolean reportFixture(Fixture fixture) {
            Vector3 testPoint = BoxScreen.this.testPoint;

            if (fixture.testPoint(testPoint.x, testPoint.y)) {
                hitBody = fixture.getBody();

                return false;
            }
            return true;
        }
    };

    /**
     * Shared by the touch handlers and the query callback, which reads it back through
     * BoxScreen.this; z is always 0.
     */
    Vector3 testPoint = new Vector3();

    /**
     * Velocity and position iteration counts passed to every world.step call.
     */
    int v_iter = 8, pos_iter = 3;
    /**
     * Set by the key and knob listeners and read by render. While it stays true the impulse is
     * applied again on every frame, so holding a key keeps adding momentum.
     */
    boolean press_impulse;
    MouseJoint mouseJoint;
    final Vector2 tmpVector = new Vector2();
    Body groundBody;
    Body body0;
    Body hitBody;
    ShapeRenderer renderer;
    Box2DDebugRenderer debugRenderer;
    /**
     * Eight drawing units per physics metre; pix2phyScale is its inverse, so 20 pixels × 0.125
     * gives 2.5 metres.
     */
    final float phy2Pix = 8.0F;
    final float pix2phyScale = 0.125F;
    World world;
    final Matrix4 transform = new Matrix4();
    /**
     * Index 0 is the player, added first by initPhysicsWorld; the knob's force scale reads its
     * mass, so that entry must exist before the knob is dragged.
     */
    Array<StickBoy> sticks = new Array<>();
    final Vector2 impulse = new Vector2();
    @Override
    public BoxScreen setup(int lvl) {
        create();
        initPhysicsWorld();

        return this;
    }
    public BoxScreen(BaseGame g) {
        super(g);
    }
    public void addContactListener() {
        // Each callback logs only when both bodies are dynamic, so touches against static walls or
        // ground stay silent.
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                Body bodyA = fixtureA.getBody();
                Body bodyB = fixtureB.getBody();
                if (bodyA.getType() == BodyDef.BodyType.DynamicBody
                        && bodyB.getType() == BodyDef.BodyType.DynamicBody) {
                    System.out.printf("Begin contact A: fixture = %s, body = %s\n", fixtureA, bodyA);
                    System.out.printf("Begin contact B: fixture = %s, body = %s\n", fixtureB, bodyB);
                }
            }

            @Override
            public void endContact(Contact contact) {
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                Body bodyA = fixtureA.getBody();
                Body bodyB = fixtureB.getBody();
                if (bodyA.getType() == BodyDef.BodyType.DynamicBody
                        && bodyB.getType() == BodyDef.BodyType.DynamicBody) {
                    System.out.printf("End contact A: fixture = %s, body = %s\n", fixtureA, bodyA);
                    System.out.printf("End contact B: fixture = %s, body = %s\n", fixtureB, bodyB);
                }
            }

            @Override
            public void preSolve(Contact contact, Manifold manifold) {

            }

            @Override
            public void postSolve(Contact contact,ContactImpulse impulse) {
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                Body bodyA = fixtureA.getBody();
                Body bodyB = fixtureB.getBody();
                if (bodyA.getType() == BodyDef.BodyType.DynamicBody
                        && bodyB.getType() == BodyDef.BodyType.DynamicBody) {
                    // This impulse is the ContactImpulse parameter, which hides the field of the
                    // same name, not the push vector.
                    System.out.println("post solve, controlForce=" + impulse);
                }
            }
        });
    }
    /**
     * Builds a virtual joystick: a knob placed on top of its background at (700, 80) on the UI
     * stage, whose offset from the background sets the push impulse.
     */
    public void addHandle() {
        Stage ui_stage = getUi_stage();
        TextureAtlas atlas = Utils.load_get("sceneui.atlas");
        ScalableAnchorActor ballBg =  new ScalableAnchorActor(atlas.findRegion("ballBg"));
        ScalableAnchorActor ball = new ScalableAnchorActor(atlas.findRegion("ball"));
        ui_stage.addActor(ballBg);
        ui_stage.addActor(ball);
        ballBg.setPosition(700,80);
        ball.setPosition(ballBg.getX(),ballBg.getY());
        ball.setTouchable(Touchable.enabled);
        ball.addListener(new InputListener(){
            int pointer = -1;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only one pointer may own the knob; a second finger is refused until touchUp
                // resets pointer to -1.
                if (this.pointer != -1) {
                    return false;
                }
                this.pointer = pointer;
                return true;
            }
            public void updateForce(float x,float y) {
                // Clamps the offset to the background's radius and scales it to an impulse. For
                // example, with a width of 100 the radius is 50; an offset of (60, 80) has a
                // squared length of 10000 > 2500, so dis = 50/100 = 0.5 and the offset becomes
                // (30, 40). scale = mass·3/50, so a full deflection gives an impulse of mass·3 per
                // frame.
                float b_radius = ballBg.getWidth() / 2;
                float squaerSum = (x * x + y * y);
                if(squaerSum > b_radius * b_radius){
                    //超出底盘半径时缩放到边缘
                    float dis = (float) (1.0 / Math.sqrt(squaerSum)) * b_radius;
                    x *= dis;
                    y *= dis;
                }
                float scale = sticks.get(0).getMass() * 3 / b_radius;
                impulse.set(x,y).scl(scale);
                ball.setPosition(ballBg.getX() + x,ballBg.getY() + y);
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                System.out.println("drag ...");
                // Stage coordinates are used because the knob itself moves, so its local x and y
                // would not measure the offset from the fixed background.
                updateForce(event.getStageX() - ballBg.getX(),event.getStageY() - ballBg.getY());
                press_impulse = true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("up ...");
                this.pointer = -1;
                // The offset is still computed here, but the knob snaps back to the centre and the
                // flag is cleared, so no more impulse is applied until the next drag.
                updateForce(event.getStageX() - ballBg.getX(),event.getStageY() - ballBg.getY());
                ball.setPosition(ballBg.getX(),ballBg.getY());
                press_impulse = false;
            }
        });
    }
    public void addHandler() {
        Actor touchArea = new Actor();
        touchArea.setBounds(0, 0, 800, 480);
        touchArea.setTouchable(Touchable.enabled);
        // Each action sets or clears the shared push state and returns true, which marks it as
        // finished after a single act.
        Action pushUp = new Action() {
            @Override
            public boolean act(float delta) {
                //此处也可执行物理效果
                impulse.set(0,100);
                press_impulse = true;
                return true;
            }
        };
        Action release = new Action() {
            @Override
            public boolean act(float delta) {
                press_impulse = false;
                return true;
            }
        };
        Actions.sequence(Actions.delay(3, pushUp), Actions.delay(2, release));
        // Listens on the stage root for the keys that set the push and for touches that grab
        // bodies.
        stage.getRoot().addListener(new InputListener(){
            Vector2 target = new Vector2();
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                switch (keycode) {
                    // Each key press overwrites the impulse, so the last key wins. Releasing any
                    // of the four keys clears the flag even while another one is still held.
                    case Input.Keys.A:impulse.set(-80,0);break;
                    case Input.Keys.D:impulse.set(80,0);break;
                    case Input.Keys.W:impulse.set(0,80);break;
                    case Input.Keys.S:impulse.set(0,-80);break;
                    // Other keys return false and are left unhandled.
                    default:return false;
                }
                System.out.println("add listener... ");
                press_impulse = true;
                return true;
            }
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.A
                        || keycode == Input.Keys.D
                        || keycode == Input.Keys.W
                        || keycode == Input.Keys.S) {
                    press_impulse = false;
                }
                return true;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Camera camera = getOrthoCamera();
                // The touch coordinates are used as the query point. hitBody is reset first so
                // that a miss is not confused with the result of an earlier touch.
                testPoint.set(x, y, 0);
                hitBody = null;
                // A box 0.0002 wide around the point turns the AABB query into a point pick.
                world.QueryAABB(callback, testPoint.x - 0.0001f, testPoint.y - 0.0001f, testPoint.x + 0.0001f, testPoint.y + 0.0001f);
                // The ground is the joint's anchor and is never dragged.
                if(hitBody == groundBody)hitBody = null;

                System.out.printf("test point = (%f, %f), result=%s\n",testPoint.x, testPoint.y, hitBody);
                // Kinematic bodies return false, so this listener gets no drag or up events for
                // that touch.
                if (hitBody != null && hitBody.getType() == BodyDef.BodyType.KinematicBody) {
                    return false;
                }
                if (hitBody != null) {
                    MouseJointDef def = new MouseJointDef();
                    // The ground body anchors the joint. maxForce scales with the grabbed body's
                    // mass (mass 2 gives 2000), so heavy and light bodies follow the pointer
                    // alike. The body is woken so that a sleeping body responds.
                    def.bodyA = groundBody;
                    def.bodyB = hitBody;
                    def.collideConnected = true;
                    def.target.set(testPoint.x, testPoint.y);
                    def.maxForce = 1000 * hitBody.getMass();

                    mouseJoint = (MouseJoint) world.createJoint(def);
                    hitBody.setAwake(true);
                }

                // Returning true only after a grab routes the matching drag and up events to this
                // listener.
                return hitBody != null;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                Camera camera = getOrthoCamera();
                if (mouseJoint != null) {
                    testPoint.set(x, y, 0);
                    // Reuses target so that no new vector is made on each drag.
                    mouseJoint.setTarget(target.set(testPoint.x, testPoint.y));
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (mouseJoint != null) {
                    // Destroying the joint and nulling the field stops further drags from moving a
                    // joint that no longer exists.
                    world.destroyJoint(mouseJoint);
                    mouseJoint = null;
                }
            }
        });
    }
    public void create() {
        OrthographicCamera camera = getOrthoCamera();
        // The camera covers 100×60 world units and is centred at x = 0, y = 30. At zoom 1.5 it
        // shows 150×90 units. The position and zoom set after update take effect when render calls
        // update each frame.
        camera.viewportWidth = 100;
        camera.viewportHeight = 60;
        camera.update();
        camera.position.set(0, camera.viewportHeight / 2, 0);
        camera.zoom = 1.5f;
        System.out.printf("camera viewport= %f x %f\n",camera.viewportWidth,camera.viewportHeight);


        //物理绘制
        renderer = new ShapeRenderer();
        debugRenderer = new Box2DDebugRenderer();
        // The world must exist before addContactListener calls world.setContactListener.
        this.initPhy();

        addHandler();

        addHandle();

        addContactListener();
    }

    //x y w h
    public void initBorder() {
        // Border rectangle in pixels as x, y, w, h. The box is 100 × 7.5 metres (half extents 50
        // and 3.75), centred at x = 50 and y = 20 × 0.125 = 2.5.
        float[] bds = {20, 20, 460, 460};
        ///边界
        BodyDef groundDef = new BodyDef();
        groundDef.type = BodyDef.BodyType.StaticBody;
        groundDef.position.set(0,0);
        groundBody = world.createBody(groundDef);
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(50, 3.75f,
            tmpVector.set(50, bds[0] * pix2phyScale), 0);
        // A density of 1 is passed; it has no effect on motion, since the body is static.
        groundBody.createFixture(polygonShape, 1);
        polygonShape.setAsBox(50, 3.75f,
                tmpVector.set(50, bds[1] * pix2phyScale), 0);
    }
    public void initPhy() {
        initWorld();
    }
    /**
     * Builds a walled box: ground from -50 to 50 at y = 0.4, side walls 58.75 high at x = ±48.75,
     * and a ceiling at y = 58.75. One BodyDef and one EdgeShape are changed and reused for each
     * wall. Box2D copies them when a body or fixture is created, so the shape can be freed at the
     * end.
     */
    public void initPhy0() {
        /*Bounce*/
        tmpVector.set(0, -9.8F);
        world = new World(tmpVector, true);
        //create
        EdgeShape edgeShape = new EdgeShape();
        edgeShape.set(-50,0,50,0);
        BodyDef groundDef = new BodyDef();
        groundDef.type = BodyDef.BodyType.StaticBody;
        groundDef.position.set(0,0.4f);
        
        groundBody = world.createBody(groundDef);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = edgeShape;
        // Group index 0 applies no group override, so category and mask bits alone decide
        // collisions.
        fixtureDef.filter.groupIndex = 0;

        groundBody.createFixture(fixtureDef);
        //左
        edgeShape.set(0, 0, 0, 58.75f);
        groundDef.position.set(-48.75f, 0);
        Body body = world.createBody(groundDef);
        body.createFixture(edgeShape, 1);
        //右
        groundDef.position.set(48.75f, 0);
        body = world.createBody(groundDef);
        body.createFixture(edgeShape, 1);
        //上
        groundDef.position.set(0, 58.75f);
        edgeShape.set(-49.75f, 0, 49.75f, 0);
        body = world.createBody(groundDef);
        body.createFixture(edgeShape, 1);
        edgeShape.dispose();
    }
    public void initPhysicsWorld() {
        StickData dataRaw = StickRawData.getPlayerData();
        // Builds the player in the world from 25 and 82.5/2 = 41.25, then keeps its BODY0 part as
        // body0, the body that render pushes.
        StickBoy stickBoy = StickBuilder.build(world,25,82.5f / 2,dataRaw);
        stickBoy.initPlayer();
        body0 = stickBoy.map.get(StickBoy.BODY0);
        sticks.add(stickBoy);

        // The second figure gets 0 and 75/2 = 37.5. It is not stored in body0, so the push never
        // moves it.
        StickBoy enemy = StickBuilder.build(world,0,75f / 2,StickRawData.getPlayerEnemy2());
        sticks.add(enemy);

    }
    public void initWorld() {
        // Gravity of -9.8 along y, with resting bodies allowed to sleep. No ground is created
        // here.
        tmpVector.set(0,-9.8f);
        world = new World(tmpVector,true);
    }
    @Override
    public void render(float delta) {
        // The stages act first, so impulses set by this frame's input reach the physics step in
        // the same frame.
        stage.act();
        getUi_stage().act();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        OrthographicCamera camera = getOrthoCamera();
        camera.update();
        if (press_impulse) {
            // Passing true wakes body0 if it was sleeping; without it, the impulse would not move
            // a resting body.
            if (body0 != null)
                body0.applyLinearImpulse(impulse,body0.getWorldCenter(),true);
        }
        TimeUtils.nanoTime();
        // The world is stepped by the frame's real delta time, so the step length varies with the
        // frame rate.
        world.step(Gdx.graphics.getDeltaTime(),v_iter,pos_iter);

        debugRenderer.render(world, camera.combined);
        /*执行碰撞检测*/

        renderer.setProjectionMatrix(camera.combined);
        renderer.begin(ShapeRenderer.ShapeType.Point);
        renderer.setColor(0f, 1f, 0f, 1);
        // Each touching contact can hold up to two manifold points, and each one is drawn as a
        // green point in world space.
        for (int i = 0; i < world.getContactCount(); i++) {
            Contact contact = world.getContactList().get(i);
            if (contact.isTouching()) {
                WorldManifold worldManifold = contact.getWorldManifold();
                int points = worldManifold.getNumberOfContactPoints();
                for (int j = 0; j < points; j++) {
                    Vector2 point = worldManifold.getPoints()[j];
                    renderer.point(point.x, point.y, 0);
                }
            }
        }
        renderer.end();
        // The UI stage is drawn last so that the joystick appears over the physics view.
        getUi_stage().draw();
    }
}
