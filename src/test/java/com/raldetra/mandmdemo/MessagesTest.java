/*
 * Drives the Messages screen through Robolectric: each test seeds the messages database and the
 * settings, launches with audio permission granted, and checks the shown rows, the footer, the
 * filter buttons or the screen started. Tasks run inline, so a launch includes the download
 * attempt; with nothing listening it fails and the stored rows stay.
 */
package com.raldetra.mandmdemo;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.raldetra.mandmdemo.Mnm_Login.Mnm_Custom_Login;
import com.raldetra.mandmdemo.Mnm_Login.Mnm_Google_Login_Signup;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Robolectric gives each test a fresh application with empty databases and settings, so seeded
     * rows never carry over.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksAtOnce() {
        // doInBackground runs inside execute() on the calling thread, while onPostExecute still
        // waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Stores rows "text,MM/dd/yyyy,important" in the messages database of that name. */
    void store(String name, String... rows) {
        // A new helper on each call: onCreate makes the messages table only when the file is new,
        // and later calls append to it. Fields split on commas, so text cannot contain one; a
        // bound "1" becomes a number through INTEGER affinity, so important = 1 matches.
        MySQLiteHelper helper = new MySQLiteHelper(app, name);
        for (String row : rows) {
            helper.getWritableDatabase().execSQL("INSERT INTO messages (message, date, important) VALUES (?, ?, ?)", row.split(","));
        }
        helper.close();
    }

    /** m1 to m12 on 03/01, 03/02 and 03/03/2026 in turn; m4, m8 and m12 important. */
    void storeTwelve() {
        for (int i = 1; i <= 12; i++) {
            // The day is i % 3 + 1, so m1 falls on 03/02, m2 on 03/03, m3 on 03/01 and m4 on
            // 03/02; 03/02 thus holds m1 m4 m7 m10, and ids follow i.
            store(PrefetchData.DB_PATH, "m" + i + ",03/0" + (i % 3 + 1) + "/2026," + (i % 4 == 0 ? 1 : 0));
        }
    }

    Messages launch(Intent intent) {
        // Granting first lets the screen skip its permission request; a null intent is an ordinary
        // launch.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(Messages.class, intent).setup().get();
    }

    static String rows(Messages m) {
        StringBuilder rows = new StringBuilder();
        // Lists only the rows the adapter shows, joined by spaces; an empty list gives an empty
        // string.
        for (int i = 0; i < m.adapter.getCount(); i++) {
            rows.append(i > 0 ? " " : "").append(m.adapter.getItem(i).message);
        }
        return rows.toString();
    }

    static void idle(long millis) {
        // Runs main-looper work that falls due within that time; idle(0) runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int footer(Messages m) {
        return m.findViewById(R.id.progressBar).getVisibility();
    }

    static void assertChosen(Messages m, View chosen) {
        for (View button : new View[]{m.all_msg, m.imp_msg, m.date_filter_btn}) {
            // The chosen button must be built from green_rnd_btn and every other button from
            // blue_rnd_btn.
            assertEquals(button == chosen ? R.drawable.green_rnd_btn : R.drawable.blue_rnd_btn,
                    shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void opensOnStoredMessagesWhenServerIsUnreachable() {
        storeTwelve();
        Messages m = launch(null);
        assertEquals("Messages", m.getSupportActionBar().getTitle());
        assertEquals("m1 m2 m3 m4 m5", rows(m));
        // The footer stays visible while seven rows are still hidden.
        assertEquals(View.VISIBLE, footer(m));
        // Shown because the stored rows m4, m8 and m12 are important.
        assertEquals(View.VISIBLE, m.imp_msg.getVisibility());
    }

    @Test
    public void titleExtraAndNoImportantButtonWithoutImportantMessages() {
        store(PrefetchData.DB_PATH, "only,03/01/2026,0");
        Messages m = launch(new Intent(app, Messages.class).putExtra("title", "Inbox"));
        assertEquals("Inbox", m.getSupportActionBar().getTitle());
        assertEquals("only", rows(m));
        // One row fits the first page, so the footer hides at once; with no important row the
        // important button is gone too.
        assertEquals(View.GONE, footer(m));
        assertEquals(View.GONE, m.imp_msg.getVisibility());
    }

    @Test
    public void backgroundIsTheBundledImageOrItsBlurredCopy() {
        assertEquals(R.drawable.bgimage, shadowOf(launch(null).findViewById(R.id.background).getBackground()).getCreatedFromResId());
        // The "background" preferences file with the value "blurred" selects the blurred copy.
        app.getSharedPreferences("background", 0).edit().putString("background", "blurred").commit();
        Messages m = launch(null);
        idle(0);
        // The blurred background is built from a bitmap, so it no longer records the bgimage
        // resource.
        assertNotEquals(R.drawable.bgimage, shadowOf(m.findViewById(R.id.background).getBackground()).getCreatedFromResId());
    }

    @Test
    public void scrollingToTheEndShowsFiveMoreAfter300ms() {
        storeTwelve();
        Messages m = launch(null);
        // Selecting the last shown row reaches the end of the list.
        m.msg_list.setSelection(m.msg_list.getCount() - 1);
        // One millisecond short of the 300 ms delay, nothing is added yet.
        idle(299);
        assertEquals("m1 m2 m3 m4 m5", rows(m));
        // At 300 ms, rows m6 to m10 join.
        idle(1);
        assertEquals("m1 m2 m3 m4 m5 m6 m7 m8 m9 m10", rows(m));
        assertEquals(View.VISIBLE, footer(m));
        m.msg_list.setSelection(m.msg_list.getCount() - 1);
        // Only two rows remain, so this step adds m11 and m12 and the footer hides.
        idle(300);
        assertEquals("m1 m2 m3 m4 m5 m6 m7 m8 m9 m10 m11 m12", rows(m));
        assertEquals(View.GONE, footer(m));
    }

    @Test
    public void hasPermissions() {
        // A null context counts as granted, and so does an empty permission list.
        assertTrue(Messages.hasPermissions(null, Manifest.permission.RECORD_AUDIO));
        assertTrue(Messages.hasPermissions(app));
        assertFalse(Messages.hasPermissions(app, Manifest.permission.RECORD_AUDIO));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(Messages.hasPermissions(app, Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void refreshShowsTheServedMessages() throws Exception {
        store("served.db", "fresh,03/01/2026,1");
        byte[] served = Files.readAllBytes(app.getDatabasePath("served.db").toPath());
        String[] query = new String[1];
        // Listens on the port of the messages_server URL, so the screen's download reaches this
        // server.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", new URL(app.getString(R.string.messages_server)).getPort()), 0);
        server.createContext("/messages", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served);
            exchange.close();
        });
        server.start();
        try {
            // Stored rows are seeded too, so seeing only "fresh" proves that the download replaced
            // the file.
            storeTwelve();
            Messages m = launch(null);
            assertEquals("type=1", query[0]);
            assertEquals("fresh", rows(m));
            // The refresh spinner is expected as the layout's last child, hidden once the refresh
            // ends.
            View spinner = m.message_Layout.getChildAt(m.message_Layout.getChildCount() - 1);
            assertTrue(spinner instanceof ProgressBar);
            assertEquals(View.GONE, spinner.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void importantAndAllFilters() {
        storeTwelve();
        Messages m = launch(null);
        m.imp_msg.performClick();
        assertEquals("m4 m8 m12", rows(m));
        assertChosen(m, m.imp_msg);
        m.all_msg.performClick();
        assertEquals("m1 m2 m3 m4 m5", rows(m));
        assertChosen(m, m.all_msg);
    }

    @Test
    public void dateFilterListsThatDayOnly() {
        storeTwelve();
        Messages m = launch(null);
        for (int day : new int[]{2, 9}) {
            m.date_filter_btn.performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from 0, so 2 is March.
            picker.updateDate(2026, 2, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
            // The chosen date appears in a toast as MM/dd/yyyy with zero padding.
            assertEquals("03/0" + day + "/2026", ShadowToast.getTextOfLatestToast());
            assertEquals(day == 2 ? "m1 m4 m7 m10" : "", rows(m));
            assertChosen(m, m.date_filter_btn);
        }
    }

    @Test
    public void permissionIsAskedAndTheScreenRestartsOnceGranted() {
        Messages m = Robolectric.buildActivity(Messages.class).setup().get();
        assertEquals(100, shadowOf(m).getLastRequestedPermission().requestCode);
        m.onRequestPermissionsResult(100, m.PERMISSIONS, new int[]{PERMISSION_GRANTED});
        assertTrue(m.isFinishing());
        assertEquals(Messages.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionDialogAsksAgainOrCloses() {
        Messages m = Robolectric.buildActivity(Messages.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(m).getLastRequestedPermission();
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // Each denial shows a dialog: the positive button asks again and the negative one
            // closes the screen.
            m.onRequestPermissionsResult(100, m.PERMISSIONS, new int[]{PERMISSION_DENIED});
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle(0);
        }
        assertNotSame(first, shadowOf(m).getLastRequestedPermission());
        assertTrue(m.isFinishing());
    }

    /** Stores one setting, opens the screen and clicks compose if asked; what it starts is on the shadow returned. */
    ShadowActivity started(String setting, String value, boolean compose) {
        // The same preferences file and keys that AppUtils reads.
        app.getSharedPreferences("settings", 0).edit().putString(setting, value).commit();
        // Version 1 default database; the stored status is expected to travel on as the status
        // extra.
        new MySQLiteHelper(app, 1).getWritableDatabase().execSQL("INSERT INTO registration VALUES ('pending')");
        // A static field outlives a test, so it is cleared before each check.
        AppController.verificationActivity = null;
        Messages m = launch(null);
        if (compose) {
            m.pop.performClick();
        }
        // Whether after the click or at launch, every case expects the screen to finish.
        assertTrue(m.isFinishing());
        return shadowOf(m);
    }

    static void assertStarts(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void composeStartsNumberVerificationTheFirstTime() {
        ShadowActivity screen = started("messages_first_time", "1", true);
        Intent started = screen.getNextStartedActivity();
        assertStarts(RegisterActivity.class, started);
        assertEquals("pending", started.getStringExtra("status"));
        assertNull(screen.getNextStartedActivity());
        assertEquals("Messages", AppController.verificationActivity);
    }

    @Test
    public void composeStartsCustomLoginUntilLoggedIn() {
        Intent started = started("custom_login", "0", true).getNextStartedActivity();
        assertStarts(Mnm_Custom_Login.class, started);
        assertEquals("pending", started.getStringExtra("status"));
    }

    @Test
    public void composeStartsNewMessageOnceEmailIsVerified() {
        assertStarts(NewMessage.class, started("email_verification", "1", true).getNextStartedActivity());
    }

    @Test
    public void composeStartsGoogleSignInOtherwise() {
        // With only a phone number stored, compose goes to Mnm_Google_Login_Signup and records the
        // screen's name.
        assertStarts(Mnm_Google_Login_Signup.class, started("phone_number", "5550100", true).getNextStartedActivity());
        assertEquals("Messages", AppController.verificationActivity);
    }

    @Test
    public void groupsSettingGivesWayToTheGroupList() {
        // No click here: the groups setting alone makes the launch hand over to the group list.
        assertStarts(Message_GroupList.class, started("groups_first_time", "1", false).getNextStartedActivity());
    }

    @Test
    public void filterActionOpensTheGroupListAndHomeCloses() {
        Messages m = launch(null);
        ((Toolbar) m.findViewById(R.id.toolbar)).getMenu().findItem(R.id.filter).getActionView().performClick();
        // Clicking the filter item's action view closes this screen and opens the group list.
        assertTrue(m.isFinishing());
        assertStarts(Message_GroupList.class, shadowOf(m).getNextStartedActivity());
        m = launch(null);
        m.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(m.isFinishing());
    }
}
