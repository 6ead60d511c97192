package com.valrador.javaquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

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
import java.util.List;

import quizapi.QuizApiServer;

/** A fresh install for each test, and the questions stored the way PlayScreen's download stores them. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
    protected static final Path QUESTIONS = Paths.get("stubs/quizapi/questions.tsv");
    protected Application app;

    @Before
    public void freshInstall() {
        // The app's singletons outlive a test in Robolectric's class loader.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "database", null);
        ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit", null);
        app = RuntimeEnvironment.getApplication();
    }

    protected List<Question> storeQuestions() throws Exception {
        List<Question> questions = new Gson().fromJson(QuizApiServer.toJson(QUESTIONS),
                new TypeToken<List<Question>>() { }.getType());
        DatabaseHelper database = DatabaseHelper.getInstance(app);
        database.insertQuestions(questions);
        database.insertUser("name", "email");
        database.updateCoins(300);
        database.updateLevel(1);
        Prefs.putPrefString(app, "IsData_Loaded", "Success");
        return questions;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }
}
