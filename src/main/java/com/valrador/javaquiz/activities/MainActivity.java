/*
 * Runs the quiz screen. It loads unanswered questions from the database and shows one at a time
 * with shuffled options under a 31-second countdown, scoring only the player's first pick. It then
 * swaps between the question panel and a result panel with Continue and Exit. Continue starts the
 * next round through resetRound, after an interstitial or a rewarded video if the round was lost.
 * Score, level and coins live in the database, while the count of correct answers toward the next
 * level is kept in shared preferences across pauses. A bound music service and the rewarded video
 * are paused, resumed and released in step with the activity lifecycle.
 */
package com.valrador.javaquiz.activities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrador.javaquiz.R;
import com.valrador.javaquiz.SettingsFragment;
import com.valrador.javaquiz.database.DatabaseHelper;
import com.valrador.javaquiz.model.Question;
import com.valrador.javaquiz.services.MusicService;
import com.valrador.javaquiz.util.AppUtils;
import com.valrador.javaquiz.util.FreeCoins;
import com.valrador.javaquiz.util.Prefs;
import com.valrador.javaquiz.utils.MusicPreferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own rewarded-video listener, so onRewarded and onRewardedVideoAdClosed below
 * receive the callbacks for every video shown through rewardAd, whichever button or dialog asked
 * for it.
 */
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    //region ElementsBinding
    private DatabaseHelper database;

    private TextView timerText, levelText, questionText, scoreText, coinsText, answerText;
    private TextView option2, option1, option4, option3;
    /**
     * questionLayout and optionsLayout are toggled as a pair: while a question is open the first
     * is visible and the second gone, and after a pick or time-out it is the other way round until
     * resetRound swaps them back.
     */
    private LinearLayout questionLayout, optionsLayout;
    private ImageView settingsButton;
    private Button continueButton, exitButton, hintButton, freeCoinsButton;

    //endregion

    //region fields
    private boolean serviceBound = false;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * wrongCount is 0 while a round is live and becomes 1 after a wrong pick or a time-out.
     * musicFlag holds the stored music setting, where 0 means music plays. correctCount counts
     * correct picks toward the next level.
     */
    private int score, level, wrongCount, musicFlag, correctCount;
    /**
     * Holds the questions still to be asked; each answered one is removed, so the list only
     * shrinks until loadQuestions replaces it.
     */
    private List<Question> questions = new ArrayList<>();
    /**
     * Index into questions of the displayed question, set by displayQuestion and used by
     * highlightAnswer to remove that entry.
     */
    private int currentIndex = 0;
    /**
     * questionId is the database id of the displayed question, marked answered on a correct pick.
     */
    private int questionId;
    /**
     * Slot 1 to 4 of the option view holding the right answer; displayQuestion sets it after
     * shuffling, and hideWrongOptions may move it to slot 2 or 3.
     */
    int correctOption;
    /**
     * questionOpen is true from showing a question until its first pick, which alone is scored.
     */
    private boolean questionOpen;
    /**
     * A single QuestionTimer is created in onCreate and reused for every round: a pick cancels it
     * and resetRound starts it again.
     */
    private CountDownTimer countdownTimer;
    private RewardedVideoAd rewardAd;//declare reward video object
    /**
     * Set only once the bound service connects and cleared on disconnect, so every use checks it
     * for null first.
     */
    private MusicService musicService;
    //endregion

    //region Overrides
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }
    /**
     * Order matters here: bindViews fetches the database and views that every later step reads,
     * and both ads are created before any button can ask to show them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bindViews();
        initRewardAds();
        setupInterstitialAd();

        //region AdMob AD
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //endregion

        musicFlag = MusicPreferences.getMusicStatus(getApplicationContext());
        // Only a stored status of 0 binds and starts the music service.
        if (musicFlag == 0) {
            startMusic();
        }
        wrongCount = 0;

        updateCoins();

        // The level and score fields start from the stored values, so a new session continues
        // where the last one stopped.
        level = database.getLevel();
        levelText.setText("level " + String.valueOf(level));

        score = database.getScore();
        scoreText.setText("Score " + String.valueOf(score));

        // loadQuestions also shows the first question, before the timer below starts counting.
        loadQuestions();

        //Start timer countdown here.
        countdownTimer = new QuestionTimer(31000, 1000);
        // 31000 ms with 1000 ms ticks: onFinish fires after 31 seconds, and onTick's truncation
        // makes the display start near 30.
        countdownTimer.start();

        //Widgets events are handles here
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // highlightAnswer ignores every tap after the first, so only the first tap scores;
                // the cancel that follows runs either way.
                highlightAnswer(1, correctOption);
                countdownTimer.cancel();
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightAnswer(2, correctOption);
                countdownTimer.cancel();
            }
        });

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightAnswer(3, correctOption);
                countdownTimer.cancel();
            }
        });

        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightAnswer(4, correctOption);
                countdownTimer.cancel();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wrongCount is 1 only after a wrong pick or a time-out. That makes Continue go
                // through an ad: above level 12 a reward video (reset via the reward callback),
                // otherwise the interstitial (reset via the onAdClosed callback in
                // setInterstitialListener). When the interstitial is not ready, the round resets
                // at once.
                if (wrongCount == 1) {
                    if (database.getLevel() > 12) {
                        // This tag makes onRewarded start the next round without adding coins.
                        FreeCoins.freeCoins = "continue";
                        showRewardAd();
                    } else {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            resetRound(); //if ad did nt load.
                        }
                    }
                } else {
                    resetRound();
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hint costs 50 coins, so a balance of exactly 50 still buys one and leaves 0.
                // The button stays disabled until resetRound enables it again, giving one hint per
                // question.
                if (database.getCoins() >= 50) {
                    AppUtils.spendCoins(getApplicationContext(),50);
                    updateCoins();
                    hideWrongOptions();
                    hintButton.setEnabled(false);

                } else {
                    // Without enough coins, this dialog offers a rewarded video tagged hint
                    // instead.
                    showNoHintDialog(MainActivity.this, getLayoutInflater());
                }
            }
        });

        freeCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreeCoinsDialog();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A settings dialog still attached under the same tag is removed in the same
                // transaction, so repeated taps do not stack two copies; addToBackStack lets Back
                // undo it.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("settingsdialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                SettingsFragment newFragment = new SettingsFragment();
                newFragment.show(ft, "settingsdialog");
            }
        });


    }
    /**
     * Saves level progress first, then unbinds and stops the music, releases the rewarded video
     * and cancels the timer so no tick or onFinish reaches views of a finished activity.
     */
    @Override
    public void onDestroy() {
        saveCorrectAnswers();
        stopMusic();
        if (musicService != null) {
            musicService.stop();
        }
        AppUtils.stopMusic();
        rewardAd.destroy(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Progress is saved on every pause, since Android may kill a paused activity without calling
     * onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        rewardAd.pause(this);
        AppUtils.stopMusic();
        saveCorrectAnswers();
    }

    /**
     * Rereads the music setting so a change made in settings applies on return. correctCount is
     * restored from preferences, and any value above 3 restarts the level count at 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        musicFlag = MusicPreferences.getMusicStatus(getApplicationContext());
        if (musicService != null && musicFlag == 0) { // if music is ON , resume playing music
            musicService.resume();
        }
        rewardAd.resume(this);
        correctCount = Prefs.getPrefInt(getApplicationContext(), "Currrent_CorrectAnswer");
        if (correctCount > 3) {
            // reset the Correct Answer counter
            correctCount = 0;
        }
    }

    /**
     * Music pauses whenever the screen is no longer visible; onResume restarts it only if the
     * setting is still on.
     */
    @Override
    protected void onStop() { // onStop , pause the music service
        super.onStop();
        if (musicService != null) {
            musicService.pause();
        }
    }
    //endregion

    //region ServiceConnection
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's LocalBinder, which hands back a direct reference to the
            // running MusicService.
            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            musicService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };
    //endregion

    //region Methods
    private void resetRound() {
        // Starts the next round: restores the four option views that a pick recolored or a hint
        // hid, draws a new question, shows the question panel, clears wrongCount and restarts the
        // timer. It is called from Continue, the interstitial close, the level dialog and
        // onRewarded.
        if (!hintButton.isEnabled()) {
            hintButton.setEnabled(true);
        }
        //reset options
        option1.setBackground(getResources().getDrawable(R.drawable.edit_round));
        option1.setVisibility(View.VISIBLE);
        option1.setTextColor(getResources().getColor(R.color.colorBlack));

        option2.setBackground(getResources().getDrawable(R.drawable.edit_round));
        option2.setVisibility(View.VISIBLE);
        option2.setTextColor(getResources().getColor(R.color.colorBlack));

        option3.setBackground(getResources().getDrawable(R.drawable.edit_round));
        option3.setVisibility(View.VISIBLE);
        option3.setTextColor(getResources().getColor(R.color.colorBlack));

        option4.setBackground(getResources().getDrawable(R.drawable.edit_round));
        option4.setVisibility(View.VISIBLE);
        option4.setTextColor(getResources().getColor(R.color.colorBlack));

        //reset preferences
        displayQuestion();
        // The level is reread from the database because highlightAnswer may have just raised it.
        levelText.setText("level " + String.valueOf(database.getLevel()));
        wrongCount = 0;
        timerText.setVisibility(View.VISIBLE);
        questionLayout.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.GONE);
        // start begins a fresh countdown, so each new round gets the full 31 seconds.
        countdownTimer.start();

    }

    /**
     * An inner, non-static class, so its callbacks can update the activity's views and wrongCount
     * directly.
     */
    public class QuestionTimer extends CountDownTimer {

        public QuestionTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 30999 ms shows 30 and 999 ms shows 0.
            int timeLeft = (int) (millisUntilFinished / 1000);
            timerText.setText(Integer.toString(timeLeft));
        }

        @Override
        public void onFinish() {
            // A time-out counts as a loss for Continue, which then routes through an ad, but score
            // and correctCount stay as they are.
            wrongCount = 1;
            AppUtils.playSound(getApplicationContext(), R.raw.timeup_music,  0);
            // Above level 12 the message differs, matching Continue, which at those levels shows a
            // rewarded video instead of the interstitial.
            if (database.getLevel() > 12) {
                answerText.setText(getResources().getString(R.string.time_up_err_video_msz));
            } else {
                answerText.setText(getResources().getString(R.string.time_up_err));
            }

            timerText.setVisibility(View.GONE);
            questionLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the interstitial and starts loading it at once, so it may be ready by the first lost
     * round.
     */
    private void setupInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
       setInterstitialListener();
    }

    /**
     * Yes finishes the activity, which leads to onDestroy saving progress; No only dismisses. The
     * window is made transparent so only the custom layout's own shape shows.
     */
    private void showQuitDialog() {
        AppUtils.playSound(getApplicationContext(),R.raw.dialog_popup_music,0);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_layout, null);
        alertDialogBuilder.setView(view);

        // create the dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button yes = (Button) view.findViewById(R.id.yes_btn);
        Button no = (Button) view.findViewById(R.id.no_btn);

        TextView message = (TextView) view.findViewById(R.id.txt_message);
        message.setText(getResources().getString(R.string.QuitGame_text));
        TextView title = (TextView) view.findViewById(R.id.txt_title);
        title.setText(R.string.Quit_game_title);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alertDialog.show();
        // Sizing is applied after show, once the dialog's window exists, so the window wraps the
        // layout's content.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Watching stops the music and sets the freecoins tag, so a completed video adds 50 coins
     * through onRewarded.
     */
    private void showFreeCoinsDialog() {
        AppUtils.playSound(getApplicationContext(),R.raw.dialog_popup_music,0);

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.freecoins_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button watch = (Button) dialog.findViewById(R.id.freecoins_btn);
        ImageView close = (ImageView) dialog.findViewById(R.id.freecoins_close);
        TextView title = (TextView) dialog.findViewById(R.id.freecoins_title);
        TextView message = (TextView) dialog.findViewById(R.id.freecoins_msg);

        title.setText("Free Coins");
        message.setText("Watch a video to earn 50+ coins and buy new hints");

        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.stopMusic();
                FreeCoins.freeCoins = "freecoins";
                showRewardAd();
                dialog.dismiss();

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Called at start-up, after every show attempt and when a video closes, so a fresh video is
     * requested each time one is used.
     */
    private void loadRewardAd(){
        rewardAd.loadAd(getString(R.string.reward_ad_id), new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded video with the music service paused, or an error dialog when none is ready.
     * A new load is requested either way. Callers set FreeCoins.freeCoins first so onRewarded
     * knows what to grant.
     */
    private void showRewardAd() {
        // display the reward ad if it's loaded
        if (rewardAd.isLoaded()) {
            if(musicService != null) {
                musicService.pause();
            }
            rewardAd.show();
        } else {
            AppUtils.showNetworkErrorMessage(MainActivity.this, getLayoutInflater(), getString(R.string.video_not_loaded));
        }
        loadRewardAd();// load a new ad for next time
    }

    /**
     * Only the onAdClosed callback has work to do here; it both reloads the ad and starts the next round.
     */
    private void setInterstitialListener(){
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdLeftApplication() {

            }
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build()); // load a new ad
                resetRound();
            }
        });
    }

    /**
     * Scores a pick. The chosen slot turns red, then the right slot turns green, so a correct pick
     * ends green because the second switch runs last. A correct pick adds 10 to the stored score
     * and marks the question answered; a wrong one subtracts 5 while the score is positive. The
     * question then leaves the list, and 400 ms later either the level dialog or the result panel
     * appears.
     */
    private void highlightAnswer(int selectedOption, int correctAnswer) {
        if (!questionOpen) {
            return;
        }
        // Closing the question before any other work makes double taps and taps during the 400 ms
        // delay do nothing.
        questionOpen = false;
        //highlight the selected option in red background, using switch
        switch (selectedOption) {
            case 1:
                option1.setBackground(getResources().getDrawable(R.drawable.edit_red));
                option1.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 2:
                option2.setBackground(getResources().getDrawable(R.drawable.edit_red));
                option2.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 3:
                option3.setBackground(getResources().getDrawable(R.drawable.edit_red));
                option3.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 4:
                option4.setBackground(getResources().getDrawable(R.drawable.edit_red));
                option4.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
        }

        //always highlight the correct option with green backgroung.
        switch (correctAnswer) {
            case 1:
                option1.setBackground(getResources().getDrawable(R.drawable.edit_green));
                option1.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 2:
                option2.setBackground(getResources().getDrawable(R.drawable.edit_green));
                option2.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 3:
                option3.setBackground(getResources().getDrawable(R.drawable.edit_green));
                option3.setTextColor(getResources().getColor(R.color.colorWhite));

                break;
            case 4:
                option4.setBackground(getResources().getDrawable(R.drawable.edit_green));
                option4.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
        }

        // Example: with a stored score of 40, a correct pick gives 50 and a wrong pick gives 35;
        // with a score of 0 a wrong pick leaves it at 0.
        if (correctAnswer == selectedOption) {
            answerText.setText(getResources().getString(R.string.right_answer));
            score = database.getScore() + 10; // add 10 when correct answer is picked
            database.updateScore(score);
            database.markQuestionAnswered(questionId); //store answered question's id

            //update the score
            scoreText.setText("Score " + String.valueOf(score));
            correctCount++;
        } else {
            if (database.getLevel() > 12) {
                answerText.setText(getResources().getString(R.string.wrong_answer_video_msz)); // update textview for wrong answer
            } else {
                answerText.setText(getResources().getString(R.string.wrong_answer)); // update textview for wrong answer
            }
            if (score > 0) {
                // Decrease score when wrong option is picked
                score = database.getScore() - 5;
            }
            database.updateScore(score);
            scoreText.setText("Score " + String.valueOf(score));  //update the score
            wrongCount++;
        }

        // The bounds check skips removal when the list was empty and currentIndex fell back to 0.
        if (currentIndex >= 0 && currentIndex < questions.size()) {
            questions.remove(currentIndex); // remove the answered question
        }

        // Use a handler to delay showing the option Layout
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 400 ms later on the main thread, so the colored options stay visible
                // briefly before the panels change.
                countdownTimer.cancel();
                // The third correct answer in a level raises the level by one, adds 10 coins and
                // restarts the count, with the question panel left up under the level dialog.
                // Otherwise the result panel with Continue and Exit replaces the question.
                if (correctCount == 3) {
                    showLevelDialog(MainActivity.this, getLayoutInflater()); //  show CongratsDialog
                    level = level + 1;
                    database.updateLevel(level); //upgrade level when 3 correct options are picked within a level
                    optionsLayout.setVisibility(View.GONE);  // display textView and options Layout
                    questionLayout.setVisibility(View.VISIBLE);

                    AppUtils.addCoins(getApplicationContext(), 10); // Reward user with coins for clearing each level and update the coins balance
                    updateCoins();
                    correctCount = 0; //reset correctAnswer counter for each new level
                } else {
                    timerText.setVisibility(View.GONE); // hide Timer Counter
                    questionLayout.setVisibility(View.GONE); // hide textView and options Layout
                    optionsLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 400);

    }

    /**
     * Back and outside taps cannot dismiss this dialog; its Continue button dismisses it and
     * starts the next round.
     */
    private void showLevelDialog(Context context, LayoutInflater layoutInflater) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        View view = layoutInflater.inflate(R.layout.level_dialog, null);
        alertDialogBuilder.setView(view);

        AppUtils.playSound(context,R.raw.level_complete_sound_effect,0);

        // create the dialog
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button continueButton = (Button) view.findViewById(R.id.continue_btn);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRound();
                // resetRound has already started the timer; cancel and start restart the countdown
                // from the full 31 seconds.
                countdownTimer.cancel();
                countdownTimer.start();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers a rewarded video tagged hint, which adds 50 coins through onRewarded when completed.
     */
    private void showNoHintDialog(Context context, LayoutInflater layoutInflater) {
        AppUtils.playSound(getApplicationContext(),R.raw.dialog_popup_music,0);

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.no_hint_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button ctn_game = (Button) dialog.findViewById(R.id.ctn_game);

        ctn_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeCoins.freeCoins = "hint";
                showRewardAd();
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only counts below 3 are written; a count of 3 leaves the value stored earlier in place.
     */
    private void saveCorrectAnswers() {
        //persist the current number of correct options picked in a level
        if (correctCount < 3) {
            Prefs.putPrefInt(getApplicationContext(), "Currrent_CorrectAnswer", correctCount);
        }
    }

    /**
     * Coins are read from the database on each call, so the label shows the balance right after
     * AppUtils adds or spends coins.
     */
    private void updateCoins() {
        coinsText.setText("" + database.getCoins());
    }
    //endregion

    //region RewardBasedVideoAdListener Methods
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Whatever happened during the video, a new one is requested and the music service resumes if
     * it is bound.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardAd(); // load a new rewarded ad.
        if (musicService != null) {
            musicService.resume();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Acts on the tag set just before the video was shown. freecoins and hint add 50 coins and,
     * having no break, fall through to continue, so they also start a new round. Any other tag
     * does nothing. A switch on a null String throws NullPointerException, so the tag must be set
     * before any video is shown.
     */
    @Override
    public void onRewarded(RewardItem aReward) {
        //Rewarded for watching the reward ad based video
        switch (FreeCoins.freeCoins) {
            case "freecoins":
            case "hint":
                AppUtils.addCoins(getApplicationContext(),50);  // add 50 free coins from watching reward ad
                updateCoins();
            case "continue":
                resetRound();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }
    //endregion

    //region Binding Activity Elements
    public void bindViews() {
        // correctCount is restored here, before views are bound, and again in onResume. The
        // database singleton is fetched last, which is still before onCreate first reads coins,
        // level or score.
        correctCount = Prefs.getPrefInt(getApplicationContext(), "Currrent_CorrectAnswer");

        settingsButton = (ImageView) findViewById(R.id.setting_btn_main);
        levelText = (TextView) findViewById(R.id.level_tv);
        scoreText = (TextView) findViewById(R.id.score_textview);

        coinsText = (TextView) findViewById(R.id.coins_textview);

        timerText = (TextView) findViewById(R.id.timer_tv);
        answerText = (TextView) findViewById(R.id.answer_tv);

        questionLayout = (LinearLayout) findViewById(R.id.frag_display);
        optionsLayout = (LinearLayout) findViewById(R.id.options_display);

        continueButton = (Button) findViewById(R.id.continue_Button);
        exitButton = (Button) findViewById(R.id.exitapp_Button);

        questionText = (TextView) findViewById(R.id.question_textview);

        option1 = (TextView) findViewById(R.id.option1);
        option2 = (TextView) findViewById(R.id.option2);
        option3 = (TextView) findViewById(R.id.option3);
        option4 = (TextView) findViewById(R.id.option4);

        freeCoinsButton = (Button) findViewById(R.id.freecoins_button);
        hintButton = (Button) findViewById(R.id.hint_button);

        database = DatabaseHelper.getInstance(getApplicationContext());
    }
    //endregion

    //region Questions Initialization Methods
    public void loadQuestions() {
        // Replaces the list with the questions the database reports as unanswered, then shows one
        // of them.
        questions = database.getUnansweredQuestions();
        displayQuestion();
    }

    /**
     * A fresh Random is made per call; when all three questions of a three-item list have status
     * 0, it returns 0, 1 or 2 with equal chance.
     */
    public int pickRandomQuestion() {
        int range = questions.size();
        if (range == 0) {
            // No question is left; index 0 is past the end, so displayQuestion shows none.
            return 0;
        }
        int randomIndex = new Random().nextInt(range);
        int id = questions.get(randomIndex).getQuestionId();

        int questionStatus = database.getQuestionStatus(id);
        if (questionStatus == 0) {
            return randomIndex;
        } else {
            return pickRandomQuestion();
        }
    }

    /**
     * Fills the question text and the four option views from a shuffled list of the question's
     * options. It then opens the question for scoring and records questionId for
     * markQuestionAnswered.
     */
    public void displayQuestion() {
        currentIndex = pickRandomQuestion();
        if (questions != null && currentIndex < questions.size()) {
            Question currentQuestion = questions.get(currentIndex);
            questionOpen = true;
            questionId = currentQuestion.getQuestionId();
            questionText.setText(currentQuestion.getQuestion());
            List<String> optionsList = new ArrayList<>();
            optionsList.add(currentQuestion.getOption1());
            optionsList.add(currentQuestion.getOption2());
            optionsList.add(currentQuestion.getOption3());
            optionsList.add(currentQuestion.getOption4());

            // shuffle the options Randomly
            Collections.shuffle(optionsList);

            option1.setText(optionsList.get(0));
            // pickRandomQuestion retries by recursion until it draws an index whose question
            // status is 0; every listed question has status 0, as answered ones leave the list.
            option2.setText(optionsList.get(1));
            option3.setText(optionsList.get(2));
            option4.setText(optionsList.get(3));

            // The question's option2 text is the right answer, and its position after shuffling
            // gives correctOption. Example: shuffled [B, D, A, C] with option2 = A gives
            // correctOption 3. If two options share that text, the later position wins.
            for (int i = 0; i < optionsList.size(); i++) {
                if (optionsList.get(i).equals(currentQuestion.getOption2())) {
                    correctOption = i + 1;
                }
            }
        }
    }

    /**
     * Leaves only slots 2 and 3 visible. If the right answer sits in slot 1 or 4, its text is
     * first copied over slot 3 or 2 and correctOption follows it, so the right answer stays
     * visible; e.g. correctOption 4 copies option4's text into option2 and becomes 2.
     */
    public void hideWrongOptions(){
        if (correctOption == 1){
            option3.setText(option1.getText().toString());
            correctOption = 3;
        }else if (correctOption == 4){
            option2.setText(option4.getText().toString());
            correctOption = 2;
        }
        option1.setVisibility(View.INVISIBLE);
        option4.setVisibility(View.INVISIBLE);
    }
    //endregion

    //region Rewarded Ads Methods
    public void initRewardAds() {
        // use an activity context to get the rewarded video instance
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before the first load so this activity receives the load and reward
        // callbacks.
        rewardAd.setRewardedVideoAdListener(this);

        loadRewardAd();
    }
    //endregion

    //region MusicService Methods
    public void startMusic() {
        // Binding delivers the service reference through serviceConnection, while startService
        // also keeps the service running on its own, so stopMusic both unbinds and stops it.
        bindService(new Intent(this, MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
        startService(new Intent(this, MusicService.class));
    }

    /**
     * serviceBound guards unbindService, which throws IllegalArgumentException for a connection
     * that is not bound; stopService then ends the started service.
     */
    public void stopMusic() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        stopService(new Intent(this, MusicService.class));
    }
    //endregion

}
