/*
 * Adds the shared audio control fragment to the player_fragment container of each player screen,
 * and lets the activity sync that fragment or hide its container.
 */
package com.lanrarix.nrm.base;

import android.os.Bundle;
import android.view.View;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.fragment.ControlAudioFragment;

public abstract class PlayerActivity extends ReceiverActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which sets the layout and mFragmentManager in the parent
        // classes.
        makePlayerRequest();
    }

    public void makePlayerRequest() {
        ControlAudioFragment controlFragment = (ControlAudioFragment) mFragmentManager.findFragmentByTag("PlayerFragment");
        // A fragment already held under the PlayerFragment tag is synced instead of being added a
        // second time.
        if (controlFragment == null) {
            controlFragment = new ControlAudioFragment();
            mFragmentManager.beginTransaction().replace(R.id.player_fragment, controlFragment, "PlayerFragment").commitAllowingStateLoss();
        } else
            controlFragment.executeControlSync(true);
    }

    public void executeControlSync(boolean val) {
        ControlAudioFragment fragment = (ControlAudioFragment) mFragmentManager.findFragmentByTag("PlayerFragment");
        if (fragment != null)
            fragment.executeControlSync(val);
    }

    public void showAudioControl(boolean visible) {
        View view = findViewById(R.id.player_fragment);
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

}
