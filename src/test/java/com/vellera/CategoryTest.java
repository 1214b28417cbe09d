/*
 * Drives the main screen end to end, signed out and signed in: counts, banner, menu sections and
 * their grids, the back paths, the flippers and rotation of each screen. Expected numbers come
 * from the backend's data, for example a cars count of 4 on the category screen against five ads
 * in the cars grid. menu and waitForGrid check the screen reached and its ads, backToCategories
 * checks header back, and rotate and its variants recreate MainActivity and re-read main through
 * the static fragment manager.
 */
package com.vellera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bravanor.zalsalio.MainActivity;
import com.bravanor.zalsalio.MianCategory;
import com.jalmelia.fragment.AboutFragment;
import com.jalmelia.fragment.AdsCategoryDetailFragment;
import com.jalmelia.fragment.BoatFragment;
import com.jalmelia.fragment.CarsFragment;
import com.jalmelia.fragment.CodeActivationFragment;
import com.jalmelia.fragment.EditAddFagment;
import com.jalmelia.fragment.ExtendedViewPager;
import com.jalmelia.fragment.FullViewFragment;
import com.jalmelia.fragment.MotorCycleFragment;
import com.jalmelia.fragment.MyAccount;
import com.jalmelia.fragment.MyProfile;
import com.jalmelia.fragment.NewAdsFragment;
import com.jalmelia.fragment.OffersFragment;
import com.jalmelia.fragment.PostAddFagment;
import com.jalmelia.fragment.PramotionFragment;
import com.jalmelia.fragment.PramotionFragment1;
import com.jalmelia.fragment.RentFragment;
import com.jalmelia.fragment.SeaarchBrandFragment;
import com.jalmelia.fragment.WbViewFragment;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The category screen, the menu, going back, and the two flippers. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryTest extends AppTest {

    @Test
    public void showsCountsPromotionsAndBannerOfTheCountry() {
        openMain(R.id.btn_eng);
        // openMain waited only for car_btn, so boat_btn is waited for on its own.
        waitFor(() -> text(R.id.boat_btn).length() > 0);
        // All four counts go into one string, so a failure shows every count at once.
        assertEquals("cars 4, motorcycles 2, rent 3, promotions 3", "cars " + text(R.id.car_btn)
                + ", motorcycles " + text(R.id.motor_cycle_btn) + ", rent " + text(R.id.rent_btn)
                + ", promotions " + text(R.id.boat_btn));
        // The banner must be drawn before it is tapped.
        waitForPicture(R.id.main_ads, "#1f6feb");
        click(R.id.main_ads);
        waitForScreen(WbViewFragment.class);
        // The WebView is taken as child 0 of the fragment's view group.
        assertEquals("http://promo.example/offers/kuwait",
                shadowOf((WebView) ((ViewGroup) shown().getView()).getChildAt(0)).getLastLoadedUrl());
    }

    private void menu(int item, Class<?> screen) {
        click(R.id.header_imv_menu);
        assertTrue(view(item).isShown());
        click(item);
        // Exact class rather than isInstance, so a RentFragment won't pass for a CarsFragment or
        // the other way round.
        waitFor(() -> shown() != null && shown().getClass() == screen);
        // Choosing an item must also close the menu.
        assertFalse(view(item).isShown());
    }

    private void waitForGrid(int ads) {
        // getCount is the adapter's ad count, not the rows laid out.
        waitFor(() -> ((GridView) view(R.id.newest_ad_list)).getCount() == ads);
    }

    /** Header back leads to the category screen of the stored country, the app still running. */
    private void backToCategories() {
        click(R.id.header_imv_backkn);
        waitForScreen(MianCategory.class);
        // The cars count of 4 shows the screen reloaded for the stored country.
        waitFor(() -> text(R.id.car_btn).equals("4"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void theMenuOpensEachSection() {
        // Arabic is chosen, so the about text checked later must be the ar reply, which
        // AboutFragment requests for anything but english.
        openMain(R.id.but_arbic);
        // Tapping the menu button twice opens and then closes the menu.
        click(R.id.header_imv_menu);
        assertTrue(view(R.id.menu_left_tv_cars).isShown());
        click(R.id.header_imv_menu);
        assertFalse(view(R.id.menu_left_tv_cars).isShown());

        // Going cars, boats, rent, then cars again checks that each switch between grid classes
        // loads that grid's own ads: 5, 2, 3, then 5.
        menu(R.id.menu_left_tv_cars, CarsFragment.class);
        waitForGrid(5);
        menu(R.id.menu_left_tv_boats, BoatFragment.class);
        waitForGrid(2);
        menu(R.id.menu_left_tv_rentsdssd, RentFragment.class);
        waitForGrid(3);
        menu(R.id.menu_left_tv_cars, CarsFragment.class);
        waitForGrid(5);
        menu(R.id.menu_left_tv_motorcycle, MotorCycleFragment.class);
        waitForGrid(3);
        menu(R.id.menu_left_tv_offersss, PramotionFragment.class);
        waitFor(() -> ((LinearLayout) view(R.id.layout_11_pramotionslayout)).getChildCount() == 3);
        assertEquals(3, ((ExtendedViewPager) view(R.id.view_pager)).getAdapter().getCount());
        menu(R.id.menu_left_tv_abouttt, AboutFragment.class);
        waitFor(() -> ((TextView) ((ViewGroup) shown().getView()).getChildAt(0)).getText().toString()
                .equals("إعلانات مبوبة للسيارات والدراجات النارية والقوارب والتأجير."));
        backToCategories();
        // Signed out, the account entry and the add-ad button both lead to MyAccount; signed in,
        // the same entry opens MyProfile.
        menu(R.id.menu_left_tv_myaccounttt, MyAccount.class);
        menu(R.id.menu_left_tv_cars, CarsFragment.class);
        waitForGrid(5);
        menu(R.id.add_new_adda_btn, MyAccount.class);

        // The toast only appears after the confirm dialog's positive button.
        click(R.id.header_imv_menu);
        click(R.id.menu_left_tv_logout);
        confirm();
        assertEquals("You have already logout", ShadowToast.getTextOfLatestToast());
        click(R.id.user_images);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backFollowsEachScreen() throws Exception {
        // Each path is checked on its own: header back from the banner, header back from brand
        // search, then system back through the back stack.
        openMain(R.id.btn_eng);
        waitForPicture(R.id.main_ads, "#1f6feb");
        click(R.id.main_ads);
        waitForScreen(WbViewFragment.class);
        backToCategories();

        click(R.id.car_btn);
        waitForScreen(SeaarchBrandFragment.class);
        click(R.id.header_imv_backkn);
        waitForScreen(MianCategory.class);

        click(R.id.car_btn);
        waitForScreen(SeaarchBrandFragment.class);
        click(R.id.show_new_ads_btn);
        waitForScreen(NewAdsFragment.class);
        // System back pops one screen at a time: new ads, then brand search, then the category
        // screen.
        main.onBackPressed();
        waitForScreen(SeaarchBrandFragment.class);
        main.onBackPressed();
        waitForScreen(MianCategory.class);
        // On the category screen back asks first; the negative button dismisses the dialog and
        // keeps the app.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", String.valueOf(shadowOf(exit).getMessage()));
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());

        // Leaves the promotions after their request is answered, before the reply is handled.
        view(R.id.boat_btn).performClick();
        // Runs the transaction without idling the looper, so the promotions fragment starts its
        // request while nothing posted to the main thread runs yet.
        MainActivity.fm.executePendingTransactions();
        FutureTask<Void> answered = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs one task at a time in submission order, so this empty task ends
        // only after the request's doInBackground has.
        AsyncTask.SERIAL_EXECUTOR.execute(answered);
        answered.get(10, TimeUnit.SECONDS);
        // Back leaves the promotions while their onPostExecute is still queued; the idle below
        // then runs it after that screen is gone.
        main.onBackPressed();
        MainActivity.fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching the category screen shows the late reply did not disturb navigation.
        waitForScreen(MianCategory.class);

        click(R.id.boat_btn);
        waitForScreen(PramotionFragment.class);
        // All three promotions must be shown before leaving, so this time back follows the reply.
        waitFor(() -> ((LinearLayout) view(R.id.layout_11_pramotionslayout)).getChildCount() == 3);
        click(R.id.header_imv_backkn);
        waitForScreen(MianCategory.class);
        assertFalse(main.isFinishing());
        // Header back on the category screen itself ends the activity.
        click(R.id.header_imv_backkn);
        assertTrue(main.isFinishing());
    }

    private void swipeLeft(ViewFlipper flipper) {
        // One gesture in 20 ms: down at x 300, move to 200, up at 50, y fixed at 100, a 250 px
        // leftward fling.
        long now = SystemClock.uptimeMillis();
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    @Test
    public void theOffersAndPromotionFlippersFlip() {
        openMain(R.id.btn_eng);
        // Opened directly through the static MainActivity helper rather than a menu entry.
        MainActivity.goToFragmentWithBackStack(OffersFragment.newInstance());
        waitForScreen(OffersFragment.class);
        ViewFlipper offers = (ViewFlipper) view(R.id.view_nnljnlflipper);
        swipeLeft(offers);
        // One leftward swipe moves the flipper from child 0 to child 1.
        assertEquals(1, offers.getDisplayedChild());

        MainActivity.goToFragmentWithBackStack(PramotionFragment1.newInstance());
        waitForScreen(PramotionFragment1.class);
        // The default picture must load before the arrows are tapped.
        waitForPicture(R.id.default_image, "#e3b341");
        ViewFlipper promotions = (ViewFlipper) view(R.id.view_nnljnlflipper);
        click(R.id.swipe_rightt);
        // The count stays 5 after each tap, so the arrows move between children without adding
        // any.
        assertEquals(5, promotions.getChildCount());
        assertEquals(1, promotions.getDisplayedChild());
        click(R.id.swipe_leftt);
        assertEquals(0, promotions.getDisplayedChild());
        assertEquals(5, promotions.getChildCount());
    }

    /** Recreates the main screen as a rotation does: the screen shown comes back, alone. */
    private void rotate() {
        // Recorded before recreate, since shown reads through main, which is stale afterwards.
        Class<?> screen = shown().getClass();
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // main is re-read as the activity of the fragment now in the container, looked up through
        // MainActivity.fm.
        main = (MainActivity) MainActivity.fm.findFragmentById(R.id.main_fragment).getActivity();
        assertEquals(screen, shown().getClass());
        // One child in the container means the restored fragment was not added a second time.
        assertEquals(1, ((ViewGroup) view(R.id.main_fragment)).getChildCount());
    }

    private void rotateGrid(int item, Class<?> screen, int ads) {
        menu(item, screen);
        waitForGrid(ads);
        rotate();
        // The recreated grid must refill to the same count.
        waitForGrid(ads);
    }

    /** Rotates while the opened screen's request waits: the destroyed screen's loading dialog goes with it. */
    private void rotateWhileLoading(Runnable open) {
        // Remembering the last dialog lets the wait below notice the new loading one, not an older
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // Holding the store's lock for the whole block keeps the request unanswered until after
        // the rotation.
        synchronized (backend.store) {
            open.run();
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            Dialog loading = ShadowDialog.getLatestDialog();
            rotate();
            // The dialog of the destroyed screen must be gone rather than left over the new one.
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void eachScreenComesBackAfterARotation() {
        openSignedIn();
        rotate();
        waitFor(() -> text(R.id.car_btn).equals("4"));
        waitForPicture(R.id.main_ads, "#1f6feb");
        // settle lets the screen's tasks finish before the next rotation.
        AccountTest.settle();
        // Promotions are opened twice, from the category button and through the helper, each
        // rotated mid-request.
        rotateWhileLoading(() -> click(R.id.boat_btn));
        waitFor(() -> ((LinearLayout) view(R.id.layout_11_pramotionslayout)).getChildCount() == 3);
        rotateWhileLoading(() -> MainActivity.goToFragmentWithBackStack(PramotionFragment1.newInstance()));
        waitForPicture(R.id.default_image, "#e3b341");
        click(R.id.header_imv_backkn);
        waitForScreen(MianCategory.class);
        waitForPicture(R.id.main_ads, "#1f6feb");
        click(R.id.main_ads);
        waitForScreen(WbViewFragment.class);
        // WbViewFragment rebuilds from its arguments, so the same URL must load again.
        rotate();
        assertEquals("http://promo.example/offers/kuwait",
                shadowOf((WebView) ((ViewGroup) shown().getView()).getChildAt(0)).getLastLoadedUrl());
        main.onBackPressed();
        waitForScreen(MianCategory.class);

        click(R.id.car_btn);
        waitForScreen(SeaarchBrandFragment.class);
        AccountTest.settle();
        // Rotating on brand search first checks its buttons still work in the new activity.
        rotate();
        click(R.id.show_new_ads_btn);
        waitForScreen(NewAdsFragment.class);
        waitFor(() -> ((GridView) view(R.id.newest_ad_list)).getChildCount() > 0);
        // The ad count is read from the grid rather than assumed, and must match after rotating.
        int ads = ((GridView) view(R.id.newest_ad_list)).getCount();
        rotate();
        waitForGrid(ads);
        waitFor(() -> ((GridView) view(R.id.newest_ad_list)).getChildCount() > 0);
        ((GridView) view(R.id.newest_ad_list)).getChildAt(0).performClick();
        waitForScreen(AdsCategoryDetailFragment.class);
        waitForPicture(R.id.category_pic, "#afb8c1");
        AccountTest.settle();
        rotate();
        // The model line shows the detail data loaded again after recreation.
        waitFor(() -> text(R.id.quesstion_image).equals("Model : Land Cruiser"));
        waitForPicture(R.id.category_pic, "#afb8c1");
        AccountTest.settle();
        click(R.id.category_pic);
        waitForScreen(FullViewFragment.class);
        rotate();
        waitForPicture(R.id.offer_imgfdff, "#afb8c1");
        // btn_right moves to the next picture, which has a different colour.
        click(R.id.btn_right);
        waitForPicture(R.id.offer_imgfdff, "#6e7781");

        rotateGrid(R.id.menu_left_tv_cars, CarsFragment.class, 5);
        rotateGrid(R.id.menu_left_tv_boats, BoatFragment.class, 2);
        rotateGrid(R.id.menu_left_tv_rentsdssd, RentFragment.class, 3);
        rotateGrid(R.id.menu_left_tv_motorcycle, MotorCycleFragment.class, 3);

        // Signed in, the account entry opens MyProfile, whose list holds the user's ads.
        menu(R.id.menu_left_tv_myaccounttt, MyProfile.class);
        ListView mine = (ListView) view(R.id.lvAds);
        waitFor(() -> mine.getChildCount() > 1);
        mine.getChildAt(1).findViewById(R.id.btnEditAd).performClick();
        waitForScreen(EditAddFagment.class);
        AccountTest.settle();
        rotate();
        AccountTest.settle();
        // Brand, model and price must survive the rotation in the edit form.
        assertEquals("Toyota Corolla 4500", text(R.id.add_ads_brand_dropdown) + " "
                + text(R.id.add_ads_model_dropdown) + " " + text(R.id.add_ads_price_edd));

        // After rotating, submitting a code on the activation screen must still reach
        // PostAddFagment.
        MainActivity.goToFragmentWithBackStack(CodeActivationFragment.newInstance("0096550000002"));
        waitForScreen(CodeActivationFragment.class);
        rotate();
        ((TextView) view(R.id.ed_activatioin_code)).setText("8765");
        click(R.id.submit_area_button);
        waitForScreen(PostAddFagment.class);
    }
}
