/*
 * Image, name and description for one dashboard grid tile. One constructor decodes the bundled
 * networktile bitmap; the other takes a given drawable and may rescale it to the owner's screen
 * density. Tiles are immutable after construction.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

final class DashboardTile {
	final DashboardScreen owner;
	private BitmapDrawable drawable;
	private String name;
	private String description;

	@SuppressWarnings("deprecation")
	public DashboardTile(DashboardScreen $owner, Resources res, String $name, String $description) {
		owner = $owner;
		drawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.networktile));
		name = $name;
		description = $description;
	}

	/**
	 * With resize false the drawable is kept as given; TileCache passes false when copying, so a
	 * scaled bitmap is not scaled again.
	 */
	public DashboardTile(DashboardScreen $owner, BitmapDrawable $drawable, String $name, String $description, boolean resize) {
		owner = $owner;
		drawable = $drawable;
		name = $name;
		description = $description;

		// Scale the bitmap for low- and high-density screens
		if (resize && drawable != null) {
			int density = owner.getDensityDpi();
			// Only low and high density are rescaled, to 47 by 45 and 93 by 90 pixels. Any other
			// density, medium included, keeps the original size.
			switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				// Filtering is off, so scaling samples pixels without smoothing.
				drawable = new BitmapDrawable(Bitmap.createScaledBitmap(drawable.getBitmap(), 47, 45, false));
				break;
			case DisplayMetrics.DENSITY_HIGH:
				drawable = new BitmapDrawable(Bitmap.createScaledBitmap(drawable.getBitmap(), 93, 90, false));
				break;
			}
		}
	}

	public final String getName() {
		return name;
	}

	public final BitmapDrawable getDrawable() {
		return drawable;
	}

	public final String getDescription() {
		return description;
	}
}
