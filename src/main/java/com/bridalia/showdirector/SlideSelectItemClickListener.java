/*
 * Turns a tapped row into a slide number by adding one, because rows count from 0 and slides from
 * 1, then selects it in the dialog.
 */
package com.bridalia.showdirector;

import android.view.View;
import android.widget.AdapterView;

final class SlideSelectItemClickListener implements AdapterView.OnItemClickListener {
  final SlideSelectDialog dialog;
  SlideSelectItemClickListener(SlideSelectDialog dialog) {
    this.dialog = dialog;
  }
  @Override public final void onItemClick (AdapterView<?> parent, View view, int position, long id) {
    SlideSelectDialog.selectSlide(dialog, position + 1);
  }
}
