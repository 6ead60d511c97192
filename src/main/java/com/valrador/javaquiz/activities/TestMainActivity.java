/*
 * Runs a multiple-choice test over the questions of one topic, taken from the "topic" intent
 * extra. loadTest fills the question list and two parallel answer lists with "null" placeholders,
 * one per question. showQuestion shuffles the four options, treats the stored option2 as the
 * correct answer and restores an earlier choice by its text. The radio group listener writes the
 * chosen text into selectedAnswers and counts first answers, and next and previous move
 * currentIndex and redraw through resetOptions. Hints spend 50 coins to hide two options. Submit
 * shows the result layout, with a warning first when answeredCount is below the number of
 * questions.
 */
package com.valrador.javaquiz.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valrador.javaquiz.R;
import com.valrador.javaquiz.SettingsFragment;
import com.valrador.javaquiz.database.DatabaseHelper;
import com.valrador.javaquiz.model.Question;
import com.valrador.javaquiz.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestMainActivity extends AppCompatActivity {

    /**
     * Set to 1 through 4 for the last picked button and cleared to 0 at the start of each change.
     */
    private int selectedOption;
    private int questionId;
    /**
     * Index into questions; the next and previous handlers keep it between 0 and size - 1.
     */
    private int currentIndex = 0;
    /**
     * The 1-based button position currently holding the correct answer. showQuestion sets it and
     * hideWrongOptions moves it.
     */
    int correctOption;
    /**
     * Counts questions answered at least once, not answer changes, so it can be compared with
     * questions.size() on submit.
     */
    private int answeredCount = 0;
    /**
     * Reset to 0 each time resetOptions redraws a question.
     */
    private int questionAttempts;
    /**
     * Read from the database once at creation, only for display.
     */
    private int score;
    private DatabaseHelper quizDatabase;
    /**
     * The three lists are indexed by question position; correctAnswers and selectedAnswers hold
     * the string "null" for questions not yet shown.
     */
    private List<Question> questions = new ArrayList<>();
    private List<String> correctAnswers = new ArrayList<>();
    private List<String> selectedAnswers = new ArrayList<>();
    private TextView questionText;
    private TextView coinsText, scoreText;
    private TextView levelText;
    private TextView totalQuestionsText, answeredText, correctAnsweredText, wrongAnsweredText;
    private TextView previousButton, nextButton, submitButton;
    private ImageView settingsButton;
    private LinearLayout optionsContainer;
    private Button resultButton, hintButton, freeCoinsButton;
    private RadioGroup optionGroup;
    private RadioButton option1, option2, option3, option4;
    private ConstraintLayout questionLayout, resultLayout;


    /**
     * Shown when a hint is requested with fewer than 50 coins. Music is stopped before the popup
     * sound, and the single button only closes the dialog.
     */
    private void showNoHintDialog(final Context context, final LayoutInflater inflater) {
        AppUtils.stopMusic();
        AppUtils.playSound(getApplicationContext(), R.raw.dialog_popup_music, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = inflater.inflate(R.layout.no_hint_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button playQuiz = (Button) dialogView.findViewById(R.id.ctn_game);
        playQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.stopMusic();
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * "Yes" switches straight to the results even though some answers are missing; "no" leaves the
     * test as it was.
     */
    private void showUnansweredWarning() {
        AppUtils.stopMusic();
        AppUtils.playSound(getApplicationContext(), R.raw.dialog_popup_music, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogview);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button ok = (Button) dialogview.findViewById(R.id.yes_btn);
        final Button cancel = (Button) dialogview.findViewById(R.id.no_btn);
        final TextView message = (TextView) dialogview.findViewById(R.id.txt_message);
        message.setText("All the Questions are not answered still. Do you want to submit the test");
        final TextView title = (TextView) dialogview.findViewById(R.id.txt_title);
        title.setText("Warning!");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.stopMusic();
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                showResults();
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A question counts as correct when its selected text equals its correct text. Wrong is
     * answered minus correct. For example, 10 questions with 7 answered and 5 matching show 10, 7,
     * 5 and 2.
     */
    private void showResults() {
        totalQuestionsText.setText(String.valueOf(questions.size()));
        answeredText.setText(String.valueOf(answeredCount));
        int count=0;
        for(int i=0;i<questions.size();i++){
            // A question never shown has "null" in both lists, which would compare equal; the
            // extra check keeps it out of the correct count.
            if(correctAnswers.get(i).equals(selectedAnswers.get(i)) && !selectedAnswers.get(i).equals("null")){
                    count++;
            }
        }
        correctAnsweredText.setText(String.valueOf(count));
        wrongAnsweredText.setText(String.valueOf(answeredCount-count));
    }

    /**
     * Must run first in onCreate, because every later step uses these views or quizDatabase.
     */
    private void initViews(){

        questionLayout= (ConstraintLayout)findViewById(R.id.question_layout);
        resultLayout= (ConstraintLayout)findViewById(R.id.result_layout);
        nextButton=(TextView) findViewById(R.id.next_button);
        totalQuestionsText=(TextView)findViewById(R.id.totalquestions_tv);
        answeredText=(TextView)findViewById(R.id.questionsanswered_tv);
        correctAnsweredText=(TextView)findViewById(R.id.correctanswered_tv);
        wrongAnsweredText=(TextView)findViewById(R.id.wronganswered_tv);
        previousButton=(TextView)findViewById(R.id.previous_button);
        submitButton=(TextView)findViewById(R.id.submit_button);
        settingsButton=(ImageView)findViewById(R.id.setting_btn_main);
        levelText=(TextView)findViewById(R.id.level_tv);
        scoreText= (TextView)findViewById(R.id.score_textview);
        coinsText=(TextView)findViewById(R.id.coins_textview);
        optionsContainer=(LinearLayout) findViewById(R.id.frag_display);
        questionText= (TextView) findViewById(R.id.question_textview);
        optionGroup=(RadioGroup)findViewById(R.id.radiogroup);
        option1= (RadioButton) findViewById(R.id.option1);
        option2=(RadioButton)findViewById(R.id.option2);
        option3=(RadioButton)findViewById(R.id.option3);
        option4=(RadioButton)findViewById(R.id.option4);
        freeCoinsButton= (Button)findViewById(R.id.freecoins_button)  ;
        hintButton=(Button)findViewById(R.id.hint_button);
        resultButton=(Button)findViewById(R.id.result_button);
        quizDatabase=DatabaseHelper.getInstance(getApplicationContext());

    }
    /**
     * Called after each move. It re-enables the hint, clears the yellow highlight, makes visible
     * the buttons a hint hid, and redraws the question at the new index. The hint can therefore be
     * bought again on each visit.
     */
    private void resetOptions() {
        if (!hintButton.isEnabled())
            hintButton.setEnabled(true);
        option1.setBackground(getResources().getDrawable(R.drawable.bluebutton));
        option2.setBackground(getResources().getDrawable(R.drawable.bluebutton));
        option3.setBackground(getResources().getDrawable(R.drawable.bluebutton));
        option4.setBackground(getResources().getDrawable(R.drawable.bluebutton));
        option1.setVisibility(View.VISIBLE);
        option2.setVisibility(View.VISIBLE);
        option3.setVisibility(View.VISIBLE);
        option4.setVisibility(View.VISIBLE);
        showQuestion();
        questionAttempts = 0;
        optionsContainer.setVisibility(View.VISIBLE);
    }

    private void updateCoinsText() {
        // Coins are always read back from the database rather than kept in a field, so the text
        // matches after spending.
        coinsText.setText(String.valueOf(quizDatabase.getCoins()));
    }


    /**
     * Uses a plain Dialog with its own layout. Both the watch button and the close icon stop the
     * music and dismiss it.
     */
    private void showFreeCoinsDialog() {
        AppUtils.stopMusic();
        AppUtils.playSound(getApplicationContext(), R.raw.dialog_popup_music, 0);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.freecoins_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set the custom dialog components - text, image and button
        final Button watch = (Button) dialog.findViewById(R.id.freecoins_btn);
        final ImageView close = (ImageView) dialog.findViewById(R.id.freecoins_close);
        final TextView title = (TextView) dialog.findViewById(R.id.freecoins_title);
        final TextView message=(TextView) dialog.findViewById(R.id.freecoins_msg);

        message.setText("Watch a video to earn 50+ coins and buy new hints");
        title.setText("Free Coins");


        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.stopMusic();
                dialog.dismiss();

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.stopMusic();
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }
    /**
     * Confirms leaving the test; "yes" finishes the activity and "no" keeps the test open.
     */
    private void showQuitDialog() {
        AppUtils.stopMusic();
        AppUtils.playSound(getApplicationContext(), R.raw.dialog_popup_music, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogview);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button ok = (Button) dialogview.findViewById(R.id.yes_btn);
        final Button cancel = (Button) dialogview.findViewById(R.id.no_btn);
        final TextView message = (TextView) dialogview.findViewById(R.id.txt_message);
        message.setText(getResources().getString(R.string.quit_test_text));
        final TextView title = (TextView) dialogview.findViewById(R.id.txt_title);
        title.setText(R.string.quit_test);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.stopMusic();
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Each question gets a "null" placeholder in both answer lists before the first one is drawn.
     * The toast reports how many questions the topic returned.
     */
    public void loadTest(){
        String topic = getIntent().getStringExtra("topic");
        questions = quizDatabase.getQuestionsByTopic(getApplicationContext(), topic);
        for(int i=0;i<questions.size();i++) {
            correctAnswers.add(i,"null");
            selectedAnswers.add(i, "null");
        }

        Toast.makeText(getApplicationContext(),String.valueOf(questions.size()),
                Toast.LENGTH_SHORT).show();
        showQuestion();
    }
    public void showQuestion() {
        // Returns early for a missing list or an index past the end, for example a topic with no
        // questions, where index 0 equals the size of 0.
        if (questions == null || currentIndex >= questions.size()) {
            return;
        }

        Question q = questions.get(currentIndex);
        questionId = q.getQuestionId();

        questionText.setText(q.getQuestion());
        List<String> options = new ArrayList<>();
        options.add(q.getOption1());
        options.add(q.getOption2());
        options.add(q.getOption3());
        options.add(q.getOption4());

        // The options are reshuffled on every call, so a revisited question may show them in a new
        // order. The earlier choice is therefore matched by text, not by position.
        Collections.shuffle(options);

        option1.setText(options.get(0));
        option2.setText(options.get(1));
        option3.setText(options.get(2));
        option4.setText(options.get(3));

        // "null" marks a question not shown yet, "" one shown but not answered
        if(selectedAnswers.get(currentIndex).equals("null")) {
            selectedAnswers.add(currentIndex, "");
            for (int i = 0; i < options.size(); i++) {
                // The stored option2 is treated as the correct answer. Its position after
                // shuffling gives correctOption; for example, if it lands at index 2,
                // correctOption becomes 3.
                if (options.get(i).equals(q.getOption2())) {
                    correctAnswers.add(currentIndex, q.getOption2());
                    correctOption = (i + 1);
                }
            }
        }else {
            // On a revisit the order is new, so correctOption is recomputed against the fresh
            // shuffle.
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).equals(q.getOption2())) {
                    correctOption = (i + 1);
                }
            }
            // The button now showing the saved answer text is checked again. A question shown but
            // not answered holds "" and matches no button, so nothing is checked.
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).equals(selectedAnswers.get(currentIndex))){
                    switch (i) {
                        case 0:
                            option1.setChecked(true);
                            break;
                        case 1:
                            option2.setChecked(true);
                            break;
                        case 2:
                            option3.setChecked(true);
                            break;
                        case 3:
                            option4.setChecked(true);
                            break;
                    }
            }

            }
        }
    }
    /**
     * Leaves only buttons 2 and 3 visible. If the correct text sits on a button about to be
     * hidden, it is copied over button 3 or 2 and correctOption follows it. For example, with the
     * correct answer on button 4, its text goes to button 2, correctOption becomes 2, and buttons
     * 1 and 4 disappear.
     */
    public void hideWrongOptions() {

        if (correctOption == 1) {
            option3.setText(option1.getText().toString());
            correctOption=3;
        }
        else if(correctOption==4){
            option2.setText(option4.getText().toString());
            correctOption=2;
        }
        option1.setVisibility(View.INVISIBLE);
        option4.setVisibility(View.INVISIBLE);
    }


    /**
     * Back asks to quit only while questions are on screen. On the result layout it does nothing,
     * and the result button is the way out.
     */
    @Override
    public void onBackPressed() {
        if(questionLayout.getVisibility() == View.VISIBLE) {
            showQuitDialog();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);
        initViews();
        updateCoinsText();
        // The score is only shown here; nothing in this activity changes it.
        score=quizDatabase.getScore();
        scoreText.setText(String.valueOf(score));
        loadTest();
        // Every change clears all four highlights and then marks the picked button yellow, so only
        // one option looks selected.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedOption=0;
                option1.setBackground(getResources().getDrawable(R.drawable.bluebutton));
                option2.setBackground(getResources().getDrawable(R.drawable.bluebutton));
                option3.setBackground(getResources().getDrawable(R.drawable.bluebutton));
                option4.setBackground(getResources().getDrawable(R.drawable.bluebutton));
                // Only a question whose entry is still "" adds to answeredCount, so changing an
                // answer later leaves the count as it was. For example, picking A and then B on
                // one question counts 1.
                if(selectedAnswers.get(currentIndex).equals("")){
                    answeredCount++;

                }
                switch (checkedId) {
                    case R.id.option1:
                        option1.setBackground(getResources().getDrawable(R.drawable.yellowbutton));
                        selectedOption = 1;
                        option1.setChecked(false);
                        // The button is unchecked right after its text is recorded; the choice
                        // then lives only in selectedAnswers and the yellow background.
                        selectedAnswers.set(currentIndex, option1.getText().toString());
                        break;
                    case R.id.option2:
                        option2.setBackground(getResources().getDrawable(R.drawable.yellowbutton));
                        selectedOption = 2;
                        option2.setChecked(false);
                        selectedAnswers.set(currentIndex, option2.getText().toString());
                        break;
                    case R.id.option3:
                        option3.setBackground(getResources().getDrawable(R.drawable.yellowbutton));
                        selectedOption = 3;
                        option3.setChecked(false);
                        selectedAnswers.set(currentIndex, option3.getText().toString());
                        break;
                    case R.id.option4:
                        option4.setBackground(getResources().getDrawable(R.drawable.yellowbutton));
                        selectedOption = 4;
                        option4.setChecked(false);
                        selectedAnswers.set(currentIndex, option4.getText().toString());
                        break;
                }
            }
        });
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hint costs 50 coins, taken through AppUtils.spendCoins. The coin text is then
                // reread and the button disabled until resetOptions re-enables it on the next
                // move.
                if (quizDatabase.getCoins() >= 50) {
                    AppUtils.spendCoins(getApplicationContext(), 50);
                    updateCoinsText();
                    hideWrongOptions();
                    hintButton.setEnabled(false);

                } else if (quizDatabase.getCoins() < 50) {
                    showNoHintDialog(TestMainActivity.this, getLayoutInflater());
                }
            }
        });
        freeCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFreeCoinsDialog();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any settings dialog already attached under the tag is removed first, so only one
                // is shown; Back pops it through the back stack.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("settingsdialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                SettingsFragment newFragment = new SettingsFragment();
                newFragment.show(ft,"settingsdialog");
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index; with 5 questions, pressing next on index 4 only shows
                // the toast.
                if(currentIndex!=(questions.size()-1)) {
                    currentIndex++;
                    resetOptions();
                }else{
                    Toast.makeText(getApplicationContext(),"End of the test Please submit the test",Toast.LENGTH_SHORT).show();
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at index 0, so currentIndex never goes negative.
                if(currentIndex!=0) {
                    currentIndex--;
                    resetOptions();
                }else{
                    Toast.makeText(getApplicationContext(),"This is the starting Question",Toast.LENGTH_SHORT).show();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),String.valueOf(answeredCount),Toast.LENGTH_SHORT).show();
                // Fewer answered than total opens the warning, which can still submit. An equal
                // count goes straight to the result layout.
                if(answeredCount!=questions.size()) {
                    showUnansweredWarning();
                }
                else{
                    questionLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    showResults();
                }
            }
        });
        // Closes the test from the result screen.
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
