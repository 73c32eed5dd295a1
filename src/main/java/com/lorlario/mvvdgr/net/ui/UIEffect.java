/*
 * Adds animated entry and exit to a UI layer. The constructor queues an action that calls the
 * onEnter hook on the first act. scale_in grows the layer with input disabled until onScaleInDone
 * runs. scale_out shrinks and fades it, then removes it and calls onExit.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

public class UIEffect extends UI
{
	public UIEffect(){
		this(0);
	}
	public UIEffect(int layer)
	{
		super(layer);
		addAction(new Action() {

				@Override
				public boolean act(float delta) {
					onEnter();
					return true;
				}
				
		});
	}
	public void onEnter(){
		
	}
	public UIEffect scale_in(){
		return scale_in(0.4f,Interpolation.bounceOut);
	}
	public UIEffect scale_in(float t){
		return scale_in(t,null);
	}
	/** 缩放进入 */
	public UIEffect scale_in(float t, Interpolation inter){
		// Turns transform back on, because UI disables it and scaling would otherwise not affect
		// the children.
		setTransform(true);
		setTouchable(Touchable.disabled);
		setScale(0.1f);
		// Grows from 0.1 to 0.9. A null interpolation makes libGDX ease linearly.
		addAction(Actions.sequence(Actions.scaleTo(0.9f,0.9f,t,inter),new Action(){

					@Override
					public boolean act(float delta) {
						onScaleInDone();
						return true;
					}
				}));
		return this;
	}
	public void onScaleInDone() {
		setTouchable(Touchable.enabled);
	}
	
	public UIEffect scale_out(){
		return scale_out(0.2f);
	}

	public void onExit() {
		
	}

	/**缩放退出*/
	public UIEffect scale_out(float t){
		
		setTransform(true);
		setTouchable(Touchable.disabled);
		ScaleToAction sa = Actions.scaleTo(0.1f,0.1f,t);
		AlphaAction fa = Actions.alpha(0,t);
		Action rm = new Action(){
			@Override
			public boolean act(float delta) {
				remove();
				onExit();
				return true;
			}
		};
		// Shrink and fade run together. Removal and onExit happen only after both have finished.
		addAction(Actions.sequence(
					Actions.parallel(sa,fa),
					rm));
		return this;
	}
}
