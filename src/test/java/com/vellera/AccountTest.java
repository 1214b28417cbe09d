/*
 * Adds the steps the account screens' tests repeat: typing, waiting out loading dialogs, picking
 * from list dialogs, capturing console output, running with the backend stopped, and reading its
 * JSON store directly.
 */
package com.vellera;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.backend.Backend;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the account, posting and profile tests. */
public abstract class AccountTest extends AppTest {

    /**
     * Fails with ClassCastException if the id names a view that is not a TextView.
     */
    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Runs the main looper until no progress dialog shows, i.e. the screen's tasks are done. */
    protected static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lays out what they showed
    }

    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a view that opens a list dialog, lets its tasks end, then taps the item with that text. */
    protected void pick(int id, String item) {
        click(id);
        settle();
        ListView items = alert().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches each item's toString exactly and takes the first hit, so items need a
            // readable toString, as Colors has.
            if (items.getItemAtPosition(i).toString().equals(item)) {
                shadowOf(alert()).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(item + " not listed");
    }

    /** Runs the call with System.out captured; returns what was printed (the SMS stand-in prints there). */
    protected static String printed(Callable<?> call) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush puts every print into the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            call.call();
        } finally {
            // Restored in finally, so a throwing call still leaves System.out as it was and its
            // exception reaches the caller.
            System.setOut(old);
        }
        return out.toString();
    }

    /** Runs the steps with the backend down, as without a network, then starts a fresh one. */
    protected static void offline(Runnable steps) throws Exception {
        backend.stop();
        try {
            steps.run();
        } finally {
            // Runs even when the steps throw, and it writes the shared static field, so later
            // tests in the class use the new backend.
            backend = Backend.start();
        }
    }

    protected static JSONObject find(String list, String field, Object value) throws Exception {
        // Holds the store's lock, the same one rotateWhileLoading holds, so the read never
        // interleaves with other code locked on it.
        synchronized (backend.store) {
            JSONArray all = backend.store.getJSONArray(list);
            for (int i = 0; i < all.length(); i++) {
                // Values compare as text, so find(list, "id", 7) also matches an id stored as the
                // string 7; with no match the method returns null.
                if (all.getJSONObject(i).optString(field).equals(String.valueOf(value))) {
                    return all.getJSONObject(i);
                }
            }
        }
        return null;
    }
}
