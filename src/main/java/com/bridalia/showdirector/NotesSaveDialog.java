/*
 * Pushes edited speaker notes back to the PC. saveNotes sends one SLSetNotes command for each
 * slide with non-empty notes and ignores each reply, then sends a Save command whose reply goes to
 * a handler holding this dialog. setNotes stores its text and posts saveRunnable to the handler
 * made with the activity, so that task runs on the UI thread.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;

import com.bridalia.msg.MessageManager;
import com.bridalia.showdirector.free.R;

public class NotesSaveDialog extends Activity {

	MessageManager connection;
	String notes;
    AppSettings settings;
    Context context;
    
	final Handler handler = new Handler();
    final Runnable saveRunnable = new SaveNotesTask(this);
	
	// Sends the non-empty notes of every slide, then asks the PC to save.
	static void saveNotes(NotesSaveDialog dialog) {
		dialog.settings = AppSettings.getInstance();
		dialog.connection = MessageManager.getInstance();
		// Slides are numbered from 1 up to the count inclusive; with three slides and notes only
		// on slide 2, one command SLSetNotes,2,<text> goes out before Save.
		for (int i = 1; i <= dialog.settings.getSlideCount(); i++) {
			String slideNotes = dialog.settings.getSlides().getSlide(i).getNotes();
			if (!slideNotes.equals("")) {
				ShowController.sendCommand("SLSetNotes," + i + "," + slideNotes, new NoOpCallback());
			}
		}
		ShowController.sendCommand("Save", new SaveNotesReplyHandler(dialog));
	}
	
	public final void setNotes(String value) {
		notes = value;
		handler.post(saveRunnable);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.notes_save);
		setResult(RESULT_CANCELED);
		
		Button saveButton = (Button) findViewById(R.id.button_Save);
		saveButton.setOnClickListener(new SaveNotesClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.button_Save_Cancel);
		cancelButton.setOnClickListener(new CloseDialogClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
