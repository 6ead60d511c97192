package com.valrador.javaquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valrador.javaquiz.activities.TestMainActivity;
import com.valrador.javaquiz.activities.TopicListActivity;
import com.valrador.javaquiz.activities.aboutus_screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The topic list and the about screen. */
public class TopicListAndAboutTest extends QuizTestBase {

    @Test
    @Config(qualifiers = "h1200dp")
    public void topicListShowsElevenTopicsAndATapOpensItsTest() {
        List<String> topics = Arrays.asList("Abstraction,OOPS", "Inheritence,OOPS", "Polymorphism,OOPS",
                "Encapsulation,OOPS", "Wrapper classes", "Strings", "Exception Handling", "IO",
                "Static Keyword", "Constructors", "Garbage Collection");
        TopicListActivity screen = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.topicrcv);
        assertEquals(11, list.getChildCount());
        for (int i = 0; i < topics.size(); i++) {
            assertEquals(topics.get(i), ((TextView) list.getChildAt(i).findViewById(R.id.topicnametv)).getText().toString());
        }

        list.getChildAt(5).performClick();
        Intent test = shadowOf(app).getNextStartedActivity();
        assertEquals(TestMainActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("Strings", test.getStringExtra("topic"));
    }

    @Test
    public void aboutScreenShowsTheVersionAndDialsATappedNumber() {
        aboutus_screen screen = Robolectric.buildActivity(aboutus_screen.class).setup().get();
        assertEquals("Ver : 1.0", ((TextView) screen.findViewById(R.id.tv_app_ver)).getText().toString());

        TextView number = screen.findViewById(R.id.number2);
        number.performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(number.getText().toString(), dial.getData().getSchemeSpecificPart());
    }
}
