/*
 * Loading screen between the menu and level glv. Construction draws a background, a bar that fills
 * over one second of wall-clock time and a looping loading label. onEnter swaps the menu atlases
 * for the row of atlasTable matching the level's type, stored in atlasIndex; switchScreen reads
 * that index, caches skeleton data for the row plus bomb.atlas, and starts the level.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.action.AnimateAction;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.XpatchActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.entry.BaseLoadingScreen;

import java.util.HashSet;
import java.util.Set;

public class TransmitGame extends BaseLoadingScreen {
  int atlasIndex;
  private final long loading_time = 1000l;
  /**
   * 每种关卡类型对应的贴图文件
   */
  final static String[][] atlasTable={
      {"ge.atlas","ca.atlas"},
      {"bgAir.atlas","ca.atlas"},
      {"bgSubmarine.atlas","submarine.atlas"},
      {"map.atlas","robot.atlas"},
      {"bgKongfu.atlas","kongfu.atlas"},
      {"stick.atlas", "stick.atlas"},
  };
  final static String[] spine_list={
      "ca.atlas","ge.atlas","submarine.atlas","kongfu.atlas","robot.atlas","bomb.atlas",
  };
  final static String[] bomb_spine_list = new String[0];
  /**
   * atlasTable 中所有贴图文件名的集合
   */
  final static Set<String> gameAtlasSet = new HashSet<String>(8);
  public static boolean contains(String[] atlases, String name){
    for(String atlasName: atlases) if(atlasName.equals(name))return true;
    return false;
  }
  private final String atlas="loadingGame.atlas";
  ScalableAnchorActor bg_actor;
  TextureAtlas.AtlasRegion region;
  boolean ready=true;
  /**
   * Taken at construction, so the bar fill and isReady both measure from then, not from onEnter.
   */
  long start=System.currentTimeMillis();
  int glv;
  static {
    for(int row = 0, rows = atlasTable.length; row < rows; row++){
      for(int j = 0, cols = atlasTable[row].length; j < cols; j++){
        gameAtlasSet.add(atlasTable[row][j]);
      }
    }
  }
  
  public TransmitGame(BaseGame game,int glv){
    super(game);
    this.glv=glv;
    init_load();
  }

  @Override
  public void dispose() {
    super.dispose();
    // Only the loading atlas is unloaded here; the level atlases loaded in onEnter stay.
    Utils.unload(atlas);
  }

  public void init_load(){
    TextureAtlas loadingAtlas = Utils.load_get(atlas);
    ScalableAnchorActor bg = new ScalableAnchorActor(loadingAtlas.findRegion("loadingbeijing"));
    bg.setAnchor(0f, 0f);
    stage.addActor(bg);

    bg = new ScalableAnchorActor(loadingAtlas.findRegion("bgBar"));
    bg.setAnchorX(0);
    // Centers the bar on x 400; the fill sits one unit inside it and is two units narrower.
    float x = 400-bg.getWidth()/2;
    bg.setPosition(x, 60);
    stage.addActor(bg);
    bg_actor=bg;
    final float bar_width = bg.getWidth()-2;

    region = loadingAtlas.findRegion("fgBar");
    XpatchActor fg_actor = new XpatchActor(Xpatch.create(region, 10, 10)){
      @Override
      public void act(float delta) {
        super.act(delta);
        // Seconds since start, clamped to 1, times bar_width, rounded up: 500 ms with bar_width
        // 298 gives 149.
        setWidth((int)Math.ceil(MathUtils.clamp((System.currentTimeMillis()-TransmitGame.this.start)/1000f, 0, 1)*bar_width));
      }
    };
    fg_actor.setAnchorX(0);
    fg_actor.setPosition(x+1, 60);
    stage.addActor(fg_actor);
    
    TextureRegion last = loadingAtlas.findRegion("loading");
    int h = last.getRegionHeight();

    // Crops 178, 198 and 218 wide from the region's left edge, plus the whole region, are the
    // frames AnimateAction plays forever (repeat count -1).
    Array<TextureRegion> list = new Array<TextureRegion>(4);
    list.add(new TextureRegion(last, 0, 0, 178, h));
    list.add(new TextureRegion(last, 0, 0, 198, h));
    list.add(new TextureRegion(last, 0, 0, 218, h));
    list.add(last);
    bg = new ScalableAnchorActor(list.first());
    bg.addAction(Actions.repeat(-1, new AnimateAction(1f, list)));
    bg.setAnchorX(0);
    bg.setPosition(312, 100);
    stage.addActor(bg);
  }

  @Override
  public boolean isReady(){
    // Both must hold; the time check is 1000 ms since construction.
    return ready && System.currentTimeMillis()-start >= loading_time;
  }

  @Override
  public void onEnter() {
    super.onEnter();
    // 关闭 featureview
    PlatformUtils.closeFeatureView();
    updateGameScreenData();
    // Requested after updateGameScreenData has unloaded the menu atlases.
    System.gc();
  }

  @Override
  public void switchScreen(){
    updateSkeletonData();
    Levels.startLevel(glv);
  }
  /**
   * 卸载主界面贴图, 并按关卡类型加载游戏贴图
   */
  public void updateGameScreenData(){
    Utils.unload("bgMain.atlas");
    Utils.unload("mainScreen.atlas");
    Utils.unload("lvBack.atlas");
    Utils.unload("lv.atlas");
    Utils.unload("endless.atlas");
    // 关卡类型 -> atlasTable 索引, 其他类型保持原值
    switch(Levels.type(glv)) {
      case Levels.TOWER:
        atlasIndex = 0;
        break;
      case Levels.AIR:
        atlasIndex = 1;
        break;
      // Row order differs from type order: KONGFU, SUBMARINE and ROBOT use rows 4, 2 and 3.
      case Levels.KONGFU:
        atlasIndex = 4;
        break;
      case Levels.SUBMARINE:
        atlasIndex = 2;
        break;
      case Levels.ROBOT:
        atlasIndex = 3;
        break;
      case Levels.BOX:
        atlasIndex = 5;
        break;

    }

    String[] list = atlasTable[atlasIndex];
    // 卸载其他关卡的贴图, 与当前关卡共用的除外
    for(int row = 0, rows = TransmitGame.atlasTable.length; row < rows; row++){
      if(row != atlasIndex) {
        for(String name : TransmitGame.atlasTable[row]){
          boolean has = contains(list, name);
          if(!has)
          Utils.unload(name);
        }
      }
    }
    // Called between the unloads and the loads of the current row and shared UI atlases.
    Utils.finishLoading();
    
    list = atlasTable[atlasIndex];
    for(String name : list){
      Utils.load(name, TextureAtlas.class);
    }

    // Loaded for every level type, after the type-specific row.
    Utils.load("sceneui.atlas", TextureAtlas.class);
    Utils.load("warning.atlas", TextureAtlas.class);
  }
  /**
   * 当前skeleton数据集合处理
   */
  public void updateSkeletonData() {
    // Only spine data whose atlas is in this row or is bomb.atlas gets cached; for BOX the row
    // lists stick.atlas twice, and the set keeps it once.
    String[] skeletonSet = atlasTable[atlasIndex];
    HashSet<String> skeletonCache = new HashSet<String>(4);
    for(String name : skeletonSet){
      skeletonCache.add(name);
    }
    // 带入炸弹
    skeletonCache.add("bomb.atlas");

    for(SpineData data: PlatformDC.get().csv().getSpineDataList()){
      if(skeletonCache.contains(data.spineAtlas())){
        // 将当前 skeleton 加入缓存
        PlatformDC.get().getSkeletonData(data, true);
      }
    }
  }
}
