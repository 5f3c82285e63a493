/*
 * Declares a Retrofit GET on /video/{vimeoId}/config that returns the parsed config wrapper.
 */
package com.lanrarix.nrm.video.vimeo.data;

import com.lanrarix.nrm.video.vimeo.data.gson.VimeoRequestWrapper;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface VimeoStreamApi {

    @GET("/video/{vimeoId}/config")
    Call<VimeoRequestWrapper> getVimeoStream(@Path("vimeoId") String vimeoId);
}
