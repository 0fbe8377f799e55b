/*
 * Checkbox listener that writes each checked-state change straight into the activity's settings as
 * the registered flag: checked gives true, unchecked false.
 */
package com.bridalia.showdirector;

import android.widget.CompoundButton;

final class ServiceSelectDisableListener implements CompoundButton.OnCheckedChangeListener {
  final ServiceSelectActivity activity;
  ServiceSelectDisableListener(ServiceSelectActivity activity) {
    this.activity = activity;
  }
  @Override public final void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
    activity.settings.setRegistered(isChecked);
  }
}
