/*
 * About screen that shows the app version and two underlined number fields. Tapping either field
 * passes this activity and the tapped TextView to AppUtils.handleNumberClick, and the version
 * label is built from AppUtils.getAppVersion.
 */
package com.valrador.javaquiz.activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valrador.javaquiz.R;
import com.valrador.javaquiz.util.AppUtils;

public class aboutus_screen extends AppCompatActivity {
private TextView firstNumberView,secondNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus_screen);
        TextView tv_app_ver = findViewById(R.id.tv_app_ver);
        firstNumberView=findViewById(R.id.number1);
        secondNumberView=findViewById(R.id.number2);

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and only adds
        // underlining.
        firstNumberView.setPaintFlags(firstNumberView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        secondNumberView.setPaintFlags(secondNumberView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        firstNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // aboutus_screen.this hands the helper the activity, not the anonymous listener.
                AppUtils.handleNumberClick(aboutus_screen.this, firstNumberView);

            }
        });
        secondNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.handleNumberClick(aboutus_screen.this,secondNumberView);
            }
        });

        // The label reads "Ver : " followed by whatever text getAppVersion returns.
        tv_app_ver.setText("Ver : "+ AppUtils.getAppVersion(aboutus_screen.this));
    }
}
