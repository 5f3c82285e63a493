package com.lanrarix.nrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.internal.FacebookInitProvider;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.SplashActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric: the stand-in server, the media
 * Robolectric's MediaPlayer needs, the window visibility Fresco waits for, and pumping the main
 * looper while background threads (Volley, AsyncTasks) work.
 */
public final class Host {
    private Host() {
    }

    /**
     * These are the controllers launched since the current test began; the next test ends them.
     */
    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();
    private static android.app.Application sTestApp;

    /** Starts the stand-in server (once per JVM) with its seed data, and registers every media as 3 s long. */
    public static StandInServer server() {
        // Robolectric gives each test a new Application, so a change here marks a new test and
        // this block runs once per test.
        if (sTestApp != app()) {
            sTestApp = app();
            // the previous test's activities end with it, which cancels the requests they still wait for
            for (ActivityController<?> controller : LAUNCHED) {
                try {
                    // This follows Android's teardown order. It throws when the activity is
                    // already destroyed.
                    controller.pause().stop().destroy();
                } catch (Throwable ignored) {
                    // already finished
                }
            }
            LAUNCHED.clear();
            // and a request it left waiting for a reply that went to its main looper does not
            // hold the new test's AsyncTasks: each test gets its own serial executor
            ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "AsyncTask");
                // A daemon thread does not keep the JVM alive once the tests end.
                thread.setDaemon(true);
                return thread;
            }));
            // each test is a new process for the app: its singletons start again
            ReflectionHelpers.setStaticField(Configuration.class, "mConfiguration", null);
            Configuration.getInstance(app());
            // A new EventBus default means the previous test's subscribers receive nothing.
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            // Android starts the manifest's FacebookInitProvider with the process; Robolectric does not
            Robolectric.setupContentProvider(FacebookInitProvider.class);
        }
        // Retrofit delivers its callbacks on the main thread only when it sees Android's VM
        System.setProperty("java.vm.name", "Dalvik");
        StandInServer server = StandInServer.start();
        // Every call returns the server to its seed data, so tests do not see each other's writes.
        server.reset();
        // Each media reports 3000 ms of duration and takes 100 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        return server;
    }

    /** Starts the app as Android would: the launcher loads the remote configuration and opens HomeActivity. */
    public static HomeActivity start() throws Exception {
        server();
        Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class));
        // The 60 s allow for the splash to load the remote configuration.
        return (HomeActivity) follow(splash, 60_000);
    }

    /** Runs the main looper for about the given time, letting background threads work. */
    public static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The timeout is 60 s past the wanted time, so slow rounds do not fail a plain wait.
        until(() -> System.currentTimeMillis() > end, ms + 60_000);
    }

    /** Runs the main looper, 10 ms of clock a round, until the condition holds; fails after timeoutMs. */
    public static void until(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The paused main looper runs only what is due within 10 ms of its own clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The condition is checked after a round, so even one already true costs 10 ms.
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            try {
                // This real sleep gives Volley, Retrofit and AsyncTask threads time to post their
                // results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity as Android would and tells its window it is visible. */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup drives the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        LAUNCHED.add(controller);
        visible(controller.get());
        return controller.get();
    }

    /** Starts the activity the given one asked for last, once it has asked. */
    public static Activity follow(Activity from, long timeoutMs) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        // peek leaves the intent in place; the one-element array carries it out of the lambda.
        until(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null, timeoutMs);
        // The intent is consumed, so a later follow or next does not see it again.
        shadowOf(from).getNextStartedActivity();
        // This only works for an intent with an explicit component.
        return launch(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    /** Robolectric leaves the window GONE for visibility aggregation; Fresco loads nothing until it is visible. */
    public static void visible(Activity activity) {
        ReflectionHelpers.callInstanceMethod(View.class, activity.getWindow().getDecorView(), "dispatchVisibilityAggregated",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        visible(activity);
        // createBitmap rejects a width or height of 0, which a window has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // The first draw starts image loads. The 500 ms idle lets them arrive, and the erased
        // second draw saves the loaded state.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screenshots");
        // If the directory already exists, mkdirs returns false; that case is fine.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
