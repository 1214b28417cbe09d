/*
 * Robolectric tests of sign-up and code activation, built on AccountTest's helpers and checked
 * against the users array in backend.store. openSignUp reaches the form through the menu and waits
 * until the countries are loaded, with Kuwait selected. fill types name, email and phone, and each
 * test then submits. The tests check alerts, toasts, the SMS text that printed captures while an
 * action runs, and the token kept in prefs. A stored mobile is the country's 00-prefixed code
 * followed by the typed number.
 */
package com.vellera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.jalmelia.fragment.CodeActivationFragment;
import com.jalmelia.fragment.MyAccount;
import com.jalmelia.fragment.PostAddFagment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Sign up, code activation; the sign-up rules and error branches. */
public class SignUpTest extends AccountTest {

    /** Signed out, the menu's my account opens the sign-up form with the countries loaded over https. */
    private void openSignUp() {
        openMain(R.id.btn_eng);
        click(R.id.menu_left_tv_myaccounttt);
        waitForScreen(MyAccount.class);
        settle();
        // Kuwait is preselected, so tests that never pick a country send 00965 numbers.
        assertEquals("Kuwait", text(R.id.signu_select_contryy));
    }

    private void fill(String name, String email, String phone) {
        type(R.id.ed_user_name, name);
        type(R.id.ed_emaill, email);
        type(R.id.ed_phonee, phone);
    }

    @Test
    public void signsUpInTheChosenCountry() throws Exception {
        openSignUp();
        pick(R.id.signu_select_contryy, "Saudi Arabia");
        fill("Nora New", "errors.desk@mail.example", "51112222"); // the reply echoes "errors": no refusal
        click(R.id.register_submit_btnn);
        waitForScreen(CodeActivationFragment.class);
        // Saudi Arabia's prefix 00966 joined to the typed 51112222 gives 0096651112222; the user
        // is saved with country_id 2.
        JSONObject user = find("users", "mobile", "0096651112222");
        assertEquals("Nora New", user.getString("name"));
        assertEquals(2, user.getInt("country_id"));
    }

    @Test
    public void activatesWithTheTextedCode() throws Exception {
        openSignUp();
        fill("Omar Owner", "omar@mail.example", "53334444");
        String sms = printed(() -> {
            click(R.id.register_submit_btnn);
            waitForScreen(CodeActivationFragment.class);
            return null;
        });
        // Pulls the four-digit code out of the printed text. If the line is missing, replaceAll
        // gives the whole text back unchanged and the later steps fail.
        String code = sms.replaceAll("(?s).*SMS to 0096553334444: your verification code is (\\d{4}).*", "$1");

        // The wrong code is 0000 unless the real code is 0000, in which case it is 0001, so it
        // never matches by chance.
        type(R.id.ed_activatioin_code, code.equals("0000") ? "0001" : "0000");
        click(R.id.submit_area_button);
        settle();
        assertEquals("verification code is invalid!", ShadowToast.getTextOfLatestToast());

        // A resend must text the same code again.
        assertTrue(printed(() -> {
            click(R.id.resend_code_button);
            settle();
            return null;
        }).contains("SMS to 0096553334444: your verification code is " + code));
        assertEquals("Verification code has been send to your mobile", ShadowToast.getTextOfLatestToast());

        // The right code opens the post-ad screen, stores the user's auth_token in prefs and shows
        // the signed-in menu items.
        type(R.id.ed_activatioin_code, code);
        click(R.id.submit_area_button);
        waitForScreen(PostAddFagment.class);
        String token = find("users", "mobile", "0096553334444").getString("auth_token");
        assertEquals(token, prefs().getString("auth_token", null));
        assertEquals(View.VISIBLE, view(R.id.menu_left_tv_logout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_purchaseMore).getVisibility());
    }

    @Test
    public void emptyFieldsAreRefusedInTurnAndNothingIsSent() throws Exception {
        openSignUp();
        // The user count taken before the cases is compared at the end, so a case that reached the
        // server would show up there.
        int users = backend.store.getJSONArray("users").length();
        String[][] cases = { { "", "", "", "please enter username" }, { "Ali", "", "", "Please Enter Email" },
                { "Ali", "ali@mail.example", "", "Please Enter Phone" } };
        // Each case fills one more field, so the alert names the first empty one: username, then
        // email, then phone. Each alert is dismissed with its positive button before the next
        // case.
        for (String[] c : cases) {
            fill(c[0], c[1], c[2]);
            click(R.id.register_submit_btnn);
            assertEquals(c[3], shadowOf(alert()).getMessage().toString());
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        settle();
        assertEquals(users, backend.store.getJSONArray("users").length());
    }

    @Test
    public void refusalsShowTheServersMessage() throws Exception {
        openSignUp();
        // no-at-sign passes the local empty-field checks, so the refusal text comes from the
        // server's reply.
        fill("Ali", "no-at-sign", "51230000");
        click(R.id.register_submit_btnn);
        settle();
        assertEquals("Email is invalid", shadowOf(alert()).getMessage().toString());

        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 50000001 already belongs to a stored user. The alert's positive button goes on to
        // activation, and the SMS printed carries code 4321.
        fill("Sami Again", "sami2@mail.example", "50000001");
        click(R.id.register_submit_btnn);
        settle();
        assertTrue(shadowOf(alert()).getMessage().toString().startsWith("Mobile has already been taken\n Sorry"));
        String sms = printed(() -> {
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForScreen(CodeActivationFragment.class);
            return null;
        });
        assertTrue(sms.contains("SMS to 0096550000001: your verification code is 4321"));
        assertEquals("Verification code has been send to you mobile", ShadowToast.getTextOfLatestToast());
    }

    /** Offline, connecting, or before the countries load: the user is told, and no number goes out wrong. */
    @Test
    public void failuresAreToldAndNothingWrongIsSent() throws Exception {
        openMain(R.id.btn_eng);
        // Opened offline, the form has no country loaded, so submit stops at Please Choose
        // Country.
        offline(() -> {
            click(R.id.menu_left_tv_myaccounttt);
            settle();
        });
        fill("Rami Roe", "rami@mail.example", "51239999");
        click(R.id.register_submit_btnn);
        settle();
        assertEquals("Please Choose Country", shadowOf(alert()).getMessage().toString());

        // Leaving through About Us and opening My Account again, now online, loads the countries.
        click(R.id.menu_left_tv_abouttt);
        click(R.id.menu_left_tv_myaccounttt);
        settle();
        fill("Rami Roe", "rami@mail.example", "51239999");
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = net.getActiveNetworkInfo();
        // A Wi-Fi network that is still connecting counts as no internet: the toast shows and no
        // Rami Roe user is saved. The previous network info is put back right after.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        click(R.id.register_submit_btnn);
        settle();
        shadowOf(net).setActiveNetworkInfo(connected);
        assertEquals("Please check your internet!", ShadowToast.getTextOfLatestToast());
        assertNull(find("users", "name", "Rami Roe"));
        // Cleared so the offline submit below must show its own toast.
        ShadowToast.reset();
        offline(() -> {
            click(R.id.register_submit_btnn);
            settle();
        });
        assertEquals("Please check your internet!", ShadowToast.getTextOfLatestToast());

        fill("Sami Again", "sami2@mail.example", "50000001");
        click(R.id.register_submit_btnn);
        settle();
        ShadowToast.reset();
        // Offline from the taken-number alert on: opening activation warns at once. After that
        // warning is cleared, submit and resend each give one toast, two in all, the last being
        // the failed-request one.
        offline(() -> {
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForScreen(CodeActivationFragment.class);
            settle();
            assertEquals("Please check your internet!", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            type(R.id.ed_activatioin_code, "4321");
            click(R.id.submit_area_button);
            settle();
            click(R.id.resend_code_button);
            settle();
        });
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("The request failed, please try again", ShadowToast.getTextOfLatestToast());
    }
}
