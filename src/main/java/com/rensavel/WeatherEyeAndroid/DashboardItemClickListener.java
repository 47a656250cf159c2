/*
 * Handles taps on the dashboard grid. It reads the tapped item's id, which holds the drawable
 * resource id of its icon, and builds the matching Intent, most of them carrying the dashboard's
 * current city under the CITY extra. The chosen case also picks one of three launch modes through
 * two locals. If no intent results, a warning dialog is shown instead.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class DashboardItemClickListener implements AdapterView.OnItemClickListener {
    final DashboardScreen dashboard;

    DashboardItemClickListener(final DashboardScreen screen) {
        dashboard = screen;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = null;
        boolean allowStartActivityForResult = false;
        // Integer.MIN_VALUE means no request code; only the ski report item sets one, which sends
        // the launch through startActivityForResult.
        int requestCode = Integer.MIN_VALUE;
        switch ((int) id) {
            case R.drawable.ic_map_16x16:
                intent = new Intent(dashboard, MapScreen.class);
                intent.putExtra("CITY", dashboard.city);
                allowStartActivityForResult = true;
                break;
            case R.drawable.ic_report_16x16:
                intent = new Intent(dashboard, ReportScreen.class);
                intent.putExtra("CITY", dashboard.city);
                allowStartActivityForResult = true;
                break;
            case R.drawable.ic_top_story_16x16:
                intent = new Intent(dashboard, TopStoryListScreen.class);
                intent.putExtra("CITY", dashboard.city);
                allowStartActivityForResult = true;
                break;
            case R.drawable.ic_graph_16x16:
                intent = new Intent(dashboard, ChartScreen.class);
                intent.putExtra("CITY", dashboard.city);
                allowStartActivityForResult = true;
                break;
            case R.drawable.ic_graph_trend_16x16:
                intent = new Intent(dashboard, ChartTrendScreen.class);
                intent.putExtra("CITY", dashboard.city);
                allowStartActivityForResult = true;
                break;
            case R.drawable.ic_overview_16x16:
                intent = new Intent(dashboard, WeatherOverviewScreen.class);
                intent.putExtra("CITY", dashboard.city);
                // With FLAG_ACTIVITY_CLEAR_TOP, if an overview screen is already in the task, the
                // activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                allowStartActivityForResult = true;
                break;
            case R.drawable.ic_ski_report_16x16:
                requestCode = 0;
                intent = new Intent(dashboard, AddLocationScreen.class);
                intent.putExtra("FIND_SKI_REPORT_LOCATION", true);
                break;
            case R.drawable.ic_health_16x16:
                // If buildFaqIntent or buildShareIntent returns null, the warning dialog below is
                // shown.
                intent = dashboard.buildFaqIntent(dashboard);
                break;
            case R.drawable.ic_flood_16x16:
                intent = dashboard.buildShareIntent();
                break;
            // Items whose id is Integer.MIN_VALUE carry a URI string as their grid label, which is
            // opened with ACTION_VIEW.
            case Integer.MIN_VALUE: {
                String strID = ((IconGridAdapter) dashboard.grid
                        .getAdapter()).getLabelAt(position);
                if (strID != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strID));
                    break;
                }
            }
            // Items without a link are handled like unknown ones
            default:
                intent = null;
                allowStartActivityForResult = true;
                break;
        }

        // Start the corresponding intent
        if (intent != null) {
            if (allowStartActivityForResult) {
                // These screens replace the dashboard: it finishes, and
                // FLAG_ACTIVITY_FORWARD_RESULT passes any result the new screen sets back to
                // whatever activity started the dashboard for a result.
                dashboard.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                dashboard.finish();
            } else if (requestCode != Integer.MIN_VALUE) {
                // The result comes back to the dashboard with request code 0.
                dashboard.startActivityForResult(intent, requestCode);
            } else {
                dashboard.startActivity(intent);
            }
        } else {
            // If the dialog cannot be built or shown, the exception is swallowed and the tap does
            // nothing.
            try {
                // Make sure current intent is valid, otherwise display
                // a message dialog and do nothing
                AlertDialog.Builder dialog = new AlertDialog.Builder(dashboard);
                dialog.setCancelable(false);
                dialog.setTitle(R.string.warning_invalid_intent_title);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setMessage(R.string.warning_invalid_intent);
                // The listener only dismisses the dialog, and setCancelable(false) above makes
                // this button the only way to close it.
                dialog.setNeutralButton("OK", new DialogDismissListener(this));
                dialog.create().show();
            } catch (Exception e) {
                return;
            }
        }
    }
}
