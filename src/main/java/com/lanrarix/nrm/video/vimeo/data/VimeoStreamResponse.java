/*
 * Extends WebResponse with the parsed stream. The no-argument form starts at status -1 with no
 * error message until a caller sets the status and stream.
 */
package com.lanrarix.nrm.video.vimeo.data;

import com.lanrarix.nrm.web.WebResponse;

public class VimeoStreamResponse extends WebResponse {

    private VimeoStream mVimeoStream;

    public VimeoStreamResponse() {
        super(-1, null);
    }

    public VimeoStreamResponse(int httpStatusCode, String errorMessage) {
        super(httpStatusCode, errorMessage);
    }

    public VimeoStream getVimeoStream() {
        return mVimeoStream;
    }

    public void setVimeoStream(VimeoStream vimeoStream) {
        this.mVimeoStream = vimeoStream;
    }
}
