/*
 * Retrofit API with one GET call that returns a list of questions; the "method" query parameter
 * selects the server method.
 */
package com.valrador.javaquiz.network;

import com.valrador.javaquiz.model.Question;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

  @GET("quizapp/api/api.php")
  Call<List<Question>> fetchQuestions(@Query("method") String method);
}
