/*
 * Lists the stored alarms in a RecyclerView, ending with a "Crear alarma" row, and keeps the alarm
 * controller's schedule in step with the list. Each database action builds a fresh NRMDataBase and
 * AlarmaDAO, runs the DAO asynchronously and gets its result through the OnQueryListener
 * callbacks, which close that database. Creating and editing happen in DetailsActivity, and their
 * results come back through onActivityResult, which reloads the list and schedules or cancels
 * alarms. Delete and switch taps from the adapter act on a row position, and onStop cancels a
 * query that is still running.
 */
package com.lanrarix.nrm.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.adapter.AlarmsAdapter;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.controller.AlarmsController;
import com.lanrarix.nrm.dao.AlarmaDAO;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.MenuUtils;

import java.util.ArrayList;

public class AlarmsFragment extends ReceiverFragment implements DataAccessObject.OnQueryListener, AdapterView.OnItemClickListener, AlarmsAdapter.OnDeleteAlarmListener, AlarmsAdapter.OnSwitchStateChangedListener, AlarmsAdapter.OnCreateClickListener {
    private static final int CREATE_ALARM = 0;
    private static final int UPDATE_ALARM = 1;
    private AlarmsAdapter mAdapter;
    private ProgressDialog mProgressDialog;

    private NRMDataBase mNRMDataBase;
    private AlarmaDAO mAlarmaDAO;

    /**
     * Row being deleted, saved in onDeleteAlarm and read in onDeletedListener because that
     * callback receives only the deleted id; -1 until a delete starts.
     */
    private int mDeletedPosition;

    private AlarmsController mAlarmsController;

    /**
     * Set after a successful create so that the next select result schedules an alarm; cleared as
     * soon as that result is handled.
     */
    private boolean mActivateAlarm;

    public static AlarmsFragment newInstance(Bundle arguments) {
        AlarmsFragment alarmsFragment = new AlarmsFragment();
        alarmsFragment.setArguments(arguments);
        return alarmsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ToolbarActivity)getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", "Alarma"));
        mFragmentView = inflater.inflate(R.layout.alarms_fragment, container, false);

        mAdapter = new AlarmsAdapter(getContext());
        mAdapter.setOnDeleteAlarmListener(this);
        mAdapter.setOnSwitchStateChangedListener(this);
        mAdapter.setOnCreateClickListener(this);
        mAdapter.setOnClickListener(this);

        RecyclerView alarmsList = mFragmentView.findViewById(R.id.alarms_list);
        alarmsList.setLayoutManager(new LinearLayoutManager(getContext()));
        alarmsList.setAdapter(mAdapter);

        mDeletedPosition = -1;

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setCancelable(false);

        mAlarmsController = new AlarmsController(getActivity());

        selectAllAlarms();

        return mFragmentView;
    }

    public void selectAllAlarms() {
        // A new database helper for each query; the listener callback that ends the query closes
        // it.
        mNRMDataBase = new NRMDataBase(getContext());
        // Replacing the field means onStop and onDeleteAlarm always check the most recent DAO.
        mAlarmaDAO = new AlarmaDAO(mNRMDataBase, DataAccessObject.Action.SELECT_ALL);
        mAlarmaDAO.openDataBase();
        mAlarmaDAO.setOnQueryListener(this);
        mAlarmaDAO.execute();
    }

    @Override
    public void onInsertedListener(long insertedId) {}

    @Override
    public void onDeletedListener(long deletedId) {
        mNRMDataBase.close();
        // Only a positive id counts as a deletion; otherwise the row stays and nothing is
        // cancelled.
        if(deletedId > 0) {
            Alarma alarma = (Alarma) mAdapter.getList().remove(mDeletedPosition);
            mAlarmsController.cancel(alarma, false);

            // The song is deleted only when no remaining alarm uses it, so songs shared by several
            // alarms survive.
            if(mAlarmsController.getAlarmsThatUseSong(alarma.getSong()) == 0) {
                mAlarmsController.deleteSong(alarma.getSong());
            }

            mAdapter.notifyItemRemoved(mDeletedPosition);
        }
    }

    @Override
    public void onUpdateListener(int rowsUpdated) {
        mProgressDialog.dismiss();
    }

    @Override
    public void onSelectListener(ArrayList alarms) {
        mNRMDataBase.close();
        mAdapter.clear();
        // The create row goes last, so alarms keep their query indexes and the list is never
        // empty; a size above 1 means at least one alarm came back.
        alarms.add("Crear alarma");
        mAdapter.addAll(alarms);

        if(mActivateAlarm) {
            if(alarms.size() > 1) {
                // Schedules whichever alarm the query returned at index 0 of the list.
                mAlarmsController.schechule((Alarma)mAdapter.getList().get(0), true);
            }
            mActivateAlarm = false;
        }
    }

    @Override
    public void onCreateClick() {
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        Bundle arguments = new Bundle();
        arguments.putSerializable("ALARMS_OPERATION_KEY", AlarmsDetailFragment.AlarmsOperations.CREATE);

        intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_ALARMS_DETAIL);
        intent.putExtra("ARGUMENTS_KEY", arguments);

        startActivityForResult(intent, CREATE_ALARM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CREATE_ALARM) {
            if(resultCode == Activity.RESULT_OK) {
                mActivateAlarm = true;
                selectAllAlarms();
            }
        } else if (requestCode == UPDATE_ALARM && resultCode == Activity.RESULT_OK && data != null) {
            // The reload and the scheduling are independent: the returned alarm's isActivated flag
            // alone decides between scheduling and cancelling.
            selectAllAlarms();
            Alarma alarma = data.getParcelableExtra("ALARMS_INSTANCE_KEY");

            if(alarma.isActivated()) {
                mAlarmsController.schechule(alarma, true);
            } else {
                mAlarmsController.cancel(alarma, false);
            }

        }
    }

    @Override
    public void onDeleteAlarm(int position) {
        // The callback knows only the saved position and database, so while another query runs a
        // delete tap is ignored.
        if (mAlarmaDAO != null && mAlarmaDAO.getStatus() == AsyncTask.Status.RUNNING) return;
        mDeletedPosition = position;
        deleteAlarm((Alarma)mAdapter.getList().get(position));
    }

    private void deleteAlarm(Alarma alarma) {
        mNRMDataBase = new NRMDataBase(getContext());
        mAlarmaDAO = new AlarmaDAO(mNRMDataBase, DataAccessObject.Action.DELETE_ITEM);
        mAlarmaDAO.openDataBase();
        mAlarmaDAO.setOnQueryListener(this);
        mAlarmaDAO.execute(alarma);
    }

    @Override
    public void onResponse(int requestCode, Object response) {

    }

    @Override
    public void onSwitchStateChanged(int position, boolean activated) {
        Alarma alarma = (Alarma)mAdapter.getList().get(position);
        if(activated) {
            mAlarmsController.schechule(alarma, true);
        } else {
            mAlarmsController.cancel(alarma, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        Bundle arguments = new Bundle();
        arguments.putSerializable("ALARMS_OPERATION_KEY", AlarmsDetailFragment.AlarmsOperations.UPDATE);
        arguments.putParcelable("ALARMS_INSTANCE_KEY", (Alarma)mAdapter.getList().get(position));

        intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_ALARMS_DETAIL);
        intent.putExtra("ARGUMENTS_KEY", arguments);

        startActivityForResult(intent, UPDATE_ALARM);
    }

    @Override
    public void onStop() {
        // Dismissing here keeps the dialog from outliving the fragment's visible state.
        if(mProgressDialog.isShowing()) mProgressDialog.dismiss();
        // Cancelling stops a running select or delete from calling back after the fragment stops.
        if(mAlarmaDAO != null && mAlarmaDAO.getStatus() == AsyncTask.Status.RUNNING) {
            mAlarmaDAO.cancel(true);
        }
        super.onStop();
    }
}
