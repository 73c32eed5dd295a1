/*
 * Registers a UI layer on the current screen's back-key stack. A queued action calls onEnter on
 * the layer's next act, and onEnter pushes the layer. close pops it and removes it from its
 * parent. onBack only pops it.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.utils.BackKeyObject;

/**
 * Works as a UIEffect layer that is added to the back-key stack once it starts acting and is
 * popped by the back key or by close.
 */
public class UIBackLayer extends UIEffect implements BackKeyObject.BackKeyOp
{

	public UIBackLayer(){
		this(0);
	}
	public UIBackLayer(int layer){
		super(layer);
		addAction(new Action(){

				@Override
				public boolean act(float delta) {
					onEnter();
					return true;
				}
				
		});
	}

	@Override
	public void onEnter() {
		pushSelf();
	}
	public void pushSelf() {
		BackKeyObject.push(Utils.getBaseGame().getBaseScreen(), this);
	}
	
	public void pop(){
		pop(Utils.getBaseGame().getBaseScreen());
	}

	public void pop(BaseScreen screen) {
		BackKeyObject.pop(screen, this);
	}
	
	
	public void close(){
		pop();
		remove();
	}

	@Override
	public void onBack(BaseScreen s) {
		pop(s);
	}
}
