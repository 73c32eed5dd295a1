/*
 * Holds a static table from level type to the atlas files its screen needs (every spine list here
 * is empty), and SwapMode, which drives loading through an AssetManager. SwapMode.init starts
 * loading through SwapResource.load, and update, called each frame, calls onFinishedLoading once
 * the manager reports that everything is loaded.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.assets.AssetManager;

import java.util.HashMap;
import java.util.Map;

public class Resource {
	/**
	 * Keys are the type bytes cast to int, so lookups must use an int or Integer key; a Byte key
	 * would never match.
	 */
	public static Map<Integer, ResourceConfig> resourceConfigs = new HashMap<Integer, ResourceConfig>(5);
	static {
		new ResourceConfig();

		resourceConfigs.put((int) Levels.TOWER, new ResourceConfig().setup(
				new String[] {"ge.atlas", "ca.atlas"},
				new String[]{}));
		resourceConfigs.put((int) Levels.AIR, new ResourceConfig().setup(
				new String[]{
					"bgAir.atlas",
					"ca.atlas",
				},
				new String[]{}));

		resourceConfigs.put((int) Levels.SUBMARINE, new ResourceConfig().setup(
				new String[] {
					"bgSubmarine.atlas",
					"submarine.atlas",
				},
				new String[]{}));

		resourceConfigs.put((int) Levels.ROBOT, new ResourceConfig().setup(
				new String[] {
					"map.atlas",
					"robot.atlas",
				},
				new String[]{}));

		resourceConfigs.put((int) Levels.KONGFU, new ResourceConfig().setup(
				new String[] {
					"bgKongfu.atlas",
					"kongfu.atlas",
				},
				new String[]{}));
		resourceConfigs.put((int) Levels.BOX, new ResourceConfig().setup(new String[]{"stick.atlas"},
				new String[0]));

	}

	public static class SwapMode {
		AssetManager assetManager;

		SwapResource swap;
		boolean done;

		public void init() {
			swap.load();
		}

		public void onOK() {
			swap.onFinishedLoading();
		}

		public void update(float delta) {
			// assetManager.update(20) loads for about 20 ms and returns true once the queue is
			// empty. done latches that result, so onOK runs only once, and the short-circuit stops
			// further update calls after that.
			if (!done && (done = assetManager.update(20)))
				onOK();
		}

	}

	public static class ResourceConfig {
		String[] atlas;
		String[] spineList;

		public ResourceConfig setup(String[] atlas, String[] spineList) {
			this.atlas = atlas;
			this.spineList = spineList;
			return this;
		}
	}

	/**
	 * load queues the assets, and onFinishedLoading runs after the manager has loaded them all.
	 */
	public static interface SwapResource {
		public String[] getResourceFiles();

		public void load();

		public void onFinishedLoading();
	}
}
