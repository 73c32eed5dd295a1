/*
 * Draws a horizontal bar whose filled part eases toward a target fraction. setDestPercent starts
 * the easing, and each act blends the shown fraction toward the target until it is within epsilon,
 * then snaps to it and stops; setDestPercentNow jumps at once. draw requires bg and fg from
 * setBars, and anchor changes are passed on to both patches.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.actor.AnchorActor;

public class ProgressBar extends AnchorActor
{
	Xpatch bg, fg;
	/**
	 * Share of the old fraction kept each frame; a higher value eases more slowly.
	 */
	float alpha = 0.5f;
	float dest_percent, current_percent;
	/**
	 * True once the shown fraction equals the target; act skips easing while it is set.
	 */
	boolean balanced_;
	float epsilon;
	
	boolean cut;
	
	public ProgressBar(float width, float percent)
	{
		// Both fractions are clamped to [0,1].
		current_percent = dest_percent = MathUtils.clamp(percent, 0, 1);
		setWidth(width);
	}
	
	@Override
	public void act(float dt)
	{
		super.act(dt);
		
		if ( !balanced_ )
			update_percent(dt);
	}
	
	@Override
	public void draw(SpriteBatch batch, float alpha)
	{
		Xpatch bg = this.bg, fg = this.fg;
		float x = getX(), y = getY();
		float width = getWidth();
		
		batch.setColor(getColor());
		
		bg.draw(batch, x, y, width);
		
		float cp = current_percent;
		// In cut mode fg gets both its full length and the cut length; otherwise it is drawn at
		// the filled length. With width 200, len_offset -10 and 0.5 shown, the fill is 95.
		if ( cut )
		{
			fg.drawCut(batch, x+x_offset, y+y_offset, 
					(width+len_offset), 
					(width+len_offset)*cp, 
					1, 1, 0);
		}
		else
		{
			fg.draw(batch, x+x_offset, y+y_offset, 
					(width+len_offset)*cp);
		}
	}
	
	public float getAlpha()
	{ return alpha; }
	
	public Xpatch getBg()
	{ return bg; }
	public float getDestPercent()
	{ return dest_percent; }
	public float getEpsilon() 
	{ return epsilon; }
	public Xpatch getFg()
	{ return fg; }
	public float getShowPercent()
	{ return current_percent; }
	
	public ProgressBar setAlpha(float a)
	{ alpha = MathUtils.clamp(a, 0, 1); return this; }
	
	@Override
	public void setAnchor(float ax, float ay)
	{
		super.setAnchor(ax, ay);
		if ( bg!= null ) bg.setAnchorXY(ax, ay);
		if ( fg!= null ) fg.setAnchorXY(ax, ay);
	}
	
	@Override
	public void setAnchorX(float ax)
	{
		super.setAnchorX(ax);
		if ( bg!= null ) bg.setAnchorX(ax);
		if ( fg!= null ) fg.setAnchorX(ax);
	}
	
	@Override
	public void setAnchorY(float ay)
	{
		super.setAnchorY(ay);
		if ( bg!= null ) bg.setAnchorY(ay);
		if ( fg!= null ) fg.setAnchorY(ay);
	}
	
	public ProgressBar setBars(Xpatch bg, Xpatch fg)
	{
		this.bg = bg; this.fg = fg;
		// Copies the bar's current anchor to the new patches so they line up with it.
		float x = getAnchorX(), y = getAnchorY();
		bg.setAnchorXY(x, y);
		fg.setAnchorXY(x, y);
		return this;
	}
	
	public void setCut(boolean cut)
	{ this.cut = cut; }
	
	public ProgressBar setDestPercent(float male)
	{
		dest_percent = MathUtils.clamp(male, 0, 1); 
		balanced_ = false;
		
		return this;
	}
	
	public ProgressBar setDestPercentNow(float male)
	{
		dest_percent = current_percent = MathUtils.clamp(male, 0, 1);
		balanced_ = true;
		
		return this;
	}
	
	/**
	 * Floored at 0.1, so easing snaps once the gap is under a tenth.
	 */
	public ProgressBar setEpsilon(float epsilon)
	{ this.epsilon = Math.max(epsilon, 1.0f/10); return this; }
	
	float x_offset, y_offset, len_offset;
	
	public void setOffset(float x_offset, float y_offset, float len_offset)
	{
		this.x_offset = x_offset;
		this.y_offset = y_offset;
		this.len_offset = len_offset;
	}
	
	/**
	 * Exponential easing: with alpha 0.5 and epsilon 0.1, going from 0 toward 1 shows 0.5, 0.75,
	 * 0.875 and 0.9375, then snaps to 1 because 0.0625 < 0.1.
	 */
	public void update_percent(float dt)
	{
		if ( Math.abs(current_percent - dest_percent) < epsilon )
		{
			current_percent = dest_percent;
			balanced_ = true;
		}
		else 
		{
			current_percent = current_percent*alpha +
										(1-alpha)*dest_percent;
		}
	}
}
