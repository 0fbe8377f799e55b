/*
 * Click handler that asks ServiceSelectActivity to turn on Bluetooth; the clicked view is not
 * used.
 */
package com.bridalia.showdirector;

import android.view.View;

final class ServiceSelectClickListener implements View.OnClickListener {
  final ServiceSelectActivity activity;
  ServiceSelectClickListener(ServiceSelectActivity activity) {
    this.activity = activity;
  }
  @Override public final void onClick (View v) {
    activity.enableBluetooth();
  }
}
