/*
 * Builds two Retrofit clients once, when the class loads: one for the station API and one for the
 * Vimeo player host, both decoding bodies with Gson. Callers pass an annotated interface and get
 * back a proxy bound to the chosen base URL.
 */
package com.lanrarix.nrm.web;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {

    private static final String STATION_API_BASE_URL = "http://203.0.113.10/";

    private static final String VIMEO_BASE_URL = "https://player.vimeo.com/";

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(STATION_API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private static final Retrofit vimeoRetrofit = new Retrofit.Builder()
            .baseUrl(VIMEO_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();


    public static <S> S createService(
            Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }


    /**
     * Use this for interfaces whose relative paths target the player host.
     */
    public static <S> S createVimeoService(
            Class<S> serviceClass) {
        return vimeoRetrofit.create(serviceClass);
    }
}
