/*
 * Shows a fixed list of quiz topics in a vertical scrolling list. onCreate inflates the layout,
 * fills the topics list, briefly shows its size in a toast, then hands that list to a TopicAdapter
 * and attaches the adapter, with a linear layout manager, to the RecyclerView.
 */
package com.valrador.javaquiz.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.valrador.javaquiz.R;
import com.valrador.javaquiz.adapters.TopicAdapter;
import com.valrador.javaquiz.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * The same list object is passed to the adapter, so it must be filled before the adapter is
     * built.
     */
    private List<Topic> topics = new ArrayList<>();
    TopicAdapter adapter;

    /**
     * Appends eleven titles in display order; a ",OOPS" suffix is part of the single title string,
     * not a separate field.
     */
    private void populateTopics() {
        topics.add(new Topic("Abstraction,OOPS"));
        topics.add(new Topic("Inheritence,OOPS"));
        topics.add(new Topic("Polymorphism,OOPS"));
        topics.add(new Topic("Encapsulation,OOPS"));
        topics.add(new Topic("Wrapper classes"));
        topics.add(new Topic("Strings"));
        topics.add(new Topic("Exception Handling"));
        topics.add(new Topic("IO"));
        topics.add(new Topic("Static Keyword"));
        topics.add(new Topic("Constructors"));
        topics.add(new Topic("Garbage Collection"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);

        recyclerView = findViewById(R.id.topicrcv);

        // Runs before the adapter is created so the adapter receives the filled list; the toast
        // then shows 11.
        populateTopics();
        Toast.makeText(getApplicationContext(), String.valueOf(topics.size()), Toast.LENGTH_SHORT).show();
        adapter = new TopicAdapter(topics, getApplicationContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }
}
