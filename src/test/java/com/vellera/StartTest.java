/*
 * Robolectric tests of the start screen (Terms_Condition) and of the main screen that its language
 * buttons open, checked against backend.store. On start the screen shows the stored Arabic about
 * text and saves the first country as default. It also stores a push registration id that must
 * then appear in the store. The other tests cover the terms image, failed settings and countries
 * fetches, choosing a country from the spinner's dialog, and the language preference that each
 * button sets.
 */
package com.vellera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.bravanor.zalsalio.MainActivity;
import com.bravanor.zalsalio.Terms_Condition;
import com.jalmelia.fragment.SeaarchBrandFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, country, language. */
public class StartTest extends AppTest {

    /**
     * Expectations are read from the live store, so they follow whatever countries it holds.
     */
    private JSONObject country(int index) throws Exception {
        return backend.store.getJSONArray("countries").getJSONObject(index);
    }

    /** Also the README's start command: saves what the start screen shows as target/start.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsFromLauncher() throws Exception {
        launch();
        TextView about = (TextView) start.findViewById(R.id.tems_condition);
        waitFor(() -> about.length() > 0);
        assertEquals(backend.store.getJSONObject("settings").getJSONObject("about_us").getString("ar"),
                about.getText().toString());
        // The default country is index 0, saved with its Arabic name even though no language has
        // been chosen yet.
        assertEquals(country(0).getString("id"), prefs().getString("countyId", null));
        assertEquals(country(0).getJSONObject("name").getString("ar"), prefs().getString("countyName", null));

        // The id is random on every run (the messaging stub makes a UUID), so the test only looks
        // for it somewhere in the store's JSON text.
        String token = start.getSharedPreferences("MainActivity", 0).getString("regId", null);
        assertNotNull(token);
        waitFor(() -> backend.store.toString().contains(token));

        View screen = start.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels. The bitmap takes the decor view's
        // laid-out size, which must not be zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory is missing.
        try (OutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void showsTheTermsImageWhenTheSettingsCarryOne() throws Exception {
        synchronized (backend.store) {
            // Any image value in settings makes the start screen show first_page_image and hide
            // the about text. The finally block removes it so other tests see the usual settings.
            backend.store.getJSONObject("settings").put("image", "#3366CC");
        }
        try {
            launch();
            waitFor(() -> start.findViewById(R.id.first_page_image).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, start.findViewById(R.id.tems_condition).getVisibility());
        } finally {
            synchronized (backend.store) {
                backend.store.getJSONObject("settings").remove("image");
            }
        }
    }

    @Test
    public void tellsWhenTheSettingsOrCountriesFailToLoad() throws Exception {
        Object settings, countries;
        synchronized (backend.store) {
            // With both entries gone, both fetches fail, giving two toasts, the last Error!. The
            // removed values are put back in finally.
            settings = backend.store.remove("settings");
            countries = backend.store.remove("countries");
        }
        try {
            Robolectric.buildActivity(Terms_Condition.class).setup();
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (backend.store) {
                backend.store.put("settings", settings).put("countries", countries);
            }
        }
    }

    @Test
    public void choosesACountry() throws Exception {
        launch();
        // The spinner's alert lists one row per stored country. Clicking row 1 saves that
        // country's id and Arabic name.
        start.findViewById(R.id.spinner).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        JSONArray countries = backend.store.getJSONArray("countries");
        assertEquals(countries.length(), dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(country(1).getString("id"), prefs().getString("countyId", null));
        assertEquals(country(1).getJSONObject("name").getString("ar"), prefs().getString("countyName", null));
    }

    @Test
    public void englishOpensTheCategoriesForTheCountry() throws Exception {
        openMain(R.id.btn_eng);
        assertEquals("english", prefs().getString("language", null));
        assertEquals(country(0).getString("id"), main.getIntent().getStringExtra("countyId"));
        assertTrue(view(R.id.header_imv_menu).isShown());
        assertNotNull(view(R.id.menu_left_tv_cars));
        // The four category buttons must all be on screen right after English is chosen.
        for (int id : new int[] { R.id.car_btn, R.id.motor_cycle_btn, R.id.boat_btn, R.id.rent_btn }) {
            assertTrue(view(id).isShown());
        }
    }

    @Test
    public void arabicAsksForArabicNames() throws Exception {
        openMain(R.id.but_arbic);
        assertEquals("arabic", prefs().getString("language", null));
        assertEquals(country(0).getString("id"), main.getIntent().getStringExtra("countyId"));
        click(R.id.car_btn);
        waitForScreen(SeaarchBrandFragment.class);
        click(R.id.brand_list_rel);
        waitFor(() -> view(R.id.sub_cat_boto_seecod).isShown());
        String firstCarBrand = null;
        JSONArray brands = backend.store.getJSONArray("brands");
        // The first brand whose category is cars. The wheel opens with item 0 current, so
        // confirming at once picks it, and its Arabic name must then be shown.
        for (int i = 0; i < brands.length() && firstCarBrand == null; i++) {
            if (brands.getJSONObject(i).getString("category").equals("cars")) {
                firstCarBrand = brands.getJSONObject(i).getJSONObject("name").getString("ar");
            }
        }
        click(R.id.sub_cat_bk_btn);
        assertEquals(firstCarBrand, text(R.id.brand_name));
    }
}
