/*
 * Checkbox listener that writes each checked-state change straight into the activity's settings as
 * the active flag, true when checked.
 */
package com.bridalia.showdirector;

import android.widget.CompoundButton;

final class ServiceSelectEnableListener implements CompoundButton.OnCheckedChangeListener {
  final ServiceSelectActivity activity;
  ServiceSelectEnableListener(ServiceSelectActivity activity) {
    this.activity = activity;
  }
  @Override public final void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
    activity.settings.setActive(isChecked);
  }
}
