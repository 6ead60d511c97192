/*
 * Robolectric tests for the launcher screen. A local stub quiz API on a free port serves the
 * question file, and the app is pointed at it through the quizapi.baseUrl system property before
 * the screen starts. The tests cover the first-start download, the offline and failed cases that
 * leave Refresh instead of Play, later starts that skip the download, the home buttons and the
 * settings dialog. Retrofit's callback lands on the main looper, so tests poll with awaitVisible
 * instead of idling once.
 */
package com.valrador.javaquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valrador.javaquiz.activities.MainActivity;
import com.valrador.javaquiz.activities.PlayScreen;
import com.valrador.javaquiz.activities.TopicListActivity;
import com.valrador.javaquiz.activities.aboutus_screen;
import com.valrador.javaquiz.database.DatabaseHelper;
import com.valrador.javaquiz.util.Prefs;
import com.valrador.javaquiz.utils.MusicPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.nio.file.Files;

import quizapi.QuizApiServer;

/** The launcher screen, its download, its buttons and the settings dialog. */
public class PlayScreenTest extends QuizTestBase {
    /**
     * Started only by tests that need the API, and stopped after each test so its port is freed.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // Delay 0 stops the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    private void startQuizApi() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = QuizApiServer.start(0, QUESTIONS);
        // The base URL goes through a system property, and freshInstall has already cleared the
        // cached Retrofit instance.
        System.setProperty("quizapi.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Idles the main looper until Retrofit's callback has run on it. */
    private static void awaitVisible(View view) throws InterruptedException {
        // Polls for up to 10 s, idling the looper and sleeping 10 ms between checks; on timeout it
        // just returns and the assertions that follow fail.
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
    }

    private static Dialog progress() {
        // Takes the first progress dialog among all those shown, since later error dialogs replace
        // it as the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return dialog;
            }
        }
        throw new AssertionError("no progress dialog was shown");
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the text view holding an AlertDialog's body.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstStartDownloadsAndStoresTheQuestions() throws Exception {
        startQuizApi();
        PlayScreen screen = Robolectric.buildActivity(PlayScreen.class).setup().get();
        View play = screen.findViewById(R.id.play_button);
        View refresh = screen.findViewById(R.id.refresh_button);
        awaitVisible(play);

        DatabaseHelper database = DatabaseHelper.getInstance(app);
        int stored = database.getUnansweredQuestions().size();
        // Printed for the test log only; the assertions below check the same values.
        System.out.println("PlayScreen after the first start: Play "
                + (play.getVisibility() == View.VISIBLE ? "visible" : "hidden") + ", Refresh "
                + (refresh.getVisibility() == View.VISIBLE ? "visible" : "hidden") + ", "
                + stored + " questions stored");
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
        assertFalse(progress().isShowing());
        // One question is stored per line of the question file. The download also sets the loaded
        // flag, seeds 300 coins and level 1, and adds one user row.
        assertEquals(Files.readAllLines(QUESTIONS).size(), stored);
        assertEquals("Success", Prefs.getPrefString(app, "IsData_Loaded"));
        assertEquals(300, database.getCoins());
        assertEquals(1, database.getLevel());
        try (Cursor users = database.getReadableDatabase().rawQuery("Select count(*) From UserDetails", null)) {
            users.moveToFirst();
            assertEquals(1, users.getInt(0));
        }
    }

    @Test
    public void offlineFirstStartShowsRefreshWhichDownloadsOnceOnline() throws Exception {
        startQuizApi();
        // The online NetworkInfo is kept so it can be put back after starting offline.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        // A null active network makes AppUtils.isNetworkAvailable return false.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        PlayScreen screen = Robolectric.buildActivity(PlayScreen.class).setup().get();
        View play = screen.findViewById(R.id.play_button);
        View refresh = screen.findViewById(R.id.refresh_button);
        assertTrue(latestDialog().isShowing());
        // The network error message mentions the internet, unlike the generic one.
        assertTrue(message(latestDialog()).contains("internet"));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // Once online, Refresh runs the download and Play replaces Refresh.
        refresh.performClick();
        awaitVisible(play);
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals("Success", Prefs.getPrefString(app, "IsData_Loaded"));
    }

    @Test
    public void failedDownloadShowsTheErrorAndRefresh() throws Exception {
        int closedPort;
        // Opening and closing a socket yields a free port with nothing listening, so the request
        // fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("quizapi.baseUrl", "http://127.0.0.1:" + closedPort + "/");
        PlayScreen screen = Robolectric.buildActivity(PlayScreen.class).setup().get();
        View refresh = screen.findViewById(R.id.refresh_button);
        awaitVisible(refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.play_button).getVisibility());
        assertFalse(progress().isShowing());
        assertTrue(latestDialog().isShowing());
        assertTrue(message(latestDialog()).contains("went wrong"));
        // The flag is left unset, which Prefs reads as an empty string.
        assertEquals("", Prefs.getPrefString(app, "IsData_Loaded"));

        // An error status brings no questions, so Refresh stays for another try.
        startQuizApi();
        // Drops the cached database and Retrofit client, so the second start builds its client
        // against the new base URL.
        freshInstall();
        System.setProperty("quizapi.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing/");
        screen = Robolectric.buildActivity(PlayScreen.class).setup().get();
        refresh = screen.findViewById(R.id.refresh_button);
        awaitVisible(refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.play_button).getVisibility());
        assertEquals("", Prefs.getPrefString(app, "IsData_Loaded"));
    }

    @Test
    public void laterStartsShowPlayWithoutDownloading() throws Exception {
        storeQuestions();
        // The same start runs online and then offline; with data stored, neither one opens a
        // dialog.
        for (boolean offline : new boolean[] {false, true}) {
            if (offline) {
                shadowOf(connectivity()).setActiveNetworkInfo(null);
            }
            PlayScreen screen = Robolectric.buildActivity(PlayScreen.class).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.play_button).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.refresh_button).getVisibility());
            // A download always opens the progress dialog first; an offline start with nothing stored the error.
            assertNull(latestDialog());
        }
    }

    @Test
    public void homeButtonsOpenTheirScreensAndExitAsks() throws Exception {
        storeQuestions();
        PlayScreen screen = Robolectric.buildActivity(PlayScreen.class).setup().get();
        screen.findViewById(R.id.play_button).performClick();
        // Play starts the quiz screen and the test button starts the topic list.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.test_button).performClick();
        assertEquals(TopicListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.setting_btn).performClick();
        idle();
        // DialogFragment.show commits its transaction asynchronously, so the looper is idled
        // before the fragment is looked up.
        assertTrue(settingsDialog(screen).isShowing());

        screen.findViewById(R.id.exit_button).performClick();
        Dialog exit = latestDialog();
        assertEquals(screen.getString(R.string.ExitApp_text), ((TextView) exit.findViewById(R.id.txt_message)).getText().toString());
        click(exit, R.id.no_btn);
        assertFalse(exit.isShowing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        Dialog back = latestDialog();
        // Back opens its own confirm dialog, distinct from the exit button's, and Yes finishes the
        // screen.
        assertTrue(back != exit && back.isShowing());
        click(back, R.id.yes_btn);
        assertTrue(screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsDialogButtons() throws Exception {
        storeQuestions();
        PlayScreen screen = Robolectric.buildActivity(PlayScreen.class).setup().get();
        screen.findViewById(R.id.setting_btn).performClick();
        idle();
        Dialog settings = settingsDialog(screen);
        for (int id : new int[] {R.id.music_status_btn, R.id.about_us_btn, R.id.share_btn, R.id.rateus_btn, R.id.feedback_btn}) {
            TextView button = settings.findViewById(id);
            // Each label must fit whole: a single line, no ellipsized characters, and a line width
            // within the width left after padding.
            assertTrue(button.getText() + " whole on one line", button.getLineCount() == 1 && button.getLayout().getEllipsisCount(0) == 0
                    && button.getLayout().getLineWidth(0) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
        }
        TextView music = settings.findViewById(R.id.music_status_btn);
        // Index 0 is the left compound drawable; status 0 shows the on icon.
        assertEquals(R.drawable.music_on_icon, shadowOf(music.getCompoundDrawables()[0]).getCreatedFromResId());

        // Each tap flips the stored status and its icon: 0 to 1 shows off, and 1 to 0 shows on.
        music.performClick();
        assertEquals(1, MusicPreferences.getMusicStatus(app));
        assertEquals(R.drawable.music_off_icon, shadowOf(music.getCompoundDrawables()[0]).getCreatedFromResId());
        music.performClick();
        assertEquals(0, MusicPreferences.getMusicStatus(app));
        assertEquals(R.drawable.music_on_icon, shadowOf(music.getCompoundDrawables()[0]).getCreatedFromResId());

        settings.findViewById(R.id.about_us_btn).performClick();
        assertEquals(aboutus_screen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.share_btn).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(screen).getNextStartedActivity().getAction());
        settings.findViewById(R.id.rateus_btn).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        // The rate intent's URI carries this app's package name.
        assertEquals("market://details?id=com.valrador.javaquiz", rate.getDataString());
        settings.findViewById(R.id.feedback_btn).performClick();
        assertEquals("mailto:", shadowOf(screen).getNextStartedActivity().getDataString());

        // Cancel closes the settings dialog.
        click(settings, R.id.cancel_dialog);
        assertFalse(settings.isShowing());
    }
}
