/*
 * With no network connection, opens the system Wi-Fi settings. Otherwise it calls connectIfEnabled
 * and opens WifiDialog with request code 4, and the chosen name returns to ServiceSelectActivity's
 * onActivityResult.
 */
package com.bridalia.showdirector;

import android.content.Intent;
import android.view.View;

final class WifiSettingsClickListener implements View.OnClickListener {
  final ServiceSelectActivity activity;
  WifiSettingsClickListener(ServiceSelectActivity activity) {
    this.activity = activity;
  }
  @Override public final void onClick (View v) {
    if (!ServiceSelectActivity.isNetworkConnected(activity.context)) {
      Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
      activity.context.startActivity(intent);
    } else {
      ServiceSelectActivity.connectIfEnabled(activity.context);
      Intent intent = new Intent(activity.context, WifiDialog.class);
      activity.startActivityForResult(intent, 4);
    }
  }
}
