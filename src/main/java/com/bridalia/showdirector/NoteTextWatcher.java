package com.bridalia.showdirector;

import android.text.Editable;
import android.text.TextWatcher;

import com.bridalia.util.Tokenizer;

/**
 * A text change listener that handles changes to the note box text content.
 */
final class NoteTextWatcher implements TextWatcher {
	final ViewSlideShowActivity activity;
		
    /**
     * Constructs a new instance.
     */
    NoteTextWatcher(ViewSlideShowActivity activity) {
    	this.activity = activity;
    }	
	
	/**
	 * Updates the notes for the current slide.
	 */
	public final void afterTextChanged(Editable s) {
		String newNotes = s.toString();
		
		// The placeholder alone is not saved as notes.
		if (newNotes.equals("[No notes]")) {
			return;
		}
		
		if (newNotes.contains("[No notes]")) {
			newNotes = newNotes.replace("[No notes]", "");
			// Replacing the editable content retriggers this watcher, which then sees the cleaned
			// text.
			s.clear();
			s.append(newNotes);			
		}
		
		activity.settings.getSlides().getSlide(activity.settings.getCurrentSlide()).
			setNotes(newNotes);
		
		if (!Tokenizer.isBlank(newNotes, true)) {
			// Blank edits still update the slide but do not mark settings for saving.
			AppSettings.dirty = true;
		}
	}
	
	/**
	 * No action is performed by this method.
	 */
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * No action is performed by this method.
	 */
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
