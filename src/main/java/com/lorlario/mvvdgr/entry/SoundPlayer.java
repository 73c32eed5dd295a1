package com.lorlario.mvvdgr.entry;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntMap;
import com.lorlario.mvvdgr.call.Settings;

/**
 * Plays Assets.sound_files and Assets.music_files by index once waitFinish has fetched them.
 * Sounds follow Settings.isSoundOn, music Settings.isMusicOn. A tag names one playing
 * instance of a sound so that it can be stopped alone.
 */
public class SoundPlayer {
    final Settings settings;
    Sound[] sounds;
    Music[] musics;
    /** tag -> sound index and instance id */
    final IntMap<long[]> tagged = new IntMap<long[]>();
    int nextTag = 1;
    int bgm = -1;
    boolean paused;

    public SoundPlayer(Settings settings) {
        this.settings = settings;
    }

    /** Waits for the audio MainGame.loadAudios queued and fetches it. */
    public void waitFinish(AssetManager am) {
        am.finishLoading();
        sounds = new Sound[Assets.sound_files.length];
        for (int i = 0; i < sounds.length; i++) {
            sounds[i] = am.get(Assets.SOUND_PREFIX + Assets.sound_files[i], Sound.class);
        }
        musics = new Music[Assets.music_files.length];
        for (int i = 0; i < musics.length; i++) {
            musics[i] = am.get(Assets.MUSIC_PREFIX + Assets.music_files[i], Music.class);
        }
    }

    private boolean canPlay() {
        return sounds != null && !paused && settings.isSoundOn();
    }

    public void play(int id) {
        if (canPlay()) sounds[id].play();
    }

    /** Plays sound id, looped or once, under tag. */
    public void play(int id, int tag, boolean loop) {
        if (!canPlay()) return;
        long instance = loop ? sounds[id].loop() : sounds[id].play();
        tagged.put(tag, new long[] {id, instance});
    }

    /** Loops sound id; the answer is the tag for stopByTag. */
    public int playLoopSound(int id) {
        int tag = nextTag++;
        play(id, tag, true);
        return tag;
    }

    /** Stops every instance of sound id. */
    public void stopSound(int id) {
        if (sounds != null) sounds[id].stop();
    }

    public void stopByTag(int tag) {
        long[] t = tagged.remove(tag);
        if (t != null) sounds[(int) t[0]].stop(t[1]);
    }

    /** Music idx becomes the background music and plays looped while music is on. */
    public void playBGM(int idx) {
        if (musics == null) return;
        if (bgm != idx) {
            stopMusic();
            bgm = idx;
        }
        Music m = musics[idx];
        m.setLooping(true);
        if (!paused && settings.isMusicOn() && !m.isPlaying()) m.play();
    }

    public void stopMusic() {
        if (bgm >= 0) musics[bgm].stop();
        bgm = -1;
    }

    public void pauseBGM() {
        if (bgm >= 0) musics[bgm].pause();
    }

    public void resumeBGM() {
        if (bgm >= 0 && !paused && settings.isMusicOn()) musics[bgm].play();
    }

    public void pauseAll() {
        paused = true;
        if (sounds == null) return;
        pauseBGM();
        for (Sound s : sounds) s.pause();
    }

    public void resumeAll() {
        paused = false;
        if (sounds == null) return;
        for (Sound s : sounds) s.resume();
        resumeBGM();
    }

    /** Music on plays the background music again, off pauses it. */
    public void toggleMusic(boolean on) {
        if (on) {
            resumeBGM();
        } else {
            pauseBGM();
        }
    }
}
