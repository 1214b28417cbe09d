/*
 * Drives the signed-in profile screen: the user's ad list and favourites list, each row's actions,
 * the edit profile and edit ad forms, and buying more ads. It also covers requests that fail or
 * finish after the user has left a screen. Favourites come from the favId preference, a
 * comma-separated id list that showFavourites writes before tapping the favourites button.
 * Expected rows are built from the backend's stored ads through details, so the assertions follow
 * the seed data. held queues background tasks, so a test can move on before they complete.
 */
package com.vellera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvefen.entity.CategoryWithoutFilterEntity;
import com.jalmelia.fragment.AdsCategoryDetailFragment;
import com.jalmelia.fragment.EditAddFagment;
import com.jalmelia.fragment.EditProfile;
import com.jalmelia.fragment.MyProfile;
import com.jalmelia.fragment.PostAddFagment;
import com.jalmelia.fragment.PurchaseAd;
import com.purchase.StartUpActivity;
import com.android.vending.billing.AppStoreBilling;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** My profile, my ad rows and favourites, edit profile, edit an ad, buy more ads. */
public class ProfileTest extends AccountTest {

    /**
     * The toast text expected when a request fails.
     */
    private static final String FAILED = "The request failed, please try again";

    private ListView list() {
        return (ListView) view(R.id.lvAds);
    }

    /** The menu's my account, signed in: the profile with my ads listed. */
    private void openProfile(String token) {
        // The token is stored before openMain so the app starts signed in as that token's user.
        // The final wait makes sure rows exist before any row lookup.
        prefs().edit().putString("auth_token", token).commit();
        openMain(R.id.btn_eng);
        click(R.id.menu_left_tv_myaccounttt);
        waitForScreen(MyProfile.class);
        settle();
        waitFor(() -> list().getChildCount() > 0);
    }

    private String rowText(int row, int id) {
        // row indexes a child view, so it counts from the first visible row, not from the adapter
        // position.
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The details text of each row on screen. */
    private List<String> rows() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            shown.add(rowText(i, R.id.lblAdDetail));
        }
        return shown;
    }

    private void tapInRow(int row, int id) {
        list().getChildAt(row).findViewById(id).performClick();
        // Each row action asks for confirmation, which is accepted through the positive button of
        // the latest alert before settling.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void showFavourites(String favId) {
        prefs().edit().putString("favId", favId).commit();
        click(R.id.btnFavAds);
        settle();
    }

    private String details(int ad) throws Exception {
        // ad is an ad id; the text comes from the backend store, not from the screen.
        return find("ads", "id", ad).getString("details");
    }

    @Test
    public void showsTheUserHisAdsAndFavourites() throws Exception {
        openProfile("seed-token");
        assertEquals(find("users", "id", 1).getString("name"), text(R.id.lblUsername));
        // My ads are listed with ad 5 before ad 1, and favourites follow the order of ids in
        // favId.
        assertEquals(List.of(details(5), details(1)), rows());
        showFavourites("2,3");
        assertEquals(List.of(details(2), details(3)), rows());
        click(R.id.btnEditUserInfo);
        waitForScreen(EditProfile.class);
        click(R.id.menu_left_tv_myaccounttt);
        waitForScreen(MyProfile.class);
        settle();
        // The ad status button leads to the posting form.
        click(R.id.btnAdStatus);
        waitForScreen(PostAddFagment.class);
    }

    @Test
    public void myAdRowsOpenDetailsMarkSoldAndRemoveFavourites() throws Exception {
        openProfile("seed-token");
        list().getChildAt(0).findViewById(R.id.btnDetail).performClick();
        waitFor(() -> shown() instanceof AdsCategoryDetailFragment && text(R.id.category_explanation).length() > 0);
        assertEquals(details(5), text(R.id.category_explanation));

        click(R.id.menu_left_tv_myaccounttt);
        waitForScreen(MyProfile.class);
        settle();
        // Marking row 0 sold updates the stored ad and that row's button only; row 1 still offers
        // Mark sold.
        tapInRow(0, R.id.btnMarksold);
        assertTrue(find("ads", "id", 5).getBoolean("sold"));
        assertEquals("Sold", rowText(0, R.id.btnMarksold));
        assertEquals("Mark sold", rowText(1, R.id.btnMarksold));

        showFavourites("2,3");
        // The remove button must be shown, laid out with a width, and inside its row's right edge,
        // so it can actually be tapped.
        View remove = list().getChildAt(0).findViewById(R.id.btnRemoveFav);
        assertTrue(remove.isShown() && remove.getWidth() > 0
                && remove.getRight() <= ((View) remove.getParent()).getWidth());
        // Removing the first favourite rewrites favId to "3" and leaves one row.
        tapInRow(0, R.id.btnRemoveFav);
        assertEquals("3", prefs().getString("favId", null));
        assertEquals(List.of(details(3)), rows());
    }

    @Test
    public void removingAFavouriteDropsThatIdAlone() throws Exception {
        openProfile("seed-token");
        // Ids are removed as whole entries: removing 1 from "1,11,3" must leave 11 untouched,
        // giving "11,3", and the rows follow.
        showFavourites("1,11,3");
        tapInRow(0, R.id.btnRemoveFav);
        assertEquals("11,3", prefs().getString("favId", null));
        assertEquals(List.of(details(11), details(3)), rows());
        showFavourites("5,12,1");
        // Removing the last entry of "5,12,1" leaves "5,12" with no trailing comma.
        tapInRow(2, R.id.btnRemoveFav);
        assertEquals("5,12", prefs().getString("favId", null));
        showFavourites("3,1,11");
        // Removing the middle entry of "3,1,11" leaves "3,11", with the order kept.
        tapInRow(1, R.id.btnRemoveFav);
        assertEquals("3,11", prefs().getString("favId", null));
        assertEquals(List.of(details(3), details(11)), rows());
        showFavourites("999,2,3"); // 999 was deleted
        // An id with no ad gets no row, so row 0 is ad 2. Removing it must drop 2 rather than the
        // first id, leaving "999,3".
        assertEquals(List.of(details(2), details(3)), rows());
        tapInRow(0, R.id.btnRemoveFav);
        assertEquals("999,3", prefs().getString("favId", null));
    }

    @Test
    public void editsTheProfile() throws Exception {
        openProfile("seed-token");
        click(R.id.btnEditUserInfo);
        waitForScreen(EditProfile.class);
        settle();
        // The form is filled in from the stored user, and the save must reach the backend's user
        // record.
        assertEquals("0096550000001", text(R.id.ed_phonee));
        assertEquals("sami@mail.example", text(R.id.ed_emaill));
        type(R.id.ed_user_name, "Sami Trader");
        type(R.id.ed_emaill, "trader@mail.example");
        click(R.id.register_submit_btnn);
        settle();
        JSONObject user = find("users", "id", 1);
        assertEquals("Sami Trader trader@mail.example", user.getString("name") + " " + user.getString("email"));
    }

    @Test
    public void failuresAreToldAndTheAdStaysUnsold() throws Exception {
        openProfile("seed-token");
        // Inside offline, the mark sold tap fails, leaves the row unsold and shows FAILED. reset
        // empties the toast record, so the final count covers only the steps from the edit profile
        // onward: two toasts, the last of them FAILED.
        offline(() -> {
            tapInRow(1, R.id.btnMarksold);
            assertEquals("Mark sold", rowText(1, R.id.btnMarksold));
            assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            click(R.id.btnEditUserInfo);
            waitForScreen(EditProfile.class);
            settle();
            type(R.id.ed_user_name, "Sami Trader");
            click(R.id.register_submit_btnn);
            settle();
        });
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tasks queued while held runs; cleared after each use so the next call starts empty.
     */
    private final List<Runnable> held = new ArrayList<>();

    /** Runs the steps with the app's background tasks held, then runs those tasks. */
    private void held(Runnable steps) {
        // Every AsyncTask submitted during steps is added to held instead of running. Resetting
        // the executor to null in finally restores normal execution even if a step throws.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            steps.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a left screen's exit ends
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The queued tasks run here on the test thread, in submission order, after the screens
        // that started them were left.
        held.forEach(Runnable::run);
        held.clear();
        settle();
    }

    @Test
    public void requestsEndingAfterTheUserMovedOnKeepTheRightListAndSaveTheEdit() throws Exception {
        openProfile("seed-token");
        click(R.id.menu_left_tv_abouttt);
        // My account's list load is held and completes only after the user has gone back to About.
        held(() -> {
            click(R.id.menu_left_tv_myaccounttt);
            click(R.id.menu_left_tv_abouttt);
        });
        prefs().edit().putString("favId", "2,3").commit();
        click(R.id.menu_left_tv_myaccounttt);
        settle();
        // Favourites and then my ads are requested with both loads held; the list must end on my
        // ads, the last choice, whichever load finishes last.
        held(() -> {
            click(R.id.btnFavAds);
            click(R.id.btnMyAds);
        });
        assertEquals(List.of(details(5), details(1)), rows());

        click(R.id.btnEditUserInfo);
        waitForScreen(EditProfile.class);
        settle();
        type(R.id.ed_user_name, "Sami Motors");
        // Leaving during the save must close the saving dialog, and the held save must still reach
        // the backend afterwards.
        held(() -> {
            click(R.id.register_submit_btnn);
            Dialog saving = ShadowDialog.getLatestDialog();
            click(R.id.menu_left_tv_abouttt);
            assertFalse(saving.isShowing());
        });
        assertEquals("Sami Motors", find("users", "id", 1).getString("name"));
    }

    @Test
    public void editsAnAdWithItsDownloadedPhotos() throws Exception {
        openProfile("seed-token");
        // Row 1 is ad 1, and the edit form is filled in from it.
        list().getChildAt(1).findViewById(R.id.btnEditAd).performClick();
        waitForScreen(EditAddFagment.class);
        settle();
        assertEquals("Toyota Corolla 2012 White 4500", String.join(" ", text(R.id.add_ads_brand_dropdown),
                text(R.id.add_ads_model_dropdown), text(R.id.add_ads_year_dropdown),
                text(R.id.add_ads_top_color_dropdown), text(R.id.add_ads_price_edd)));
        // Robolectric's download manager records requests without fetching them, so the test reads
        // each request's uri and writes the bytes to its destination itself.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, downloads.getRequestCount());
        List<byte[]> photos = new ArrayList<>();
        // Ids 0 and 1 are the two requests in the order they were queued.
        for (long id = 0; id < 2; id++) {
            ShadowRequest request = shadowOf(downloads.getRequest(id));
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                photos.add(in.readAllBytes());
            }
            Files.write(Path.of(request.getDestination().getPath()), photos.get(photos.size() - 1));
        }
        type(R.id.add_ads_price_edd, "4200");
        type(R.id.add_ads_middle_four_ed, "كورولا، مالك واحد.");
        click(R.id.add_submit_button);
        // Leaving the edit form marks the save as finished.
        waitFor(() -> !(shown() instanceof EditAddFagment));
        JSONObject ad = find("ads", "id", 1);
        assertEquals(4200, ad.getInt("price"));
        assertEquals("كورولا، مالك واحد.", ad.getString("details"));
        // Each stored image must hold the same bytes as the photo downloaded for that slot, in
        // order, so the form re-uploads what it downloaded.
        for (int i = 0; i < 2; i++) {
            String url = "http://motorsmarket.example/images/" + ad.getJSONArray("images").getJSONObject(i).getString("key");
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(photos.get(i), in.readAllBytes());
            }
        }
    }

    @Test
    public void editingAnAdShowsWhatWasNotSavedAndFillsTheTappedPhotoSlot() throws Exception {
        openProfile("seed-token");
        list().getChildAt(1).findViewById(R.id.btnEditAd).performClick();
        waitForScreen(EditAddFagment.class);
        settle();
        click(R.id.add_submit_button); // before its photos are downloaded
        // Without the photo files on disk, the save is refused with the ad_not_sent toast.
        waitFor(() -> main.getString(R.string.ad_not_sent).equals(ShadowToast.getTextOfLatestToast()));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < 2; id++) {
            ShadowRequest request = shadowOf(downloads.getRequest(id));
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.write(Path.of(request.getDestination().getPath()), in.readAllBytes());
            }
        }
        JSONObject user = find("users", "id", 1);
        // Changing the stored user's token makes the app's token out of date; the finally block
        // restores it for later steps and tests.
        synchronized (backend.store) {
            user.put("auth_token", "token-of-a-later-sign-in");
        }
        try {
            click(R.id.add_submit_button);
            waitFor(() -> "Invalid auth token".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            synchronized (backend.store) {
                user.put("auth_token", "seed-token");
            }
        }
        // After the invalid token toast the edit form stays open.
        assertTrue(shown() instanceof EditAddFagment);

        // Cancel marks slot three for the broadcast, while photo one keeps its downloaded file.
        pick(R.id.add_ads_bottom_photo_three, "Cancel");
        File photo = PostAdTest.jpeg(new File(main.getCacheDir(), "picked.jpg"), 0xFF00CC00);
        PostAdTest.broadcastPicked(main, photo);
        assertEquals(photo.getPath(), text(R.id.add_ads_bottom_photo_three));
        assertTrue(text(R.id.add_ads_photo_one).endsWith("/img0.jpg"));
        click(R.id.header_imv_backkn);
        waitForScreen(MyProfile.class);
        // Leaving the edit form unregisters its selection receiver.
        assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent("lNc_imageSelectedAction")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a missing picture decodes to null
    public void editingAnAdInArabicListsItsBrandsAndSkipsAMissingPicture() throws Exception {
        prefs().edit().putString("auth_token", "seed-token").commit();
        // The Arabic button starts the app in Arabic, so the brand below is picked by its Arabic
        // name.
        openMain(R.id.but_arbic);
        click(R.id.menu_left_tv_myaccounttt);
        waitForScreen(MyProfile.class);
        // Row 1 is edited, so at least two rows must exist.
        waitFor(() -> list().getChildCount() > 1);
        PostAdTest.withoutColors(() -> {
            list().getChildAt(1).findViewById(R.id.btnEditAd).performClick();
            waitForScreen(EditAddFagment.class);
            settle();
            click(R.id.add_ads_top_color_dropdown);
        });
        pick(R.id.add_ads_brand_dropdown, "تويوتا");
        String first = text(R.id.add_ads_photo_one);
        // A file that was never written leaves photo one as it was.
        PostAdTest.broadcastPicked(main, new File(main.getCacheDir(), "missing.jpg"));
        assertEquals(first, text(R.id.add_ads_photo_one));
    }

    @Test
    public void buysMoreAdsOnlyWhenPaid() throws Exception {
        openSignedIn();
        click(R.id.menu_purchaseMore);
        waitForScreen(PurchaseAd.class);
        int allowed = find("users", "id", 1).getInt("num_ads_permitted");
        // With payment unset, StartUpActivity finishes at once with the not-paid toast, and the
        // allowance is untouched, as the final sum confirms.
        click(R.id.sevenAd);
        StartUpActivity store = Robolectric.buildActivity(StartUpActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(store.isFinishing());
        assertEquals("The purchase was not paid", ShadowToast.getTextOfLatestToast());
        // setPaid is static, so the finally block resets it for other tests.
        AppStoreBilling.setPaid(true);
        try {
            click(R.id.fifteenAd);
            StartUpActivity paid = Robolectric.buildActivity(StartUpActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            // The paid flow finishes later, hence the wait before the toast and allowance checks.
            waitFor(paid::isFinishing);
        } finally {
            AppStoreBilling.setPaid(false);
        }
        assertEquals("15 ads were added", ShadowToast.getTextOfLatestToast());
        assertEquals(allowed + 15, find("users", "id", 1).getInt("num_ads_permitted"));
    }

    /** Each row on screen shows the details and sold state of the ad at its position. */
    private void assertRowsShowTheirAds() {
        for (int i = 0; i < list().getChildCount(); i++) {
            CategoryWithoutFilterEntity ad = (CategoryWithoutFilterEntity) list()
                    .getItemAtPosition(list().getFirstVisiblePosition() + i);
            assertEquals(ad.getDetails(), rowText(i, R.id.lblAdDetail));
            // The ad's details serve as the failure message. Only a sold value of "true" shows
            // Sold; anything else shows Mark sold.
            assertEquals(ad.getDetails(), ad.getSold().equals("true") ? "Sold" : "Mark sold",
                    rowText(i, R.id.btnMarksold));
        }
    }

    @Test
    public void scrolledRowsShowTheirOwnAdAndSoldState() throws Exception {
        openProfile("other-token");
        ListView list = list();
        // Scrolling a third of the height at a time until the last item shows makes the list reuse
        // row views, and each reused row must show its own ad and sold state.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 3);
        }
        assertRowsShowTheirAds();
        // Scrolling back to the top checks the rows reused on the way up.
        while (list.getFirstVisiblePosition() > 0) {
            list.scrollListBy(-list.getHeight() / 3);
        }
        assertRowsShowTheirAds();
    }
}
