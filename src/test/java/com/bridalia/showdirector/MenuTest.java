/*
 * Checks with Robolectric that the main screen's options menu starts the service selection screen,
 * a help page view and a market view. It also checks the expiration dialog's two buttons: one
 * opens the market and finishes, the other only finishes. The helper picked fires one menu item
 * and reads the intent that item started.
 */
package com.bridalia.showdirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.android.internal.view.menu.MenuBuilder;
import com.bridalia.showdirector.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Runs the item's action through MenuBuilder, so its handler runs without showing the menu.
     * The index is the item's position in the menu. getNextStartedActivity takes the intent off
     * the shadow's queue, so each call sees only the intent started by its own item.
     */
    static Intent picked(Activity activity, Menu menu, int item) {
        ((MenuBuilder) menu).performItemAction(menu.getItem(item), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensSetupHelpAndPurchase() {
        ShowDirectorActivity main = HostTestBase.launchMain().get();
        // Discards any intent started during launch, so the first picked call reads the menu
        // item's intent instead.
        shadowOf(main).getNextStartedActivity();
        Menu menu = shadowOf(main).getOptionsMenu();
        assertEquals(ServiceSelectActivity.class.getName(), picked(main, menu, 0).getComponent().getClassName());
        Intent help = picked(main, menu, 1);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(AppSettings.getHelpUrl(), help.getDataString());
        assertEquals(AppSettings.getMarketUrl(), picked(main, menu, 2).getDataString());
    }

    @Test
    public void expirationDialogBuysOrExits() {
        // setup() takes the activity through create, start and resume, so its buttons exist and
        // can be clicked.
        ExpirationDialog buy = Robolectric.buildActivity(ExpirationDialog.class).setup().get();
        buy.findViewById(R.id.button_gotoMarket).performClick();
        Intent store = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppSettings.getMarketUrl(), store.getDataString());
        assertTrue(buy.isFinishing());
        // A second instance is needed because the first one is already finishing.
        ExpirationDialog exit = Robolectric.buildActivity(ExpirationDialog.class).setup().get();
        exit.findViewById(R.id.button_exitShowdirector).performClick();
        assertTrue(exit.isFinishing());
    }
}
