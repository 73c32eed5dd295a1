/*
 * Holds a final reference to the MyGame instance given to its constructor.
 */
package com.lorlario.mvvdgr;

class MyGame$2 {

	/* synthetic field */
	final MyGame	game;

	public MyGame$2(final MyGame myservice) {
		super();
		this.game = myservice;
	}
}
