package com.bridalia.msg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bridalia.showdirector.free.R;

/**
 * A listener for clicks (taps) on the device selector widget.
 * 
 */
final class DeviceClickListener implements AdapterView.OnItemClickListener {

    final BTFindService service;
    
    DeviceClickListener(BTFindService activity) {
        service = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Cancel discovery because it's costly and we're about to connect.
        service.bluetoothAdapter.cancelDiscovery();

        // Get the device MAC address, which is the last 17 chars in the
        // view
        String info = ((TextView) view).getText().toString();
        // The placeholder "none found" entry is ignored, so tapping it does nothing.
        if (!info.equals(service.getResources().getText(R.string.none_found).toString())) {
            try {
                // Create the result Intent and include the MAC address
                int pos = info.length() - 17;
                String address = info.substring(pos);
                String name = info.substring(0, pos - 1);
                Intent intent = new Intent();
                intent.putExtra(BTFindService.EXTRA_DEVICE_ADDRESS, address);
                intent.putExtra(BTFindService.EXTRA_DEVICE_NAME, name);
                // Set the result and finish the activity
                service.setResult(Activity.RESULT_OK, intent);
                service.finish();
            }  catch (Exception e) {
                // Do nothing
            }
        }
    }
    
};
