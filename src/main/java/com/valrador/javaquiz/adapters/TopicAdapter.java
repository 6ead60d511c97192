/*
 * Feeds a list of topics into a RecyclerView. Each row is inflated from topic_row and shows its
 * topic's title. Clicking a row starts TestMainActivity with that title under the "topic" extra.
 * The overridden Adapter callbacks only forward to createTopicHolder and bindTopic, which create
 * and fill the single holder type used.
 */
package com.valrador.javaquiz.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrador.javaquiz.R;
import com.valrador.javaquiz.activities.TestMainActivity;
import com.valrador.javaquiz.model.Topic;

import java.util.List;

/**
 * Extends the raw Adapter type, so the callbacks take the base ViewHolder. onBindViewHolder casts
 * it back to TopicViewHolder, which holds because createTopicHolder is the only holder factory.
 */
public class TopicAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Topic> topics;//list of topics shown by this adapter

    /**
     * The list is stored by reference, so the item count and binding read it as it is at each
     * call.
     */
    public TopicAdapter(List<Topic> topics, Context context){
        this.context = context;
        this.topics = topics;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView topicNameView;
        private View rowView;    //whole row view, clickable

        TopicViewHolder(View v){
            super(v);
            rowView = v;
            topicNameView = (TextView) v.findViewById(R.id.topicnametv);
        }
    }

    //this helps to get the number of topics to populate in this adapter
    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTopic((TopicViewHolder) viewHolder, position); //calls the helper method for this purpose
    }

    public void bindTopic(TopicViewHolder viewHolder, int index){
        final Topic topic = topics.get(index);
        viewHolder.topicNameView.setText(topic.getTitle());
        // Each bind replaces the row's listener, so a recycled row always opens the topic it
        // currently displays.
        viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startQuizIntent = new Intent(context, TestMainActivity.class);
                startQuizIntent.putExtra("topic", topic.getTitle());
                // NEW_TASK lets the launch work when context is not an Activity, which Android
                // requires for starting activities from other contexts.
                startQuizIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startQuizIntent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTopicHolder(viewGroup, viewType); //calls the helper method for this purpose
    }

    public TopicViewHolder createTopicHolder(ViewGroup viewGroup, int viewType){
        // Passing the parent with attachToRoot false gives the row proper layout params while
        // leaving attachment to the RecyclerView.
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_row, viewGroup, false);
        return new TopicViewHolder(layout);
    }
}
