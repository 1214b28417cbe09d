/*
 * Gives each test class one backend, started before its first test and stopped after its last, and
 * drives the app from its real launcher. waitFor paces everything: it alternates idling the main
 * looper with short real sleeps so background tasks can finish and post results. launch comes
 * before openMain, which sets main, and view, text and click all look up views in main.
 */
package com.vellera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.zalsalio.MainActivity;
import com.example.backend.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app from its launcher against a fresh backend stand-in per test class. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    /**
     * Static, so all tests of a class share one backend and its data.
     */
    protected static Backend backend;
    /**
     * start is the launcher activity; main stays null until openMain sets it.
     */
    protected Activity start;
    protected MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline counts real time and is checked after the condition, so a condition that
        // turns true on the last round still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round advances the looper's clock by 20 ms, running posted and delayed work due
            // by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The real sleep gives AsyncTask threads time to run; idling alone only advances
                // main-looper time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; tests read and write keys the app uses, such as countyId and
        // auth_token.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LangPref", 0);
    }

    /** Opens the manifest's launcher activity and waits for the countries. */
    protected Activity launch() {
        // The launcher class is resolved from the manifest, so the test starts whatever activity
        // is declared there.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.vellera");
        try {
            start = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // countyId appears once the start screen has stored a country, which launch treats as
        // ready.
        waitFor(() -> prefs().contains("countyId"));
        return start;
    }

    /** From the start screen, taps a language and opens the MainActivity this started. */
    protected MainActivity openMain(int languageButton) {
        launch();
        start.findViewById(languageButton).performClick();
        // getNextStartedActivity returns the Intent the language tap started, so MainActivity
        // receives the same extras.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();
        waitFor(() -> text(R.id.car_btn).length() > 0);
        return main;
    }

    /** Signs in as the seeded user and opens the main screen in English. */
    protected MainActivity openSignedIn() {
        // commit writes synchronously, so the token is stored before launch starts the app.
        prefs().edit().putString("auth_token", "seed-token").commit();
        return openMain(R.id.btn_eng);
    }

    protected View view(int id) {
        return main.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks a view of the main screen and runs what it posted. */
    protected void click(int id) {
        view(id).performClick();
        // idle runs only work due now; results of background tasks need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** Taps the positive button of the latest alert and runs what it posted. */
    protected void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the image view shows a picture of the backend stand-in's colour. */
    protected void waitForPicture(int id, String color) {
        waitFor(() -> {
            // Only the top-left pixel is compared, and only once the view holds a BitmapDrawable.
            Drawable picture = ((ImageView) view(id)).getDrawable();
            return picture instanceof BitmapDrawable
                    && ((BitmapDrawable) picture).getBitmap().getPixel(0, 0) == Color.parseColor(color);
        });
    }

    protected void waitForScreen(Class<? extends Fragment> screen) {
        // isInstance accepts subclasses, so waitForScreen(RentFragment.class) is also met by
        // CarsFragment or BoatFragment.
        waitFor(() -> screen.isInstance(shown()));
    }
}
