/*
 * Main presentation screen. On a fresh start onCreate loads saved settings, then reconnects,
 * forces service selection or shows the setup dialog, depending on the stored connection type and
 * the active flag. Child screens chain through onActivityResult by request code: setup leads to
 * service selection, service selection to a one-time file info notice, that notice to the file
 * browser, and a chosen file straight to startSlideshow. Connection and command results arrive via
 * onResult and are posted to statusRunnable on the UI thread. onResume re-registers with
 * MessageManager each time, and onDestroy disconnects and, when a connection type is stored, saves
 * settings.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalia.msg.MessageManager;
import com.bridalia.showdirector.free.R;
import com.bridalia.util.StringUtils;

public class ShowDirectorActivity extends Activity implements ResultListener {
   AppSettings settings;
   MessageManager connection;
   Context context;

   final Handler handler = new Handler();
   final Runnable statusRunnable = new ShowDirectorRunnable(this);
   StatusItem status = null;
   /**
    * setupShown belongs to this instance, while infoShown is static, so the file info notice is
    * shown at most once per process.
    */
   boolean setupShown = false;
   static boolean infoShown = false;
   /**
    * When true, onCreate skips all start-up work, and onResume opens ExpirationDialog and finishes
    * this screen.
    */
   private static boolean expired = false;
   /**
    * Created on first use by updateConnectionIcon and reset to null when the layout is rebuilt.
    */
   ImageView connectionIcon = null;

   private void bindButtons() {
     // Button listeners
      ImageButton startPresentationBtn = (ImageButton) findViewById(R.id.startslideshow);
      startPresentationBtn.setOnClickListener(new ShowDirectorRefreshClickListener(this));

      ImageButton serviceselectBtn = (ImageButton) findViewById(R.id.serviceselect);
      serviceselectBtn.setOnClickListener(new ShowDirectorStopClickListener(this));

      ImageButton selectFileBtn = (ImageButton) findViewById(R.id.selectFile);
      selectFileBtn.setOnClickListener(new ShowDirectorCloseClickListener(this));
   }

   static void displayStatus(ShowDirectorActivity activity, String value) {
	   activity.showStatus(value);
   }

   private void showStatus(String value) {
	   TextView box = (TextView) findViewById(R.id.status);
	   box.setText(value);
	   box.setVisibility(View.VISIBLE);
   }
   private void updateTitle() {
	   String path = settings.getServerUrl();
	   path = StringUtils.getFileName(path);
	   path = StringUtils.resolvePath(path);
	   TextView box = (TextView) findViewById(R.id.slidefilename);
	   box.setText(path);
	   
	   String title = AppSettings.getAppName();
	   setTitle(title);
   }

   // Reports a failed "Open" request and re-enables the start button.
   static void onStartFailed(ShowDirectorActivity activity, String response) {
	   // A response containing 502 gets the installation message; anything else, such as an empty
	   // reply, gets the generic one.
	   String message = response.contains("502") ? "Powerpoint is not properly installed on your PC."
			   : "Cannot open file or server error.";
	   activity.onResult(new StatusItem(MessageType.TYPE_NOTIFY, message));
	   // Returns the timeout to 5000 after startSlideshow raised it to 10000 for the Open request.
	   activity.connection.setTimeout(5000);
	   ImageButton startPresentationBtn = (ImageButton) activity.findViewById(R.id.startslideshow);
	   startPresentationBtn.setClickable(true);
   }

   // Event Handlers
   final void selectFile() {
	   // Both this method and startSlideshow stop with a Not connected toast when MessageManager
	   // reports no connection.
	   if (!isConnected())
	        return;
	   Intent browseIntent = new Intent(context, FileDialog.class);
	   startActivityForResult(browseIntent, 1);
   }

   private boolean isConnected() {
	   boolean result = false;
	   if (connection.isConnected())
		   result = true;
	   else
		   StringUtils.showShortToast(this, "Not connected.");

	   return result;
   }
   
   final void startSlideshow() {
	   if (!isConnected())
	        return;
	   
      ImageButton startPresentationBtn = (ImageButton) findViewById(R.id.startslideshow);
      settings.setCacheEnabled(false);
      String fullPath = settings.getServerUrl();
      if (fullPath.equals(""))
         StringUtils.showShortToast(context, "Please select a Powerpoint file.");
      else {
         // The button stays unclickable until onStartFailed or a request-5 result makes it
         // clickable again.
         startPresentationBtn.setClickable(false);
         connection.setTimeout(10000);
         // The command is Open followed by the resolved server path, sent with the longer timeout
         // set just above.
         String command = "Open," + StringUtils.resolvePath(fullPath);
         ShowController.sendCommand(command, new ShowDirectorStartResponseListener(this));
      }
   }

   final void openServiceSelect() {
      Intent mainIntent = new Intent(context, ServiceSelectActivity.class);
      startActivityForResult(mainIntent, 4);
   }

   final void updateConnectionIcon() {
	   // The 36 by 36 icon view is added over the content only once; later calls just swap the
	   // drawable.
	   if (connectionIcon == null) {
	     connectionIcon = new ImageView(getApplication());
	     connectionIcon.setBackgroundColor(Color.TRANSPARENT);
	     ViewGroup.LayoutParams opts = new ViewGroup.LayoutParams(36, 36);
	     connectionIcon.setPadding(4, 4, 0, 0);
	     addContentView(connectionIcon, opts);
	   }
	   
	   Drawable icon = null;
	   MessageManager mgr = MessageManager.getInstance();

	   // When disconnected, icon stays null, which clears the image; when connected, the Bluetooth
	   // image shows for Bluetooth and the Wi-Fi image for any other type.
	   if (mgr.isConnected()) {
		   Resources res = this.getResources();
		   String connectionType = settings.getConnectionType();
		   if (connectionType.equals("Bluetooth"))
			   icon = res.getDrawable(R.drawable.blue);
   		   else
   			   icon = res.getDrawable(R.drawable.wifi);
	   }
	   
	   connectionIcon.setImageDrawable(icon);
   }
   
   @Override
   public final void onResult(StatusItem value) {
      status = value;
      handler.post(statusRunnable);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      // Call this so the superclass can update the class attributes
      super.onConfigurationChanged(newConfig);
      // Set the content view so the app can access GUI elements
      setContentView(R.layout.main);
      // Sets all the button handlers again
      bindButtons();
      // Register for connection events and update the title bar
      connection.connect(this);
      updateTitle();
      // setContentView dropped the icon view added earlier, so the reference is cleared and
      // updateConnectionIcon builds a new one.
      connectionIcon = null;
      updateConnectionIcon();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
	   // Any saved bundle is non-null, which makes onCreate skip the settings reload and the
	   // start-up flow when the activity is recreated.
	   outState.putBoolean("loaded", true);
	   super.onSaveInstanceState(outState);
   }
   
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == Activity.RESULT_OK) {
         switch (requestCode) {
            case 1:
               String path = data.getExtras().getString(FileDialog.EXTRA_FILENAME);
               // An empty name, as FileDialog returns when no files exist, starts nothing.
               if (!path.equals("")) {
                  settings.setServerUrl(path);
                  startSlideshow();
               }
               break;
               
            case 2:
              openServiceSelect();
              break;
              
            case 3:
               selectFile();
               break;
               
            case 4:
                // The file info notice follows a successful service selection only when setup was
                // shown by this instance, only while connected, and only once.
                if (setupShown && !infoShown && connection.isConnected()) {
                  Intent info = new Intent(context, FileInfoDialog.class);
                  startActivityForResult(info, 3);
                  infoShown = true;
                }
                break;
                
            case 5:
               ImageButton presentationBtn = (ImageButton) findViewById(R.id.startslideshow);
               presentationBtn.setClickable(true);
               // Ending a loaded show releases the slides; if notes were edited, AppSettings.dirty
               // is cleared and NotesSaveDialog is opened to send them.
               if (settings.isLoaded()) {
                 ShowController.stopShow();
                 settings.setLoaded(false);
                 settings.releaseSlides(!AppSettings.dirty);
                 if (AppSettings.dirty) {
                    AppSettings.dirty = false;
                    Intent notes = new Intent(context, NotesSaveDialog.class);
                    startActivity(notes);
                 }
               }
               break;
         }
      } else if (requestCode == 4) {
        updateConnectionIcon();
        showStatus("");
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      context = this;
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
      setContentView(R.layout.main);
      
      // Init application settings cache.
      if (savedInstanceState == null) {
   	    // Load the saved settings.
        AppSettings.loadFromFile("SB.1.0.0", this);
      }

      settings = AppSettings.getInstanceWithScreen(this);
      connection = MessageManager.getInstance();
      bindButtons();
      // The start-up flow runs only on a fresh start and when not expired. A stored, active
      // connection is checked with the spinner on, a stored but inactive one forces service
      // selection, and no connection at all starts discovery and the setup dialog.
      if ((savedInstanceState == null) && (!expired)) {
        // App init
        if (!settings.getConnectionType().equals("")) {
          // Reuse existing connection.
          if (settings.isActive()) {
	          setProgressBarIndeterminateVisibility(true);
        	  ServiceSelectActivity.checkStatus(this);
          } else {
        	  // Force service selection.
        	  openServiceSelect();
          }
        } else {
          if (!setupShown) {
        	  ServiceSelectActivity.connectIfEnabled(this);
              Intent setup = new Intent(context, SetupDialog.class);
              startActivityForResult(setup, 2);
              setupShown = true;
          }
        }
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
	   // Each item carries an intent, so selecting it starts that screen or URL through the
	   // default menu handling.
	   menu.add("Setup").setIntent(new Intent(this, ServiceSelectActivity.class));
	   MenuItem m = menu.add("Help");
	   Uri uri = Uri.parse(AppSettings.getHelpUrl());
	   Intent i = new Intent(Intent.ACTION_VIEW, uri);
	   m.setIntent(i);
	   menu.add("Purchase").setIntent(ExpirationDialog.createMarketIntent());
	   return super.onCreateOptionsMenu(menu);
   }
   
   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   public synchronized void onPause() {
      super.onPause();
   }

   @Override
   public synchronized void onResume() {
      super.onResume();
      
      if (expired) {
    	  Intent exp = new Intent(context, ExpirationDialog.class);
    	  startActivity(exp);
    	  this.finish();
      } else {
          // The listener is registered again on every resume, and the title and icon are refreshed
          // to match the current settings and connection.
          connection = MessageManager.getInstance();
          connection.connect(this);
          updateTitle();
          updateConnectionIcon();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      MessageManager mgr = MessageManager.getInstance();
      // Disconnects on every destroy, but settings are saved only when a connection type has been
      // chosen.
      mgr.disconnect(true);
      if (!settings.getConnectionType().equals("")) {
        AppSettings saveSettings = AppSettings.getInstance(); 
        saveSettings.saveToFile("SB.1.0.0", context);
      }
   }
   
}
