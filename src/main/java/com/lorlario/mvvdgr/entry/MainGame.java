/*
 * Runs the game lifecycle on top of BaseGame. create finishes loading the loading atlas, requests
 * spine, atlas, font and audio assets, then shows the start loading screen. Pause stops all
 * playback and flushes settings. Resume restarts playback only when focused. Dispose unloads the
 * names Assets lists before the base cleanup.
 */
package com.lorlario.mvvdgr.entry;

import androidx.work.impl.utils.f;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.net.SpineData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainGame extends BaseGame {

	public MainGame() {
	}

	/** do some initialize after loading resource. */
	public static void onLoadResourceOK() {
		// Passes the asset manager from Utils to the player's waitFinish.
		PlatformDC.get().getPlayer().
				waitFinish(Utils.getAssetManager());
	}

	@Override
	public void create() {
		super.create();
		PlatformDC.get().init2();

		// This atlas is loaded to completion before loadResource, because prepareSpines fetches
		// its bgBar region with assetManager.get, which needs the asset already loaded.
		assetManager.load("loadingGame.atlas", TextureAtlas.class);

		PlatformUtils.call0(20);

		assetManager.finishLoading();

		loadResource();
		setScreen(new StartGameLoadingScreen(this));
		switchScreen();
	}

	@Override
	public void dispose() {
		unloadResource();
		super.dispose();
	}

	public void loadAudios() {
		// Music and sound files both come from the sound/ folder and differ only in the asset type
		// they are loaded as.
		for(String s : Assets.music_files) {
			assetManager.load("sound/" + s, Music.class);
		}
		for(String s : Assets.sound_files) {
			assetManager.load("sound/" + s, Sound.class);
		}
	}

	/** load resource in this game. */
	public void loadResource() {
		prepareSpines();
		
		Array<String> atlasNames = Assets.getLoadAtlasNames();
		for(int i = 0; i < atlasNames.size; i++) {
			Utils.load(atlasNames.get(i), TextureAtlas.class);
		}

		Array<String> bmfontNames = Assets.getLoadBMNames();
		for(int i = 0; i < bmfontNames.size; i++) {
			Utils.load(bmfontNames.get(i), BitmapFont.class);
		}

		// 声音资源
		loadAudios();
	}

	@Override
	public void pause() {
		super.pause();

		PlatformDC.get().getPlayer().pauseAll(); 
		// Settings are flushed on every pause, after all playback has been paused.
		PlatformDC.get().getSettings().flush();
		System.out.println("main game pause");
	}

	public void prepareSpines() {
		Collection<SpineData> allData = PlatformDC.get().csv().getSpineDataList();
		
		// Every skeleton cached below shares this one loader, built from the bgBar region.
		final AttachmentLoader loader = new f(assetManager.get("loadingGame.atlas", TextureAtlas.class).findRegion("bgBar"));
		
		List<SpineData> part = new ArrayList<>();
		// Entries whose spine atlas matches one of these six names are left out of the background
		// caching.
		Set<String> except = new HashSet<>(5);
		except.add("submarine.atlas");
		except.add("kongfu.atlas");
		except.add("robot.atlas");
		except.add("ca.atlas");
		except.add("ge.atlas");
		except.add("map.atlas");

		for (SpineData item : allData) {
			if (!except.contains(item.spineAtlas())) {
				part.add(item);
			}
		}

		// cache the remaining skeleton data in the background
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Entries are cached one at a time in list order.
				for (int i=0; i<part.size(); ++i) {
					PlatformDC.get().cacheSkeletonData(part.get(i), loader);
				}
			}
		}).start();
	}

	@Override
	public void resume() {
		super.resume();

		// Playback resumes only when PlatformUtils reports focus; otherwise it stays paused.
		if (PlatformUtils.isFocused(true)) {
			PlatformDC.get().getPlayer().resumeAll();
		}
		System.out.println("main game resume");
	}

	public void unloadResource() {
		Array<String> resources = Assets.getUnloadResourceNames();
		for(String s : resources) {
			Utils.unload(s);
		}
		// The array from Assets is emptied once every name in it has been unloaded.
		resources.clear();
	}
}
