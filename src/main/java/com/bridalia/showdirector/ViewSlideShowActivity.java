/*
 * Slide viewer for a running show that lays the current slide and its neighbours out in a
 * horizontal strip. It keeps a show timer whose state sits in static fields, so it carries over to
 * new instances. Buttons, tool regions, gestures and volume keys lead to ShowController and helper
 * actions. Replies come in through onResponse and are run by ViewSlideShowUpdater on the UI
 * handler. On first creation it starts a SlideLoaderThread with the spinner shown; onResume builds
 * the strip from AppSettings, and onDestroy cancels the loader.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridalia.android.CustomImageButton;
import com.bridalia.msg.Message;
import com.bridalia.msg.MessageManager;
import com.bridalia.msg.ResponseListener;
import com.bridalia.showdirector.free.R;
import com.bridalia.util.StringUtils;

public class ViewSlideShowActivity extends Activity implements ResponseListener {
  /**
   * After zeroing, the next setupControls sees 0 and restarts the clock from the current time.
   */
  public static void resetTimer () {
    elapsedMillis = 0;
  }
  /**
   * Set only when onCreate gets no saved state; onDestroy cancels it and clears the reference.
   */
  SlideLoaderThread loader = null;
  final Handler handler = new Handler();
  private ImageButton playPauseButton;
  /**
   * The latest reply for updateRunnable, written on the UI thread by the task onResponse posts,
   * just before the runnable runs.
   */
  Message pendingResponse = null;
  final Runnable updateRunnable = new ViewSlideShowUpdater(this);
  boolean showNotes = false;
  boolean moveMode = false;
  boolean screenOn = true;
  /**
   * Despite its name, this holds the chronometer base, an elapsedRealtime timestamp, not a
   * duration; 0 means the clock has not been started for this show.
   */
  static long elapsedMillis = 0L;
  /**
   * elapsedRealtime of the last stop, or of the first start; startTimer adds the time since then
   * to the base so paused time is not counted.
   */
  static long lastStartMillis = 0L;
  /**
   * Static, so the running or stopped choice carries over to new instances; setupControls starts
   * or stops the clock from it.
   */
  static boolean timerEnabled = true;
  Chronometer timer;
  HorizontalScrollView slideScroll;
  AppSettings settings;
  CustomImageButton toolsButton = null;
  boolean toolsVisible = false;
  Context context;
  boolean autoStart = true;
  SlideOverlayView overlay = null;
  GestureDetector gestureDetector;
  /**
   * Slide number of the first page in the strip; refreshSlides sets it, and the scroll offset is
   * measured from it.
   */
  int firstIndex = 0;
  private int lastIndex = 0;
  //--------------------------------------------------------------------------
  final void showTool (OverlayState mode, String message) {
    showOverlay(true, mode, message);
  }
  //--------------------------------------------------------------------------
  final void checkResponse (String result) {
    // An "Error…" reply clears the status listener, shows a long toast and closes the viewer. An
    // empty or "_Timeout_" reply clears the listener and shows a short error but keeps the viewer
    // open. Other text is ignored.
    if (result.startsWith("Error")) {
      MessageManager.getInstance().setStatusListener(null);
      StringUtils.showLongToast(context, "Powerpoint " + result);
      finish();
    } else if (result.equals("") || result.equals("_Timeout_")) {
      MessageManager.getInstance().setStatusListener(null);
      StringUtils.showShortToast(context, "Communications Error");
    }
  }
  //--------------------------------------------------------------------------
  final void showOverlay (boolean visible, OverlayState mode, String message) {
    // The overlay is created once, on first use, sized to the scroll strip: its height is the
    // strip's height and its top padding is the strip's top, so its content starts where the strip
    // does.
    if (overlay == null) {
      overlay = new SlideOverlayView(this);
      HorizontalScrollView slideScroll = (HorizontalScrollView)findViewById(R.id.horizontalSlideScrollView);
      int topY = slideScroll.getTop();
      int h = slideScroll.getBottom() - topY;
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(settings.getScreenWidth(), h);
      overlay.setBackgroundColor(Color.TRANSPARENT);
      overlay.setPadding(0, topY, 0, 0);
      addContentView(overlay, params);
    }
    // The strip is disabled while the overlay is shown and enabled again when it is hidden.
    slideScroll.setEnabled(!visible);
    overlay.setEnabled(visible);
    overlay.switchMode(mode, message);
  }
  //--------------------------------------------------------------------------
  final boolean gotoSlide (int slide) {
    return ShowController.gotoSlide(slide, this);
  }
  //--------------------------------------------------------------------------
  private void setupControls () {
    // Wires every button and tool region and restores the timer. It runs again after each
    // configuration change, because setContentView there replaces all views.
    settings = AppSettings.getInstanceWithScreen(this);
    ImageButton imageButton = (ImageButton)findViewById(R.id.firstslideButton);
    imageButton.setOnClickListener(new SendSlideClickListener(this));
    imageButton = (ImageButton)findViewById(R.id.prevslideButton);
    imageButton.setOnClickListener(new PreviousSlideClickListener(this));
    imageButton = (ImageButton)findViewById(R.id.pauseButton);
    imageButton.setOnClickListener(new ViewSlideShowFinishClickListener(this));
    imageButton = (ImageButton)findViewById(R.id.nextslideButton);
    imageButton.setOnClickListener(new NextSlideClickListener(this));
    imageButton = (ImageButton)findViewById(R.id.lastslideButton);
    imageButton.setOnClickListener(new ReceiveSlideClickListener(this));
    imageButton = (ImageButton)findViewById(R.id.button_resetTimer);
    imageButton.setOnClickListener(new ResetTimerClickListener(this));
    playPauseButton = (ImageButton)findViewById(R.id.button_startstop);
    playPauseButton.setOnClickListener(new ToggleAutoPlayClickListener(this));
    
    timer = (Chronometer)findViewById(R.id.chronometer);
    timer.setEnabled(true);
    // A zero base means a fresh show, also after resetTimer: base and last-start both become now,
    // so the clock starts at zero.
    if (elapsedMillis == 0) {
      elapsedMillis = SystemClock.elapsedRealtime();
      lastStartMillis = elapsedMillis;
    }
    // In the stopped branch the base moves by the time since the last stop, which keeps the frozen
    // value: base 1000, stopped at 61000 showing 60 s, rebuilt at 91000 gives base 31000, still 60
    // s.
    if (timerEnabled)
      startTimer();
    else {
      elapsedMillis += (SystemClock.elapsedRealtime() - lastStartMillis);
      stopTimer();
    }
    
    slideScroll = (HorizontalScrollView)findViewById(R.id.horizontalSlideScrollView);
    slideScroll.setOnTouchListener(new ViewSlideShowTouchListener(this));
    gestureDetector = new GestureDetector(new ViewSlideShowGestureListener(this));
    toolsButton = (CustomImageButton)findViewById(R.id.toolsbuttons);
    toolsButton.loadDesignSize();
    toolsButton.addRegion(R.array.ArrowButton_loc, R.array.ArrowButton_Select, new MoveModeAction(this));
    toolsButton.addRegion(R.array.NotesButton_loc, R.array.NotesButton_Select, new ToggleLockAction(this));
    toolsButton.addRegion(R.array.ProjectorButton_loc, R.array.ProjectorButton_Select, new ToggleScreenAction(this));
    toolsButton.addRegion(R.array.SlideSorterButton_loc, R.array.SlideSorterButton_Select, new OpenSlideSorterAction(this));
    toolsButton.addRegion(R.array.SlideGotoButton_loc, R.array.SlideGotoButton_Select, new OpenSlideSelectAction(this));
    if (settings.isRegistered())
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    // A count of exactly 5 matches the cap ShowDirectorInfoListener applies, so this notice also
    // appears for a show of exactly five slides.
    if (settings.getSlideCount() == 5)
      StringUtils.showLongToast(this, "Slide show is limited to 5 slides in free trial version.");
    // Help is shown once per settings instance, because verified is set right after starting it;
    // request code 3 is not handled in onActivityResult.
    if (!settings.verified) {
      Intent intent = new Intent(context, NavHelpDialog.class);
      startActivityForResult(intent, 3);
      settings.verified = true;
    }
  }
  //--------------------------------------------------------------------------
  final void refreshSlides () {
    // Rebuilds the title and a strip of two or three slides around the current one from settings,
    // then scrolls the current slide into view.
    settings = AppSettings.getInstanceWithScreen(this);
    int currentSlide = settings.getCurrentSlide();
    int numSlides = settings.getSlideCount();
    int startSlide = settings.getStartSlide();
    String title = StringUtils.getFileName(settings.getServerUrl()) + " - " + currentSlide + " of " + numSlides;
    String lastMessage = settings.getLastMessage();
    // With file name talk, slide 2 of 5 and last message 3, the title is "talk - 2 of 5 [From 3]";
    // "All" adds nothing, and non-numeric text is shown as it is.
    if (!lastMessage.equals("All")) {
      if (lastMessage.matches("^\\d+$"))
        lastMessage = "From " + lastMessage;
      title += " [" + lastMessage + "]";
    }
    setTitle(title);
    // The window depends on the current slide. At the start slide it holds that slide and the
    // next, at the last slide the previous slide and the last, otherwise previous, current and
    // next. With start 1 of 5, current 1 gives 1–2, current 5 gives 4–5 and current 3 gives 2–4.
    if (currentSlide == startSlide) {
      firstIndex = startSlide;
      lastIndex = firstIndex + 1;
    } else if (currentSlide == numSlides) {
      firstIndex = numSlides - 1;
      lastIndex = numSlides;
    } else {
      firstIndex = currentSlide - 1;
      lastIndex = currentSlide + 1;
    }
    LinearLayout layout = (LinearLayout)findViewById(R.id.linearSlideLayout);
    layout.removeAllViews();
    for (int i = firstIndex; i <= lastIndex; i++) {
      // In notes mode each slide becomes an editable text box, and only the current slide's box
      // gets a NoteTextWatcher.
      if (showNotes) {
        SlideData slide = settings.getSlides().getSlide(i);
        EditText edit = new EditText(this);
        if (i == settings.getCurrentSlide()) {
          edit.addTextChangedListener(new NoteTextWatcher(this));
        }
        String notes = slide.getNotes();
        // The placeholder is set as real text, so it is what the box holds if the user edits it.
        if (notes.equals(""))
          notes = "[No notes]";
        edit.setText(notes);
        edit.setGravity(Gravity.TOP);
        int w = settings.getScaledWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.FILL_PARENT);
        int screenWidth = settings.getScreenWidth();
        // Narrower boxes are centred: a 1280-wide screen and a width of 960 leave 160 on each
        // side.
        if (w < screenWidth) {
          int pad = (screenWidth - w) / 2;
          layoutParams.setMargins(pad, 0, pad, 0);
        }
        layout.addView(edit, layoutParams);
      } else {
        Bitmap img = settings.getSlides().getSlide(i).getBitmap(1);
        // A slide whose bitmap is null, because it has no data or decoding failed, adds no page.
        if (img != null) {
          ImageView image = new ImageView(getApplication());
          image.setImageBitmap(img);
          image.setMinimumWidth(settings.getScreenWidth());
          layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
      }
    }
    // Each page is one screen wide, so the current slide sits (current − first) widths in: current
    // 3 with first 2 on a 720-wide screen scrolls to 720.
    int offset = settings.getScreenWidth() * (settings.getCurrentSlide() - firstIndex);
    slideScroll.scrollTo(offset, 0);
  }
  //--------------------------------------------------------------------------
  final void startTimer () {
    // Moves the base forward by the time since the last stop so paused time is not counted: base
    // 1000, stopped at 61000, restarted at 91000 gives base 31000, and the clock resumes from 60
    // s.
    elapsedMillis += (SystemClock.elapsedRealtime() - lastStartMillis);
    timer.setBase(elapsedMillis);
    timer.start();
    Resources res = getResources();
    playPauseButton.setImageDrawable(res.getDrawable(R.drawable.stop_button));
  }
  //--------------------------------------------------------------------------
  final void stopTimer () {
    // Freezes the display and records the stop moment, which the next startTimer or setupControls
    // uses to shift the base.
    timer.stop();
    timer.setBase(elapsedMillis);
    lastStartMillis = SystemClock.elapsedRealtime();
    Resources res = getResources();
    playPauseButton.setImageDrawable(res.getDrawable(R.drawable.start_button));
  }
  //--------------------------------------------------------------------------
  final void hideOverlay () {
    // Goes through showOverlay with visible false, which enables the strip again; it also creates
    // the overlay if none exists yet.
    showOverlay(false, OverlayState.Moving, SlideOverlayView.hideTool);
  }
  //--------------------------------------------------------------------------
  @Override
  public final void onResponse (final Message response) {
    // Replies arrive off the UI thread; each one is stored and handled in its own post to the
    // handler, so a later reply cannot replace it before the screen update runs.
    handler.post(() -> {
      pendingResponse = response;
      updateRunnable.run();
    });
  }
  //--------------------------------------------------------------------------
  @Override
  public boolean dispatchKeyEvent (KeyEvent event) {
    // Same key mapping as the slide sorter, but this activity is passed to ShowController.
    boolean result = true;
    int action = event.getAction();
    switch(event.getKeyCode()) {
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        if (action == KeyEvent.ACTION_DOWN) {
          ShowController.prevSlide(this);
        }
        break;
      case KeyEvent.KEYCODE_VOLUME_UP:
        if (action == KeyEvent.ACTION_UP) {
          ShowController.nextSlide(this);
        }
        break;
      default:
        result = super.dispatchKeyEvent(event);
        break;
    }
    return result;
  }
  //--------------------------------------------------------------------------
  @Override
  public void onActivityResult (int requestCode, int resultCode, Intent data) {
    // Only an OK result from request 1 is used: its extra is the chosen slide number as a string,
    // which is parsed and sent to ShowController. Other request codes are ignored.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:
          ShowController.gotoSlide(Integer.parseInt(data.getExtras().getString(SlideSelectDialog.EXTRA_SLIDE_NUMBER)), this);
          break;
      }
    }
  }
  //--------------------------------------------------------------------------
  @Override
  public void onConfigurationChanged (Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Stopping first records the last-start time, so startTimer in setupControls adds only the
    // moments spent rebuilding and the clock carries on.
    if (timerEnabled)
      stopTimer();
    setContentView(R.layout.slide);
    setupControls();
    refreshSlides();
  }
  //--------------------------------------------------------------------------
  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    context = this;
    // The result is set to OK here and nothing in this class changes it, so the caller sees OK
    // even when checkResponse closes the viewer on an error.
    setResult(RESULT_OK);
    // Window features must be requested before setContentView, so this call has to stay ahead of
    // it.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    setContentView(R.layout.slide);
    // A saved bundle means the activity was re-created, so no second loader is started.
    if (b == null) {
      setProgressBarIndeterminateVisibility(true);
      loader = new SlideLoaderThread(this);
      loader.start();
    }
    setupControls();
  }
  //--------------------------------------------------------------------------
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the strip's views and stops the clock, recording the last-start time so the time
    // between instances is not counted, then cancels the loader.
    LinearLayout layout = (LinearLayout)findViewById(R.id.linearSlideLayout);
    layout.removeAllViews();
    if (timerEnabled)
      stopTimer();
    if (loader != null) {
      loader.cancel();
      loader = null;
    }
  }
  //--------------------------------------------------------------------------
  @Override
  public synchronized void onPause() {
    super.onPause();
    // An open overlay is hidden on pause, which also enables the scroll strip again.
    if (overlay != null)
      hideOverlay();
  }
  //--------------------------------------------------------------------------
  @Override
  public synchronized void onResume() {
    super.onResume();
    // Each time the viewer comes back to the front, the tool colours are reset and the strip is
    // rebuilt from the current settings.
    if (toolsButton != null)
      toolsButton.resetColors();
    refreshSlides();
  }
  //--------------------------------------------------------------------------
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Storing any value makes the saved bundle non-null, which is what onCreate checks to skip
    // starting another loader.
    outState.putBoolean("loaded", true);
    super.onSaveInstanceState(outState);
  }
  //--------------------------------------------------------------------------
  @Override
  public void onStart() {
    super.onStart();
  }
  //--------------------------------------------------------------------------
  @Override
  public void onStop() {
    super.onStop();
  }
}
