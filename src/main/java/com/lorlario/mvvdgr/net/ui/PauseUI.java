/*
 * Builds a pause overlay from scene2d actors. setup(bundle) calls init to load the ui atlas, then
 * lays out the mask, background, title, decorative sprites and three buttons. It then branches on
 * whether the current level is endless: endless levels get a score and high-score panel, other
 * levels get a star-evaluator checklist and a level label. The bundle, maskRegion and digits
 * fields are set in setup and init and read by the later builders, so setup must run before any
 * add method. onEnter registers the back-key handler, and both onBack and the resume button pop it
 * again.
 */
package com.lorlario.mvvdgr.net.ui;

import com.miritec.bela.AdBase;
import com.miritec.bela.IShow;
import com.miritec.bela.LibAds;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.actor.XpatchActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.StarEvaluateData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;
import com.lorlario.mvvdgr.utils.BackKeyObject;
import com.lorlario.mvvdgr.net.MessageChannels;

public class PauseUI extends UIEffect implements BackKeyObject.BackKeyOp, IShow {
	public static final String TAG = "PauseUI";
	public static final int B_MENU = 1;
	public static final int B_RETRY = 2;
	public static final int B_RESUME = 3;
	/**
	 * Width of the info strip. Rows put a left-anchored icon at width - 125 + margin and
	 * right-anchored text at width + 125 - margin; with width 500 and margin 35 that is x 410 and
	 * x 590.
	 */
	private static final float BG_WIDTH = 250;
	private static final int button_dx = 112;

	/**
	 * Vertical shift for the endless panel: the icon lands at y 235, the score row at 290 and the
	 * high-score row at 215.
	 */
	private static final int yOff = 15;
	Bundle bundle;
	TextureString digits;

	TextureRegion maskRegion;

	public void addEndless() {
		addEndless(this, Utils.load_get("endui.atlas"), glv, bundle, yOff);
	}

	@Override
	public PauseUI scale_in() {
		scale_in(0.4f, Interpolation.bounceOut);
		return this;
	}

	/**
	 * Only this constructor sets the actor name to TAG.
	 */
	public PauseUI() {
		setName(TAG);
	}

	public PauseUI(int layer) {
		// Registers this overlay as the IShow target that LibAds calls back into.
		super(layer);
		LibAds.setInterShow(this);
	}

	/**
	 * Static so any UIEffect can reuse the endless score panel, given an atlas, a level number and
	 * a bundle.
	 */
	public static void addEndless(UIEffect ue, TextureAtlas atlas, int layer, Bundle bundle,
			float yoff) {
		Actor icon = new ScalableAnchorActor(atlas.findRegion("eIcon" + Levels.levelTypeToName(Levels
				.type(layer))));
		icon.setScale(0.8f);
		ue.add(icon, 280, yoff + 220);

		// A missing "eScore" falls back to "0", and Long.valueOf throws NumberFormatException on
		// non-numeric text.
		String s_bestValue = bundle.get("eScore", "0");
		Long l_value = Long.valueOf(s_bestValue);
		// pushHighScore returns the value shown as "highest", while the score label shows the raw
		// bundle string.
		l_value = PlatformDC.get().getSettings().pushHighScore(Levels.type(layer), l_value);
		BitmapFont font = PlatformDC.get().tryGetBMF("font.fnt");
		ScalableAnchorActor scaleActor = UI.makeSprite(atlas, "score");
		ScalableAnchorActor scaleActorHi = UI.makeSprite(atlas, "highest");

		Actor textActor = new FontActor(font, s_bestValue);
		Actor textActorHi = new FontActor(font, "" + l_value);
		textActor.setColor(0.46666667f, 0.29803923f, 0.13333334f, 1f);
		textActorHi.setColor(0.46666667f, 0.29803923f, 0.13333334f, 1f);
		// Each call stacks a label sprite and its value in a column at x 450 with a step of -35.
		ue.addCol(450, 275 + yoff, -35, scaleActor, textActor);
		ue.addCol(450, 200 + yoff, -35, scaleActorHi, textActorHi);
	}

	private void addInfo(Bundle note, TextureAtlas myAtlas, float width) {
		addInfo0(note, myAtlas, width, 200 + 15);
	}

	private void addInfo0(Bundle note, TextureAtlas myAtlas, float width,
			float yoff) {
		// The extra 15 moves addInfo's rows to y 230 and addInfoEndless's rows to y 265.
		yoff += 15;
		AnchorActor icon = UI.makeSprite(myAtlas, note.get("icon", ""));
		icon.setAnchorX(0);
		float sideMargin = 35;
		add(icon, width - BG_WIDTH / 2 + sideMargin, yoff);

		// Missing keys default to 0, so the counter reads "0/0".
		int max = note.get("max", 0);
		int current = note.get("current", 0);

		TexStringActor textActor = new TexStringActor(digits, current + "/" + max);
		textActor.setAnchorX(1);
		textActor.setScale(0.7f);
		textActor.setColor(0.6862745f, 0.40784314f, 0.13725491f, 1f);
		add(textActor, width + BG_WIDTH / 2 - sideMargin, yoff);
	}

	private void addInfoEndless(Bundle note, TextureAtlas myAtlas, float width) {
		addInfo0(note, myAtlas, width, 200 + 50);
	}

	private void addLv(TextureAtlas brickAtlas, float width) {
		Actor bg = new ScalableAnchorActor(maskRegion);
		bg.setColor(0.8156863f, 0.49411765f, 0.2627451f, 1f);
		bg.setSize(BG_WIDTH, 55);

		add(bg, width, 290);
		{
			AnchorActor actor = UI.makeSprite(brickAtlas, "titleLevel");
			actor.setAnchorX(0);
			float sideMargin = 45;
			add(actor, width - BG_WIDTH / 2 + sideMargin, 290);
		}
		{

			// Rendered with the digits glyph set, so init must have run first.
			TexStringActor textActor = new TexStringActor(digits, glv() + "");
			textActor.setAnchorX(1);
			textActor.setScale(0.9f);

			float sideMargin = 45;
			add(textActor, width + BG_WIDTH / 2 - sideMargin, 290);
		}
	}

	private TextureAtlas init() {
		TextureAtlas atlas = Utils.load_get("ui.atlas");
		maskRegion = atlas.findRegion("maskPlane");
		// keep a single texel of the mask plane
		maskRegion = new TextureRegion(maskRegion, 1, 1, 1, 1);
		// The glyph set holds the "lv" digit regions plus '/', which is enough for strings like
		// "3/5".
		digits = new TextureString();
		digits.addDigits(atlas, "lv");
		digits.add('/', atlas.findRegion("lvSlash"));
		return atlas;
	};

	/**
	 * Uses lv2.atlas for the icon and the info-row layout rather than the static addEndless panel.
	 */
	@Deprecated
	public void addEndless0() {
		TextureAtlas ui = Utils.load_get("ui.atlas");
		TextureAtlas container = Utils.load_get("lv2.atlas");
		Actor actor = new ScalableAnchorActor(container.findRegion("eIcon"
				+ Levels.levelTypeToName(Levels.type(glv()))));
		actor.setScale(0.8f);
		add(actor, 300, 275);

		this.addInfoEndless(bundle, ui, 500f);
	}

	public void addLevel() {
		BitmapFont font = PlatformDC.get().tryGetBMF("font.fnt");
		FontActor actor = new FontActor(font, "LEVEL  " + glv);
		actor.setColor(0.5176471f, 0.3137255f, 0.11372549f, 1);
		add(actor, 400f, 160f);
	}

	public void addPauseBody() {
		// The star list and its length drive every pass below. Each row i sits at y 300 - 45i, so
		// three evaluators give rows at 300, 255 and 210.
		StarEvaluateData sed = bundle.getObject(
				"starEvaluator", StarEvaluateData.class);
		TextureAtlas ui = Utils.load_get("ui.atlas");
		int i_evaluateCount = sed.getEvaluatorNumber();
		TextureRegion blockBg = ui.findRegion("blockBg");
		TextureAtlas.AtlasRegion region = ui.findRegion("starMsgBg");
		{
			XpatchActor textBg;
			float xObjLeft = 157;
			float xObjRight = 568;

			float xOrigin = 400;
			Xpatch bg = Xpatch.create(region, 7, 7);
			{
				float yOrigin = 300;
				float y = yOrigin;
				float margin = 45;
				float width = xObjRight - xObjLeft;
				// One stretched nine-patch per evaluator, 411 wide (568 - 157) and centred on x
				// 400.
				for (int i = 0; i < i_evaluateCount; i++) {
					textBg = new XpatchActor(bg);
					textBg.setWidth(width);
					textBg.setAnchorX(0.5f);
					Helper.add(this, textBg, xOrigin, y);
					y -= margin;
				}
			}
			{
				float yOrigin = 300;
				float margin = -45;
				float y = yOrigin;
				ScalableAnchorActor blockBgActor = new ScalableAnchorActor(blockBg);
				// Moves xOrigin to 568, the same x as the check marks, so the block backgrounds
				// line up with them. Exactly three blocks are added whatever the evaluator count.
				xOrigin += 168;
				Helper.addCol(this, xOrigin, y, margin, blockBgActor,//
						new ScalableAnchorActor(blockBg),//
						new ScalableAnchorActor(blockBg));
			}
			{
				TextureRegion star_o = ui.findRegion("starO");
				TextureRegion star_x = ui.findRegion("starX");
				TextureRegion check = ui.findRegion("check");
				float y = 300;

				float margin = 45;

				for (int i = 0; i < i_evaluateCount; i++) {

					// A completed evaluator gets starO at x 220 (157 + 63) and a check at x 568.
					// An incomplete one gets starX and no check.
					boolean bIsComplete = sed.getEvaluatorAt(i).isComplete(sed);
					TextureRegion tr = bIsComplete ? star_o : star_x;

					ScalableAnchorActor trActor = new ScalableAnchorActor(tr);
					{
						float cInBlockBg = 63;
						Helper.add(this, trActor, xObjLeft + cInBlockBg, y);
					}

					ScalableAnchorActor resultActor = bIsComplete ? //
							new ScalableAnchorActor(check)// 
							: null;
					if (resultActor != null) {
						Helper.add(this, resultActor, xObjRight, y);
					}
					y -= margin;

				}
			}
			{
				float yOrigin = 300;
				float y = yOrigin;
				float margin = 45;

				for (int i = 0; i < i_evaluateCount; i++) {
					// Each evaluator draws its own message centred at x 400 on its row.
					sed.getEvaluatorAt(i).addCheckoutMessage(this, 400, y);
					y -= margin;
				}
			}
		}
	}

	@Override
	public void doShow() {
	};

	@Override
	public void doShowEndLesLevel(MyBaseButton source, int button) {
	}

	@Override
	public void doShowGameOverUiNext() {

	}

	@Override
	public void doShowGameOverUiRetry() {
	}

	@Override
	public void doShowMainFirst() {
	}

	@Override
	public void doShowMainLess() {
	}

	@Override
	public void doShowMapLayer3() {
	}

	@Override
	public void doShowMapLayer4() {
	}

	@Override
	public void dowSShowPauseUI() {
		// Of the IShow callbacks, this is the only one here that acts: it restarts the current
		// level. The others are empty.
		onRetry();
	}

	@Override
	public void onBack(BaseScreen baseScreen) {
		// Resume first so the fade-out starts, then remove this handler from the screen's back-key
		// stack.
		on_resume();
		BackKeyObject.pop(baseScreen, this);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		StickScreen screen = StickScreen.tryGet();
		// Registration is skipped when no StickScreen is active. The pops in onBack and on_click
		// match this push.
		if (screen != null) {
			BackKeyObject.push(screen, this);
		}
		PlatformDC.get().getSettings().flush();
		// Paused here and resumed in on_resume.
		PlatformDC.get().getPlayer().pauseBGM();
	}

	public void onMenu(BaseGame baseGame) {
		PlatformDC.get().getPlayer().playBGM(2);
		BaseScreen screen;
		// Endless levels return to the endless entry screen. All others go to the level-selection
		// screen set up at this level.
		if (Levels.isEndlessLv(glv())) {

			EndlessLevelEntry2 levelEntry = new EndlessLevelEntry2(baseGame);
			levelEntry.setup();
			screen = levelEntry;
		} else {
			screen = new LevelScreen(baseGame).setup(glv);
		}

		baseGame.setScreen(screen);
	}

	public void onRetry() {
		Levels.startLevel(glv());
	};

	@Override
	public void on_click(MyBaseButton buttom, int b) {
		BaseGame baseGame = Utils.getBaseGame();
		// The click sound plays for every id, including ids that match no case.
		S.play(4);
		switch (b) {
		case B_MENU:
			onMenu(baseGame);
			break;

		case B_RETRY:
			// Retry does not restart directly. It sets the ad type and asks LibAds to check, and
			// in this class the restart happens in dowSShowPauseUI.
			AdBase.mType = 6;
			LibAds.checkActiveGame();
			break;

		case B_RESUME:
			on_resume();
			StickScreen stickScreen = StickScreen.tryGet();
			if (stickScreen != null) {
				BackKeyObject.pop(stickScreen, this);
			}
			break;
		default:
			break;
		}
	}

	public void on_resume() {
		// Disabling touch stops the buttons from firing again during the 0.2 s fade.
		setTouchable(Touchable.disabled);
		addAction(Actions.sequence(//
				Actions.fadeOut(0.2f),//
				new Action() {
					@Override
					public boolean act(float delta) {
						StickScreen screen = StickScreen.tryGet();
						if (screen != null) {
							screen.getHub().sendMessage(null, MessageChannels.UI_RESUME);
						}
						return true;
					}
				}//
				, Actions.removeActor()//
				));

		// Music resumes at once, before the fade ends.
		PlatformDC.get().getPlayer().resumeBGM();
	}

	public PauseUI setup(Bundle bundle) {
		this.bundle = bundle;

		// Must come first: maskRegion and digits are needed by the mask, level and info builders.
		TextureAtlas myAtlas = init();
		{
			add(UI.makeMask(maskRegion), 400, 240);
			add(UI.makeSprite(Utils.load_get("shop.atlas"), "uiBg2"), 400, 255);
		}
		{
			add(UI.makeSprite(myAtlas, "PAUSE"), 400, 375);
			add(UI.makeSprite(myAtlas, "line"), 400, 345);
		}
		{
			TextureRegion organState = myAtlas.findRegion("halfCycle");
			// Three half-cycle sprites in a row centred on x 400 at y 112, spaced 65.5 apart.
			Helper.addRowCenter(this, 400, 112, 65.5f,//
					new ScalableAnchorActor(organState),//
					new ScalableAnchorActor(organState),//
					new ScalableAnchorActor(organState));
		}
		{

			float buttonYOff = 65;
			float width = 400;
			// Buttons sit at y 87, 112 apart, in menu, retry, resume order. Their ids are the ones
			// on_click switches on.
			this.addRowCenter(width, button_dx, buttonYOff + 22, //
					makeButton1(MyScaleButton.class, myAtlas, "btnMenu", B_MENU),
					makeButton1(MyScaleButton.class, myAtlas, "btnRetry", B_RETRY),
					makeButton1(MyScaleButton.class, myAtlas, "btnResume", B_RESUME)
					);
		}

		// The panel choice uses the same endless test as onMenu.
		if (Levels.isEndlessLv(glv())) {
			addEndless();
		} else {
			setupNormal();
		}
		return this;
	}

	public void setupNormal() {
		// Builds the checklist before the level label.
		addPauseBody();
		addLevel();
	}

}
