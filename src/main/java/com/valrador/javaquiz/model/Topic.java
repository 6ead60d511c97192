/*
 * Holds a single topic title for the topic list.
 */
package com.valrador.javaquiz.model;

public class Topic {
 private String title;

    public Topic(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
