/*
 * A behavior that shows a health bar above an enemy for a while after it is hit. tryAddHpBar
 * attaches the behavior on demand when hpShow is nonzero, then calls showHP, which restarts the
 * idle timer. While visible, update feeds the bar the current health percent and moves it with the
 * actor, and it hides the bar after max_idle_time seconds without another showHP. enter builds the
 * bar and adds it beside the actor, and exit removes it.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.net.ui.ProgressBar;
import com.lorlario.mvvdgr.pay.BaseBehavior;
import com.lorlario.mvvdgr.pay.ComponentActor;

public class EnemyHp extends BaseBehavior{
	public EnemyHp setup(Health health,DataSource dataSource)
	{
		this.health=health;
		this.dataSource=dataSource;
		// The data stores milliseconds, and the value is kept in seconds; the default of 5000
		// gives 5 s.
		this.max_idle_time = dataSource.getInt("max_idle_time",5000)/1000f;
		// -1 marks the offset as unset; initHpBar replaces any negative offset with a derived
		// value.
		this.offX=dataSource.getInt("hpBarOffX",-1);
		this.offY=dataSource.getInt("hpBarOffY",-1);
		return this;
	}
	float offX,offY;
	float max_idle_time;
	float elapsed;
	Health health;
	ProgressBar hpBar;
	DataSource dataSource;
	@Override
	public void update(float deltaTime) {
		// An elapsed value of -1 is the hidden state, and update does nothing until showHP sets
		// elapsed back to 0.
		if(elapsed<0) return;
		elapsed+=deltaTime;
		if(elapsed>=max_idle_time)
		{
			if(hpBar!=null)hpBar.setVisible(false);
			elapsed=-1;
		}
		if(hpBar!=null)
		{
			// A negative health percent is clamped to 0 before it reaches the bar.
			float toPer=Math.max(0f,health.getPercent());
			hpBar.setDestPercent(toPer);
			// Once the bar's displayed percent reaches zero, the bar is removed from its parent.
			boolean toRemove=hpBar.getShowPercent()<=0f;
			if(toRemove) hpBar.remove();
			updateHpPosition();
		}
	}
	private void updateHpPosition() {
		Actor actor=getActor();
		float v0X=offX,v0Y=offY;
		// The Y offset is scaled by the actor's scaleY and raised 10 units; for example, y 100,
		// scaleY 1.5 and offY 80 give 100 + 120 + 10 = 230.
		hpBar.setPosition(actor.getX()+v0X,actor.getY()+actor.getScaleY()*v0Y+10);
	}
	@Override
	public void enter() {
		super.enter();
		Actor actor=getActor();
		if(actor==null) return;
		initHpBar();
		Group parent=actor.getParent();
		// When the actor sits inside a PolyGroup, the bar is added to that group's parent instead.
		if(parent instanceof PolyGroup) {
			parent=parent.getParent();
		}
		parent.addActor(hpBar);
	}
	@Override
	public void exit() {
		if(hpBar!=null) hpBar.remove();
	}

	public void showHP()
	{
			elapsed=0;
			if(hpBar!=null)
			{
				hpBar.setVisible(true);
				updateHpPosition();
			}
	}
	public static void tryAddHpBar(ComponentActor enemy,Health health,DataSource ds)
	{
		if (ds.getInt("hpShow", 0) == 0) {
			return ;
		}
		EnemyHp component = enemy.getComponentByType(EnemyHp.class);
		if(component==null)
		{
			component=new EnemyHp().setup(health,ds);
			enemy.addComponent(component);
		}
		component.showHP();
	}
	public void initHpBar() {
		TextureAtlas ta=Utils.load_get("sceneui.atlas");
		String bgName=dataSource.getString("hpBg", "hpBg0"),fgName=dataSource.getString("hpFg","hpFg0");
		TextureRegion bg = ta.findRegion(bgName);
		TextureAtlas.AtlasRegion fg = ta.findRegion(fgName);
		// hpLen defaults to the background region's width; with width 60, an unset offX becomes
		// -30, which centres the bar because its anchor X is 0.
		float width=dataSource.getInt("hpLen", bg.getRegionWidth());
		if(offX<0)offX=-width/2;
		if(offY<0)offY=dataSource.getCharacterData().hit_height;
		hpBar=new ProgressBar(width,health.getPercent());
		hpBar.setBars(Xpatch.create(bg,10,10),Xpatch.create(fg,10,10));
		hpBar.setAnchorX(0);
	}
}
