/*
 * Contract for loading wheel data into a LiveData the caller observes.
 */
package com.lanrarix.nrm.wheel.data;

import androidx.lifecycle.MutableLiveData;

public interface WheelRepository {

    void getWheelInformation(MutableLiveData<WheelResponse> liveData);
}
