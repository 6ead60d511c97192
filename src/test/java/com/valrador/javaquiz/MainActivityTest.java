/*
 * Robolectric tests for the quiz screen, driven through its views. Each test stores the question
 * set with 300 coins at level 1, starts MainActivity, picks options and checks score, coins,
 * level, stored question status and which panels show. The numbers traced here are plus 10 for a
 * right pick and minus 5 for a wrong one, floored at 0. Three right picks raise the level and pay
 * 10 coins, and a hint costs 50. The music service is built first and its binder registered, so
 * the screen's bindService reaches this instance.
 */
package com.valrador.javaquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrador.javaquiz.activities.MainActivity;
import com.valrador.javaquiz.database.DatabaseHelper;
import com.valrador.javaquiz.model.Question;
import com.valrador.javaquiz.services.MusicService;
import com.valrador.javaquiz.util.FreeCoins;
import com.valrador.javaquiz.util.Prefs;
import com.valrador.javaquiz.utils.MusicPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The quiz game. */
public class MainActivityTest extends QuizTestBase {
    private DatabaseHelper database;
    private MusicService music;
    private ActivityController<MainActivity> controller;
    private MainActivity quiz;

    @Before
    public void storeAndBindMusic() throws Exception {
        storeQuestions();
        database = DatabaseHelper.getInstance(app);
        // Every media source reports a 1000 ms duration with no preparation delay, so the shadow
        // player can prepare and play any raw sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Robolectric hands a bound connection only the binder it is given.
        music = Robolectric.buildService(MusicService.class).create().get();
        // Registering this service's own binder ties bindService calls for MusicService to this
        // instance, whose player field the music test reads.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.onBind(null));
    }

    private void start() {
        // setup runs create, start and resume, which leaves the screen on its first question.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        quiz = controller.get();
    }

    private String text(int id) {
        return text(quiz, id);
    }

    private int visibility(int id) {
        return quiz.findViewById(id).getVisibility();
    }

    private Question current() {
        return current(quiz);
    }

    private TextView option(boolean right) {
        return option(quiz, right);
    }

    /** Picks an option and waits out the delay before the result shows. */
    private void pick(TextView option) {
        option.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void continueRound() {
        quiz.findViewById(R.id.continue_Button).performClick();
        // Idling runs the work that the Continue tap posts before the next assertion.
        idle();
    }

    private static int background(View view) {
        // Returns the resource the background was inflated from, so colours are compared as
        // drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Checked after every Continue and every level dialog, since each must undo what a pick or a
     * hint changed.
     */
    private void assertNewRound() {
        assertEquals(View.VISIBLE, visibility(R.id.frag_display));
        assertEquals(View.GONE, visibility(R.id.options_display));
        assertEquals(View.VISIBLE, visibility(R.id.timer_tv));
        for (int id : OPTIONS) {
            assertEquals(View.VISIBLE, visibility(id));
            assertEquals(R.drawable.edit_round, background(quiz.findViewById(id)));
        }
        assertTrue(quiz.findViewById(R.id.hint_button).isEnabled());
    }

    private static MediaPlayer player(MusicService service) {
        // Reads the private player field; null means the service has released it.
        return ReflectionHelpers.getField(service, "player");
    }

    @Test
    public void roundShowsAQuestionAndARightPickScores() {
        start();
        Question question = current();
        assertShowsAllOptions(quiz);
        assertEquals("level 1", text(R.id.level_tv));
        assertEquals("Score 0", text(R.id.score_textview));
        assertEquals("300", text(R.id.coins_textview));
        // The countdown starts at 30 or more seconds, the length the time-up test waits out.
        assertTrue(Integer.parseInt(text(R.id.timer_tv)) >= 30);

        TextView right = option(true);
        // Tapped without idling, so the wrong tap that follows arrives before the delay ends.
        right.performClick();
        // A second tap before the result shows is not scored again.
        pick(option(false));
        assertEquals(R.drawable.edit_green, background(right));
        assertEquals("Score 10", text(R.id.score_textview));
        // The score shows on screen and in the database, and question status 1 marks the question
        // answered so later rounds skip it.
        assertEquals(10, database.getScore());
        assertEquals(1, database.getQuestionStatus(question.getQuestionId()));
        assertEquals(quiz.getString(R.string.right_answer), text(R.id.answer_tv));
        assertEquals(View.VISIBLE, visibility(R.id.options_display));
        assertEquals(View.GONE, visibility(R.id.frag_display));

        continueRound();
        assertNewRound();
        // The answered question does not come back in the next round.
        assertFalse(question.getQuestion().equals(text(R.id.question_textview)));
    }

    @Test
    public void wrongPickLosesFivePointsButNotBelowZeroAndContinuesThroughTheInterstitial() {
        start();
        Question question = current();
        TextView wrong = option(false);
        TextView right = option(true);
        pick(wrong);
        // Both colours show at once: red on the wrong pick and green on the right option.
        assertEquals(R.drawable.edit_red, background(wrong));
        assertEquals(R.drawable.edit_green, background(right));
        // At 0 the 5-point loss is floored, so the score stays 0 and the question status stays 0,
        // unanswered.
        assertEquals("Score 0", text(R.id.score_textview));
        assertEquals(0, database.getQuestionStatus(question.getQuestionId()));
        assertEquals(quiz.getString(R.string.wrong_answer), text(R.id.answer_tv));
        continueRound();
        assertNewRound();

        // Worked sequence: a right pick gives 0 + 10 = 10, then a wrong pick gives 10 - 5 = 5.
        pick(option(true));
        continueRound();
        pick(option(false));
        assertEquals("Score 5", text(R.id.score_textview));
        assertEquals(5, database.getScore());
        continueRound();
        assertNewRound();
    }

    @Test
    public void answeredQuestionsLeaveTheRoundAndNoneLeftTakesNoPick() {
        // Every question but the first was answered in an earlier session.
        for (Question question : questions.subList(1, questions.size())) {
            database.markQuestionAnswered(question.getQuestionId());
        }
        start();
        // With only one unanswered question, the first round must show it.
        assertEquals(questions.get(0).getQuestion(), text(R.id.question_textview));
        pick(option(false));
        continueRound();
        // The round has no question left, so the one still on screen takes no pick.
        pick(option(true));
        // The result panel stays hidden and the score is untouched, which shows the pick was
        // ignored.
        assertEquals(View.GONE, visibility(R.id.options_display));
        assertEquals("Score 0", text(R.id.score_textview));

        // With every question answered, a fresh screen ignores even the first pick.
        database.markQuestionAnswered(questions.get(0).getQuestionId());
        start();
        pick(quiz.findViewById(R.id.option1));
        assertEquals(View.GONE, visibility(R.id.options_display));
    }

    @Test
    public void aboveLevelTwelveAWrongPickContinuesThroughTheRewardVideo() {
        // Level 13 is above twelve, where a wrong pick offers the reward video instead.
        database.updateLevel(13);
        start();
        pick(option(false));
        assertEquals(quiz.getString(R.string.wrong_answer_video_msz), text(R.id.answer_tv));
        continueRound();
        // Continue sets the shared reward reason to continue and pays no coins, and the round
        // still resets.
        assertEquals("continue", FreeCoins.freeCoins);
        assertEquals(300, database.getCoins());
        assertNewRound();
    }

    @Test
    public void thirdRightPickInALevelLevelsUp() {
        start();
        pick(option(true));
        continueRound();
        pick(option(true));
        continueRound();
        // The third right pick at level 1 raises the level to 2 and pays 10 coins, so 300 becomes
        // 310, shown while the dialog is up.
        pick(option(true));
        Dialog levelDialog = latestDialog();
        assertTrue(levelDialog.isShowing());
        assertEquals(2, database.getLevel());
        assertEquals(310, database.getCoins());
        assertEquals("310", text(R.id.coins_textview));

        // Continue in the level dialog closes it and opens the next round at the new level.
        click(levelDialog, R.id.continue_btn);
        assertFalse(levelDialog.isShowing());
        assertNewRound();
        assertEquals("level 2", text(R.id.level_tv));
    }

    @Test
    public void timeUpShowsTheMessageAndTheResultPanel() {
        start();
        // 30 simulated seconds end the countdown before the result panel is up; one more second
        // shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, visibility(R.id.options_display));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(quiz.getString(R.string.time_up_err), text(R.id.answer_tv));
        assertEquals(View.VISIBLE, visibility(R.id.options_display));
        assertEquals(View.GONE, visibility(R.id.frag_display));
        assertEquals(View.GONE, visibility(R.id.timer_tv));
        continueRound();
        assertNewRound();

        // The same timeout at level 13 offers the video instead.
        database.updateLevel(13);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(quiz.getString(R.string.time_up_err_video_msz), text(R.id.answer_tv));
    }

    @Test
    public void hintCostsFiftyCoinsOrOffersAVideoThatPaysFifty() {
        start();
        // With 300 coins the hint costs 50: 250 is stored and shown, option1 and option4 are
        // hidden, and the hint button is disabled.
        quiz.findViewById(R.id.hint_button).performClick();
        assertEquals(250, database.getCoins());
        assertEquals("250", text(R.id.coins_textview));
        assertEquals(View.INVISIBLE, visibility(R.id.option1));
        assertEquals(View.INVISIBLE, visibility(R.id.option4));
        assertFalse(quiz.findViewById(R.id.hint_button).isEnabled());
        // A pick among the options left still scores normally.
        pick(option(true));
        assertEquals("Score 10", text(R.id.score_textview));

        // Below 50 coins the hint opens a dialog and charges nothing, and its video pays 50, so 20
        // becomes 70.
        database.updateCoins(20);
        start();
        quiz.findViewById(R.id.hint_button).performClick();
        Dialog noHint = latestDialog();
        assertTrue(noHint.isShowing());
        assertEquals(20, database.getCoins());
        click(noHint, R.id.ctn_game);
        assertEquals(70, database.getCoins());
        assertEquals("70", text(R.id.coins_textview));
    }

    @Test
    public void freeCoinsVideoPaysFifty() {
        start();
        // The free coins video pays 50: 300 becomes 350 and the dialog closes.
        quiz.findViewById(R.id.freecoins_button).performClick();
        Dialog freeCoins = latestDialog();
        click(freeCoins, R.id.freecoins_btn);
        assertFalse(freeCoins.isShowing());
        assertEquals(350, database.getCoins());
        assertEquals("350", text(R.id.coins_textview));
    }

    @Test
    public void quitAsksFirst() {
        start();
        // Back asks through the quit dialog instead of finishing.
        quiz.onBackPressed();
        Dialog quit = latestDialog();
        assertEquals(quiz.getString(R.string.QuitGame_text), ((TextView) quit.findViewById(R.id.txt_message)).getText().toString());
        click(quit, R.id.no_btn);
        assertFalse(quit.isShowing());
        assertFalse(quiz.isFinishing());

        // The exit button asks the same question, and Yes finishes the screen.
        quiz.findViewById(R.id.exitapp_Button).performClick();
        click(latestDialog(), R.id.yes_btn);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void rightAnswersInTheLevelSurvivePauseAndResume() {
        start();
        pick(option(true));
        continueRound();
        // Pausing stores the right answers counted in this level under the Currrent_CorrectAnswer
        // key, so three right picks split by pauses still raise the level.
        controller.pause();
        assertEquals(1, Prefs.getPrefInt(app, "Currrent_CorrectAnswer"));
        controller.resume();
        pick(option(true));
        continueRound();
        controller.pause().resume();
        pick(option(true));
        assertEquals(2, database.getLevel());
        // The level dialog is the latest one shown, recognised by its continue button.
        assertNotNull(latestDialog().findViewById(R.id.continue_btn));
    }

    @Test
    public void musicServiceFollowsTheScreenAndTheSettingsToggle() {
        start();
        // Start binds once and starts MusicService; Robolectric only records the started intent,
        // so the test delivers it to onStartCommand itself.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        music.onStartCommand(started, 0, 1);
        assertTrue(player(music).isPlaying());

        // Leaving the screen pauses the music and coming back resumes it, through the bound
        // service.
        controller.pause().stop();
        assertFalse(player(music).isPlaying());
        controller.restart().resume();
        assertTrue(player(music).isPlaying());

        quiz.findViewById(R.id.setting_btn_main).performClick();
        idle();
        Dialog settings = settingsDialog(quiz);
        // Toggling off stores 1, stops the service and unbinds; toggling on stores 0, starts it
        // and binds again, each step read from the recorded queues.
        settings.findViewById(R.id.music_status_btn).performClick();
        assertEquals(1, MusicPreferences.getMusicStatus(app));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        settings.findViewById(R.id.music_status_btn).performClick();
        assertEquals(0, MusicPreferences.getMusicStatus(app));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // Destroying the screen leaves the player released and records one more stop.
        controller.pause().stop().destroy();
        assertNull(player(music));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
