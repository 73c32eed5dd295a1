/*
 * Button that shows a single texture, set once at construction.
 */
package com.lorlario.mvvdgr.ui.button;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MySimpleButton extends MyBaseButton {
	public MySimpleButton(TextureRegion textureRegion) {
		setTextureRegion(textureRegion);
	}
}
