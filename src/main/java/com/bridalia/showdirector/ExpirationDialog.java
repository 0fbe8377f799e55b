/*
 * Expiry screen: onCreate shows the expired layout, presets a canceled result and hands this
 * activity to the listeners of its two buttons, while a static helper builds the store-page intent
 * that the main activity's Purchase menu item also uses.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.bridalia.showdirector.free.R;

public class ExpirationDialog extends Activity {
  /**
   * Parses the market URL from AppSettings into an ACTION_VIEW intent; the caller decides how to
   * start it.
   */
  public static Intent createMarketIntent() {
	  AppSettings settings = AppSettings.getInstance();
      String s = AppSettings.getMarketUrl();
      Uri uri = Uri.parse(s);
      Intent intent = new Intent ("android.intent.action.VIEW", uri);
	  return intent;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
  	setContentView(R.layout.expired);
  	setResult(RESULT_CANCELED);
  	
  	Button GotoMarket = (Button) findViewById(R.id.button_gotoMarket);
  	GotoMarket.setOnClickListener(new ExpirationDialogClickListener(this));
  	Button Finish = (Button) findViewById(R.id.button_exitShowdirector);
  	Finish.setOnClickListener(new ExpirationFinishClickListener(this));
  }
  
  @Override
  protected void onDestroy() {
  	super.onDestroy();
  }

}
