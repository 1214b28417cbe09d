/*
 * Robolectric tests of the brand search screen and the ad grid, run against the shared backend's
 * JSON store. Each test opens the main screen in English and taps a category. It turns the
 * WheelView pickers through choose and reads the ids of the ads the grid lists through shownIds.
 * shownIds keeps the last adapter it saw in shownAds, so each call waits for a fresh list and must
 * follow exactly one action that reloads the grid. Tests that edit backend.store, or that must act
 * while a fetch is pending, do so while holding the store's monitor.
 */
package com.vellera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravanor.zalsalio.MianCategory;
import com.calvefen.entity.CategoryWithoutFilterEntity;
import com.example.backend.Backend;
import com.jalmelia.fragment.AdsCategoryDetailFragment;
import com.jalmelia.fragment.CarsFragment;
import com.jalmelia.fragment.NewAdsFragment;
import com.jalmelia.fragment.SeaarchBrandFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Brand search and the ad grid. */
public class SearchTest extends AppTest {

    /**
     * The adapter that the last shownIds call returned ids for. The next call waits until the grid
     * holds a different adapter, so calling shownIds twice without a reload in between never sees
     * a new list.
     */
    private ListAdapter shownAds;

    /**
     * Always starts in English (btn_eng), then waits for the brand search screen of the tapped
     * category.
     */
    private void openSearch(int categoryButton) {
        openMain(R.id.btn_eng);
        click(categoryButton);
        waitForScreen(SeaarchBrandFragment.class);
    }

    /** Opens a wheel, checks what it lists first, turns it to the item (in its middle row) and confirms. */
    private void choose(int row, String item, String... listed) {
        click(row);
        // sub_cat_boto_seecod showing means the wheel panel is open and its rows are filled.
        waitFor(() -> view(R.id.sub_cat_boto_seecod).isShown());
        WheelView wheel = (WheelView) view(R.id.city_apartmentphotolayout_fourth_wheel);
        List<String> items = new ArrayList<>();
        // Only visible rows are read. The stub wheel keeps five rows around the current item and
        // hides the padding rows before the first item. With Toyota, Nissan, Mercedes and item 0
        // current, rows 0 and 1 are hidden, so items reads [Toyota, Nissan, Mercedes].
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i).getVisibility() == View.VISIBLE) {
                items.add(((TextView) wheel.getChildAt(i)).getText().toString());
            }
        }
        // The listed texts are optional; the year and price wheels are opened without them, so
        // their lists go unchecked.
        if (listed.length > 0) {
            assertEquals(Arrays.asList(listed), items);
        }
        // Row 2 is the middle of five, i.e. the current item. The loop tries indexes 1, 2, … until
        // the middle shows the wanted text. For example, with [Corolla, Land Cruiser] the middle
        // shows Corolla, setCurrentItem(1) brings Land Cruiser there, and the loop ends. The item
        // must therefore be current on opening or sit at index 1 or later.
        for (int i = 1; !item.equals(((TextView) wheel.getChildAt(2)).getText().toString()); i++) {
            // Fails after 99 turns. The stub clamps past the last item, so an item that is not
            // listed would otherwise loop forever.
            assertTrue(item, i < 100);
            wheel.setCurrentItem(i);
        }
        click(R.id.sub_cat_bk_btn);
    }

    /** Waits for the grid to show a new list and gives the ids of its ads. */
    private List<String> shownIds() {
        GridView grid = (GridView) view(R.id.newest_ad_list);
        // Requiring an adapter that is not shownAds, not just a non-null one, keeps the previous
        // result from passing as the new one.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter() != shownAds);
        shownAds = grid.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < shownAds.getCount(); i++) {
            ids.add(((CategoryWithoutFilterEntity) shownAds.getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void searchesCarsByBrandModelYearAndPrice() throws Exception {
        // Adds ad 100, a copy of the ad at index 1 with year 1988. The last search in this test,
        // Nissan from 1988, expects ad 100 alone.
        synchronized (backend.store) {
            JSONArray ads = backend.store.getJSONArray("ads");
            ads.put(new JSONObject(ads.getJSONObject(1).toString()).put("id", 100).put("year", 1988));
        }
        openSearch(R.id.car_btn);
        // For cars the brand wheel must list exactly Toyota, Nissan, Mercedes, in that order.
        choose(R.id.brand_list_rel, "Toyota", "Toyota", "Nissan", "Mercedes");
        assertEquals("Toyota", text(R.id.brand_name));
        choose(R.id.model_list_rel, "Land Cruiser", "Corolla", "Land Cruiser");
        choose(R.id.year_list_rel, "2015");
        choose(R.id.price_list_rel, "30000");
        assertEquals("Land Cruiser 2015 30000",
                text(R.id.model_name) + " " + text(R.id.year_name) + " " + text(R.id.price));
        // With brand, model, year and price all set, only ad 3 matches.
        click(R.id.show_new_ads_btn);
        waitForScreen(NewAdsFragment.class);
        assertEquals(Arrays.asList("3"), shownIds());

        // Coming back clears every pick: the four rows show their placeholder labels again.
        main.onBackPressed();
        waitForScreen(SeaarchBrandFragment.class);
        assertEquals("Brand Model Year Price", text(R.id.brand_name) + " " + text(R.id.model_name) + " "
                + text(R.id.year_name) + " " + text(R.id.price));
        // search_btn with no picks lists every car ad, the added 100 among them, in the order
        // asserted.
        click(R.id.search_btn);
        waitForScreen(NewAdsFragment.class);
        assertEquals(Arrays.asList("12", "1", "2", "100", "3"), shownIds());

        main.onBackPressed();
        waitForScreen(SeaarchBrandFragment.class);
        choose(R.id.brand_list_rel, "Toyota");
        choose(R.id.model_list_rel, "Corolla");
        // Choosing another brand resets the chosen model to its Model label, so the search below
        // filters on brand and year only.
        choose(R.id.brand_list_rel, "Nissan");
        assertEquals("Model", text(R.id.model_name));
        choose(R.id.year_list_rel, "1988");
        click(R.id.show_new_ads_btn);
        waitForScreen(NewAdsFragment.class);
        assertEquals(Arrays.asList("100"), shownIds());
    }

    @Test
    public void theGridTogglesBetweenNewestAndCheapest() {
        openSearch(R.id.car_btn);
        choose(R.id.brand_list_rel, "Toyota");
        // Going back from the cars search and opening motorcycles must not carry the Toyota pick
        // along: both motorcycle ads, 6 and 5, are listed.
        click(R.id.header_imv_backkn);
        click(R.id.motor_cycle_btn);
        waitForScreen(SeaarchBrandFragment.class);
        click(R.id.show_new_ads_btn);
        waitForScreen(NewAdsFragment.class);
        assertEquals(Arrays.asList("6", "5"), shownIds());
        // add_price and newst_add each reload the grid, so each is followed by exactly one
        // shownIds call. The order flips to 5, 6 and back to 6, 5.
        click(R.id.add_price);
        assertEquals(Arrays.asList("5", "6"), shownIds());
        click(R.id.newst_add);
        assertEquals(Arrays.asList("6", "5"), shownIds());
        click(R.id.header_imv_backkn);
        waitForScreen(SeaarchBrandFragment.class);
        // search_btn lists the same two ads as add_price does, 5 before 6.
        click(R.id.search_btn);
        waitForScreen(NewAdsFragment.class);
        assertEquals(Arrays.asList("5", "6"), shownIds());
    }

    @Test
    public void anEmptyResultSaysSo() {
        openSearch(R.id.motor_cycle_btn);
        // Motorcycles list only Honda and Yamaha, and Honda from 2015 matches no ad.
        choose(R.id.brand_list_rel, "Honda", "Honda", "Yamaha");
        choose(R.id.year_list_rel, "2015");
        click(R.id.show_new_ads_btn);
        // getLatestAlertDialog and getMessage may both be empty before the alert appears.
        // String.valueOf turns a null message into the text "null", so the wait goes on instead of
        // failing.
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .startsWith("sorry .. no results"));
    }

    /** The rent button asks for the first page of six, cheapest first. */
    @Test
    public void theRentGridShowsTheFirstPageOfSixCheapestFirst() throws Exception {
        synchronized (backend.store) {
            JSONArray ads = backend.store.getJSONArray("ads");
            // Five copies of the ad at index 9, with ids 100–104 priced 100–104. Only 100, 101 and
            // 102 follow 12, 10 and 11, so six ads come back and 103 and 104 are left for a later
            // page.
            for (int i = 0; i < 5; i++) {
                JSONObject copy = new JSONObject(ads.getJSONObject(9).toString());
                copy.put("id", 100 + i).put("price", 100 + i);
                ads.put(copy);
            }
        }
        openMain(R.id.btn_eng);
        click(R.id.rent_btn);
        waitForScreen(NewAdsFragment.class);
        assertEquals(Arrays.asList("12", "10", "11", "100", "101", "102"), shownIds());
    }

    /** Waits for a new "no results" alert and closes it. */
    private void waitForNoResults() {
        waitFor(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // isShowing is checked as well, so an alert closed earlier does not end the wait; each
            // call needs a new alert.
            return alert != null && alert.isShowing()
                    && String.valueOf(shadowOf(alert).getMessage()).startsWith("sorry .. no results");
        });
        confirm();
    }

    /** With the backend gone each grid says so, and the grid and the ad it still shows stay usable. */
    @Test
    public void failedFetchesSaySoAndTheShownAdsStayUsable() throws Exception {
        openMain(R.id.btn_eng);
        click(R.id.rent_btn);
        waitForScreen(NewAdsFragment.class);
        assertEquals(Arrays.asList("12", "10", "11"), shownIds());
        // Every fetch after this fails. The finally block assigns a freshly started backend, so
        // later tests get a running one even when an assertion here fails.
        backend.stop();
        try {
            // newst_add reloads from the stopped backend, which gives the no-results alert, while
            // the grid keeps its three ads.
            click(R.id.newst_add);
            waitForNoResults();
            GridView grid = (GridView) view(R.id.newest_ad_list);
            // The first ad still shown opens its detail screen; that screen's own fetch fails with
            // an Error! toast.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            waitForScreen(AdsCategoryDetailFragment.class);
            waitFor(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
            // The arrow buttons and the picture are tapped with no loaded detail, and the detail
            // screen must still be the one shown.
            click(R.id.btn_right);
            click(R.id.btn_left);
            click(R.id.category_pic);
            assertTrue(shown() instanceof AdsCategoryDetailFragment);
            // Each menu entry that loads a grid must give its own new no-results alert while the
            // backend is down.
            for (int item : new int[] {R.id.menu_left_tv_motorcycle, R.id.menu_left_tv_rentsdssd}) {
                click(R.id.header_imv_menu);
                click(item);
                waitForNoResults();
            }
        } finally {
            backend = Backend.start();
        }
    }

    /** Leaving the rent grid while the grid before it still loads lets the app run on. */
    @Test
    public void leavingTheRentGridBeforeItLoadsKeepsTheAppRunning() {
        openMain(R.id.btn_eng);
        Dialog loading;
        // The loading dialog captured is the rent screen's, taken before cars is chosen. The test
        // then waits until that dialog is gone and expects the cars screen to be the one shown.
        synchronized (backend.store) {
            click(R.id.header_imv_menu);
            click(R.id.menu_left_tv_motorcycle);
            click(R.id.header_imv_menu);
            click(R.id.menu_left_tv_rentsdssd);
            loading = ShadowDialog.getLatestDialog();
            click(R.id.header_imv_menu);
            click(R.id.menu_left_tv_cars);
        }
        waitFor(() -> !loading.isShowing());
        assertTrue(shown() instanceof CarsFragment);
    }

    /** Back before the brands arrive returns to the categories, and the app runs on. */
    @Test
    public void backBeforeTheBrandsArriveKeepsTheAppRunning() {
        openSearch(R.id.car_btn);
        // Waits out the dialog that shows on opening, so the dialog captured after the brand tap
        // is the brand fetch's own.
        Dialog banner = ShadowDialog.getLatestDialog();
        waitFor(() -> !banner.isShowing());
        Dialog loading;
        synchronized (backend.store) {
            click(R.id.brand_list_rel);
            loading = ShadowDialog.getLatestDialog();
            main.onBackPressed();
            // Runs the queued main-thread work while the monitor is still held, so the back press
            // is fully handled before the store is released.
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> !loading.isShowing());
        assertTrue(shown() instanceof MianCategory);
    }
}
