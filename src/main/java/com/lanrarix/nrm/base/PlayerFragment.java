/*
 * Binds each fragment to PlayerService and feeds player state into the abstract
 * onPlayerStateChanged. State arrives once on connection, again on each resume while connected,
 * through EventBus posts after connecting, and as an empty PlayerInfo on disconnection. onCreate
 * binds and onDestroy unbinds, so mPlayerService is only set between connection and disconnection.
 */
package com.lanrarix.nrm.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.service.PlayerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PlayerFragment extends ReceiverFragment implements ServiceConnection {

    protected PlayerInfo mPlayerInfo;
    protected PlayerService mPlayerService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent playerIntent = new Intent(getContext(), PlayerService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        getActivity().bindService(playerIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerService != null)
            onPlayerStateChanged(mPlayerService.getActualPlayerInfo());
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // EventBus registration happens only once connected, which is why onDestroy unregisters
        // only when registered.
        EventBus.getDefault().register(PlayerFragment.this);
        // The binder must be a PlayerService.PlayerBinder, or this cast fails.
        mPlayerService = ((PlayerService.PlayerBinder) service).getService();
        onPlayerStateChanged(mPlayerService.getActualPlayerInfo());//se actualizan los elementos una vez se conecte el servicio
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mPlayerService = null;
        // A new PlayerInfo lets subclasses reset their views when the service goes away.
        onPlayerStateChanged(new PlayerInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public abstract void onPlayerStateChanged(PlayerInfo playerInfo);

    @Override
    public void onDestroy() {
        // The binding made in onCreate is released whether or not the service is connected now.
        if (EventBus.getDefault().isRegistered(PlayerFragment.this))
            EventBus.getDefault().unregister(PlayerFragment.this);
        getActivity().unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onResponse(int requestCode, Object object) {

    }

}
