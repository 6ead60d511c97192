/*
 * Base for the Robolectric tests. Before each test it clears the app's cached database and
 * Retrofit singletons. storeQuestions puts the question file into the database, with a user, 300
 * coins, level 1 and the loaded flag, as a finished download would. The helpers find what a screen
 * shows by text: the stored question whose text matches, and a visible option that is or isn't the
 * right answer.
 */
package com.valrador.javaquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrador.javaquiz.database.DatabaseHelper;
import com.valrador.javaquiz.model.Question;
import com.valrador.javaquiz.network.RetrofitClient;
import com.valrador.javaquiz.util.Prefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quizapi.QuizApiServer;

/** A fresh install for each test, and the questions stored the way PlayScreen's download stores them. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
    /**
     * Resolved against the directory the tests run in; the file holds one question per line.
     */
    protected static final Path QUESTIONS = Paths.get("stubs/quizapi/questions.tsv");
    /**
     * The option slots in the order option() scans them, so the first matching slot wins.
     */
    protected static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
    protected Application app;
    protected List<Question> questions;

    @Before
    public void freshInstall() {
        // The app's singletons outlive a test in Robolectric's class loader.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "database", null);
        // Dropping the cached Retrofit lets a test set a base URL before the client is built.
        ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit", null);
        app = RuntimeEnvironment.getApplication();
    }

    protected void storeQuestions() throws Exception {
        // The TypeToken keeps the element type List<Question>, which a plain class literal would
        // lose to erasure.
        questions = new Gson().fromJson(QuizApiServer.toJson(QUESTIONS),
                new TypeToken<List<Question>>() { }.getType());
        DatabaseHelper database = DatabaseHelper.getInstance(app);
        database.insertQuestions(questions);
        database.insertUser("name", "email");
        // 300 coins and level 1 are the starting values that MainActivityTest's worked numbers
        // build on.
        database.updateCoins(300);
        database.updateLevel(1);
        // Marks the data as loaded, so PlayScreen shows Play without downloading.
        Prefs.putPrefString(app, "IsData_Loaded", "Success");
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The stored question that the screen shows. */
    protected Question current(Activity screen) {
        for (Question question : questions) {
            // The question is matched by its text, so question texts must be unique in the file
            // for the right one to be found.
            if (question.getQuestion().equals(text(screen, R.id.question_textview))) {
                return question;
            }
        }
        throw new AssertionError("no stored question is shown");
    }

    /** The four option slots hold the shown question's four options. */
    protected void assertShowsAllOptions(Activity screen) {
        Question question = current(screen);
        List<String> shown = new ArrayList<>();
        for (int id : OPTIONS) {
            shown.add(text(screen, id));
        }
        // Order does not matter; only that all four stored options appear.
        assertTrue(shown.containsAll(Arrays.asList(question.getOption1(), question.getOption2(), question.getOption3(), question.getOption4())));
    }

    /** A shown option that holds the right answer, Option2, or a shown one that doesn't. */
    protected TextView option(Activity screen, boolean right) {
        for (int id : OPTIONS) {
            TextView option = screen.findViewById(id);
            // Comparing the equals result with right picks a matching slot when right is true and
            // a non-matching one when false. Hidden slots, such as those a hint removes, are
            // skipped.
            if (option.getVisibility() == View.VISIBLE && option.getText().toString().equals(current(screen).getOption2()) == right) {
                return option;
            }
        }
        throw new AssertionError("no such option shown");
    }

    /** The settings dialog that the screen's settings button opened. */
    protected static Dialog settingsDialog(AppCompatActivity screen) {
        // The fragment is looked up by the tag it was shown under, and only exists once the posted
        // transaction has run.
        return ((SettingsFragment) screen.getSupportFragmentManager().findFragmentByTag("settingsdialog")).getDialog();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted, such as a dismissal or a new
        // round.
        idle();
    }
}
