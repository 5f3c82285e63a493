package com.lanrarix.nrm;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app under Robolectric with the stand-in server,
 * launches the launcher as Android would, follows it to HomeActivity and writes a screenshot of
 * each screen it reaches to target/screenshots. Not a test: surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This gives a fresh server state and fresh app singletons before the launcher starts.
        Host.server();
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(Host.app(), SplashActivity.class));
        // The splash is captured now, before follow moves on from it.
        Host.screenshot(splash, "splash");
        // The 60 s cover the remote configuration the splash loads.
        HomeActivity home = (HomeActivity) Host.follow(splash, 60_000);
        // the first section (the mosaic) shows once its tiles have arrived
        Host.until(() -> ((RecyclerView) home.findViewById(R.id.mosaic_list)).getAdapter() != null, 60_000);
        Host.screenshot(home, "home");
        // This prints where the PNG files were written.
        System.out.println("Screenshots in target/screenshots");
    }
}
