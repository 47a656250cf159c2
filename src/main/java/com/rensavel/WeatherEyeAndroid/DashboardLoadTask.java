/*
 * Loads up to three sponsored dashboard tiles in the background. When the network is up,
 * doInBackground asks the owning DashboardScreen for each sponsorship; otherwise it may fall back
 * to one default tile. onPostExecute hands the array to the grid adapter and saves the compacted
 * copy it returns. The task reads the owner's dataSource, city and grid.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.Random;

final class DashboardLoadTask extends AsyncTask<Object, Void, Object> {
	final DashboardScreen owner;
	private Context context;

	public DashboardLoadTask(DashboardScreen $owner, Context $context) {
		owner = $owner;
		context = $context;
	}

	@Override
	protected final Object doInBackground(Object... param) {
		Resources res = context.getResources();
		// One random id per load, shared by all three fetches of this run.
		int phoneID = new Random().nextInt();
		String url = AdHelper.buildAdUrl(owner.dataSource, owner.city);
		DashboardTile[] dashboardTiles = new DashboardTile[3];
		if (WeatherUtils.isNetworkAvailable(context)) {
			ImageResolution imageResolution = owner.getImageResolution();
			// Sponsorship slots are requested as 1 to 3 and stored at indexes 0 to 2.
			for (int i = 0; i < 3; i++) {
				dashboardTiles[i] = owner.fetchSponsorship(context, res, url, i + 1, phoneID, imageResolution);
			}
		}
		
		// Offline, the array is still all null at this point.
		if (DashboardScreen.isEmpty(dashboardTiles)) {
			// Without a data source, createTile gets a null location.
			LocationEntry location = (owner.dataSource != null) ? owner.dataSource.getDashIconDefault() : null;
			dashboardTiles[0] = owner.createTile(context, res, location);
		}

		return dashboardTiles;
	}

	@Override
	protected final void onPostExecute(Object result) {
		DashboardTile[] tiles = (DashboardTile[])result;
		// The grid's adapter must be an IconGridAdapter; its return value is the cache's copy, not
		// this array.
		DashboardTile[] sponsorshipTiles = ((IconGridAdapter)owner.grid.getAdapter()).updateTiles(tiles);
		owner.saveSponsorships(context, sponsorshipTiles);
	}
}
