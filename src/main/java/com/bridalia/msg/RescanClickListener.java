package com.bridalia.msg;

import android.view.View;

/**
 * A listener for clicks (taps) on the Re-Scan button.
 * 
 */
final class RescanClickListener implements View.OnClickListener {

    final BTFindService service;
    
    RescanClickListener(BTFindService s) {
        service = s;
    }
    
    @Override
    public final void onClick(View v) {
        service.doDiscovery();
        // The button is hidden during the new scan so a scan cannot be started twice from it.
        v.setVisibility(View.GONE);
    }
    
};
