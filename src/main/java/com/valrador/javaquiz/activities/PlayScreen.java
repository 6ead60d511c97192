/*
 * Runs the home screen, where the Play button is shown only once the question bank has been saved
 * on the device. The shared-preference flag "IsData_Loaded" records that state. On create the
 * views are bound and updateDataButtons reads the flag and network state. It then either shows a
 * network error, fetches questions through Retrofit into the local database, or shows Play
 * directly. The refresh button reruns the same check, so a failed fetch can be retried. Back and
 * the exit button both open a confirm dialog that finishes the activity, and music is stopped on
 * pause and destroy.
 */
package com.valrador.javaquiz.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import retrofit2.Callback;
import retrofit2.Response;

import com.valrador.javaquiz.R;
import com.valrador.javaquiz.SettingsFragment;
import com.valrador.javaquiz.database.DatabaseHelper;
import com.valrador.javaquiz.model.Question;
import com.valrador.javaquiz.network.ApiService;
import com.valrador.javaquiz.network.RetrofitClient;
import com.valrador.javaquiz.util.AppUtils;
import com.valrador.javaquiz.util.Prefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class PlayScreen extends AppCompatActivity {
    /**
     * Play and Refresh are kept mutually exclusive: each branch that shows one of them hides the
     * other.
     */
    private Button exitButton, refreshButton,playButton, testButton, settingButton;

    private DatabaseHelper quizDatabase;
    private InterstitialAd interstitialAd;

    /**
     * Runs asynchronously. The visible result is set only in one of the two callbacks, so callers
     * must not expect the buttons to change when this returns.
     */
    private void loadQuestions(final Context context, final LayoutInflater inflater) {
        // Both callbacks dismiss this progress dialog, so it stays up exactly as long as the
        // request is pending.
        AppUtils.showProgress(PlayScreen.this, getString(R.string.app_config_loading));
        RetrofitClient.getRetrofit()
                .create(ApiService.class)
                .fetchQuestions("getJavaQuestions")
                .enqueue(new Callback<List<Question>>() {
                    @Override
                    public void onResponse(retrofit2.Call<List<Question>> call, Response<List<Question>> response) {
                        List<Question> body = response.body();
                        // The null check short-circuits, so insertQuestions is never called with a
                        // missing body and status stays false.
                        boolean status = body != null && DatabaseHelper.getInstance(getApplicationContext()).insertQuestions(body);
                        // The flag is written only when the insert reports success; an error
                        // status brings no body, so nothing is inserted.
                        // updateDataButtons fetches while the flag is not "Success", so a failed
                        // insert leads to another fetch on the next refresh.
                        if (status) {
                            Prefs.putPrefString(context, "IsData_Loaded", "Success");

                        }
                        AppUtils.dismissProgress();
                        // A successful insert shows Play; anything else shows Refresh so the user
                        // can retry.
                        playButton.setVisibility(status ? View.VISIBLE : View.GONE);
                        refreshButton.setVisibility(status ? View.GONE : View.VISIBLE);
                        // The user row, coins and level are written with the flag. Fetches only
                        // run while the flag is not "Success", so this happens once.
                        if (status) {
                            quizDatabase.insertUser("name","email");
                            quizDatabase.updateCoins(300);
                            quizDatabase.updateLevel(1);
                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<List<Question>> call, Throwable t) {
                        // Covers transport or conversion failures; the flag is left untouched, so
                        // the next refresh fetches again.
                        AppUtils.showGenericErrorDialog(context, inflater);
                        AppUtils.dismissProgress();
                        playButton.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.VISIBLE);

                    }
                });
    }
    /**
     * Any settings dialog already attached under the same tag is removed in the same transaction,
     * so repeated taps leave only one on screen. addToBackStack lets Back pop it.
     */
    private void showSettingsDialog(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("settingsdialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        SettingsFragment newFragment = new SettingsFragment();
        newFragment.show(ft,"settingsdialog");
    }

    /**
     * Plays a popup sound, then shows a custom confirm dialog whose "yes" finishes the activity
     * and "no" only dismisses it.
     */
    private void showExitDialog() {
        AppUtils.playSound(getApplicationContext(), R.raw.dialog_popup_music, 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogview);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        // A transparent window background lets the custom layout draw its own shape without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button ok = (Button) dialogview.findViewById(R.id.yes_btn);
        final Button cancel = (Button) dialogview.findViewById(R.id.no_btn);
        final TextView message = (TextView) dialogview.findViewById(R.id.txt_message);
        message.setText(getResources().getString(R.string.ExitApp_text));
        final TextView title = (TextView) dialogview.findViewById(R.id.txt_title);
        title.setText(R.string.Quitapp_title);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The size is applied after show(), once the window exists, so the dialog wraps its
        // content instead of using default dialog sizing.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Picks one of three states from the network and the flag. Offline with no data shows the
     * error dialog and Refresh. Online with no data starts a fetch. Data already saved shows Play
     * whether or not the network is up. When the flag is "Success", the first two conditions are
     * false, so only the last branch runs.
     */
    private void updateDataButtons() {
        if (!AppUtils.isNetworkAvailable(getApplicationContext()) && !Prefs.getPrefString(getApplicationContext(), "IsData_Loaded").equals("Success")) {

            AppUtils.showNetworkErrorDialog(PlayScreen.this, getLayoutInflater());
            refreshButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else if (AppUtils.isNetworkAvailable(getApplicationContext()) && !Prefs.getPrefString(getApplicationContext(), "IsData_Loaded").equals("Success")) {
            loadQuestions(getApplicationContext(), getLayoutInflater());
        } else if (Prefs.getPrefString(getApplicationContext(), "IsData_Loaded").equals("Success")) {
            refreshButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Must run before updateDataButtons, because that method and the Retrofit callbacks use these
     * buttons and quizDatabase.
     */
    public void initViews(){
        playButton= (Button)findViewById(R.id.play_button) ;
        testButton=(Button)findViewById(R.id.test_button);
        refreshButton= (Button)findViewById(R.id.refresh_button);
        exitButton=(Button)findViewById(R.id.exit_button);
        settingButton= (Button)findViewById(R.id.setting_btn);
        quizDatabase=DatabaseHelper.getInstance(getApplicationContext());
    }

    /**
     * Replaces the default finish with the confirm dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_screen);
        MobileAds.initialize(PlayScreen.this, getString(R.string.admob_app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The order matters: views and the database must be bound before updateDataButtons touches
        // them.
        initViews();
        updateDataButtons();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayScreen.this,MainActivity.class));
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayScreen.this,TopicListActivity.class));
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        // Rerunning the full check, rather than fetching directly, also covers the case where the
        // network is still down.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDataButtons();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsDialog();
            }
        });

    }
    @Override
    protected void onDestroy() {
        AppUtils.stopMusic();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.stopMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
