/*
 * Contract for loading a video's stream URLs asynchronously into a LiveData supplied by the
 * caller.
 */
package com.lanrarix.nrm.video.vimeo.data;

import androidx.lifecycle.MutableLiveData;

public interface VimeoStreamRepository {

    void getVimeoStream(MutableLiveData<VimeoStreamResponse> liveData, String vimeoId);
}
