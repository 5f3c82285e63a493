// Stand-in for the YouTube Android Player API (a manual jar, on no registry): why the player
// could not start. Only the result this stand-in reports exists.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {

    /** The YouTube service the player renders through is not usable here. */
    SERVICE_INVALID;

    public boolean isUserRecoverableError() {
        return false;
    }

    /**
     * Shows the bare constant name, not the real localized message.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
