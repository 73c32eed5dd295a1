/*
 * Builds the robot boss level: a background, a playground holding the player and the robot, a
 * scene UI with a countdown timer, and the buff bar. The player and robot come from the first two
 * rows of the level's CSV. In setup, init must come before the combo effect and the endless HP
 * binding, since both read pg or sui created there. Within init, the playground is built before
 * the UI because the UI reads its timer, and the UI is built before the buff list, which is
 * attached to it.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EnemyOrderItem;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.ui.BufLayer;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.SceneUI;

import java.util.List;

public class ScreenRobot extends CommonScreen {

    int levelId;
    PlaygroundRobot pg;
    SceneUI sui;

    @Override
    public ScreenRobot setup(int level_id) {
        levelId = level_id;
        super.setup(level_id);
        init();
        setupTextEffect(230, 300, 230, 360);
        pg.comboCounter.setComboEffect(textEffect);
        try_set_endless_hp();
        tryAddTutorial(level_id);
        return this;
    }

    public ScreenRobot(BaseGame gameContext) {
        super(gameContext);
    }

    private void init() {
        OrthographicCamera camera = getOrthoCamera();
        stage.addActor(new Background(camera));
        init_layer(camera);
        addSceneUI();
        init_buf_list();
    }

    public void addSceneUI() {
        // The seconds are truncated from the timer's duration, so 90.7 becomes 90. The same timer
        // object is handed over so the UI can follow it live.
        PlatformDC.get().csv();
        int seconds = (int) pg.timer.getDuration();
        Bundle timer_bundle = PlatformDC.get().getBundle();
        timer_bundle.put("S", seconds);
        timer_bundle.put("s0", seconds);
        timer_bundle.put("flag", "timerIcon");
        timer_bundle.putObject("timerObj", pg.timer);

        sui = new SceneUI(levelId);
        getUi_stage().addActor(sui.setup(timer_bundle));
    }

    public PlaygroundRobot getPg() {
        return pg;
    }

    public SceneUI getUi() {
        return sui;
    }

    public void init_buf_list() {
        BufLayer bufLayer = super.init_buf_list(sui, Const.getCoolingTime(levelId));
        // A null return means no buff layer was made, so there is nothing to lay out.
        if (bufLayer == null) {
            return;
        }
        bufLayer.setRowCenter(400, 80, 40f);
    }

    public void init_layer(OrthographicCamera camera) {
        pg = new PlaygroundRobot(camera);
        pg.starEvaluateData = getStarEvaluateData();
        pg.setup(levelId);
        int rl = Levels.offset(levelId);
        // The row number in the file name comes from Levels.offset. Row 0 must be the player and
        // row 1 the robot. Both start at y 120.
        List<EnemyOrderItem> enemyOrderItems = Helper.loadCSV(EnemyOrderItem.class, "cs/lvR" + rl + ".csv");
        EnemyOrderItem playerItem = enemyOrderItems.get(0);
        DataSource ds = playerItem.toDataSource();
        PlayerBehavior playerBehavior = new PlayerBehavior(ds);
        playerBehavior.setup(levelId, camera);
        playerBehavior.getActor().setPosition(playerItem.getBornX(), 120);
        pg.setPlayer(playerBehavior);
        EnemyOrderItem robotItem = enemyOrderItems.get(1);
        RobotBehavior robotBehavior = makeRobot(robotItem);
        pg.setRobot(robotBehavior);
        stage.addActor(pg);
    }

    /**
     * Runs the DataSource constructor before setup, because setup reads that source. At this point
     * the robot is not yet in the playground.
     */
    public RobotBehavior makeRobot(EnemyOrderItem item) {
        DataSource ds = item.toDataSource();
        RobotBehavior rb = new RobotBehavior(ds).setup(levelId);
        rb.getActor().setPosition(item.getBornX(), 120);
        return rb;
    }

    /**
     * Binds the label to the robot's live StringBuilder, so each endless-level hit updates the
     * text with no further calls.
     */
    public void try_set_endless_hp() {
        if (Levels.isEndlessLv(levelId)) {
            TexStringActor actor = sui.getObject(SceneUI.TAG_ROBOT, TexStringActor.class);
            if (actor != null) {
                actor.setString(pg.robot.boss_hp_str);
            }
        }
    }
}
