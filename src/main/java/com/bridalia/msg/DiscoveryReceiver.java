package com.bridalia.msg;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridalia.showdirector.free.R;

/**
 * A broadcast receiver to capture results from the Bluetooth Discovery
 * activity.
 * 
 */
final class DiscoveryReceiver extends BroadcastReceiver {
    
    final BTFindService service; 
    
    DiscoveryReceiver(BTFindService activity) {
        super();
        service = activity;
    }
    
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // When discovery finds a device
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // If it's already paired, skip it
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                // Add the name and address to the device list adapter
                service.deviceListAdapter.add(device.getName()
                        + "\n" + device.getAddress());
            }
            // When discovery is finished, change the Activity title
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                .equals(action)) {
            service.setProgressBarIndeterminateVisibility(false);
            service.setTitle(R.string.select_device);
            // A placeholder is added only when discovery found nothing.
            if (service.deviceListAdapter.getCount() == 0) {
                CharSequence noDevices = service.getResources().
                        getText(R.string.none_found);
                service.deviceListAdapter.add(noDevices.toString());
            }
        }
    }
    
}
