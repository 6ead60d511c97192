/*
 * Shows the settings dialog: when its view is created it calls AppUtils.stopMusic, plays a popup
 * sound, looks up its buttons and sets the music icon from the saved status. It then wires each
 * button. The music button flips the stored status between 0 (on) and 1 (off) and swaps the icon
 * to match. When the host is MainActivity, it also stops or starts that activity's music. The
 * other buttons hand off to AppUtils helpers, open the about screen or dismiss the dialog.
 */
package com.valrador.javaquiz;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.valrador.javaquiz.activities.MainActivity;
import com.valrador.javaquiz.activities.aboutus_screen;
import com.valrador.javaquiz.util.AppUtils;
import com.valrador.javaquiz.utils.MusicPreferences;

public class SettingsFragment extends DialogFragment {
    private Button musicStatusButton;
    private Button aboutUsButton;
    private Button shareButton;
    private Button rateUsButton;
    private Button feedbackButton;
    private ImageView cancelDialogView;
    private ConstraintLayout fragmentLayout;

    /**
     * Must run before the listeners in onCreateView are attached, since it assigns every view
     * field they dereference. Because the sound is triggered here, it plays each time the dialog's
     * view is created.
     */
    private void bindViews(View layout){
        //causes to play dialog popup sound when the dialog pops up
        AppUtils.stopMusic();
        AppUtils.playSound(getActivity(), R.raw.dialog_popup_music, 0);

        fragmentLayout = layout.findViewById(R.id.fragmentlayout);
        musicStatusButton = layout.findViewById(R.id.music_status_btn);
        aboutUsButton = layout.findViewById(R.id.about_us_btn);
        shareButton = layout.findViewById(R.id.share_btn);
        rateUsButton = layout.findViewById(R.id.rateus_btn);
        feedbackButton = layout.findViewById(R.id.feedback_btn);
        cancelDialogView = layout.findViewById(R.id.cancel_dialog);

        // Status 0 means music is on and 1 means off, so the icon shown is the current state. Any
        // other value leaves the icon the layout defines. The preference is read again for each
        // branch.
        if(MusicPreferences.getMusicStatus(getActivity()) == 0)
            musicStatusButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.music_on_icon, 0, 0, 0);
        else if(MusicPreferences.getMusicStatus(getActivity()) == 1)
            musicStatusButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.music_off_icon, 0, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View layout = inflater.inflate(R.layout.fragment_settings_fragment, container, true);
        bindViews(layout);

        //transparent background for the dialog's window
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Toggle trace: with status 0, a click shows the off icon, stores 1 and stops
        // MainActivity's music. The next click shows the on icon, stores 0 and restarts the music.
        // Under any other host, only the icon and the preference change.
        musicStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MusicPreferences.getMusicStatus(getActivity()) == 0){
                    //if currently, music is turned on
                    musicStatusButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.music_off_icon, 0, 0, 0);
                    MusicPreferences.setMusicStatus(getActivity(), 1); //set it to off
                    //turns off the music
                    if(getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).stopMusic();
                }
                else if(MusicPreferences.getMusicStatus(getActivity()) == 1){
                    //if currently, music is turned off
                    musicStatusButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.music_on_icon, 0, 0, 0);
                    MusicPreferences.setMusicStatus(getActivity(), 0);
                    // The cast to MainActivity is made only after the instanceof check confirms
                    // the host type.
                    if(getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).startMusic();
                }
            }
        });

        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the about screen on top of the host; the dialog is not dismissed, so it is
                // still there on return.
                startActivity(new Intent(getActivity(), aboutus_screen.class));
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share, rate and feedback are all delegated to AppUtils with this fragment's
                // context.
                AppUtils.shareApp(getContext());
            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(getContext());
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.sendFeedback(getContext());
            }
        });

        cancelDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel view is the only control here that closes the dialog.
                dismiss();
            }
        });

        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstancesState){
        // Adds nothing to the default DialogFragment setup.
        super.onCreate(savedInstancesState);
    }

}
