/*
 * File picker that asks the PC which presentation files it can open. onCreate binds an empty list
 * adapter and sends Info; onInfoReceived shows the currently open file, if any, and then sends
 * GetSLDir; onFileListReceived fills the list from the reply. Both static handlers read the
 * dialog's reply field, so it must hold the latest server message before either runs. A choice
 * ends in finishWithResult, which returns RESULT_OK with the name under EXTRA_FILENAME.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalia.msg.Message;
import com.bridalia.showdirector.free.R;
import com.bridalia.util.StringUtils;
import com.bridalia.util.Tokenizer;

public class FileDialog extends Activity {
   public static String EXTRA_FILENAME = "filename";
   ArrayAdapter adapter;
   boolean loaded;
   Context context;
   String slideFolder = ""; // Path of the open file, if available
   
   private AdapterView.OnItemClickListener itemListener =
      new FileItemClickListener(this);
   
   final Handler handler = new Handler();
   final Runnable loadFilesTask = new FileDialogUpdater(this);
   
   Message reply = null;
   
   /**
    * ShowDirectorActivity treats an empty name here as no selection, and otherwise stores the name
    * and starts the show.
    */
   final void finishWithResult(String value) {
      Intent result = new Intent();
      result.putExtra(EXTRA_FILENAME, value);
      setResult(RESULT_OK, result);
      finish();
   }
   
   // Handles the reply to "Info", then asks for the slide show folder listing.
   static void onInfoReceived(FileDialog dialog) {
      // Any parse failure is swallowed so that the folder listing below is still requested.
      try {
         String response = dialog.reply.getPayloadText();
         if (response.equals("_Timeout_")) {
            dialog.finish();
            return;
         }
         Tokenizer tokens = new Tokenizer(response);
         // When the reply's first token is none, slideFolder stays empty and the open-file row
         // stays hidden.
         if (!tokens.nextToken().equals("none")) {
            dialog.slideFolder = tokens.getToken();
            if (!dialog.slideFolder.equals("")) {
               TextView title = (TextView) dialog.findViewById(R.id.title_openfile);
               title.setVisibility(View.VISIBLE);
               TextView openFile = (TextView) dialog.findViewById(R.id.openfile);
               openFile.setVisibility(View.VISIBLE);
               openFile.setText(StringUtils.getFileName(dialog.slideFolder));
               openFile.setOnClickListener(new FileRefreshClickListener(dialog));
            }
         }
      } catch (Exception e) {
      }
      ShowController.sendCommand("GetSLDir", new FileListReplyHandler(dialog));
   }
   
   // Handles the reply to "GetPPTFiles" by filling the file list.
   static void onFileListReceived(FileDialog dialog) {
      String response = dialog.reply.getPayloadText();
      if (response.equals("_Timeout_")) {
         dialog.finish();
      } else if (response.equals("") && dialog.slideFolder.equals("")) {
         StringUtils.showLongToast(dialog.context,
               "No PowerPoint file(s) found.  Please open a PowerPoint file or change the  Slide Show Folder in PC configuration menu.");
         dialog.finishWithResult("");
      } else {
         Tokenizer tokens = new Tokenizer(response);
         // Each token becomes one list entry, and the heading becomes visible only once at least
         // one token exists.
         while (tokens.readToken()) {
            dialog.findViewById(R.id.title_files).setVisibility(View.VISIBLE);
            String name = tokens.getToken();
            dialog.adapter.add(name);
         }
      }
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      context = this;
      
      requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
      setContentView(R.layout.file_list);
      setResult(RESULT_CANCELED);

      adapter = new ArrayAdapter <String> (this, R.layout.dialog_item);
      ListView list = (ListView) findViewById(R.id.files);
      list.setAdapter(adapter);
      list.setOnItemClickListener(itemListener);

      // Starts the Info then GetSLDir chain; until a file is picked the result stays canceled.
      ShowController.sendCommand("Info", new FileListErrorHandler(this));
   }
   
   @Override
   protected void onDestroy() {
      super.onDestroy();
   }
   
}
