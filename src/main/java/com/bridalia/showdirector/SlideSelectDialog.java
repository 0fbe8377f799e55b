/*
 * Slide picker: onCreate binds a list to an adapter and fills it with one numbered title per
 * slide, and selectSlide returns the chosen number as a string under EXTRA_SLIDE_NUMBER with
 * RESULT_OK. Leaving without a choice keeps the canceled result.
 */
package com.bridalia.showdirector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridalia.showdirector.free.R;

import java.util.ArrayList;

public class SlideSelectDialog extends Activity {
  public static String EXTRA_SLIDE_NUMBER = "slidenumber";
  private ArrayAdapter adapter;
  Context context;
  
  private AdapterView.OnItemClickListener itemListener =
      new SlideSelectItemClickListener(this);

  private void loadSlideTitles() {
    AppSettings settings = AppSettings.getInstance();
    ArrayList slideList = settings.getSlides().slides;

    // Index 0 of the slide list is skipped, so list position p shows slide p + 1; with a list of
    // size 4, entries for slides 1, 2 and 3 appear.
    for (int i = 1; i < slideList.size(); ++i) {
       SlideData slide = (SlideData) slideList.get(i);
       String entry = slide.getTitle();
       // A null or empty title is shown as [No title], which gives labels such as 2. [No title].
       if (entry == null || entry.equals(""))
          entry = "[No title]";
       String slideLabel = Integer.toString(i) + ". " + entry; 
       adapter.add(slideLabel);
    }
  }

  static void selectSlide(SlideSelectDialog dialog, int slideNumber) {
    Intent result = new Intent();
    // The number travels as a string, so the receiver must parse it.
    result.putExtra(EXTRA_SLIDE_NUMBER, Integer.toString(slideNumber));
    dialog.setResult(RESULT_OK, result);
    dialog.finish();
  }
   
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
      
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    setContentView(R.layout.select_slide_list);
    setResult(RESULT_CANCELED);

    adapter = new ArrayAdapter <String> (this, R.layout.dialog_item);
    ListView list = (ListView) findViewById(R.id.slidelist);
    list.setAdapter(adapter);
    list.setOnItemClickListener(itemListener);

    loadSlideTitles();
  }
   
  @Override
  protected void onDestroy() {
      super.onDestroy();
  }
   
}
