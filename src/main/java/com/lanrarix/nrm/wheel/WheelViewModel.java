/*
 * Keeps the wheel news LiveData for WheelFragment across view recreation and asks the shared
 * WheelRemoteService repository to fill it.
 */
package com.lanrarix.nrm.wheel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanrarix.nrm.wheel.data.WheelRemoteService;
import com.lanrarix.nrm.wheel.data.WheelRepository;
import com.lanrarix.nrm.wheel.data.WheelResponse;

public class WheelViewModel extends ViewModel {
    private final WheelRepository mWheelRepository = WheelRemoteService.getInstance();
    private MutableLiveData<WheelResponse> mWheelNews;

    public WheelViewModel() {
        super();
    }

    public LiveData<WheelResponse> getWheelNews() {
        if (mWheelNews == null) {
            mWheelNews = new MutableLiveData<>();
        }
        return mWheelNews;
    }

    /**
     * getWheelNews must run first, or mWheelNews is still null when it is passed to the
     * repository.
     */
    public void refresh() {
        mWheelRepository.getWheelInformation(mWheelNews);
    }
}
