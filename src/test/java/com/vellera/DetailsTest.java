/*
 * Drives the app from the language choice through the car category's newest-ads grid into one ad's
 * detail screen. It checks the ad's text, picture paging, favourite, call and share actions, and
 * the full-screen picture viewer. Every test starts from openCarGrid, which returns the grid only
 * after it has children, so a click on child 0 always lands on a real row.
 */
package com.vellera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.jalmelia.fragment.AdsCategoryDetailFragment;
import com.jalmelia.fragment.FullViewFragment;
import com.jalmelia.fragment.NewAdsFragment;
import com.jalmelia.fragment.SeaarchBrandFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** An ad's details. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest extends AppTest {

    /** Opens the newest car ad of the first country: ad 3, a Toyota Land Cruiser with three pictures. */
    private void openNewestCar() {
        // Row 0 is the newest ad; the wait on category_namenn makes sure the detail text is
        // filled, not just that the fragment is on screen.
        openCarGrid().getChildAt(0).performClick();
        waitForScreen(AdsCategoryDetailFragment.class);
        waitFor(() -> text(R.id.category_namenn).length() > 0);
    }

    private GridView openCarGrid() {
        openMain(R.id.btn_eng);
        click(R.id.car_btn);
        waitForScreen(SeaarchBrandFragment.class);
        click(R.id.show_new_ads_btn);
        waitForScreen(NewAdsFragment.class);
        GridView grid = (GridView) view(R.id.newest_ad_list);
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /** Back before the ad arrives returns to the grid, and the app runs on. */
    @Test
    public void backBeforeTheAdArrivesKeepsTheGrid() {
        GridView grid = openCarGrid();
        Dialog loading;
        // While this block holds the lock on backend.store, backend code that synchronizes on the
        // same store cannot run. So the ad stays unanswered until back has been pressed.
        synchronized (backend.store) {
            grid.getChildAt(0).performClick();
            // Idling runs the click's posted work, so the loading dialog exists before it is
            // captured.
            shadowOf(Looper.getMainLooper()).idle();
            loading = ShadowDialog.getLatestDialog();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released the answer can arrive; the dialog must end and the grid must
        // stay shown instead of the detail screen opening.
        waitFor(() -> !loading.isShowing());
        assertTrue(shown() instanceof NewAdsFragment);
    }

    @Test
    public void showsTheAdAndActsOnIt() {
        openNewestCar();
        assertEquals("Toyota", text(R.id.category_namenn));
        assertEquals("Price : 25000", text(R.id.money_image));
        assertEquals("Year : 2015", text(R.id.time_image));
        assertEquals("Model : Land Cruiser", text(R.id.quesstion_image));
        assertEquals("Color : Silver", text(R.id.glass_image));
        assertEquals("Country : Kuwait", text(R.id.location_icon));
        assertEquals("Phone 1 : 50000002", text(R.id.lbl_phone1));
        assertEquals("Seen : 8", text(R.id.calender_cc));
        waitForPicture(R.id.banner1, "#1a7f37");
        waitForPicture(R.id.banner2, "#9a6700");

        // The picture starts on the first of the ad's pictures, and right then left must return to
        // that same colour.
        waitForPicture(R.id.category_pic, "#afb8c1");
        click(R.id.btn_right);
        waitForPicture(R.id.category_pic, "#6e7781");
        click(R.id.btn_left);
        waitForPicture(R.id.category_pic, "#afb8c1");

        // favId starts as "13". The first tap adds this ad, and the second tap leaves the list as
        // it was, with no duplicate and no removal, giving "13,3".
        prefs().edit().putString("favId", "13").commit();
        click(R.id.favourite_rel);
        confirm();
        click(R.id.favourite_rel);
        confirm();
        assertEquals("13,3", prefs().getString("favId", null));

        // The call is started only after the confirmation, and its number comes from the ad's
        // first phone field.
        click(R.id.call_rel);
        confirm();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:50000002", call.getDataString());

        // Share needs no confirmation, so the next started activity is already the send intent.
        click(R.id.send_rel);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void fullViewStepsThroughThePictures() {
        openNewestCar();
        // After one step right, the viewer must open on the second picture, not the first.
        waitForPicture(R.id.category_pic, "#afb8c1");
        click(R.id.btn_right);
        click(R.id.category_pic);
        waitForScreen(FullViewFragment.class);
        waitForPicture(R.id.offer_imgfdff, "#6e7781");
        click(R.id.btn_right);
        waitForPicture(R.id.offer_imgfdff, "#57606a");
        // A third step at the last of the three pictures keeps the same colour, so the viewer
        // stops at the end instead of wrapping.
        click(R.id.btn_right);
        waitForPicture(R.id.offer_imgfdff, "#57606a");
        click(R.id.btn_left);
        click(R.id.btn_left);
        waitForPicture(R.id.offer_imgfdff, "#afb8c1");

        // Back shows the detail screen on its first picture again, and the viewer then opens on
        // that first picture, following the detail screen's current position.
        main.onBackPressed();
        waitForScreen(AdsCategoryDetailFragment.class);
        waitForPicture(R.id.category_pic, "#afb8c1");
        click(R.id.category_pic);
        waitForScreen(FullViewFragment.class);
        waitForPicture(R.id.offer_imgfdff, "#afb8c1");
    }
}
