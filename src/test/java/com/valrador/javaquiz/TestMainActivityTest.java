package com.valrador.javaquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valrador.javaquiz.activities.TestMainActivity;
import com.valrador.javaquiz.database.DatabaseHelper;
import com.valrador.javaquiz.model.Question;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** A topic test. */
public class TestMainActivityTest extends QuizTestBase {
    private TestMainActivity test;

    @Before
    public void startStringsTest() throws Exception {
        storeQuestions();
        Intent intent = new Intent(app, TestMainActivity.class).putExtra("topic", "Strings");
        test = Robolectric.buildActivity(TestMainActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return text(test, id);
    }

    private Question current() {
        return current(test);
    }

    private TextView option(boolean right) {
        return option(test, right);
    }

    private void click(int id) {
        test.findViewById(id).performClick();
        idle();
    }

    private List<String> chosen() {
        List<String> chosen = new ArrayList<>();
        for (int id : OPTIONS) {
            if (shadowOf(test.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.yellowbutton) {
                chosen.add(text(id));
            }
        }
        return chosen;
    }

    private List<String> results() {
        return Arrays.asList(text(R.id.totalquestions_tv), text(R.id.questionsanswered_tv),
                text(R.id.correctanswered_tv), text(R.id.wronganswered_tv));
    }

    @Test
    public void topicQuestionsWithNextAndPreviousStoppingAtTheEnds() {
        HashSet<String> seen = new HashSet<>();
        click(R.id.previous_button);
        assertEquals("This is the starting Question", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            Question question = current();
            assertEquals("Strings", question.getTopic());
            assertTrue(seen.add(question.getQuestion()));
            assertShowsAllOptions(test);
            click(R.id.next_button);
        }
        assertEquals("End of the test Please submit the test", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickIsKeptAndShownAgainOnReturn() {
        String picked = option(false).getText().toString();
        option(false).performClick();
        assertEquals(Arrays.asList(picked), chosen());
        click(R.id.next_button);
        assertTrue(chosen().isEmpty());
        click(R.id.previous_button);
        assertEquals(Arrays.asList(picked), chosen());
    }

    @Test
    public void submitWithEveryQuestionAnsweredShowsTheResults() {
        option(true).performClick();
        click(R.id.next_button);
        option(false).performClick();
        click(R.id.next_button);
        option(true).performClick();
        click(R.id.submit_button);
        assertEquals(View.VISIBLE, test.findViewById(R.id.result_layout).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.question_layout).getVisibility());
        assertEquals(Arrays.asList("3", "3", "2", "1"), results());

        click(R.id.result_button);
        assertTrue(test.isFinishing());
    }

    @Test
    public void submitWithQuestionsUnansweredWarnsFirst() {
        option(true).performClick();
        click(R.id.next_button);
        click(R.id.submit_button);
        Dialog warning = latestDialog();
        assertEquals("Warning!", ((TextView) warning.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, test.findViewById(R.id.question_layout).getVisibility());
        click(warning, R.id.yes_btn);
        assertEquals(View.VISIBLE, test.findViewById(R.id.result_layout).getVisibility());
        assertEquals(Arrays.asList("3", "1", "1", "0"), results());
    }

    @Test
    public void hintTakesFiftyCoinsAndTheOtherDialogsClose() {
        DatabaseHelper database = DatabaseHelper.getInstance(app);
        click(R.id.hint_button);
        assertEquals(250, database.getCoins());
        assertEquals("250", text(R.id.coins_textview));
        assertEquals(View.INVISIBLE, test.findViewById(R.id.option1).getVisibility());
        assertEquals(View.INVISIBLE, test.findViewById(R.id.option4).getVisibility());
        assertTrue(option(true).isShown());
        assertFalse(test.findViewById(R.id.hint_button).isEnabled());
        click(R.id.next_button);
        click(R.id.hint_button);
        assertEquals(200, database.getCoins());

        database.updateCoins(20);
        click(R.id.next_button);
        click(R.id.hint_button);
        Dialog noHint = latestDialog();
        click(noHint, R.id.ctn_game);
        assertFalse(noHint.isShowing());
        assertEquals(20, database.getCoins());

        click(R.id.freecoins_button);
        Dialog freeCoins = latestDialog();
        click(freeCoins, R.id.freecoins_btn);
        assertFalse(freeCoins.isShowing());
        click(R.id.freecoins_button);
        freeCoins = latestDialog();
        click(freeCoins, R.id.freecoins_close);
        assertFalse(freeCoins.isShowing());
    }

    @Test
    public void backOnTheQuestionsAsksToQuit() {
        test.onBackPressed();
        Dialog quit = latestDialog();
        assertEquals(test.getString(R.string.quit_test_text), ((TextView) quit.findViewById(R.id.txt_message)).getText().toString());
        click(quit, R.id.no_btn);
        assertFalse(test.isFinishing());
        test.onBackPressed();
        click(latestDialog(), R.id.yes_btn);
        assertTrue(test.isFinishing());
    }
}
