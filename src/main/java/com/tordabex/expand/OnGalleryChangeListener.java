/*
 * Single-method callback that is handed the current index as an int.
 */
package com.tordabex.expand;

public interface OnGalleryChangeListener {
	public abstract void onGalleryChange(int currentIndex);
}
