/*
 * Retrofit endpoint that fetches the wheel news JSON with a GET request.
 */
package com.lanrarix.nrm.wheel.data;

import com.lanrarix.nrm.wheel.data.gson.WheelWrapper;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WheelApi {

    @GET("/app/dinamico.json")
    Call<WheelWrapper> getWheelNews();
}
