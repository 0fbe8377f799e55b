/*
 * Password prompt: the submit button's listener gets this dialog, and submitPassword returns the
 * typed text under EXTRA_PASSWORD with RESULT_OK and finishes.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.bridalia.showdirector.free.R;

public class PasswordDialog extends Activity {
	public static String EXTRA_PASSWORD = "password";

	static void submitPassword(PasswordDialog dialog) {
		Intent intent = new Intent();
		EditText field = (EditText) dialog.findViewById(R.id.password_edittext);
		// The text is returned exactly as typed; ServiceSelectActivity compares it for exact
		// equality with the password advertised by the chosen peer.
		String password = field.getText().toString();
		intent.putExtra(EXTRA_PASSWORD, password);
		dialog.setResult(RESULT_OK, intent);
		dialog.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.password);
		// Back leaves this canceled result, and ServiceSelectActivity then skips its password
		// check entirely.
		setResult(RESULT_CANCELED);

		Button button = (Button) findViewById(R.id.password_submit);
		button.setOnClickListener(new PasswordClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
