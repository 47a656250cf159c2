/*
 * Dashboard grid adapter with twelve slots. Each slot is either a fixed icon resource, labelled
 * from DashboardScreen.iconResourceMap, or a sponsored tile slot marked Integer.MIN_VALUE. Tile
 * slots are filled in order from the TileCache, so the nth marker shows tile n, as counted by
 * countSpacersBefore. Until the cache first receives tiles, tile slots show a spinner. updateTiles
 * stores new tiles and refreshes the grid, and views are recycled through an ItemViewHolder tag.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

final class IconGridAdapter extends BaseAdapter {
	final DashboardScreen dashboard;
	// Integer.MIN_VALUE marks a slot that is filled by a downloaded tile
	private Integer[] iconResIds = new Integer[] {
		R.drawable.ic_graph_trend_16x16,
		R.drawable.ic_map_16x16,
		R.drawable.ic_graph_16x16,
		R.drawable.ic_flood_16x16,
		Integer.MIN_VALUE,
		R.drawable.ic_overview_16x16,
		R.drawable.ic_report_16x16,
		R.drawable.ic_top_story_16x16,
		R.drawable.ic_ski_report_16x16,
		R.drawable.ic_health_16x16,
		Integer.MIN_VALUE,
		Integer.MIN_VALUE
	};

	private TileCache tileCache;
	private Resources resources;
	private LayoutInflater inflater;
	private int density;

	/**
	 * Density is read once here and applied to every tile drawable in getView.
	 */
	public IconGridAdapter(DashboardScreen $dashboard, Context context) {
		dashboard = $dashboard;
		tileCache = new TileCache(dashboard);
		resources = context.getResources();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		density = dashboard.getDensityDpi();
	}

	@Override
	public final int getCount() {
		return iconResIds.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// The resource id doubles as the item id, so all three tile slots share the id
		// Integer.MIN_VALUE.
		return iconResIds[position];
	}

	/**
	 * Gives a marker slot its tile index. Markers sit at 4, 10 and 11, so position 4 gives 0,
	 * position 10 gives 1 and position 11 gives 2.
	 */
	private int countSpacersBefore(int position) {
		int skipCount = 0;
		for (int i = 0; i < position; i++) {
			if (iconResIds[i].intValue() == Integer.MIN_VALUE) {
				skipCount++;
			}
		}

		return skipCount;
	}

	/**
	 * Any position maps to the count of markers before it, so position 10 gives tile 1's name.
	 */
	public final String getLabelAt(int position) {
		int tilePosition = countSpacersBefore(position);
		return tileCache.getNameAt(tilePosition);
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 1 is the loading spinner, used only for marker slots while the cache is not yet dirty.
	 * Fixed icons and loaded tile slots are type 0, matching the two types from getViewTypeCount.
	 */
	@Override
	public final int getItemViewType(int position) {
		int result = 0;
		if (iconResIds[position].intValue() != Integer.MIN_VALUE) {
			result = 0;
		}
		else if (!tileCache.isDirty()) {
			result = 1;
		}

		return result;
	}

	/**
	 * setTiles always sets dirty, so every call refreshes the grid; the copy returned is what the
	 * caller saves.
	 */
	public final DashboardTile[] updateTiles(DashboardTile[] tiles) {
		DashboardTile[] copyOfTiles = tileCache.setTiles(tiles);
		if (tileCache.isDirty()) {
			notifyDataSetChanged();
		}
		
		return copyOfTiles;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		View iconView = convertView;

		// A recycled view may still show a spinner or a hidden icon from another slot, so
		// visibility is reset before reuse.
		if (iconView != null) {
			holder = (ItemViewHolder)convertView.getTag();
			if (holder.icon != null)
				holder.icon.setVisibility(View.VISIBLE);
			if (holder.label != null)
				holder.label.setVisibility(View.INVISIBLE);
			if (holder.spinner != null)
				holder.spinner.setVisibility(View.INVISIBLE);
		} else {
			iconView = inflater.inflate(R.layout.icon_tile, null);
			holder = new ItemViewHolder();
			holder.icon = iconView.findViewById(R.id.icon_image);
			holder.label = (TextView)iconView.findViewById(R.id.icon_text);
			holder.spinner = (ProgressBar)iconView.findViewById(R.id.icon_spinner);
			
			iconView.setTag(holder);
		}

		// The spinner case returns early and leaves label and icon untouched.
		switch (getItemViewType(position)) {
		case 1:
			holder.spinner.setVisibility(View.VISIBLE);
			return iconView;
		default:
			break;
		}
		
		int iconResId = iconResIds[position];
		holder.label.setTypeface(dashboard.typeface);
		// Shadow radius 1, no horizontal offset, 1 pixel down.
		holder.label.setShadowLayer(1, 0, 1, resources.getColor(R.color.label_shadow));

		if (iconResId == Integer.MIN_VALUE) {
			BitmapDrawable drawable = null;
			String label = null;
			// For example, position 11 shows tile 2.
			int tilePosition = countSpacersBefore(position);
			DashboardTile tile = tileCache.getTile(tilePosition);
			if (tile != null) {
				drawable = tile.getDrawable();
				label = tile.getDescription();
			}
			
			// A missing tile, drawable or name leaves the slot blank: the icon is hidden and the
			// method returns before any label is set.
			if (drawable == null || tile.getName() == null) {
				holder.icon.setVisibility(View.INVISIBLE);
				return iconView;
			}
			
			// Draws the bitmap at this screen's density, so the image takes its size on screen
			// from its pixel size.
			drawable.setTargetDensity(density);
			// The tile image is drawn above the label text.
			holder.label.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			holder.label.setText(label);
			holder.label.setVisibility(View.VISIBLE);
			
			return iconView;
		}

		// Fixed icons sit above the label too, using the resource id directly.
		holder.label.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		holder.label.setText(DashboardScreen.iconResourceMap.get(iconResId));
		holder.label.setVisibility(View.VISIBLE);
			
		return iconView;
	}
}
