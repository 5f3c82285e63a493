/*
 * Shows a list of alarm sounds in a dialog, previews the tapped one through a bound PlayerService,
 * and reports the chosen position to OnAlarmSelectedListener when OK is pressed. The service is
 * bound in onCreate. Once it connects, the dialog syncs to the service's current state and
 * subscribes to EventBus player-state events. A tap hands the service a PlayerInfo tagged with the
 * alarm menu id. The matching events then drive the service through prepare and play, while list
 * rows show loading or playing marks.
 */
package com.lanrarix.nrm.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.AlarmsRingtonesAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.MenuUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmsRingtoneDialog extends DialogFragment implements AdapterView.OnItemClickListener, ServiceConnection, View.OnClickListener {
    public static final String SELECTED_ALARM_PARAM_KEY = "SELECTED_ALARM_PARAM_KEY";
    private View mFragmentView;
    private AlarmsRingtonesAdapter mAdapter;
    private OnAlarmSelectedListener mOnAlarmSelectedListener;
    /**
     * Position reported on OK: it starts at the argument value, or -1 if absent, and then becomes
     * the last clicked row.
     */
    private int mSelectedAlarm;
    private PlayerService mPlayerService;
    /**
     * Tags requests and filters events with the alarm menu id; its state is updated from each
     * matching event.
     */
    private PlayerInfo mPlayerInfo;

    public static AlarmsRingtoneDialog newInstance(Bundle args) {
        AlarmsRingtoneDialog instance = new AlarmsRingtoneDialog();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        mFragmentView = inflater.inflate(R.layout.alarms_ringtone_dialog, container, false);
        setupAlarmsAdapter();
        Button okButton = mFragmentView.findViewById(R.id.alarms_ringtone_ok);
        Configuration.setupButton(getContext(), okButton);
        okButton.setOnClickListener(this);
        mPlayerInfo = new PlayerInfo(MenuUtils.MENU_ALARMA_ID);
        return mFragmentView;
    }

    public void setupAlarmsAdapter() {
        mSelectedAlarm = getArguments().getInt(SELECTED_ALARM_PARAM_KEY, -1);
        mAdapter = new AlarmsRingtonesAdapter(getContext(), mSelectedAlarm);
        mAdapter.setOnClickListener(this);
        RecyclerView recyclerView = mFragmentView.findViewById(R.id.alarms_ringtone_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // The alarm list comes from the arguments under its own key, so callers must put it there
        // alongside the selected position.
        ArrayList<Alarma> alarmas = getArguments().getParcelableArrayList("ALARMS_INSTANCE_KEY");
        mAdapter.addAll(alarmas);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedAlarm = position;
        Alarma alarma = mAdapter.getList().get(position);
        alarma.setSelected(true);
        if (mPlayerService != null) {
            // A tap on a row that is already loading or playing stops the preview instead of
            // starting another one.
            if (alarma.isLoading()) {
                mPlayerService.release();
            } else if (alarma.isPlaying()) {
                mPlayerService.release();
            } else {
                Media media = new Media();
                media.setExtensionRecurso(alarma.getName());
                media.setNombreRecurso(alarma.getName());
                media.setRutaRecurso(alarma.getSong());
                media.setResource(R.raw.audio);
                // An alarm with no song path plays the bundled raw resource; otherwise its path is
                // played as local audio.
                if (alarma.getSong() == null || alarma.getSong().isEmpty()) {
                    mPlayerInfo.setPlayerType(PlayerService.PlayerTypes.RES_AUDIO);
                } else {
                    mPlayerInfo.setPlayerType(PlayerService.PlayerTypes.LOCAL_AUDIO);
                }
                mPlayerInfo.setMedia(media);
                // Playback continues through events: the service's state changes reach
                // onPlayerStateChanged, which calls prepare and then play.
                mPlayerService.setMedia(mPlayerInfo);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        // Events from other menus are ignored, so another screen's playback neither triggers
        // prepare or play here nor animates this list.
        if (mPlayerInfo.getActualMenu() == playerInfo.getActualMenu()) {
            // INITIALIZED and PREPARED advance the player, PREPARING and PLAYING set the row
            // marks, INFORMING leaves them alone, and any other state clears them.
            switch (playerInfo.getPlayerState()) {
                case INITIALIZED:
                    mPlayerService.prepare();
                    break;
                case PREPARING:
                    setAnimationInList(mSelectedAlarm, true, false);
                    break;
                case PREPARED:
                    mPlayerService.play();
                    break;
                case PLAYING:
                    setAnimationInList(mSelectedAlarm, false, true);
                    break;
                case INFORMING:
                    break;
                default:
                    setAnimationInList(mSelectedAlarm, false, false);
                    break;
            }
            mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
        }
    }

    public void setAnimationInList(int position, boolean state, boolean animation) {
        Alarma alarma = mAdapter.getList().get(position);
        // With state true the row shows loading and not playing; with state false it shows playing
        // only when animation is true. For example, (true,false) gives loading, (false,true) gives
        // playing and (false,false) gives neither.
        alarma.setPlaying(state ? !state : animation);
        alarma.setLoading(state);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().bindService(new Intent(getContext(), PlayerService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Unregistering happens only while a service is connected, the only time the dialog is
        // registered. The binding made in onCreate is undone whether or not it connected.
        if (mPlayerService != null) {
            // Stops playback only while the service still holds the alarm menu's media, leaving
            // another menu's audio running.
            if (mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu()) {
                mPlayerService.release();
            }
            EventBus.getDefault().unregister(this);
        }
        getActivity().unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarms_ringtone_ok:
                if (mOnAlarmSelectedListener != null) {
                    // Passes the last clicked position, or the initial argument value (-1 if none)
                    // when no row was tapped.
                    mOnAlarmSelectedListener.onAlarmSelected(mSelectedAlarm);
                }
                dismiss();
                break;
        }
    }

    public void setOnAlarmSelectedListener(OnAlarmSelectedListener onAlarmSelectedListener) {
        this.mOnAlarmSelectedListener = onAlarmSelectedListener;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        mPlayerService = ((PlayerService.PlayerBinder)iBinder).getService();
        // Syncs the rows and the player to the state the service already holds before listening
        // for new events.
        onPlayerStateChanged(mPlayerService.getActualPlayerInfo());
        EventBus.getDefault().register(this);
        mAdapter.setOnClickListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mPlayerService = null;
        // Registered again when the service reconnects.
        EventBus.getDefault().unregister(this);
        onPlayerStateChanged(new PlayerInfo());
    }

    public interface OnAlarmSelectedListener {
        public void onAlarmSelected(int position);
    }
}
