package com.lorrilix.client.chat;

/**
 * Told which page a paged view (MyScrollLayout) now shows.
 */
public interface OnViewChangeListener {
	void OnViewChange(int view);
}
