/*
 * Drives the ad posting form end to end against the test backend. It fills the dropdowns and text
 * fields, attaches a camera photo and a gallery photo, submits, and reads the stored ad and its
 * uploaded images back. The static helpers are shared with ProfileTest: jpeg writes a real image
 * file, Media answers the media store authority, broadcastPicked sends the gallery's selection
 * broadcast, and withoutColors takes the colors entry out of the backend store for some steps.
 * Every change to backend.store is made while holding its lock.
 */
package com.vellera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.bravanor.zalsalio.MianCategory;
import com.jalmelia.fragment.AdsCategoryDetailFragment;
import com.jalmelia.fragment.MyProfile;
import com.jalmelia.fragment.PostAddFagment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Posting an ad with a camera and a gallery photo. */
public class PostAdTest extends AccountTest {

    /** A real JPEG of the given colour. */
    static File jpeg(File file, int colour) throws Exception {
        // mkdirs lets the camera's output path be written even when its folder does not exist yet.
        // Only the top-left pixel gets the colour; the other pixels of the 64 by 48 image stay
        // zero.
        file.getParentFile().mkdirs();
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 1, 1, new int[] { colour }, 0, 1);
        ImageIO.write(picture, "jpeg", file);
        return file;
    }

    /** The media store: a file scan answers the file's own uri; a query answers the gallery's row. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, not the test. It must be set
         * before the gallery result is delivered, since query reads it.
         */
        static String picked;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores method and extras and treats arg as a file path, returning that file's uri under
         * EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The row holds one value, so the query must ask for exactly one column;
            // MatrixCursor.addRow rejects a row whose length differs from the column count.
            MatrixCursor row = new MatrixCursor(columns);
            row.addRow(new Object[] { picked });
            return row;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Sends the gallery's "image selected" broadcast for the file and runs what it posted. */
    static void broadcastPicked(Activity screen, File file) {
        // Idling the main looper delivers the broadcast, so the caller can read the form's photo
        // fields right after this returns.
        screen.sendBroadcast(new Intent("lNc_imageSelectedAction")
                .putStringArrayListExtra("list", new ArrayList<>(List.of(file.getPath()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the steps while the backend's colors call fails. */
    static void withoutColors(Runnable steps) throws Exception {
        // The finally block puts the entry back even when a step throws, so later tests see the
        // colors again.
        Object colors;
        synchronized (backend.store) {
            colors = backend.store.remove("colors");
        }
        try {
            steps.run();
        } finally {
            synchronized (backend.store) {
                backend.store.put("colors", colors);
            }
        }
    }

    private void waitForAlert(String message) {
        // The alert is checked for null first, and String.valueOf turns a missing message into
        // "null", so a dialog without a message never matches instead of throwing.
        waitFor(() -> alert() != null && message.equals(String.valueOf(shadowOf(alert()).getMessage())));
    }

    /** Fills the form for a Kia Cerato rented by the week, with the details given. */
    private void fill(String details) {
        // Every pick is by visible item text, so these names must match the list items the backend
        // returns for English.
        pick(R.id.add_ads_Type_dropdown, "rent");
        pick(R.id.add_ads_brand_dropdown, "Kia");
        pick(R.id.add_ads_model_dropdown, "Cerato");
        pick(R.id.add_ads_year_dropdown, "2015");
        pick(R.id.add_ads_top_color_dropdown, "Silver");
        pick(R.id.add_ads_for_sale_dropdown, "Rent for week");
        type(R.id.add_ads_price_edd, "25");
        type(R.id.add_ads_phone_first_ed, "50001111");
        type(R.id.add_ads_middle_four_ed, details);
    }

    private void submit() {
        click(R.id.add_submit_button);
        // Only a message containing the success text ends the wait, so an error alert keeps it
        // waiting.
        waitFor(() -> shadowOf(alert()).getMessage() != null
                && shadowOf(alert()).getMessage().toString().contains("Your ad has been added successfully"));
    }

    @Test
    public void postsAnAdWithCameraAndGalleryPhotos() throws Exception {
        // Registering Media before the form opens means both the camera's file scan and the
        // gallery query reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        openSignedIn();
        click(R.id.add_new_adda_btn);
        waitForScreen(PostAddFagment.class);
        settle();
        fill("Cerato by the week.");

        pick(R.id.add_ads_photo_one, "Take Photo");
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it writes a JPEG at the path the intent named in
        // EXTRA_OUTPUT, then returns RESULT_OK with no data. So the form must use the output file
        // it chose itself.
        jpeg(new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), 0xFFCC0000);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        File picked = jpeg(new File(main.getCacheDir(), "gallery.jpg"), 0xFF0000CC);
        Media.picked = picked.getPath();
        // The gallery result carries only a content uri with row id 7. The form resolves it
        // through Media.query, whose single row yields picked's path, and the field then shows
        // that path.
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        pick(R.id.add_ads_botom_photo_two, "Choose from Library");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(row));
        assertEquals(picked.getPath(), text(R.id.add_ads_botom_photo_two));

        submit();
        // After a successful post the form is cleared, so type, price and both photo fields read
        // empty.
        for (int id : new int[] { R.id.add_ads_Type_dropdown, R.id.add_ads_price_edd, R.id.add_ads_photo_one,
                R.id.add_ads_botom_photo_two }) {
            assertEquals("", text(id));
        }

        JSONObject ad = find("ads", "details", "Cerato by the week.");
        // for_rent is true because the type picked was rent, and rental_period holds week for the
        // "Rent for week" choice. Joining the fields checks them all in one assertion.
        assertEquals("rent 9 18 3 2015 25 true week 1", String.join(" ", ad.getString("ad_type"),
                ad.getString("brand_id"), ad.getString("model_id"), ad.getString("color_id"), ad.getString("year"),
                ad.getString("price"), ad.getString("for_rent"), ad.getString("rental_period"),
                ad.getString("user_id")));
        JSONArray images = ad.getJSONArray("images");
        assertEquals(2, images.length());
        for (int i = 0; i < 2; i++) {
            // The first two bytes FF D8 are the JPEG start-of-image marker, so each upload stored
            // actual image data.
            String url = "http://motorsmarket.example/images/" + images.getJSONObject(i).getString("key") + ".jpg";
            try (InputStream in = new URL(url).openStream()) {
                byte[] bytes = in.readAllBytes();
                assertEquals((byte) 0xFF, bytes[0]);
                assertEquals((byte) 0xD8, bytes[1]);
            }
        }

        // a next ad, with no photo and details in Arabic
        String arabic = "سيراتو للإيجار بالأسبوع.";
        fill(arabic);
        submit();
        // With no photo chosen the stored ad has no images array at all; optJSONArray gives null
        // when the key is absent.
        assertNull(find("ads", "details", arabic).optJSONArray("images"));
        fill("One ad more than the allowance.");
        // The account is now at its allowance of 4, so this submit is refused, and the price still
        // reading 25 shows that the form kept its values.
        click(R.id.add_submit_button);
        waitForAlert("You may hold 4 ads; purchase more to post another");
        assertEquals("25", text(R.id.add_ads_price_edd));
        // Cancel in the photo menu still marks slot three as the one a later broadcast fills. The
        // broadcast fills slot three only, and photo one stays empty.
        pick(R.id.add_ads_bottom_photo_three, "Cancel");
        broadcastPicked(main, picked);
        assertEquals(picked.getPath() + " ", text(R.id.add_ads_bottom_photo_three) + " " + text(R.id.add_ads_photo_one));
        click(R.id.menu_left_tv_myaccounttt);
        waitForScreen(MyProfile.class);
        settle();
        ListView mine = (ListView) view(R.id.lvAds);
        waitFor(() -> mine.getChildCount() > 0);
        // The first row is the last ad posted, the Arabic one, whose details must come back
        // unchanged.
        mine.getChildAt(0).findViewById(R.id.btnDetail).performClick();
        waitFor(() -> shown() instanceof AdsCategoryDetailFragment && text(R.id.category_explanation).length() > 0);
        assertEquals(arabic, text(R.id.category_explanation));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a missing picture decodes to null
    public void showsWhyAnAdWasNotPostedAndStartsEachFormClean() throws Exception {
        prefs().edit().putString("auth_token", "other-token").commit();
        openMain(R.id.btn_eng);
        // The form opens, and its colour dropdown is tapped while the colors call fails; the
        // submit that follows must end in the ad_not_sent alert.
        withoutColors(() -> {
            click(R.id.add_new_adda_btn);
            waitForScreen(PostAddFagment.class);
            settle();
            click(R.id.add_ads_top_color_dropdown);
        });
        click(R.id.add_submit_button);
        waitForAlert(main.getString(R.string.ad_not_sent));

        pick(R.id.add_ads_Type_dropdown, "rent");
        view(R.id.add_ads_brand_dropdown).performClick();
        // The model dropdown is tapped before the brand list has arrived; after settling, the
        // alert lists the brands, with the expected one at position 1.
        click(R.id.add_ads_model_dropdown); // while the brands load
        settle();
        assertEquals("Kia", alert().getListView().getItemAtPosition(1).toString());

        // The file was never written, so the selection is ignored and photo one stays empty.
        broadcastPicked(main, new File(main.getCacheDir(), "missing.jpg"));
        assertEquals("", text(R.id.add_ads_photo_one));

        click(R.id.header_imv_backkn);
        waitForScreen(MianCategory.class);
        click(R.id.add_new_adda_btn);
        waitForScreen(PostAddFagment.class);
        settle();
        // Exactly one receiver after reopening shows that leaving the form unregistered the old
        // form's receiver.
        assertEquals(1, shadowOf(main.getApplication()).getReceiversForIntent(new Intent("lNc_imageSelectedAction")).size());

        fill("Rented by the week.");
        submit();
        // This ad switches the type and never touches the rental dropdown. for_rent being false
        // proves the cleared form did not carry over the earlier rent choice.
        pick(R.id.add_ads_Type_dropdown, "cars");
        pick(R.id.add_ads_brand_dropdown, "Toyota");
        pick(R.id.add_ads_model_dropdown, "Corolla");
        pick(R.id.add_ads_year_dropdown, "2015");
        type(R.id.add_ads_middle_four_ed, "For sale, as the cleared form says.");
        submit();
        assertFalse(find("ads", "details", "For sale, as the cleared form says.").getBoolean("for_rent"));
    }
}
