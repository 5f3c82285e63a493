package com.lanrarix.nrm;

import android.app.Activity;
import android.content.Intent;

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
        Host.server();
        Activity splash = Host.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(Host.app(), SplashActivity.class));
        Host.screenshot(splash, "1-splash");
        Activity home = Host.follow(splash, 60_000);
        if (!(home instanceof HomeActivity))
            throw new AssertionError("the launcher opened " + home);
        // the first section (the mosaic) shows once its tiles have arrived
        Host.until(() -> ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.mosaic_list)).getAdapter() != null, 60_000);
        Host.screenshot(home, "2-home");
        System.out.println("Screenshots in target/screenshots");
    }
}
