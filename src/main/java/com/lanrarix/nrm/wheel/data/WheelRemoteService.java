/*
 * Fetches wheel news asynchronously through Retrofit and publishes each outcome into a
 * MutableLiveData supplied by the caller. One lazily created instance holds the WheelApi proxy
 * from RetrofitService. Each request yields a fresh WheelResponse: HTTP status, news list and
 * first title on success, or status -1 and the failure message when no response arrives.
 */
package com.lanrarix.nrm.wheel.data;

import androidx.lifecycle.MutableLiveData;

import com.lanrarix.nrm.web.RetrofitService;
import com.lanrarix.nrm.wheel.data.gson.WheelWrapper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WheelRemoteService implements WheelRepository {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static WheelRepository mWheelRepository;

    private final WheelApi mWheelApi;

    private WheelRemoteService() {
        mWheelApi = RetrofitService.createService(WheelApi.class);
    }

    public static WheelRepository getInstance() {
        if (mWheelRepository == null) {
            mWheelRepository = new WheelRemoteService();
        }
        return mWheelRepository;
    }

    @Override
    public void getWheelInformation(final MutableLiveData<WheelResponse> liveData) {
        Call<WheelWrapper> call = mWheelApi.getWheelNews();
        call.enqueue(new Callback<WheelWrapper>() {
            @Override
            public void onResponse(Call<WheelWrapper> call, Response<WheelWrapper> response) {
                WheelResponse webResponse = new WheelResponse();
                // The status is kept even for error codes, so observers can tell a 404 from a
                // communication failure (-1).
                webResponse.setHttpStatus(response.code());

                // Puede llegar sin error y con cuerpo nulo; se valida
                WheelWrapper wrapper = response.body();
                // On an error code or an empty body the list is null and the title stays null.
                if (response.isSuccessful() && wrapper != null) {
                    webResponse.setWheelNews(wrapper.getWheelNews());

                    List<String> titles = wrapper.getTitle();
                    // Only the first title is used: ["A","B"] gives "A"; a missing or empty list
                    // gives null.
                    String title = (titles != null && !titles.isEmpty()) ? titles.get(0) : null;
                    webResponse.setTitle(title);
                } else {
                    webResponse.setWheelNews(null);
                }

                liveData.setValue(webResponse);
            }

            @Override
            public void onFailure(Call<WheelWrapper> call, Throwable t) {
                // Es un error de comunicaciones, no viene
                // http status code; el -1 indica que lo
                // que falla es la comunicación
                WheelResponse webResponse = new WheelResponse(
                        -1
                        , t.getMessage()
                );

                liveData.setValue(webResponse);
            }
        });
    }
}
