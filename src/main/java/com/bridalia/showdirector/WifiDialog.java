/*
 * Lists the devices that MulticastDiscovery has found. A tapped name goes back to the caller under
 * the extra "wifi" with an OK result; leaving without a choice keeps the cancelled result set in
 * onCreate. startScan runs a WifiPollThread, and setScanDone records a flag and posts
 * WifiRetryRunnable to the UI handler. onDestroy stops the current poller.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.bridalia.msg.MulticastDiscovery;
import com.bridalia.showdirector.free.R;

public class WifiDialog extends Activity {
  public static String EXTRA_WIFI_NAME = "wifi";
  final Handler handler = new Handler();
  final Runnable updateRunnable = new WifiRetryRunnable(this);
  boolean scanDone;
  WifiPollThread scanTask = null;
  private ArrayAdapter deviceAdapter;
  /**
   * Refills the list from the discovery singleton's current results; it is synchronized on the
   * activity so two refreshes cannot mix their clearing and filling.
   */
  final synchronized void refreshDevices () {
    deviceAdapter.clear();
    MulticastDiscovery.getInstance(null).fillAdapter(deviceAdapter);
  }
  final void selectDevice (String name) {
    Intent intent = new Intent();
    intent.putExtra(EXTRA_WIFI_NAME, name);
    setResult(RESULT_OK, intent);
    finish();
  }
  /**
   * Shows the spinner while scanning; the scan button starts a fresh poller through this method.
   */
  final void startScan () {
    setProgressBarIndeterminateVisibility(true);
    // A scan that is still running is stopped before its reference is replaced.
    if (scanTask != null)
      scanTask.stopPolling();
    scanTask = new WifiPollThread(this);
    scanTask.start();
  }
  /**
   * The UI work is posted to the handler created with the activity rather than done here, so a
   * caller need not be on the UI thread.
   */
  public final void setScanDone (boolean done) {
    scanDone = done;
    handler.post(updateRunnable);
  }
  private AdapterView.OnItemClickListener itemClickListener = new WifiItemClickListener(this);
  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    setContentView(R.layout.wifi_list);
    // Cancelled stays the result unless selectDevice sets OK with a name.
    setResult(RESULT_CANCELED);
    deviceAdapter = new ArrayAdapter(this, R.layout.dialog_item);
    ListView device = (ListView)findViewById(R.id.computer);
    device.setAdapter(deviceAdapter);
    device.setOnItemClickListener(itemClickListener);
    Button button = (Button)findViewById(R.id.wifi_scan);
    button.setOnClickListener(new WifiConnectClickListener(this));
    startScan();
  }
  @Override
  protected void onDestroy () {
    super.onDestroy();
    if (scanTask != null)
      scanTask.stopPolling();
  }
}
