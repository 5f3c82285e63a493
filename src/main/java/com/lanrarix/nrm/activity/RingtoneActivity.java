package com.lanrarix.nrm.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.controller.AlarmsController;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.ParcelablesUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Started by the alarm's PendingIntent (AlarmsController) with the marshalled Alarma under
 * ALARMS_INSTANCE_KEY. It rings the alarm's downloaded audio in a loop through PlayerService,
 * vibrates when the alarm says so, and offers snooze and dismiss.
 */
public class RingtoneActivity extends AppCompatActivity implements ServiceConnection, View.OnClickListener {

    /**
     * No initial delay, then 1000 ms on and 1000 ms off. vibrate passes repeat index 0, so the
     * pattern loops until cancel in onDestroy.
     */
    private static final long[] VIBRATION_PATTERN = {0, 1000, 1000};

    private Alarma mAlarma;
    private PlayerService mPlayerService;
    private PlayerInfo mPlayerInfo;
    private Vibrator mVibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The alarm rings over the lock screen and wakes the display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // The screen stays lit for as long as the alarm rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.ringtone_activity);

        // Every later step reads mAlarma, so the launching intent must carry this extra.
        mAlarma = ParcelablesUtil.unmarshall(getIntent().getByteArrayExtra("ALARMS_INSTANCE_KEY"), Alarma.CREATOR);

        ((TextView) findViewById(R.id.ringtone_name)).setText(mAlarma.getName());
        // Stored hours run 1..12, or 0..11 after a snooze, so 0 is shown as 12.
        int hour = mAlarma.getHour() % 12 == 0 ? 12 : mAlarma.getHour() % 12;
        ((TextView) findViewById(R.id.ringtone_time)).setText(String.format(Locale.getDefault(), "%d:%02d %s",
                hour, mAlarma.getMinute(), mAlarma.getAmPm() == Calendar.AM ? "a.m." : "p.m."));

        findViewById(R.id.ringtone_snooze).setOnClickListener(this);
        findViewById(R.id.ringtone_dismiss).setOnClickListener(this);

        // Menu id 51 belongs to the ringing alarm only.
        mPlayerInfo = new PlayerInfo(51);
        // This must run before bindService, because onServiceConnected hands mPlayerInfo to the
        // service exactly as it stands.
        setupMedia();

        if (mAlarma.isVibrar())
            vibrate();

        // BIND_AUTO_CREATE starts the service if it is not running. onDestroy undoes this binding.
        bindService(new Intent(this, PlayerService.class), this, Context.BIND_AUTO_CREATE);
    }

    /**
     * The song is stored as "<downloaded file>;<nid>". An alarm without a file, or whose file is
     * gone, rings the bundled raw audio.
     */
    private void setupMedia() {
        // With limit 2, everything after the first ";" is dropped, so "a.mp3;42" gives "a.mp3". A
        // song without ";" is used whole, and a null song becomes "".
        String song = mAlarma.getSong() == null ? "" : mAlarma.getSong().split(";", 2)[0];

        Media media = new Media();
        media.setNombreRecurso(mAlarma.getName());
        media.setExtensionRecurso(mAlarma.getName());
        media.setRutaRecurso(song);
        media.setResource(R.raw.audio);
        // Rings until snoozed or dismissed.
        media.setLoop(true);

        if (song.isEmpty() || !new File(song).exists()) {
            mPlayerInfo.setPlayerType(PlayerService.PlayerTypes.RES_AUDIO);
        } else {
            mPlayerInfo.setPlayerType(PlayerService.PlayerTypes.LOCAL_AUDIO);
        }
        mPlayerInfo.setMedia(media);
    }

    private void vibrate() {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // This returns quietly on devices without a vibrator. onDestroy's cancel is skipped only
        // when the service itself is null.
        if (mVibrator == null || !mVibrator.hasVibrator())
            return;
        // VibrationEffect exists from API 26; older devices use the long[] overload. Both repeat
        // from index 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mVibrator.vibrate(VibrationEffect.createWaveform(VIBRATION_PATTERN, 0));
        else
            mVibrator.vibrate(VIBRATION_PATTERN, 0);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        mPlayerService = ((PlayerService.PlayerBinder) iBinder).getService();
        // Registration comes before setMedia so the state events it leads to reach this activity.
        EventBus.getDefault().register(this);
        mPlayerService.setMedia(mPlayerInfo);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mPlayerService = null;
        // Registered again when the service reconnects.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        // Only events for menu id 51 count. Other screens' playback on the same service is
        // ignored.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == playerInfo.getActualMenu()) {
            // A single setMedia call leads to playback.
            switch (playerInfo.getPlayerState()) {
                case INITIALIZED:
                    mPlayerService.prepare();
                    break;
                case PREPARED:
                    mPlayerService.play();
                    break;
            }
            mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ringtone_snooze:
                // finish triggers onDestroy, which stops the vibration and releases the player.
                new AlarmsController(this).snooze(mAlarma);
                finish();
                break;
            case R.id.ringtone_dismiss:
                dismissAlarm();
                break;
        }
    }

    /**
     * Leaving with back dismisses the alarm too, so a recurring alarm is always scheduled again.
     */
    @Override
    public void onBackPressed() {
        // There is no super call: dismissAlarm finishes the activity itself.
        dismissAlarm();
    }

    /**
     * A recurring alarm is scheduled for its next day; a one-time alarm is turned off. A snoozed
     * ring carries the snoozed time, so the alarm goes on as it is stored.
     */
    private void dismissAlarm() {
        AlarmsController alarmsController = new AlarmsController(this);
        // The intent's copy may carry a snoozed time, so the stored alarm with the same base id
        // replaces it. If none matches, the intent's copy is cancelled.
        for (Alarma stored : alarmsController.getActivatedAlarms())
            if (stored.getBaseId() == mAlarma.getBaseId())
                mAlarma = stored;
        // Null or empty repeating days mean a one-time alarm.
        boolean isRecurring = mAlarma.getRepeatingDays() != null && !mAlarma.getRepeatingDays().isEmpty();
        alarmsController.cancel(mAlarma, isRecurring);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A waveform repeating from index 0 never stops on its own.
        if (mVibrator != null)
            mVibrator.cancel();
        // The player is released only while it still rings this alarm.
        if (mPlayerService != null) {
            if (mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu())
                mPlayerService.release();
            // Registration happens only in onServiceConnected, which also sets mPlayerService, so
            // this check pairs unregister with register.
            EventBus.getDefault().unregister(this);
        }
        // The binding made in onCreate is undone whether or not the service has connected.
        unbindService(this);
        super.onDestroy();
    }
}
