/*
 * Shows the slides as a grid of thumbnails, and lets the volume keys step the show back and
 * forward while the grid is open. The grid's adapter, click listener and long-click listener all
 * receive this activity. The result is set to cancelled at creation. The screen is kept on only
 * for registered settings, and the window can show over the lock screen.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridalia.showdirector.free.R;

public class SlideSorterActivity extends Activity {
  /**
   * Target thumbnail width in pixels, used only to choose the column count.
   */
  private int thumbWidth = 240;
  GridView gridView = null;
  AppSettings settings;
  //--------------------------------------------------------------------------
  @Override
  public boolean dispatchKeyEvent (KeyEvent event) {
    boolean result = true;
    int action = event.getAction();
    switch(event.getKeyCode()) {
      // Volume down acts on press and volume up on release, and both keys consume press and
      // release, so the system volume does not change.
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        if (action == KeyEvent.ACTION_DOWN)
          ShowController.prevSlide(null);
        break;
      case KeyEvent.KEYCODE_VOLUME_UP:
        if (action == KeyEvent.ACTION_UP)
          ShowController.nextSlide(null);
        break;
      default:
        result = super.dispatchKeyEvent(event);
        break;
    }
    return result;
  }
  //--------------------------------------------------------------------------
  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    setContentView(R.layout.sorter);
    setResult(RESULT_CANCELED);
    settings = AppSettings.getInstanceWithScreen(this);
    gridView = (GridView)findViewById(R.id.gridview);
    gridView.setAdapter(new SlideSorterAdapter(this, this));
    // Columns are the screen width divided by 240, capped at 4: a 720-wide screen gives 3, and a
    // 1280-wide screen gives 5, capped to 4.
    int numCols = settings.getScreenWidth() / thumbWidth;
    if (numCols > 4)
      numCols = 4;
    gridView.setNumColumns(numCols);
    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    gridView.setOnItemClickListener(new SlideSorterItemClickListener(this));
    gridView.setOnItemLongClickListener(new SlideSorterItemLongClickListener(this));
    if (settings.isRegistered())
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
  }
  //--------------------------------------------------------------------------
  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  //--------------------------------------------------------------------------
  @Override
  public synchronized void onPause() {
    // Before pausing, each thumbnail drawable's callback is cleared so the drawable no longer
    // refers back to its view.
    GridView parent = (GridView)findViewById(R.id.gridview);
    int count = parent.getCount();
    for (int i = 0; i < count; i++) {
      // count comes from the adapter, so it can exceed the visible children; getChildAt returns
      // null past them, and those positions are skipped.
      View v = parent.getChildAt(i);
      if (v != null) {
        ImageView iv = (ImageView)v.findViewById(R.id.grid_item_image);
        if (iv.getDrawable() != null)
          iv.getDrawable().setCallback(null);
      }
    }
    super.onPause();
  }
  //--------------------------------------------------------------------------
  @Override
  public synchronized void onResume() {
    super.onResume();
  }
  //--------------------------------------------------------------------------
  @Override
  public void onStart() {
    super.onStart();
  }
  //--------------------------------------------------------------------------
  @Override
  public void onStop() {
    super.onStop();
  }
}
