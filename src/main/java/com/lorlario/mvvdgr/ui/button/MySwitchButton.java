/*
 * Button that switches among normal, selected and disabled textures. Touch-down shows selected,
 * touch-up shows normal, and deactivating shows disabled. Its reported size is the current
 * region's size times the X scale, and hit testing goes through hit2 with 1.2.
 */
package com.lorlario.mvvdgr.ui.button;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class MySwitchButton extends MyBaseButton {
	/**
	 * Which state is showing is found by comparing references with the current region, not by a
	 * separate state field.
	 */
	private TextureRegion normal, selected, disabled;
	
	public MySwitchButton(TextureRegion tex) {
		this(tex, tex, null, true);
	}
	
	public void setTextures(TextureRegion tex) {
		setTextures(tex, tex);
	}
	
	public MySwitchButton(TextureRegion normal, TextureRegion selected) {
		this(normal, selected, null, true);
	}
	
	public void setTextures(TextureRegion normal, TextureRegion selected) {
		setTextures(normal, selected, null);
	}
	
	public MySwitchButton(TextureRegion normal, TextureRegion selected,
			TextureRegion disabled) {
		this(normal, selected, disabled, true);
	}
	
	public void setTextures(TextureRegion normal, TextureRegion selected,
			TextureRegion disabled) {
		// The old fields are compared before they are overwritten below. This keeps the shown
		// state across a swap: if selected was showing, the new selected is shown. Any other
		// current region falls back to the new disabled one.
		TextureRegion oriTex = getTextureRegion();
		if(oriTex == this.normal)
			setTextureRegion(normal);
		else if(oriTex == this.selected)
			setTextureRegion(selected);
		else
			setTextureRegion(disabled);
		this.normal = normal;
		this.selected = selected;
		this.disabled = disabled;
	}
	
	public MySwitchButton(TextureRegion normal, TextureRegion selected,
			TextureRegion disabled, boolean active) {
		this.normal = normal;
		this.selected = selected;
		this.disabled = disabled;
		// The texture is set explicitly right after, so the starting texture follows only the
		// active argument.
		setActive(active);
		if(!active)
			setTextureRegion(disabled);
		else
			setTextureRegion(normal);
	}
	
	@Override
	public float getHeight() {
		float h = this.region.getRegionHeight();
		// Both sizes use the X scale; a region 64 pixels high at X scale 0.5 reports 32.
		return getScaleX() * h;
	}
	
	@Override
	public float getWidth() {
		float w = this.region.getRegionWidth();
		return getScaleX() * w;
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		return hit2(x, y, touchable, 1.2f);
	}
	
	@Override
	public void onClick() {}
	
	@Override
	public boolean onTouchDown(InputEvent event, float x, float y) {
		// The selected texture is set before the base handler runs, whatever that handler returns.
		setTextureRegion(selected);
		return super.onTouchDown(event, x, y);
	}
	
	@Override
	public boolean onTouchUp(InputEvent event, float x, float y) {
		setTextureRegion(normal);
		return super.onTouchUp(event, x, y);
	}
	
	@Override
	public void setActive(boolean active) {
		// XOR is true only when the state really changes, so a repeated call with the same value
		// leaves the texture alone. Going from active to inactive shows disabled.
		if(isActive() ^ active)
			setTextureRegion(active ? normal : disabled);
		super.setActive(active);
	}
}
