/*
 * Screen for a boxing level, drawn in three layers: a fixed 800x480 background stage, the game
 * stage and the UI stage. setup builds the FooGroup, takes its Box2D world and then builds the UI,
 * buff bar, text effects and tutorial, so it must run before onEnter, which reads the group for
 * the camera. Two cameras are kept in step: boxCamera in physics units with a 200x120 viewport,
 * and the stage's orthographic camera in pixels at phy2pix times the same coordinates.
 * smoothCamera and fullCamera only set destX, destY and destZoom; updateSmoothCamera, called from
 * render, eases both cameras toward them.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.net.ui.BufLayer;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.SceneUI;

public class FooScreen extends CommonScreen {
    FooGroup group;
    OrthographicCamera boxCamera;
    
    Box2DDebugRenderer renderer = new Box2DDebugRenderer();
    World world;
    
    private static final float boardU = 10;
    private static final float boardD = -boardU;
    private static final float boardR = 10;
    private static final float boardL = -boardR;
    /**
     * The zoom range smoothCamera clamps to; fullCamera sets 1.5 without this clamp.
     */
    private static final float zoom_max = 1;
    private static final float zoom_min = 0.3f;
    
    
    /**
     * Four pixels per physics unit; the buff effects read this through a cast of the current
     * screen.
     */
    final float phy2pix = 4;
    final float pix2phy = 1 / phy2pix;
    
    float destX;
    float destY;
    float destZoom;
    
    public FooScreen(BaseGame game) {
        super(game);
    
        init();
    }
    
    @Override public void dispose() {
        super.dispose();
 
        // Nulling after disposing makes a second dispose call skip these.
        if (world != null) {
            world.dispose();
            world = null;
        }
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
    }
    
    
    /**
     * Only picks a destination, the centre of the box: width and height go to pixels and back
     * through pix2phy, so a 100 x 60 box gives destX 50 and destY 30 - 8 = 22 at zoom 1.5.
     */
    public void fullCamera() {
        
        float ww = group.getBoxWidth();
        float wh = group.getBoxHeight();
        {
            ww *= phy2pix;
            wh *= phy2pix;
        }
        
        float zoom = 1.5f;
        float px;
        float py;
        {
            float cw = boxCamera.viewportWidth; // 200
            float ch = boxCamera.viewportHeight; // 120
            px = destX = ww / 2 * pix2phy;
            py = destY = wh / 2 * pix2phy - 8;
        
        }
        destZoom = zoom;
        
        System.out.printf("full camera pos=(%f, %f), zoom=%f\n", px, py, destZoom);
    }
    
    public float getPhy2pix() {
        return phy2pix;
    }
    
    public float getPix2phy() {
        return pix2phy;
    }
    
    public void init() {
        boxCamera = new OrthographicCamera();
        // 200 x 120 physics units times phy2pix 4 gives 800 x 480 pixels, the background stage's
        // size.
        boxCamera.setToOrtho(false, 200, 120);
        clearColor.set(0.5f, 0.5f, 0.5f, 1);
    
        // Fixed virtual size sharing the game's sprite batch, so the background does not follow
        // the game camera.
        background_stage = new Stage(800, 480, false, game.getSpriteBatch());
    }
    
    Stage background_stage;
    
    public void initBg() {
        TextureAtlas atlas = Utils.load_get(
                "stick.atlas");
        ScalableAnchorActor actor = new ScalableAnchorActor(
                atlas.findRegion("bg0"));
        actor.setAnchor(0, 0);
        background_stage.addActor(actor);
    }
    
    @Override
    public void initBufs(String bufs) {
        // The argument is overwritten, so every level gets the buffs "AEF".
        bufs = "AEF";
        super.initBufs(bufs);
    }
    
    /**
     * Snaps both cameras straight to the destination with no easing; updateSmoothCamera takes over
     * on later frames.
     */
    public void initCamera() {
        fullCamera();
        OrthographicCamera c = getOrthoCamera();
        Vector3 position          = c.position;
        position.x = destX;
        position.y = destY;
        c.zoom = destZoom;
        
        position                    = boxCamera.position;
        position.x = destX;
        position.y = destY;
        boxCamera.zoom = destZoom;
    }
    
    SceneUI ui;
    public void initUI() {
        // Needs group.player, so it only works after group.setup; "S" and "s0" both receive the
        // player's max health.
        ui = new SceneUI(glv);
        Bundle bundle = PlatformDC.get().getBundle();
        int max = group.player.health.getMax();
        bundle.put("S", max);
        bundle.put("flag",                   "hpIcon");
        bundle.put("s0", max);
        getUi_stage().addActor(ui.setup(bundle));
    
    }
    
    public void init_buf_list() {
        BufLayer layer = super.init_buf_list(ui, Const.getCoolingTime(glv));
        // A null layer means there is no buff bar to lay out.
        if (layer == null) {
            return;
        }
        int n = layer.getBufNumber();
        float x_off_base = 60;
        float width = 80;
        float offset = 40;
        layer.setRow2(x_off_base, width, offset);
    }
    
    @Override
    public void onEnter() {
        super.onEnter();
        
        // Depends on group, which setup creates.
        initCamera();
        group.onEnter();
        
        // 拦截菜单键
        {
            // Catches the menu key so the system does not act on it.
            Gdx.input.setCatchMenuKey(true);
        }
        
    }
    
    @Override
    public void render(float delta) {
        {
            Stage uiStage = getUi_stage();
    
            // The no-argument act takes its delta from the graphics frame time, unlike the UI
            // stage.
            stage.act();
    
            uiStage.act(delta);
    
            GLCommon glc = Gdx.gl;
            Color clearColor = this.clearColor;
            glc.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
            glc.glClear(GL20.GL_COLOR_BUFFER_BIT);
    
            // Drawn right after the clear so everything else paints over it.
            background_stage.draw();
            {
                // The camera is eased after acting and before the game stage draws, so this frame
                // uses the new position.
                updateSmoothCamera(delta);
                boxCamera.update();
            }
            stage.draw();
            
            uiStage.draw();
            
        }
        if (InputUtils.isBackKeyOK()) {
            handleBack();
        }
        
    }
    
    @Override
    public StickScreen setup(int levelId) {
        // Order matters: the group must be set up before its world is taken and before the UI
        // reads the player's health, and ui must exist before addHandle, init_buf_list and
        // trySetHeadValue use it.
        super.setup(levelId);
    
        group = new FooGroup();
        group.screen = this;
        group.starEvaluateData = getStarEvaluateData();
        stage.addActor(group);
        {
            group.setup(levelId);
        }
        world = group.world;
        {
            initUI();
            group.addHandle(ui);
        }
        {
            
            init_buf_list();
            group.comboCounter.setComboEffect(textEffect);
            setupTextEffect(175, 400, 200, 360);
    
            {
                trySetHeadValue();
        
            }
        }
    
        tryAddTutorial(levelId);
        
        return this;
    }
    
    
    /**
     * Zoom is clamped to [0.3, 1] and the visible size is viewport times zoom in physics units,
     * with the 15 and 20 margins also scaled by zoom. If the view is wider than the box plus both
     * margins, x is centred; otherwise x is clamped. For example, at zoom 0.5 the width is 100 and
     * offx is 7.5, so a 150-wide box clamps x to [42.5, 107.5]. Vertically, zoom 1 with a box
     * height of 60 gives 120 >= 20 + 75, so py = 30 - 15 = 15. Only the destinations change.
     */
    public void smoothCamera(float zoom, float x, float y) {
        {
            zoom = MathUtils.clamp(zoom, zoom_min, zoom_max);
            float offx = 15;
            float offy = 20;
            destZoom = zoom;
            float width = boxCamera.viewportWidth * zoom;
            float height = boxCamera.viewportHeight * zoom;
            float ww = group.getBoxWidth();
            float wh = group.getBoxHeight();
    
            offx *= zoom;
            offy *= zoom;
    
            float py;
            float px;
            {
                if (width >= offx + (ww + offx)) {
                    px = ww / 2;
                } else {
                    px = width / 2;
                    px = MathUtils.clamp(x, px - offx, ww + offx - px);
                }
        
                if (height >= offy + (wh + offx)) {
                    py = wh / 2 - offx;
                } else {
                    py = height / 2;
                    py = MathUtils.clamp(y, py - offy, wh + offx - py);
                }
            }
            destX = px;
            destY = py;
            
        }
        
    }

    public void trySetHeadValue() {
        TexStringActor headValue = ui.getObject(SceneUI.TAG_HEAD_VALUE,
                                                TexStringActor.class);
        // A UI without a head-value label leaves the text unset.
        if (headValue == null) {
            return;
        }
        
        headValue.setString(group.es.info);
    }
    
    /**
     * Exponential easing: each call closes delta * 8 of the remaining gap, about 0.13 per frame at
     * 60 fps.
     */
    public void updateSmoothCamera(float delta) {
        delta *= 8;
        float factor_self = 1 - delta;
        float factor_dest = delta;
        {
            OrthographicCamera c = getOrthoCamera();
            Vector3 position          = c.position;
            Vector3 boxPosition;
            {
                // Zoom blends from the pixel camera's current zoom and is copied to boxCamera, so
                // both share one zoom.
                float zoom = c.zoom * factor_self;
                zoom += destZoom * factor_dest;
                c.zoom = zoom;
        
                boxCamera.zoom = zoom;
                boxPosition = boxCamera.position;
            }
            {
                float x = boxPosition.x * factor_self;
                x += destX * factor_dest;
                boxPosition.x = x;
        
                float y = boxPosition.y * factor_self;
                y += destY * factor_dest;
                boxPosition.y = y;
        
                // 物理坐标换算为像素坐标
                position.x = x * phy2pix;
                position.y = y * phy2pix;
            }
    
        }
    }
    
}
