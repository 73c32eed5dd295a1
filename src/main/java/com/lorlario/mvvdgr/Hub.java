package com.lorlario.mvvdgr;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

/**
 * Publish/subscribe by channel id. Every listener of a channel gets each message sent on it,
 * in the order they subscribed.
 */
public class Hub<T> {
	public interface Listener<T> {
		boolean receiveMessage(int channel, T msg);
	}

	private final IntMap<Array<Listener<T>>> channels = new IntMap<Array<Listener<T>>>();

	public Hub() {
	}

	public void subscribe(Listener<T> listener, int... ids) {
		for (int id : ids) {
			Array<Listener<T>> list = channels.get(id);
			if (list == null) {
				list = new Array<Listener<T>>();
				channels.put(id, list);
			}
			if (!list.contains(listener, true)) list.add(listener);
		}
	}

	public void sendMessage(T msg, int channel) {
		Array<Listener<T>> list = channels.get(channel);
		if (list == null) return;
		// Indexed, so listeners that subscribe while a message is delivered are safe.
		for (int i = 0; i < list.size; i++) {
			list.get(i).receiveMessage(channel, msg);
		}
	}
}
