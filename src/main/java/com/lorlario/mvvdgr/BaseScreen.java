package com.lorlario.mvvdgr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/**
 * A screen on an 800x480 stage drawn with the game's shared batch. The back key (or escape)
 * only marks InputUtils; each screen's render decides what it does, usually by asking the
 * top of backOp first.
 */
public class BaseScreen implements Screen {
	public final BaseGame game;
	public final Stage stage;
	public final Color clearColor = new Color(0, 0, 0, 1);
	public final Vector2 v2 = new Vector2();
	/** Stack of BackKeyObject.BackKeyOp, the top one gets the back key. */
	public final Array<Object> backOp = new Array<Object>();

	public BaseScreen(BaseGame game) {
		this.game = game;
		stage = new Stage(800, 480, false, game.getSpriteBatch());
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					InputUtils.setBack();
					return true;
				}
				return false;
			}
		});
	}

	public Stage getStage() {
		return stage;
	}

	public OrthographicCamera getOrthoCamera() {
		return (OrthographicCamera) stage.getCamera();
	}

	/** Runs each time the screen is shown. */
	public void onEnter() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.setViewport(800, 480, false);
	}

	@Override
	public void show() {
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(stage);
		onEnter();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
