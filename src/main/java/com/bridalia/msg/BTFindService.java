/*
 * Fills a list with the paired devices at once and adds the ones a running discovery reports
 * through a receiver. That receiver is registered before discovery starts, and discovery is
 * cancelled and the receiver unregistered when the screen is destroyed. Row clicks and the rescan
 * button are handled by listeners that are given this activity.
 */
package com.bridalia.msg;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.bridalia.showdirector.free.R;

/**
 * Lists the paired Bluetooth devices and those that discovery finds, and
 * returns the name and address of the one the user picks.
 * 
 */
public class BTFindService extends Activity {

    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_DEVICE_NAME = "device_name";

    BluetoothAdapter bluetoothAdapter;
    // One "name\naddress" row a device.
    ArrayAdapter<String> deviceListAdapter;
    /**
     * Built with this activity and registered in onCreate for found-device and discovery-finished
     * broadcasts.
     */
    private final DiscoveryReceiver receiver = new DiscoveryReceiver(this);

    // Starts a new device discovery, ending any that is running.
    final void doDiscovery() {
        // This spinner shows only because onCreate requested the indeterminate-progress window
        // feature.
        setProgressBarIndeterminateVisibility(true);
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.device_list);
        // Leaving without a pick returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        deviceListAdapter = new ArrayAdapter<String>(this, R.layout.dialog_item);
        ListView list = (ListView) findViewById(R.id.devices);
        list.setAdapter(deviceListAdapter);
        list.setOnItemClickListener(new DeviceClickListener(this));

        Button scan = (Button) findViewById(R.id.button_scan);
        scan.setOnClickListener(new RescanClickListener(this));

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before doDiscovery runs, so no found device is missed.
        registerReceiver(receiver, filter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Each paired device gets a row of name, newline and address.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            deviceListAdapter.add(device.getName() + "\n" + device.getAddress());
        }
        doDiscovery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery belongs to the adapter and would go on after this screen closes.
        bluetoothAdapter.cancelDiscovery();
        unregisterReceiver(receiver);
    }
}
