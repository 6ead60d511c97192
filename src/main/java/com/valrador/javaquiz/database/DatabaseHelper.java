/*
 * Local SQLite store for quiz questions and a one-row user record of level, coins and score.
 * Callers get one shared instance through getInstance. Each public method opens the static
 * database through openDatabase, runs one query or statement, and closes the database in its
 * finally block, so the next call opens it again. Reads take values by fixed column position from
 * the tables built in onCreate. On error the stack trace is printed and the method returns its
 * default: 0, an empty list or false.
 */
package com.valrador.javaquiz.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrador.javaquiz.model.Question;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Built lazily from the application context, so an activity passed to getInstance is not held.
     */
    private static DatabaseHelper instance;
    /**
     * Shared handle that the methods close after each call and openDatabase reopens.
     */
    public static SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        super(context, "JavaQuiz", null, 1);
    }

    /**
     * The first call creates the instance; later calls return it and ignore their context.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Reopens only when there is no handle yet or a previous method closed it.
     */
    private void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
    }

    /**
     * Reads column 3 (coins) of the first UserDetails row; with no row the read throws, is caught,
     * and 0 is returned.
     */
    public int getCoins() {
        openDatabase();
        Cursor cursor = null;

        int coins = 0;
        try {

            cursor = database.rawQuery("Select * From UserDetails", null);
            cursor.moveToFirst();
            coins = cursor.getInt(3);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();
            database.close();
        }
        return coins;
    }

    /**
     * Builds each Question from columns 0 to 7 in the order id, question, topic, option1 to
     * option4, level; column 8 (status) is not read.
     */
    public List<Question> getQuestionsByTopic(Context context, String topic) {
        List<Question> questions = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();

            cursor = database.rawQuery("Select * From Questions Where topic = ?", new String[]{topic});

            // With no matching rows the loop is skipped and an empty list is returned.
            if (cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    Question question = new Question(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                    questions.add(question);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();
            database.close();
        }
        return questions;
    }

    public void updateCoins(int coin) {
        openDatabase();

        try {
            // There is no WHERE clause, so every UserDetails row is set; the readers take only the
            // first row.
            String query = "UPDATE UserDetails SET coins = " + coin;

            database.execSQL(query);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            database.close();
        }
    }

    public void insertUser(String name, String email) {
        try {
            openDatabase();

            // A new user starts with level, coins and score of '0'. These columns have integer
            // affinity, so SQLite stores them as the number 0.
            String query = "Insert Into UserDetails(name,email,level,coins,score)VALUES(?,?,'0','0','0');";
            database.execSQL(query, new Object[]{name, email});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            database.close();
        }

    }

    /**
     * Each question is stored with status '0' (unanswered). Returns true after the loop and false
     * if an insert throws; rows inserted before the failure stay, since the loop runs outside a
     * transaction.
     */
    public boolean insertQuestions(List<Question> questions) {
        openDatabase();
        try {


            //  Values are bound as arguments, so apostrophes in the dataset are stored as they are
            for (int i = 0; i < questions.size(); i++) {
                Question question = questions.get(i);

                String query = "Insert Into Questions(id,question,topic,option1,option2,option3,option4,level,status)VALUES(?,?,?,?,?,?,?,?,'0');";
                database.execSQL(query, new Object[]{question.getQuestionId(), question.getQuestion(), question.getTopic(), question.getOption1(), question.getOption2(), question.getOption3(), question.getOption4(), question.getLevel()});

            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return false;
    }

    /**
     * Column 2 of the first UserDetails row is the level; returns 0 if there is no row.
     */
    public int getLevel() {
        openDatabase();
        Cursor cursor = null;
        int level = 0;
        try {


            cursor = database.rawQuery("Select * From UserDetails", null);
            cursor.moveToFirst();
            level = cursor.getInt(2);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();
            database.close();
        }
        return level;
    }

    public void updateLevel(int level) {
        openDatabase();

        try {
            String query = "UPDATE UserDetails SET level = " + level;

            database.execSQL(query);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            database.close();
        }
    }

    /**
     * Column 4 of the first UserDetails row is the score; returns 0 if there is no row.
     */
    public int getScore() {
        Cursor cursor = null;
        int score = 0;
        try {
            openDatabase();

            cursor = database.rawQuery("Select * From UserDetails", null);
            cursor.moveToFirst();
            score = cursor.getInt(4);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();
            database.close();
        }
        return score;
    }

    public void updateScore(int score) {

        try {
            openDatabase();
            String query = "UPDATE UserDetails SET score = " + score;

            database.execSQL(query);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            database.close();
        }
    }

    /**
     * Returns questions still at status "0". markQuestionAnswered sets status to 1, which removes
     * a question from this list.
     */
    public List<Question> getUnansweredQuestions() {
        List<Question> questions = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("Select * From Questions Where status = ?", new String[]{"0"});

            if (cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    Question question = new Question(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                    questions.add(question);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();
            database.close();
        }
        return questions;
    }

    /**
     * Sets status to 1 for the row with this id; other rows keep the 0 written by insertQuestions.
     */
    public void markQuestionAnswered(int id) {


        try {
            openDatabase();
            String query = "UPDATE Questions SET status = 1 Where id = " + id;

            database.execSQL(query);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            database.close();
        }
    }

    /**
     * Reads column 8 (status) of the row with this id. When no row matches, the read throws and
     * the method returns 0.
     */
    public int getQuestionStatus(int id) {


        Cursor cursor = null;
        int status = 0;
        try {
            openDatabase();
            cursor = database.rawQuery("Select * From Questions Where id = ?", new String[]{String.valueOf(id)});
            cursor.moveToFirst();
            status = cursor.getInt(8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();
            database.close();
        }
        return status;
    }


    /**
     * Runs when the "JavaQuiz" database is first created at version 1. This column order fixes the
     * indexes the readers use: in Questions, id is 0 and status is 8; in UserDetails, name 0,
     * email 1, level 2, coins 3, score 4.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        sqLiteDatabase.execSQL("create table if not exists Questions(id integer(20),question vaarchar(300),topic vaarchar(100),option1 vaarchar(100),option2 vaarchar(100),option3 vaarchar(100),option4 vaarchar(100),level vaarchar(100),status integer(10))");
        sqLiteDatabase.execSQL("create table if not exists UserDetails(name vaarchar(300),email vaarchar(100),level integer(20),coins integer(20),score integer(20))");


    }

    /**
     * At version 1 there is no step to run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
