/*
 * Runs one fighting level as a scene2d Group that owns a Box2D world: setup(glv) loads the level
 * rows, then builds the textures, world, ground, player and enemies. After that, act steps physics
 * with a time-scaled delta, checks for win or death and moves the camera. Box2D calls the contact
 * callbacks during world.step. They read each body's BodyAttachment user data and send hits to
 * do_weapon, do_trap or handle_hit_stick, and all of these end in do_hurt. The shared state field
 * gates input, physics, camera and hit handling, and it changes through hub messages, check_over,
 * do_hurt and onRevive. The scratch vector tmp is reused by several methods, so a vector one of
 * them returns is only valid until the next such call.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.miritec.bela.LibAds;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.GlvObj;
import com.lorlario.mvvdgr.net.Buf;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.ComboCounter;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.EnemyStatistics;
import com.lorlario.mvvdgr.net.GameState;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.Revive;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.StarEvaluateData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.net.ui.SceneUI;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.rube.BodyData;
import com.lorlario.mvvdgr.rube.Box2dLoader;
import com.lorlario.mvvdgr.rube.FixtureData;
import com.lorlario.mvvdgr.rube.ImageData;
import com.lorlario.mvvdgr.rube.ImageDrawer;
import com.lorlario.mvvdgr.rube.ImageSourceImpl;
import com.lorlario.mvvdgr.rube.JsonLoader;
import com.lorlario.mvvdgr.rube.ObjectData;
import com.lorlario.mvvdgr.rube.Properties;
import com.lorlario.mvvdgr.rube.TextureMapper;
import com.lorlario.mvvdgr.rube.WorldData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the level's actor root, the contact listener for its own world and a hub subscriber for
 * pause, resume, buff and revive messages.
 */
public class FooGroup extends Group implements ContactListener, Hub.Listener<MessageChannels.Message> {
    /**
     * Created by initWorld. It is null before that, and shouldUpdateWorld checks for this.
     */
    World world;
    TextureMapper mapper;
    String[] text_map = new String[]{
            "arm", "PUNCH",
            "leg", "KICK",
            "head", "BUTT"
    };
    String[] text_weapon = new String[]{
            "sword", "SLASH",
            "guan", "STICK"
    };
    /**
     * Maps the part that was hit ("head", "body", "arm" or "leg") to a table from damage source
     * key to the texture region name shown as floating text. It is filled by initHurtText, so it
     * is empty until setup runs.
     */
    Map<String, Map<String, String>> hurtTextMap = new HashMap<String, Map<String, String>>();
    /**
     * Holds one image drawer per loaded RUBE scene: the ground first, then one for each sword.
     * draw renders these before the child actors.
     */
    final Array<ImageDrawer> drawers = new Array<ImageDrawer>();
    /**
     * Living enemies only. do_hurt removes a killed enemy, and isWin tests for an empty array.
     */
    final Array<StickHuman> enemies = new Array<StickHuman>();
    /**
     * Gets one entry for each sword that addSword_ creates, and no shown code removes entries.
     * tryAddEndlessEnemy uses its size as a cap before giving a new enemy swords.
     */
    final Array<Attachment.WeaponAttachment> weapons = new Array<Attachment.WeaponAttachment>();
    final Vector2 controlForce = new Vector2();
    /**
     * Scratch vector shared by addSword_, addStickman, initWorld and debugListener. Anything
     * derived from it must be used before the next of these calls overwrites it.
     */
    final Vector2 tmp = new Vector2();
    FooScreen screen;
    /**
     * Its update(delta) result multiplies the physics delta in act. do_hurt triggers doScale when
     * the player loses HP.
     */
    TimeScaler timeScaler = new TimeScaler();
    Array<GearUpdater> gearUpdaterArray = new Array<GearUpdater>();

    EnemyStatistics es;
    StarEvaluateData starEvaluateData;
    ComboCounter comboCounter;

    StickPlayer player;
    private float box_width;
    private float box_height;
    /**
     * Starts as INIT_READY. A UI_PAUSE or UI_RESUME message, setPause and resume move it between
     * PAUSED and RUNNING. check_over and do_hurt move it to WINNING or REVIVING, and onRevive
     * returns it to RUNNING.
     */
    private GameState state = GameState.INIT_READY;
    GlvObj lvObj;
    int glv;
    /**
     * Rows from the level CSV. Row 0 is always the player, and rows 1 and up describe enemies.
     */
    List<LevelBoxData> roleList;


    /**
     * Loads rube/<name>.json as a weapon scene and places it at the centre of the hand body's
     * first circle fixture. The first loaded body becomes the weapon, and the hand fixture is
     * passed to do_bind_sword on the stick figure. It throws when the hand has no circle fixture.
     */
    public void addSword_(String name, Body body, StickHuman stickMan) {

        WorldData worldData = JsonLoader.load("rube/" + name + ".json");

        Box2dLoader box2dLoader = new Box2dLoader();


        //find hand part
        Fixture enpointPart = null;
        for (Fixture f : body.getFixtureList()) {
            if (f.getShape() instanceof CircleShape) {
                enpointPart = f;
                break;
            }
        }
        if (enpointPart == null) {
            throw new IllegalArgumentException("the endpoint of hand must have a circle shape fixture");
        }
        CircleShape endCircle = (CircleShape) enpointPart.getShape();

        // v aliases the shared tmp vector, so its value is only valid inside this call.
        final Vector2 v = tmp.set(endCircle.getPosition());
        // Converts the circle's local centre into world coordinates. For example, a circle at
        // local (0.5, 0) on an unrotated body at (10, 5) gives (10.5, 5), which is used as the
        // load offset.
        v.set(body.getWorldPoint(v));

        box2dLoader.load(world, worldData, v);



        // libgdx Array.first throws IllegalStateException if the weapon file produced no bodies.
        Body body_sword = box2dLoader.getBodies().first();

        // Box2D runs continuous collision for bullet bodies, so a fast swing is less likely to
        // pass through a thin limb between steps.
        body_sword.setBullet(true);


        Attachment.WeaponAttachment weaponAttachment = new Attachment.WeaponAttachment(body_sword);
        weaponAttachment.name = name;


        // Weapon damage comes from the scene's "power" property and defaults to 1 when the
        // property is absent.
        int power = Properties.getInt(
                worldData.getProperties(),
                "power",
                1
        );

        weaponAttachment.setPower(power);
        // The contact callbacks find weapons through this user data: handle_hit sends type 5 to
        // do_weapon, and preSolve checks for WeaponAttachment.
        body_sword.setUserData(weaponAttachment);

        this.setupSword(body_sword);

        ImageDrawer swordDrawer = new ImageDrawer();
        // Uses 4 pixels per physics unit, the same factor given to every stick figure drawer.
        swordDrawer.setPhy2Pix(4f)
                .setup(worldData.getImageList(),
                        box2dLoader.getBodies(),
                        mapper);

        drawers.add(swordDrawer);
        weapons.add(weaponAttachment);
        stickMan.do_bind_sword(enpointPart, body_sword);


    }

    /**
     * Returns true for the channels it treats as handled. BUF_ICE_END and GET_PAUSE_PARAMETER are
     * acknowledged without any action. Every other id, including the subscribed BUF_SWITCH_i and
     * UPDATE_HP_f, reaches the default branch and returns false.
     */
    @Override
    public boolean receiveMessage(int msgid, MessageChannels.Message msg) {

        switch (msgid) {


            case MessageChannels.BUF_ORDER_i: {
                invoke_buf(msg);
            }
            return true;


            case MessageChannels.UI_PAUSE: {
                // A pause is taken only from RUNNING or INIT_READY, so a pause message during
                // WINNING or REVIVING leaves the state as it is.
                if (getState() == GameState.RUNNING || getState() == GameState.INIT_READY) {
                    setState(GameState.PAUSED);
                }
            }
            return true;

            case MessageChannels.UI_RESUME: {
                // INIT_READY is accepted too, so the first resume message starts the fight.
                if (getState() == GameState.PAUSED || getState() == GameState.INIT_READY) {
                    setState(GameState.RUNNING);
                }
            }
            return true;

            case MessageChannels.LEVEL_REVIVE: {
                onRevive(msg.i);
            }
            return true;


            case MessageChannels.BUF_STIMULANT_END: {
                on_stimulant_end();
            }
            return true;


            case MessageChannels.BUF_ICE_END:
            case MessageChannels.GET_PAUSE_PARAMETER:
                return true;


            default: {

            }
        }
        return false;
    }

    /**
     * Chooses the label from the receiver's part table, with a key that depends on what dealt the
     * damage: a stick part uses its typename, a weapon uses its name, and a trap uses the key
     * "trap". For example, an arm hit by a head gives "armBUTT". Nothing is shown when either
     * lookup misses.
     */
    public void showHurtText(StickHuman.StickAttachment hurtReceiver, BodyAttachment damageSource) {


        Map<String, String> m = hurtTextMap.get(hurtReceiver.typename);

        if (m == null) return;

        String text = null;

        if (damageSource instanceof StickHuman.StickAttachment) {
            text = m.get(((StickHuman.StickAttachment) damageSource).typename);
        } else if (damageSource instanceof Attachment.WeaponAttachment) {
            text = m.get(((Attachment.WeaponAttachment) damageSource).name);
        } else if (damageSource instanceof Attachment.TrapAttachment) {
            text = m.get("trap");
        }
        if (text != null) {
            showHurtText(text, hurtReceiver);
        }
    }

    /**
     * Attaches the named weapon to the last numbered segment of the left or right arm. The name
     * "demo" loads the sword scene.
     */
    public void addSword_(String name, StickHuman stickMan, boolean left) {

        if (name.equals("demo")) {
            name = "sword";
        }


        // findHandByName walks arm_l0, arm_l1 and so on, so the outermost segment found is used.
        Body body = findHandByName(stickMan, left ? "arm_l" : "arm_r");
        if (body==null){
            throw new IllegalArgumentException("stick man must have arms named `arm_[lr][0-9]`");
        }


        addSword_(name, body, stickMan);
    }

    /**
     * Spawns a floating label at the hit body's position in pixels and scales it by the camera
     * zoom so its size follows the view. The label rises 40 pixels in 0.2 s and is removed 0.3 s
     * later. It returns quietly when the text, the region, the stick figure or its hitBody is
     * missing.
     */
    public void showHurtText(String text, StickHuman.StickAttachment stickAttachment) {

        if (text == null || stickAttachment == null) return;

        final TextureRegion region = mapper.mapR(text);

        if (region == null) return;
        final Actor actor = new ScalableAnchorActor(region);
        final StickHuman stickman = stickAttachment.getStickman();
        if (stickman == null || stickman.hitBody == null) return;
        // convertPhy2Pix scales this vector in place, from physics units to pixels.
        Vector2 vpos = stickman.bodies.get(stickAttachment.bodyIndex).getPosition();
        convertPhy2Pix(vpos);
        actor.setPosition(vpos.x, vpos.y);
        final float zoom = this.screen.boxCamera.zoom;
        actor.setScale(actor.getScaleX() * zoom, actor.getScaleY() * zoom);
        addActor(actor);
        actor.addAction(Actions.sequence(
                Actions.moveBy(0, 40, .2f),
                Actions.delay(.3f, Actions.removeActor())

        ));
    }

    /**
     * Returns the previous state. The callers shown here ignore it.
     */
    private GameState setState(GameState state) {
        GameState old = this.state;
        this.state = state;
        return old;
    }

    /**
     * The camera follows only while fighting or winning, so the full-level view that beginRevive
     * sets is not overridden during REVIVING.
     */
    private boolean shouldUpdateCamera() {
        final GameState gameState = getState();
        switch (gameState) {
            case RUNNING:
            case WINNING:
            case WON:
                return true;
        }
        return false;
    }

    /**
     * super.act runs queued actions first, such as the delayed fail dialog and the floating
     * labels. Physics then advances only in RUNNING, REVIVING and WINNING. Game logic and the
     * camera get the unscaled delta.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (shouldUpdateWorld()) {
            // For example, a scaler factor of 0.5 with a 1/60 s frame steps the world by 1/120 s,
            // which slows the motion.
            final float scaled_delta = timeScaler.update(delta) * delta;
            // Gear velocities are set before the step so they take effect in the same step.
            updateMovingGears(scaled_delta);
            // Uses 12 velocity and 6 position iterations. Box2D calls beginContact, preSolve,
            // postSolve and endContact from inside this call, so do_hurt can change the state in
            // the middle of a step.
            world.step(scaled_delta, 12, 6);

        }
        game_logic(delta);
        updateCamera(delta);

    }

    /**
     * Loads the level's environment scene (the "env" column, default box1.json), builds its image
     * drawer, marks trap bodies and registers moving gears.
     */
    public void addGround() {
        String file = "rube/" + lvObj.getString("env", "box1.json");
        WorldData worldData = JsonLoader.load(file);

        Box2dLoader box2dLoader = new Box2dLoader();

        box2dLoader.setHook(new Box2dLoader.HookAdapter() {
            @Override
            public void preLoadFixture(FixtureData fixtureData, FixtureDef fixtureDef) {
                // 0x8000 cast to short is -32768. In Box2D, fixtures with the same negative group
                // index never collide, so ground pieces ignore each other but still collide with
                // everything else.
                fixtureDef.filter.groupIndex=(short)0x8000;
            }
        });
        box2dLoader.load(world, worldData, new Vector2());

        ImageDrawer groundDrawer = new ImageDrawer();

        Array<ImageData> il = worldData.getImageList();

        // Moves the first image named "bgBox" to the front of the list the drawer is set up with,
        // and keeps the order of the others.
        for (int i = 0; i < il.size; i++) {
            ImageData image = il.get(i);
            String fileName = image.getFilename();
            if (fileName != null && fileName.equals("bgBox")) {
                il.removeIndex(i);
                il.insert(0, image);
                break;
            }
        }

        groundDrawer.setPhy2Pix(4f)
                .setup(worldData.getImageList(),
                        box2dLoader.getBodies(),
                        mapper);

        drawers.add(groundDrawer);

        // Must run after load, because it pairs worldData's body list with the loaded bodies by
        // index.
        setup_ground_trap(worldData, box2dLoader);

        worldData.getProperties();
        // The arena size is fixed here and does not depend on the loaded file.
        box_width = 200;
        box_height = 130;


    }

    /**
     * Builds a one-finger virtual joystick on the UI stage: a knob over a background circle at
     * (700, 80). The knob follows the touch, clamped to the rim. The player receives the local
     * touch offset divided by half the background's width, so for a background 100 wide a touch
     * offset of 25 gives 0.5.
     */
    public void addHandle(SceneUI stage) {

        TextureAtlas atlas = Utils.load_get("sceneui.atlas");
        final Actor ballBg = new ScalableAnchorActor(atlas.findRegion("ballBg"));
        final Actor ball = new ScalableAnchorActor(atlas.findRegion("ball"));
        stage.addActor(ballBg);
        stage.addActor(ball);
        ballBg.setPosition(700, 80);
        ball.setPosition(ballBg.getX(), ballBg.getY());

        ballBg.setTouchable(Touchable.enabled);
        ballBg.addListener(new InputListener() {
            // Holds the pointer id that owns the joystick, or -1 while none does.
            int pointer = -1;
            // Computed once when the listener is created, while updateBall re-reads the width on
            // every call.
            final float control_radius = ballBg.getWidth() / 2f;

            public void updateBall(float x, float y) {
                updateBall(x, y, 1);
            }

            public void updateBall(float x, float y, float multi) {
                float r = ballBg.getWidth() / 2f;
                float sq_len = x * x + y * y;
                float ur = r * r;
                // Offsets outside the background circle are scaled back onto its rim. Example:
                // radius 50, touch (60, 80) has length 100, scale = 0.5, and the ball is drawn at
                // (30, 40).
                if (sq_len > ur) {
                    // clamp the ball to the edge of its background
                    float scale = r * (float) (1.0 / Math.sqrt(sq_len));
                    x *= scale;
                    y *= scale;
                }

                x += ballBg.getX();
                y += ballBg.getY();

                ball.setPosition(x, y);


            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                // Only a free joystick in RUNNING accepts a touch. Returning true makes scene2d
                // send this pointer's drag and up events here.
                if (this.pointer == -1 && getState() == GameState.RUNNING) {
                    this.pointer = pointer;
                    updateBall(x, y);
                    player.begin(x / control_radius, y / control_radius);
                    return true;
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (this.pointer != pointer) return;
                // If the state leaves RUNNING mid-drag, the gesture is ended through touchUp, so
                // the knob re-centres and player.end runs.
                if (!(getState() == GameState.RUNNING)) {
                    touchUp(event, x, y, pointer, 0);
                    this.pointer = -1;
                } else {
                    updateBall(x, y);
                    player.drag(x / control_radius, y / control_radius);
                }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (this.pointer != pointer) return;
                this.pointer = -1;
                // Snaps the knob back to the centre of the background.
                ball.setPosition(ballBg.getX(), ballBg.getY());
                player.end(x / control_radius, y / control_radius);
            }
        });


    }


    public void addHurtEffect(StickHuman.StickAttachment stickAttachment) {
        stickAttachment.getStickman().addHurtEffect(stickAttachment.bodyIndex);
    }


    /**
     * Creates the player from row 0 with its "hp" and "power" columns, defaulting to 1. It spawns
     * at the row's born position, given in pixels and converted to physics units. It then adds any
     * swords and spawns the enemies. initEnemies must follow, because calGeneratePos reads the
     * player's hitBody.
     */
    public void addStickman() {
        LevelBoxData data = roleList.get(0);
        String file = "rube/" + data.rube_name;

        StickPlayer stickMan = new StickPlayer();
        stickMan.initHealth(data.getInt("hp", 1));
        stickMan.initPower(data.getInt("power", 1));

        // vb is the shared tmp vector, scaled in place by convertPix2Phy.
        final Vector2 vb = tmp.set(data.bornX, data.bornY);
        stickMan.setup(
                world,
                file,
                convertPix2Phy(vb));
        stickMan.setupDrawer(mapper, 4f);
        this.player = stickMan;
        addActor(player);
        tryAddSword(data, player);
        initEnemies();


    }

    /**
     * Handles only contacts that are touching while RUNNING, and both bodies must carry a
     * BodyAttachment. Two stick parts of different types make a fight contact, and the type-2 side
     * (the type do_hurt treats as the player) is passed first as attacker. For example, enemy arm
     * against player leg calls handle_hit_stick(legPart, armPart). Stick parts of equal type are
     * ignored. In any other pair, the stick side goes to handle_hit with its own fixture first.
     */
    @Override
    public void beginContact(Contact contact) {
        final boolean isTouching = contact.isTouching();
        if (!isTouching) return;
        if (getState() == GameState.RUNNING) {


            Fixture fa = contact.getFixtureA(), fb = contact.getFixtureB();
            Body body_a = fa.getBody(), body_b = fb.getBody();
            BodyAttachment ba = (BodyAttachment) body_a.getUserData(), bb = (BodyAttachment) body_b.getUserData();
            if (ba == null || bb == null) {//one of them isn't a body
                return;
            }
            if (ba instanceof StickHuman.StickAttachment && bb instanceof StickHuman.StickAttachment) {
                if (ba.type() != bb.type()) {
                    StickHuman.StickAttachment s1 = (StickHuman.StickAttachment) ba, s2 = (StickHuman.StickAttachment) bb;
                    if (s1.type() == 2) {
                        handle_hit_stick(s1, s2, contact);
                    } else if (s2.type() == 2) {
                        handle_hit_stick(s2, s1, contact);
                    }
                }
            } else {

                if (ba instanceof StickHuman.StickAttachment) {
                    handle_hit((StickHuman.StickAttachment) ba, fa, fb, contact);
                } else if (bb instanceof StickHuman.StickAttachment) {
                    handle_hit((StickHuman.StickAttachment) bb, fb, fa, contact);
                }


            }
        }
    }


    /**
     * Starts the death sequence once. It detaches the contact listener so no more hits register,
     * freezes the gears and switches off buffs. Two seconds later it shows the whole level and the
     * fail dialog. The caller sets REVIVING, and onRevive restores the listener.
     */
    public void beginRevive() {
        if (getState() == GameState.REVIVING) return;
        world.setContactListener(null);
        stopGears();
        StickScreen.tryGet().switch_buf(false);
        addAction(Actions.delay(2, new Action() {
            @Override
            public boolean act(float delta) {
                screen.fullCamera();
                showFailed();
                return true;
            }
        }));
    }


    /**
     * Freezes the gears, shows the full level, records star category 4 and computes the star
     * count. It then opens the result UI with a bundle that holds starN, the evaluator and the
     * info fields. check_over moves the state to WINNING right after, so this runs once.
     */
    public void beginWin() {

        stopGears();
        screen.fullCamera();
        starEvaluateData.updateValue(4, null);
        final int starN = this.starEvaluateData.calculateStars();

        StickScreen md = StickScreen.tryGet();

        final GameOverUI over = new GameOverUI(glv);
        Bundle bundle = PlatformDC.get().getBundle();
        bundle.put("starN", starN);
        bundle.putObject("starEvaluator", starEvaluateData);
        info(bundle);
        md.getUi_stage().addActor(over.setup(bundle, true));
        LibAds.showPopUp();
    }

    /**
     * Pushes the two bodies apart with the solver's own normal impulse. With two contact points,
     * it averages both impulses and both points, then applies the result at that midpoint. It
     * prints a message and returns when there are no impulses, no points, or the two counts
     * differ.
     */
    public void bounce(Contact contact, ContactImpulse impulse) {
        Fixture fa = contact.getFixtureA(), fb = contact.getFixtureB();
        Body ba = fa.getBody(), bb = fb.getBody();

        int len = impulse.getCount();
        if (len < 1) {
            System.out.println("controlForce count is 0");
            return;
        }
        final int point_count = contact.getWorldManifold().getNumberOfContactPoints();
        if (point_count < 1) {
            System.out.println("contact point count is 0");
            return;
        }
        if (point_count != len) {
            System.out.println("controlForce count not equal to the contact points");
            return;
        }
        float normalImpulse = impulse.getNormalImpulses()[0];

        final Vector2 pa = contact.getWorldManifold().getPoints()[0];
        final Vector2 normal = contact.getWorldManifold().getNormal();

        float px = pa.x;
        float py = pa.y;
        if (len > 1) {
            normalImpulse = (normalImpulse + impulse.getNormalImpulses()[1]) * .5f;
            final Vector2 pb = contact.getWorldManifold().getPoints()[1];
            px = (px + pb.x) * .5f;
            py = (py + pb.y) * .5f;
        }


        // Box2D's world manifold normal points from fixture A to fixture B, so B is pushed along
        // it and A the opposite way.
        float vx = normal.x * normalImpulse;
        float vy = normal.y * normalImpulse;


        bb.applyLinearImpulse(vx, vy, px, py, true);
        ba.applyLinearImpulse(-vx, -vy, px, py, true);
    }

    /**
     * Applies impulse at every contact point, so a two-point manifold gives each body twice the
     * impulse. Returns false when there are no contact points.
     */
    public boolean bounceBodies(Contact contact, float impulse) {


        final int point_count = contact.getWorldManifold().getNumberOfContactPoints();
        if (point_count < 1) {
            return false;
        }

        final Vector2 normal = contact.getWorldManifold().getNormal();
        final Vector2[] ps = contact.getWorldManifold().getPoints();


        Fixture fa = contact.getFixtureA(), fb = contact.getFixtureB();
        Body ba = fa.getBody(), bb = fb.getBody();


        // For example, a normal of (0, 1) with impulse 900 pushes B by (0, 900) and A by (0, -900)
        // at each contact point.
        float vx = normal.x * impulse;
        float vy = normal.y * impulse;


        for (int i = 0; i < point_count; i++) {
            Vector2 point = ps[i];
            bb.applyLinearImpulse(vx, vy, point.x, point.y, true);
            ba.applyLinearImpulse(-vx, -vy, point.x, point.y, true);
        }
        return true;
    }

    /**
     * Fits the player and all enemies in view. Each hitBody counts as a 1-unit box, the bounds get
     * 1 more unit on each side, and the larger of the two span-to-viewport ratios is doubled. For
     * example, a player at x 10 and an enemy at x 30 give an x span of 21 + 2 = 23, and with a
     * viewport width of 46 that makes zoomX 0.5 and a zoom of 1.0. The delta argument is not read.
     */
    public float calCameraZoom(float delta) {
        Vector2 playerPos = player.hitBody.getPosition();

        float minX = playerPos.x - 0.5f;
        float maxX = playerPos.x + 0.5f;
        float minY = playerPos.y - 0.5f;
        float maxY = playerPos.y + 0.5f;

        for (int i = 0; i < enemies.size; i++) {
            Vector2 enemyPos = enemies.get(i).hitBody.getPosition();
            float x1 = enemyPos.x - 0.5f;
            // The else branch is enough, because the running box is always at least 1 unit wide,
            // so a body whose left edge is past minX cannot also reach past maxX.
            if (x1 < minX) {
                minX = x1;
            } else {
                float x2 = enemyPos.x + 0.5f;
                if (x2 > maxX) {
                    maxX = x2;
                }
            }
            float y1 = enemyPos.y - 0.5f;
            if (y1 < minY) {
                minY = y1;
            } else {
                float y2 = enemyPos.y + 0.5f;
                if (y2 > maxY) {
                    maxY = y2;
                }
            }
        }
        Camera camera = screen.boxCamera;
        float span = (maxX + 1.0f) - (minX - 1.0f);
        float zoomX = span / camera.viewportWidth;
        span = (maxY + 1f) - (minY - 1f);
        float zoomY = span / camera.viewportHeight;
        return Math.max(zoomX, zoomY) * 2f;
    }

    /**
     * Tries x = 20, 40, …, 160 and keeps each one that is more than 10 units from every enemy and
     * from the player. It returns a random kept x at height 80, or (80, 80) when none is left. For
     * example, a player at 45 and an enemy at 100 remove 40 and 100 and leave six candidates. The
     * result is in physics units and is a new vector.
     */
    public Vector2 calGeneratePos() {
        FloatArray safeX = new FloatArray(8);
        float px = player.hitBody.getPosition().x;
        int canAdd;
        for (float checkMe = 20; checkMe <= 160; checkMe += 20) {
            canAdd = 1;
            for (int i = 0, n = enemies.size; i < n; i++) {
                float x = enemies.get(i).hitBody.getPosition().x;
                if (x - 10 <= checkMe && checkMe <= x + 10) {
                    canAdd = 0;
                    break;
                }
            }
            if (canAdd == 1 && (!(px - 10 <= checkMe) || !(checkMe <= px + 10))) {
                safeX.add(checkMe);
            }


        }
        if (safeX.size > 0) {
            // canAdd is reused as the index. MathUtils.random(n) includes n, so every candidate
            // can be picked.
            canAdd = MathUtils.random(safeX.size - 1);
            return new Vector2(safeX.get(canAdd), 80f);
        } else {
            return new Vector2(80, 80);

        }

    }

    /**
     * 检查 是否失败或 胜利
     */
    public void check_over() {
        // Called on every RUNNING frame. Leaving RUNNING stops further calls, so beginWin and
        // beginRevive are reached only once from here.
        if (player.health.isAlive()) {
            if (es.isEndless()) {
                // In endless mode the enemy count is topped up before the win test, and isWin is
                // always false there anyway.
                tryAddEndlessEnemy();
            }
            if (isWin()) {
                beginWin();
                setState(GameState.WINNING);
            }
        } else {
            beginRevive();
            setState(GameState.REVIVING);
        }
    }

    /**
     * Scales the argument in place and returns the same vector, so callers' body position vectors
     * change to pixel units.
     */
    public Vector2 convertPhy2Pix(Vector2 vec) {
        return vec.scl(screen.getPhy2pix());
    }

    public Vector2 convertPix2Phy(Vector2 vec) {
        return vec.scl(screen.getPix2phy());
    }

    /**
     * Adds a key listener to the stage root that spawns an enemy from row 1 at pixel (500, 240)
     * when S is released. The row is given no swords and does not go through calGeneratePos.
     */
    public void debugListener() {
        this.getStage().getRoot().addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                return true;
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {

                if (keycode == Input.Keys.S) {
                    LevelBoxData data = roleList.get(1);
                    String file = "rube/" + data.name();

                    StickHuman stickMan = new StickHuman();
                    stickMan.stickData = data;
                    stickMan.initHealth(data.getInt("hp", 1));
                    stickMan.initPower(data.getInt("power", 1));

                    stickMan.setup(world, file, convertPix2Phy(tmp.set(500, 240)));
                    stickMan.setupDrawer(mapper, 4f);
                    setupAI(stickMan, data);
                    enemies.add(stickMan);
                    FooGroup.this.addActor(stickMan);


                }
                return super.keyUp(event, keycode);
            }
        });
    }

    /**
     * Applies truncated damage and returns true only when HP actually fell or the figure died. It
     * returns false when tryTakeHurt refuses, the figure is already dead, or HP did not drop. For
     * the player it broadcasts the HP ratio, so 7 of 10 HP sends 0.7. An enemy hit adds to the
     * combo even when no HP is lost.
     */
    public boolean do_hurt(StickHuman.StickAttachment stickAttachment, float damage_f) {
        StickHuman stickman = stickAttachment.getStickman();
        if (!stickman.tryTakeHurt()) return false;
        int damage = (int) damage_f;
        final Health health = stickman.getHealth();
        int health_old = health.getHp();
        // The old HP is read before this check, so the comparisons below measure what this one hit
        // did.
        if (!health.isAlive()) return false;
        boolean die = health.addHP(-damage);

        if (stickAttachment.type() == 2) {
            StickScreen sc = StickScreen.tryGet();
            MessageChannels.Message message = sc.getShareMessage();
            message.f = (float) health.getHp() / health.getMax();
            sc.getHub().sendMessage(message, MessageChannels.UPDATE_HP_f);


            // Only a real loss resets the combo and triggers the slow-motion scale.
            if (health_old > health.getHp()) {
                comboCounter.flush(this.starEvaluateData);
                timeScaler.doScale();
            }
        } else {
            comboCounter.add(this.starEvaluateData);
        }


        if (die) {
            stickman.breakDie();
            if (stickAttachment.type() == 2) {
                // beginRevive returns at once if REVIVING is already set, so a second lethal
                // contact in the same step does not repeat it.
                beginRevive();
                setState(GameState.REVIVING);
            } else {
                enemies.removeValue(stickman, true);
                es.onKilledEnemy();

                int coin = stickman.getStickData().getInt("coin", 0);

                if (coin > 0) {//dropping coin
                    // The body's position vector is converted to pixels in place, so the coin
                    // animation starts where the enemy died.
                    final Vector2 vCoin = stickman.hitBody.getPosition();
                    convertPhy2Pix(vCoin);
                    Actor coinAnimation = screen.collect_coin_animation(vCoin.x, vCoin.y, coin);
                    final float zoom = this.screen.boxCamera.zoom;
                    coinAnimation.setScale(coinAnimation.getScaleX()*zoom,coinAnimation.getScaleY()*zoom);
                    addActor(
                            coinAnimation
                    );
                    StickScreen.add_send_CoinUpdate(coin);
                }
            }
        } else {
            // Equal HP means the hit was absorbed, for example with zero damage, and the method
            // reports failure so no label is shown.
            if (health.getHp() < health_old) {
                addHurtEffect(stickAttachment);
                // Every HP loss makes the victim drop its weapons.
                stickman.tryDropAllWeapon();
                if (stickman instanceof StickPlayer) {
                    starEvaluateData.updateValue(1, damage);

                }
            } else {
                return false;
            }


        }


        return true;

    }

    /**
     * Knocks the part away with impulse 1200 at each contact point. Damage is the part's hurt
     * factor times the trap power, truncated, so 1.5 × 4 gives 6. The trap label appears only when
     * do_hurt succeeds.
     */
    public void do_trap(StickHuman.StickAttachment stickAttachment, Body trap, Contact contact) {
        WorldManifold worldManifold = contact.getWorldManifold();
        int cCount = worldManifold.getNumberOfContactPoints();
        if (cCount >= 1) {
            bounceBodies(contact, 1200);
            // handle_hit routes only type-4 bodies here, so the user data is taken to be a
            // TrapAttachment.
            Attachment.TrapAttachment trapAttachment = (Attachment.TrapAttachment) trap.getUserData();
            int hurt = (int) (stickAttachment.getHurtFactor() * trapAttachment.getPower());
            boolean hurt_ok = do_hurt(stickAttachment, hurt);
            if (hurt_ok) {
                Map<String, String> m = hurtTextMap.get(stickAttachment.typename);
                if (m != null) {
                    String text = m.get("trap");
                    if (text != null) {
                        showHurtText(text, stickAttachment);
                    }
                }


            }
        }

    }

    /**
     * An owned weapon hurts a stick figure of another type unless the part it touched is an
     * endpoint. Damage is power times the part's hurt factor, truncated, and the 1400 bounce
     * happens even when do_hurt refuses. An unowned weapon is instead offered to the touched stick
     * figure to pick up.
     */
    public void do_weapon(StickHuman.StickAttachment stickAttachment, Fixture stickFixture, Fixture fswd, Contact contact) {

        Body bswd = fswd.getBody();
        Attachment.WeaponAttachment attachment_swd = (Attachment.WeaponAttachment) bswd.getUserData();

        if (attachment_swd.getOwner() != null) {
            StickHuman original = attachment_swd.getHuman();
            StickHuman hurtReceiver = stickAttachment.getStickman();
            if (original == hurtReceiver) {
                //不计算剑的出手者 和 挨打的同一个人
                //因为不可能刺到自己的身体
                contact.setEnabled(false);
                return;
            }
            // Figures of the same stick type never hurt each other with weapons.
            if (original.getStickType() == hurtReceiver.getStickType()) {
                return;
            }
            if (BodyID.isEndpoint(stickAttachment.secondType())) {
                //不计算 对 手的打击
                return;
            }
            float damage_f = attachment_swd.getPower();

            int damage = (int) (damage_f * stickAttachment.getHurtFactor());
            boolean hurt_ok = do_hurt(stickAttachment, damage);
            bounceBodies(contact, 1400);
            if (hurt_ok) {
                Map<String, String> m = hurtTextMap.get(stickAttachment.typename);
                if (m != null) {
                    String text = m.get(attachment_swd.name);
                    if (text != null) {
                        showHurtText(text, stickAttachment);
                    }
                }
                S.play(25);
            }


        } else {
            // The result of getLastOwner is not used.
            attachment_swd.getLastOwner();
            StickHuman pleaseStop = stickAttachment.getStickman();
            pleaseStop.tryBoundWeapon(stickFixture, stickAttachment, bswd);

        }


    }

    /**
     * Drawers render before the child actors, so ground and weapon images sit beneath the stick
     * figures and the floating labels.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        for (ImageDrawer drawer : drawers) {
            drawer.draw(batch, parentAlpha);
        }
        super.draw(batch, parentAlpha);

    }

    /**
     * When a contact between two bodies that both have user data ends during RUNNING, each stick
     * figure involved gets 0.4 s of cooling time.
     */
    @Override
    public void endContact(Contact contact) {
        if (getState() == GameState.RUNNING) {

            Fixture fa = contact.getFixtureA();
            Fixture fb = contact.getFixtureB();
            if (fa == null || fb == null) return;
            Body ba = fa.getBody(), bb = fb.getBody();
            if (ba == null || bb == null) return;

            Object da = ba.getUserData(), db = bb.getUserData();
            if (da == null || db == null) return;

            if (da instanceof StickHuman.StickAttachment) {
                ((StickHuman.StickAttachment) da).getStickman().setCoolingTime(.4f);

            }

            if (db instanceof StickHuman.StickAttachment) {
                ((StickHuman.StickAttachment) db).getStickman().setCoolingTime(.4f);

            }
        }
    }

    /**
     * Looks up name0, name1, … in the figure's index until one is missing and returns the body of
     * the last one found. It returns null when name0 does not exist.
     */
    public Body findHandByName(StickHuman stickHuman, String name) {
        int i = 0;
        Body body = null;

        while (true) {
            Integer bodyIndex = stickHuman.index.get(name + i++);
            if (bodyIndex == null) break;
            body = stickHuman.bodies.get(bodyIndex);

        }
        return body;
    }

    /**
     * Only RUNNING advances the combo timer and the win or death check. Other states do nothing
     * here.
     */
    public void game_logic(float delta) {
        final GameState state = getState();
        switch (state) {
            case RUNNING: {
                comboCounter.update(delta, this.starEvaluateData);
                check_over();
            }
            break;
            default: {


            }
        }

    }

    public float getBoxHeight() {
        return box_height;
    }

    public float getBoxWidth() {
        return box_width;
    }

    public StickPlayer getPlayer() {
        return player;
    }

    public FooScreen getScreen() {
        return screen;
    }

    public GameState getState() {
        return this.state;
    }

    public World getWorld() {
        return this.world;
    }

    /**
     * Dispatches on the other body's attachment type: 5 is a weapon and 4 is a trap. Any other
     * type is ignored.
     */
    public void handle_hit(StickHuman.StickAttachment stickAttachment, Fixture stickFixture, Fixture fother, Contact contact) {
        BodyAttachment otherAttachment = (BodyAttachment) fother.getBody().getUserData();
        Body otherBody = fother.getBody();
        if (otherAttachment == null) return;
        switch (otherAttachment.type()) {
            case 5: {
                do_weapon(stickAttachment, stickFixture, fother, contact);
            }
            break;
            case 4: {
                do_trap(stickAttachment, otherBody, contact);
            }
            break;
            default: {

            }
        }
    }

    /**
     * Resolves a fight contact where attacker is the type-2 side. Both figures must be alive, and
     * both bounce at 900 before any damage. An endpoint hitting a non-endpoint hurts the receiver.
     * A non-endpoint struck by the receiver's endpoint hurts the attacker instead. Two endpoints
     * only bounce. Two non-endpoints trade hits, and the attacker is hurt first by the other's raw
     * power, without a power factor.
     */
    public void handle_hit_stick(StickHuman.StickAttachment attacker, StickHuman.StickAttachment hurtReceiver, Contact contact) {
        WorldManifold worldManifold = contact.getWorldManifold();
        int contact_point_count = worldManifold.getNumberOfContactPoints();
        if (contact_point_count < 1) return;
        short att_type = attacker.secondType();
        short hurt_type = hurtReceiver.secondType();
        StickHuman attacker_stick = attacker.getStickman();
        StickHuman hurtReveiver_stick = hurtReceiver.getStickman();
        if (
                attacker_stick == null || !attacker_stick.health.isAlive() ||
                        hurtReveiver_stick == null || !hurtReveiver_stick.health.isAlive()
                )
            return;

        bounceBodies(contact, 900);
        float power, damage;
        if (BodyID.isEndpoint(att_type)) {
            if (!BodyID.isEndpoint(hurt_type)) {
                power = attacker_stick.getPower();
                // For example, power 5 with stimulant factor 2 against a head with hurt factor 1.5
                // gives 15 damage.
                damage = power * attacker_stick.getPowerFactor();
                if (!do_hurt(hurtReceiver, (int) (hurtReceiver.getHurtFactor() * damage))) return;
                showHurtText(hurtReceiver, attacker);
            } else {
                return;
            }

        } else if (BodyID.isEndpoint(hurt_type)) {
            power = hurtReveiver_stick.getPower();
            damage = power * hurtReveiver_stick.getPowerFactor();
            if (!do_hurt(attacker, (int) (attacker.getHurtFactor() * damage))) return;
            showHurtText(attacker, hurtReceiver);
        } else {
            power = hurtReveiver_stick.getPower();
            if (do_hurt(attacker, (int) (attacker.getHurtFactor() * power))) {
                showHurtText(attacker, hurtReceiver);
                S.play(19);
            }
            // If the first exchange killed the attacker, it does not hit back.
            if (!attacker_stick.health.isAlive()) return;
            power = attacker_stick.getPower();
            damage = power * attacker_stick.getPowerFactor();
            if (!do_hurt(hurtReceiver, (int) (hurtReceiver.getHurtFactor() * damage))) return;
            showHurtText(hurtReceiver, attacker);
        }
        S.play(19);


    }

    /**
     * Fills the result bundle, fetching a new one when null is passed. Endless levels get only the
     * kill count as the string "eScore". Other levels get current HP clamped at 0, max HP and the
     * "iFlag" icon.
     */
    public Bundle info(Bundle bundle) {
        if (bundle == null) {
            bundle = PlatformDC.get().getBundle();
        }


        if (Levels.isEndlessLv(this.glv)) {
            bundle.put("eScore", "" + this.es.getKilled());
            return bundle;
        }
        //else
        Health health = this.player.health;
        final int h = health.getHp();
        bundle.put("current", Math.max(0, h));
        bundle.put("max", health.getMax());
        bundle.put("icon", "iFlag");
        return bundle;
    }

    /**
     * Spawns enemies from rows 1 to n-1 at positions from calGeneratePos. Endless levels cap n at
     * 3, so they start with at most 2 enemies, the same count tryAddEndlessEnemy keeps up.
     */
    public void initEnemies() {

        int n = roleList.size();
        if (Levels.isEndlessLv(this.glv)) {
            n = Math.min(3, n);
        }


        for (int i = 1; i < n; i++) {
            LevelBoxData data = roleList.get(i);
            String file = "rube/" + data.name();

            final StickHuman stickMan = new StickHuman();
            stickMan.stickData = data;
            stickMan.initHealth(data.getInt("hp", 1));
            stickMan.initPower(data.getInt("power", 1));

            final Vector2 vb = calGeneratePos();
            stickMan.setup(world, file, vb);
            stickMan.setupDrawer(mapper, 4f);
            setupAI(stickMan, data);
            enemies.add(stickMan);
            addActor(stickMan);
            tryAddSword(data, stickMan);
        }

    }

    /**
     * Builds one table per hit part, each with the same six source keys. "sword" and "guan" both
     * map to the part's STICK label.
     */
    public void initHurtText() {

        Map<String, String> head = new HashMap<String, String>();
        Map<String, String> body = new HashMap<String, String>();
        Map<String, String> arms = new HashMap<String, String>();
        Map<String, String> legs = new HashMap<String, String>();

        hurtTextMap.put("head", head);
        hurtTextMap.put("body", body);
        hurtTextMap.put("arm", arms);
        hurtTextMap.put("leg", legs);


        //头
        String[] headTexts = new String[]{
                "trap", "headSPIKE",
                "sword", "headSTICK",
                "guan", "headSTICK",
                "head", "headBUTT",
                "arm", "headPUNCH",
                "leg", "headKICK"
        };
        //身
        String[] bodyTexts = new String[]{
                "trap", "bodySPIKE",
                "sword", "bodySTICK",
                "guan", "bodySTICK",
                "head", "bodyBUTT",
                "leg", "bodyKICK",
                "arm", "bodyPUNCH"
        };
        //腿
        String[] legTexts = new String[]{
                "trap", "legSPIKE",

                "sword", "legSTICK",
                "guan", "legSTICK",
                "head", "legBUTT",
                "leg", "legKICK",
                "arm", "legPUNCH"
        };
        //手
        String[] armTexts = new String[]{
                "trap", "armSPIKE",

                "sword", "armSTICK",
                "guan", "armSTICK",
                "head", "armBUTT",
                "arm", "armPUNCH",
                "leg", "armKICK"
        };


        // The arrays alternate key and value, so each step of 2 stores one pair.
        for (int i = 0; i < headTexts.length; i += 2) {
            head.put(headTexts[i], headTexts[i + 1]);
        }
        for (int i = 0; i < bodyTexts.length; i += 2) {
            body.put(bodyTexts[i], bodyTexts[i + 1]);
        }
        for (int i = 0; i < armTexts.length; i += 2) {
            arms.put(armTexts[i], armTexts[i + 1]);
        }
        for (int i = 0; i < legTexts.length; i += 2) {
            legs.put(legTexts[i], legTexts[i + 1]);
        }

    }

    /**
     * Gravity is (0, -100) in physics units, and sleeping bodies are allowed.
     */
    public void initWorld() {
        world = new World(tmp.set(0, -100), true);
        world.setAutoClearForces(true);
    }


    /**
     * Reads the level's row for glv, and its getLlv value picks the role file cs/lvB<n>.csv. setup
     * needs roleList before it can size EnemyStatistics.
     */
    public void init_lv_data() {

        lvObj = PlatformDC.get().csv().getGlvObj(this.glv);
        int box_instance = lvObj.getLlv();
        roleList = Helper.loadCSV(LevelBoxData.class, "cs/lvB" + box_instance + ".csv");
    }

    public void init_textures() {

        TextureAtlas stickAtlas = Utils.load_get("stick.atlas");

        mapper = new ImageSourceImpl.AtlasMap(stickAtlas);

    }


    /**
     * Adds a BufList component to the player the first time a buff arrives. Ids 2, 3 and 4 apply
     * HP, shield and stimulant. Any other id returns before star category 5 records the id.
     */
    public void invoke_buf(MessageChannels.Message message) {


        ComponentActor player = getPlayer();
        BufList bufList = player.getComponentByType(BufList.class);
        if (bufList == null) {
            bufList = new BufList();
            player.addComponent(bufList);
        }
        switch (message.i) {
            case 2:
                on_buf_hp(bufList);
                break;
            case 3:
                on_buf_shield(bufList);
                break;
            case 4:
                on_buf_stimulant(bufList);
                break;
            default:
                return;
        }

        starEvaluateData.updateValue(5, message.i);

    }

    /**
     * Endless levels never end in a win. Other levels are won once the enemies array is empty.
     */
    public boolean isWin() {
        if (Levels.isEndlessLv(glv)) {
            return false;
        }
        //闯关
        return enemies.size == 0;
    }

    /**
     * Needs StickScreen to exist already, since its hub receives the subscription.
     */
    public void onEnter() {
        StickScreen.tryGet().getHub().subscribe(this,
                MessageChannels.BUF_ORDER_i,
                MessageChannels.BUF_STIMULANT_END, MessageChannels.BUF_SWITCH_i,
                MessageChannels.GET_PAUSE_PARAMETER,
                MessageChannels.UI_PAUSE,
                MessageChannels.UI_RESUME,
                MessageChannels.LEVEL_REVIVE,
                MessageChannels.UPDATE_HP_f);
    }

    /**
     * Only op 1 revives. The player gets revive HP, a new spawn point and is added again as a
     * child. The state returns to RUNNING, the contact listener is restored and the gear speeds
     * are reapplied, which undoes beginRevive.
     */
    public void onRevive(int op) {
        if (op != 1) return;
        Revive.reviveHealth(player.health);
        reborn();
        addActor(player);

        S.play(32);

        starEvaluateData.updateValue(6, null);
        comboCounter.flush(this.starEvaluateData);
        setState(GameState.RUNNING);
        world.setContactListener(this);
        restoreGears();
    }

    public void on_buf_hp(BufList bufList) {
        bufList.addBuf(new Bufs.BufHP(Const.getHealPercent(glv)));
        Helper.trySendHpUpdate(player.health);
    }

    public void on_buf_shield(BufList bufList) {
        // The shield lasts as long as Const gives for buff id 3 at this level.
        bufList.addBuf(new Buf.Shield(Const.getPersistentTime(3, glv), new Bufs.BoxShield()));
    }

    public void on_buf_stimulant(BufList bufList) {
        bufList.addBuf(new Buf.Stimulant(Const.getPersistentTime(4, glv), new Bufs.BoxStimulant()));


        // The stimulant speeds up the player and doubles its damage factor. on_stimulant_end
        // resets the damage factor.
        player.setTimeScale(Const.getStimulantSpeed(glv));
        player.setPowerFactor(2f);
    }

    public void on_stimulant_end() {
        player.resetPowerFactor();
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        Fixture fa = contact.getFixtureA(), fb = contact.getFixtureB();
        Body ba = fa.getBody(), bb = fb.getBody();
        BodyAttachment oa = (BodyAttachment) ba.getUserData(), ob = (BodyAttachment) bb.getUserData();
        if (oa == null || ob == null) return;
        if (oa instanceof StickHuman.StickAttachment && ob instanceof StickHuman.StickAttachment) {
            oa.type();
            ob.type();
        }

    }

    @Override
    public void preSolve(Contact contact, Manifold manifold) {
        if (getState() == GameState.RUNNING) {
            Fixture fa = contact.getFixtureA(), fb = contact.getFixtureB();
            Body ba = fa.getBody(), bb = fb.getBody();
            BodyAttachment oa = (BodyAttachment) ba.getUserData(), ob = (BodyAttachment) bb.getUserData();
            if (oa instanceof Attachment.WeaponAttachment) {
                if (ob instanceof StickHuman.StickAttachment) {
                    {
                        resolveSword(
                                (Attachment.WeaponAttachment) oa,
                                (StickHuman.StickAttachment) ob,
                                contact,
                                manifold
                        );
                    }
                }
            } else if (ob instanceof Attachment.WeaponAttachment) {
                if (oa instanceof StickHuman.StickAttachment) {
                    {
                        resolveSword(
                                (Attachment.WeaponAttachment) ob,
                                (StickHuman.StickAttachment) oa,
                                contact,
                                manifold
                        );
                    }
                }
            }
        }
    }

    /**
     * Uses the same spawn rule as enemies, so the player reappears away from every living enemy.
     */
    public void reborn() {
        Vector2 pos = calGeneratePos();
        player.reborn(pos);
    }

    public void regenerateEnemyWave() {
    }

    public void resolveSword(Attachment.WeaponAttachment weaponAttachment, StickHuman.StickAttachment stickAttachment, Contact contact, Manifold manifold) {
        weaponAttachment.getOwner();
    }

    /**
     * Restores each gear body's stored speed after stopGears set it to zero.
     */
    public void restoreGears() {
        for (int i = 0, n = gearUpdaterArray.size; i < n; i++) {
            GearUpdater g = gearUpdaterArray.get(i);
            if(g.body!=null) {
                g.body.setLinearVelocity(g.speed_x, g.speed_y);
            }

        }
    }

    /**
     * Goes straight from PAUSED to RUNNING and returns whether the state changed.
     */
    public boolean resume() {
        boolean paused = getState() == GameState.PAUSED;
        if (paused) {
            this.state = GameState.RUNNING;
            return true;
        }
        return false;
    }

    /**
     *
     world
     ground
     player
     events
     */
    public void setAll() {
        // Order matters: the mapper must exist before the drawers are set up, the world before any
        // scene is loaded, and the player before the enemies are placed. The listener is attached
        // last.
        init_textures();
        initWorld();
        addGround();
        addStickman();

        setContactListener();
    }

    public void setContactListener() {
        world.setContactListener(this);
    }

    /**
     * Goes straight from RUNNING to PAUSED and returns whether the state changed.
     */
    public boolean setPause() {
        boolean running = getState() == GameState.RUNNING;
        if (running) {
            this.state = GameState.PAUSED;
            return true;
        }
        return false;
    }

    /**
     * Entry point that must run before the group acts. The enemy total for non-endless levels is
     * the row count minus the player's row.
     */
    public FooGroup setup(int glv) {
        this.glv = glv;
        init_lv_data();
        comboCounter = new ComboCounter(5f);
        es = Levels.isEndlessLv(glv) ? new EnemyStatistics() : new EnemyStatistics(roleList.size() - 1);
        initHurtText();
        setAll();
        return this;
    }

    public void setupAI(StickHuman stickMan, LevelBoxData stickData) {

        // The AI tree gets this group as well as the figure it controls.
        stickMan.ai_root = AIFactory.make1(this, stickMan);
    }

    /**
     * For each gear name, finds the matching scene object, and the object's "body" property gives
     * the body to move (default "pin"). It uses the first body with that name whose path equals
     * the object's name. The body list and the loaded bodies are read with the same index. Names
     * without a matching object are skipped.
     */
    public void setupGears(WorldData worldData, Box2dLoader box2dLoader, String[] gearNames) {
        Array<BodyData> bodyList = worldData.getBodyList();
        Array<Body> bodies = box2dLoader.getBodies();
        for (String gearName : gearNames) {
            ObjectData object = worldData.findObjectByName(gearName);
            if (object != null) {
                Properties properties = object.getProperties();
                String bodyName = Properties.getString(properties,
                        "body", "pin");
                String objName = object.getName();
                for (int i = 0, n = bodyList.size; i < n; i++) {
                    BodyData bodyData = bodyList.get(i);
                    if (bodyData.getName().equals(bodyName)) {
                        if (bodyData.getPath().equals(objName)) {
                            setupMoveGear(
                                    worldData, object, bodyData, bodies.get(i)
                            );
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setupMoveGear(WorldData worldData, ObjectData objectData, BodyData bodyData, Body body) {

        // A missing body is ignored, so no updater is created for it.
        if (body == null) return;


        GearUpdater updater = new GearUpdater(worldData, objectData, body);
        gearUpdaterArray.add(updater);
    }

    public void setupSword(Body body) {
        for (Fixture fixture : body.getFixtureList()) {
            // Zero friction keeps a blade from gripping the limbs it slides along.
            fixture.setFriction(0);
            fixture.getFilterData();

        }
    }

    /**
     * Marks trap bodies by their "type" property, giving each a TrapAttachment with its "power"
     * property. Bodies without a type are skipped. It then reads the colon-separated "moveGears"
     * scene property, such as "gearA:gearB", and registers those gears.
     */
    public void setup_ground_trap(WorldData worldData, Box2dLoader box2dLoader) {

        Array<BodyData> bodyList = worldData.getBodyList();
        Array<Body> bodies = box2dLoader.getBodies();
        worldData.getObjectList();


        for (int i = 0; i < bodies.size; i++) {


            // bodyList and bodies are read with the same index i, so they must list the same
            // bodies in the same order.
            BodyData bodyData = bodyList.get(i);

            Body body = bodies.get(i);

            Properties properties = bodyData.getProperties();
            String type = Properties.getString(properties, "type", null);

            if (type == null) continue;

            if (type.equals("trap")) {
                Attachment.TrapAttachment trapAttachment = new Attachment.TrapAttachment(
                        properties.get("power", Integer.class)
                );

                body.setUserData(trapAttachment);
            }
        }


        //   setup moving gears
        String moveGears = Properties.getString(
                worldData.getProperties(),
                "moveGears",
                null
        );
        if (moveGears != null) {
            String[] gearNames = moveGears.split(":");

            setupGears(worldData, box2dLoader, gearNames);

        }

    }

    /**
     * Physics keeps running in REVIVING and WINNING, so bodies still move during the end
     * sequences. PAUSED, INIT_READY and WON freeze it, as does a world that is not yet built.
     */
    public boolean shouldUpdateWorld() {
        if (world == null) return false;
        final GameState gameState = getState();
        switch (gameState) {
            case RUNNING:
            case REVIVING:
            case WINNING: {
                return true;
            }
            default: {

            }
        }
        return false;
    }

    public void showFailed() {
        CommonScreen.showFailed(this.glv, this.es.getKilled());
    }

    /**
     * Zeroes the velocity of every gear body. restoreGears reapplies the stored speeds later.
     */
    public void stopGears() {
        for (int i = 0, n = gearUpdaterArray.size; i < n; i++) {
            final Body body = gearUpdaterArray.get(i).body;
            if (body != null) {
                body.setLinearVelocity(0f, 0f);
            }
        }
    }

    /**
     * Adds one enemy from a random row between 1 and the last row, inclusive, whenever fewer than
     * 2 are alive. Because check_over calls it every frame, the count is refilled one per frame.
     * It needs at least two rows. Swords are given only while fewer than 6 weapons have been
     * created.
     */
    public void tryAddEndlessEnemy() {
        if (enemies.size < 2) {
            int index = MathUtils.random(1, roleList.size() - 1);
            LevelBoxData data = roleList.get(index);

            String file = "rube/" + data.name();

            final StickHuman stickMan = new StickHuman();
            stickMan.stickData = data;
            stickMan.initHealth(data.getInt("hp", 1));
            stickMan.initPower(data.getInt("power", 1));

            final Vector2 vb = calGeneratePos();

            stickMan.setup(world, file, vb);
            stickMan.setupDrawer(mapper, 4f);
            setupAI(stickMan, data);
            enemies.add(stickMan);
            addActor(stickMan);

            if (weapons.size < 6) {
                tryAddSword(data, stickMan);
            }
        }

    }

    /**
     * The "swordL" and "swordR" columns name the weapon scene for each hand. An empty column adds
     * nothing on that side.
     */
    public void tryAddSword(LevelBoxData data, StickHuman stickMan) {
        String left_sword = data.getString("swordL", null);
        if (left_sword != null) {
            addSword_(left_sword, stickMan, true);
        }
        String right_sword = data.getString("swordR", null);
        if (right_sword != null) {
            addSword_(right_sword, stickMan, false);
        }

    }

    /**
     * Centres the smoothed camera on the player's hitBody, with the zoom from calCameraZoom. A
     * zoom that is not positive skips the update.
     */
    public void updateCamera(float delta) {
        if (shouldUpdateCamera()) {
            if (player != null && player.hitBody != null) {
                Vector2 pos = player.hitBody.getPosition();
                final float target_zoom = calCameraZoom(delta);
                if (target_zoom > 0) {
                    screen.smoothCamera(
                            target_zoom,
                            pos.x, pos.y);
                }
            }
        }
    }

    /**
     * Gears move only in RUNNING, even though physics also steps in REVIVING and WINNING, where
     * stopGears has already zeroed them.
     */
    public void updateMovingGears(float delta) {
        final GameState gameState = getState();
        if (gameState == GameState.RUNNING) {
            for (int i = 0, n = gearUpdaterArray.size; i < n; i++) {
                gearUpdaterArray.get(i).update(delta);
            }
        }
    }


}
