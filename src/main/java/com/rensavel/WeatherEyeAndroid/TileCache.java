/*
 * Holds the current sponsored tiles for the icon grid and a dirty flag that is set once any tiles
 * have been stored. setTiles moves non-null tiles to the front of the given array and returns a
 * copy built from the same drawables, names and descriptions. The grid then reads tiles by index.
 * setTiles and isDirty lock on the cache, while the getters do not.
 */
package com.rensavel.WeatherEyeAndroid;

import java.util.ArrayList;

final class TileCache {
	final DashboardScreen owner;
	private DashboardTile[] tiles;
	private boolean dirty;

	public TileCache(DashboardScreen $owner) {
		owner = $owner;
		dirty = false;
	}

	/**
	 * Copies each tile without resizing and shares the same drawable objects; null slots stay
	 * null, and a null array gives null.
	 */
	private DashboardTile[] copyTiles() {
		DashboardTile[] safeCopy = null;
		if (tiles != null) {
			int length = tiles.length;
			safeCopy = new DashboardTile[length];
			for (int i = 0; i < length; i++) {
				DashboardTile tile = tiles[i];
				DashboardTile tileCopy = null;
				if (tile != null)
					tileCopy = new DashboardTile(owner, tile.getDrawable(), tile.getName(), tile.getDescription(), false);

				safeCopy[i] = tileCopy;
			}
		}

		return safeCopy;
	}

	/**
	 * Reads without the lock and expects setTiles to have run first, since tiles starts null.
	 */
	public final DashboardTile getTile(int position) {
		if (position >= 0 && position < tiles.length)
			return tiles[position];
		
		return null;
	}

	public final String getNameAt(int position) {
		if (position >= 0 && position < tiles.length) {
			DashboardTile tile = tiles[position];
			return (tile != null) ? tile.getName() : null;
		}

		return null;
	}

	public final boolean isDirty() {
		synchronized (this) {
			return dirty;
		}
	}

	public final DashboardTile[] setTiles(DashboardTile[] newTiles) {
		synchronized (this) {
			// Keeps the caller's array and rewrites it in place, so the caller sees the compacted
			// order too.
			tiles = newTiles;

			if (tiles != null) {
				int tileCount = (tiles != null) ? tiles.length : 0;
				if (tileCount > 0) {
					ArrayList<DashboardTile> list = new ArrayList<DashboardTile>(tileCount);
					for (DashboardTile tile : tiles) {
						if (tile != null)
							list.add(tile);
					}
	
					int size = list.size();
					// Compacts only when some tiles were null: for example, [null, A, B] becomes
					// [A, B, null].
					if (size < tileCount) {
						list.trimToSize();
						int position = 0;
						for (DashboardTile tile : list) {
							tiles[position++] = tile;
						}
	
						for (int i = position; i < tileCount; i++) {
							tiles[i] = null;
						}
					}
				}
			}
				
				// Set even for a null or empty array and never cleared, so isDirty stays true from
				// the first call on.
				dirty = true;
				return copyTiles();
		}
	}
}
