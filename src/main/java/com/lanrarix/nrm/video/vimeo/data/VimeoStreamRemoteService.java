/*
 * Fetches the config for one video through a Retrofit call and publishes a VimeoStreamResponse to
 * the caller's LiveData. The response always carries the HTTP status. Its stream is set only when
 * the body contains request files, with the HLS and DASH URLs pulled from nested CDN entries. A
 * network failure instead posts status -1 with the exception's message. getInstance creates one
 * shared instance lazily and returns it on later calls.
 */
package com.lanrarix.nrm.video.vimeo.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lanrarix.nrm.video.vimeo.data.gson.VimeoRequestFileType;
import com.lanrarix.nrm.video.vimeo.data.gson.VimeoRequestFileTypeSource;
import com.lanrarix.nrm.video.vimeo.data.gson.VimeoRequestFiles;
import com.lanrarix.nrm.video.vimeo.data.gson.VimeoRequestWrapper;
import com.lanrarix.nrm.web.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VimeoStreamRemoteService implements VimeoStreamRepository {

    private static VimeoStreamRepository mVimeoStreamRepository;
    private final VimeoStreamApi mVimeoStreamApi;

    private VimeoStreamRemoteService() {
        // The API proxy is built once per instance by the project's Retrofit factory for this
        // service.
        mVimeoStreamApi = RetrofitService.createVimeoService(VimeoStreamApi.class);
    }

    public static VimeoStreamRepository getInstance() {
        if (mVimeoStreamRepository == null) {
            mVimeoStreamRepository = new VimeoStreamRemoteService();
        }
        return mVimeoStreamRepository;
    }

    @Override
    public void getVimeoStream(final MutableLiveData<VimeoStreamResponse> liveData, final String vimeoId) {
        mVimeoStreamApi.getVimeoStream(vimeoId).enqueue(
                new Callback<VimeoRequestWrapper>() {
                    @Override
                    public void onResponse(@NonNull Call<VimeoRequestWrapper> call, Response<VimeoRequestWrapper> response) {

                        VimeoStreamResponse vimeoStreamResponse = new VimeoStreamResponse();
                        // The status is recorded even for error codes, so observers can tell an
                        // HTTP error such as 404 (stream null) from a network failure (status -1).
                        vimeoStreamResponse.setHttpStatus(response.code());
                        vimeoStreamResponse.setVimeoStream(null);
                        VimeoRequestWrapper vimeoRequestWrapper = response.body();
                        // An unsuccessful code or an empty body leaves the stream null but still
                        // posts the response.
                        if (response.isSuccessful() && vimeoRequestWrapper != null){

                            if (vimeoRequestWrapper.getRequest() != null && vimeoRequestWrapper.getRequest().getFiles() != null) {

                                VimeoRequestFiles vimeoRequestFiles = vimeoRequestWrapper.getRequest().getFiles();
                                VimeoStream vimeoStream = new VimeoStream();

                                // Each format is read in its own try, so a missing link in the
                                // getCdns().getFastlyLive() chain only clears that format's URL
                                // and not the other's.
                                try {

                                    VimeoRequestFileType hlsType = vimeoRequestFiles.getHls();
                                    if (hlsType != null) {
                                        String hlsStream = hlsType.getCdns().getFastlyLive().getUrl();
                                        vimeoStream.setHls(hlsStream);
                                    }

                                } catch (Exception ex) {
                                    vimeoStream.setHls(null);
                                }

                                try {

                                    VimeoRequestFileType dashType = vimeoRequestFiles.getDash();
                                    if (dashType != null) {
                                        String dashStream = dashType.getCdns().getFastlyLive().getUrl();
                                        vimeoStream.setDash(dashStream);
                                    }

                                    vimeoStream.setDash(getStreamUrl(vimeoRequestFiles.getDash()));

                                } catch (Exception ex) {
                                    vimeoStream.setDash(null);
                                }

                                // The stream object is attached even if both URLs end up null.
                                vimeoStreamResponse.setVimeoStream(vimeoStream);

                            }

                        }

                        liveData.setValue(vimeoStreamResponse);
                    }

                    @Override
                    public void onFailure(@NonNull Call<VimeoRequestWrapper> call, Throwable t) {
                        // Failures use -1 as the status, the same value the no-argument
                        // constructor starts with.
                        liveData.setValue(new VimeoStreamResponse(-1, t.getMessage()));
                    }
                }
        );
    }

    /**
     * Returns the Akamai live URL of the given file type, or null when the type, its CDN entry or
     * that live entry is missing.
     */
    private String getStreamUrl(VimeoRequestFileType vimeoRequestFileType) {

        if (vimeoRequestFileType != null && vimeoRequestFileType.getCdns() != null) {
            VimeoRequestFileTypeSource vimeoRequestFileTypeSource = vimeoRequestFileType.getCdns();
            if (vimeoRequestFileTypeSource.getAkamaiLive() != null) {
                return vimeoRequestFileTypeSource.getAkamaiLive().getUrl();
            }
        }

        return null;
    }

}
