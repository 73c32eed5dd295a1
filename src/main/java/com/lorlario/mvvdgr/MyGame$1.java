/*
 * Holds a final reference to the MyGame instance given to its constructor.
 */
package com.lorlario.mvvdgr;

class MyGame$1 {

	/* synthetic field */
	final MyGame	game;

	public MyGame$1(final MyGame myservice) {
		super();
		this.game = myservice;
	}
}
