/*
 * Quiz question filled either by Gson from API JSON, where each field's @SerializedName gives its
 * JSON key, or by DatabaseHelper from a Questions row. It holds an id, the question text, a topic,
 * four options and a level stored as a string.
 */
package com.valrador.javaquiz.model;

import com.google.gson.annotations.SerializedName;

public class Question {

  @SerializedName("Id")
  private int questionId;
  @SerializedName("Question")
  private String question;
  @SerializedName("Topic")
  private String topic;
  @SerializedName("Option1")
  private String option1;
  @SerializedName("Option2")
  private String option2;
  /**
   * This JSON key contains a space, unlike the other option keys, so the payload must use that
   * exact spelling for option3 to be filled.
   */
  @SerializedName("Option 3")
  private String option3;
  @SerializedName("Option4")
  private String option4;
  @SerializedName("Level")
  private String level;


  /**
   * Argument order matches columns 0 to 7 of the Questions table as DatabaseHelper reads them.
   */
  public Question(int questionId, String question, String topic, String option1, String option2, String option3, String option4, String level) {
    this.questionId = questionId;
    this.question = question;
    this.topic = topic;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.level = level;
  }

  /**
   * The id has no setter; only the constructor or Gson sets it.
   */
  public int getQuestionId() {
    return questionId;
  }



  public void setQuestion(String question) {
    this.question = question;
  }

  public String getQuestion() {
    return question;
  }

  public void setOption1(String option1) {
    this.option1 = option1;
  }

  public String getOption1() {
    return option1;
  }

  public void setOption2(String option2) {
    this.option2 = option2;
  }

  public String getOption2() {
    return option2;
  }

  public void setOption3(String option3) {
    this.option3 = option3;
  }

  public String getOption3() {
    return option3;
  }

  public void setOption4(String option4) {
    this.option4 = option4;
  }

  public String getOption4() {
    return option4;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public String getLevel() {
    return level;
  }

  public void setTopic(String topic) {
    this.topic = topic;
  }

  public String getTopic() {
    return topic;
  }
}
