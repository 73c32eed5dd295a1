package com.lorlario.mvvdgr;

/**
 * A shop laid over the screen that opened it. That screen stays alive, is drawn underneath
 * and is set again when the shop closes.
 */
public class ShopScreen extends BaseScreen {
	BaseScreen oldScreen;

	public ShopScreen(BaseGame game) {
		super(game);
	}

	public static void pushShop(ShopScreen shop) {
		BaseGame game = Utils.getBaseGame();
		shop.oldScreen = game.getBaseScreen();
		game.setScreen(shop);
	}

	public BaseScreen getOldScreen() {
		return oldScreen;
	}
}
