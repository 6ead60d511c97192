package com.valrador.javaquiz.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

  private static Retrofit retrofit;

  /**
   * Lazily builds one shared Retrofit with Gson conversion; later calls return the same instance.
   */
  public static Retrofit getRetrofit() {
    if (retrofit == null) {
      Gson gson = new GsonBuilder().setLenient().create();
      // Retrofit rejects a base URL that does not end in "/". The system property
      // "quizapi.baseUrl" points the app at another server, such as the stand-in in stubs/quizapi.
      retrofit = new Retrofit.Builder()
        .baseUrl(System.getProperty("quizapi.baseUrl", "http://quizapi.example/"))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();
    }
    return retrofit;
  }
}
