/*
 * First-run setup screen on the setup layout: the button's listener receives this dialog, and
 * closeWithInfo returns RESULT_OK with an info extra and finishes, which the main activity
 * answers, as request 2, by opening service selection; leaving any other way keeps the preset
 * cancel.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.bridalia.showdirector.free.R;

public class SetupDialog extends Activity {
	public static String EXTRA_INFO = "";
	
	static void closeWithInfo(SetupDialog dialog) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_INFO, "info");
		dialog.setResult(RESULT_OK, intent);
		dialog.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.setup);
		setResult(RESULT_CANCELED);

		Button button = (Button) findViewById(R.id.button_setup);
		button.setOnClickListener(new SetupDialogClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
}
