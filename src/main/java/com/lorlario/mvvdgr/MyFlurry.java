/*
 * Builds a one-entry map from the data and status pair, then writes the event name and that pair
 * to the app log under the "LaserMax" tag.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;

public class MyFlurry {

	public static void logEvent(String data, String status, String event) {
		HashMap<String, String> hm = new HashMap<String, String>(1);
		hm.put(data, status);
		Gdx.app.log("LaserMax", "Flurry: event=" + event + " pair=(" + data
				+ ", " + status + ")");
	}
}
