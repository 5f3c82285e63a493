/*
 * Shows a form to create or edit one alarm: a 12-hour time picker, seven weekday toggles with an
 * all-days button, a name, a vibrate switch and a welcome audio picked from a list fetched over
 * the network. The fragment arguments supply the operation and, when editing, the existing Alarma.
 * onCreateView reads them, doOperation builds the form, and the form ends by requesting the audio
 * list. The response fills mAlarmas and preselects the audio whose nid matches the stored one.
 * Saving validates the form, may download the chosen audio, then inserts or updates through
 * AlarmaDAO. The DAO callback closes the database and finishes the activity with RESULT_OK.
 */
package com.lanrarix.nrm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dao.AlarmaDAO;
import com.lanrarix.nrm.dialog.AlarmsRingtoneDialog;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.DownloadAudioFile;
import com.lanrarix.nrm.util.WebUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves as listener for the audio-list request, the DAO, view clicks, the vibrate switch, the
 * ringtone dialog and the audio download, so every callback lands in this instance and shares its
 * fields.
 */
public class AlarmsDetailFragment extends ReceiverFragment implements DataAccessObject.OnQueryListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, AlarmsRingtoneDialog.OnAlarmSelectedListener,
        DownloadAudioFile.OnDownloadedAudioListerner{

    /**
     * Tags the audio-list request, so onResponse and onError ignore other results.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Tags the download callback; onDowloadedAudio acts only on this value, including the direct
     * calls that skip downloading.
     */
    private static final int AUDIO_REQUEST_CODE = 1;

    /**
     * Key for the Alarma in the fragment arguments and in the result Intent that onUpdateListener
     * returns.
     */
    public static final String ALARMS_INSTANCE_KEY = "ALARMS_INSTANCE_KEY";
    public static final String ALARMS_OPERATION_KEY = "ALARMS_OPERATION_KEY";

    private NRMDataBase mDataBase;

    /**
     * Index 0 is Monday and 6 is Sunday, matching mIdDays, mIdsDaysCircles and the day codes LUN
     * to DOM.
     */
    private boolean[] mSelectedDays;
    /**
     * True only when all seven entries of mSelectedDays are true; it sets the color of the
     * all-days button.
     */
    private boolean mAllDaysSelected;

    private AlarmsOperations mOperation;
    private Alarma mAlarma;

    private NumberPicker mHour;
    private NumberPicker mMinute;
    private NumberPicker mAmPm;
    private EditText mTexto;

    /**
     * Audio choices from the server; null until onResponse or onError assigns it.
     */
    private ArrayList<Alarma> mAlarmas;
    /**
     * Index into mAlarmas of the chosen audio, or -1 when none is chosen.
     */
    private int mSelectedAlarm;
    /**
     * Nid of the chosen audio; it is appended after a semicolon to the song when the alarm is
     * saved.
     */
    private String mNid;

    private SwitchCompat mVibrar;

    private boolean mFirstTime;

    public static AlarmsDetailFragment newInstance(Bundle args){
        AlarmsDetailFragment fragment = new AlarmsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.alarms_detail_fragment, container, false);

        // mAlarma is null when creating, which setupcomponents treats as "start from the current
        // time".
        mOperation = (AlarmsOperations) getArguments().getSerializable(ALARMS_OPERATION_KEY);
        mAlarma = getArguments().getParcelable(ALARMS_INSTANCE_KEY);

        mDataBase = new NRMDataBase(getContext());
        doOperation(mOperation, mAlarma);

        return mFragmentView;
    }

    /**
     * Only CREATE and UPDATE build the form; the other operations leave the inflated view without
     * listeners and without the audio request.
     */
    public void doOperation(AlarmsOperations operation, Alarma alarm){
        switch (operation){
            case CREATE:
            case UPDATE:
                ((ToolbarActivity)getActivity()).setToolbarTitle("Alarma");
                setupcomponents(alarm);
        }
    }

    /**
     * Fills every widget from alarm, or from the current time when alarm is null, and ends by
     * requesting the audio list, so the audio row stays inert until that response arrives.
     */
    private void setupcomponents(Alarma alarm){
        mFirstTime = true;
        mSelectedDays = new boolean[]{false, false, false, false, false, false, false}; //L M M J V S D
        String nombre = "";
        int hour, min, ap;
        if(alarm == null){
            Calendar calendar = Calendar.getInstance();
            // Calendar.HOUR is 0..11; 0 becomes 12, then one is subtracted to get a picker index.
            // So 3 p.m. gives index 2, shown as "3", and midnight gives index 11, shown as "12".
            hour = calendar.get(Calendar.HOUR);
            hour = hour == 0 ? 12 : hour;
            hour-=1;
            min = calendar.get(Calendar.MINUTE);
            ap = calendar.get(Calendar.AM_PM);
            mNid = "";
        }else{
            nombre = alarm.getName();
            // Repeating days are space-separated codes, e.g. "LUN MIE" sets indexes 0 and 2;
            // unknown codes are ignored.
            String[]selectedDays = alarm.getRepeatingDays().split(" ");
            String[]fullDays = {"LUN", "MAR", "MIE", "JUE", "VIE", "SAB", "DOM"};

            for(int i = 0; i < selectedDays.length; i++){
                for(int j = 0; j < 7; j++){
                    if(selectedDays[i].contentEquals(fullDays[j])){
                        mSelectedDays[j] = true;
                        break;
                    }
                }
            }

            // The stored hour is 1..12, so one is subtracted to get the picker index.
            hour = alarm.getHour() - 1;
            min = alarm.getMinute();
            ap = alarm.getAmPm();

            // the song is stored as "<file>;<nid>"
            String[] songParts = alarm.getSong().split(";");
            // With "file;42" the nid is "42"; a song without a semicolon, including an empty one,
            // leaves mNid empty.
            if(songParts.length > 1){
                mNid = songParts[1];
            }else{
                mNid = "";
            }
        }

        //days of week selection
        Drawable selected;
        // Starts true and is cleared by any unselected day in the loop below.
        mAllDaysSelected = true;
        selected = ActivityCompat.getDrawable(getContext(), R.drawable.circle_indicator_drawable);
        selected.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
        // Only selected days get the tinted circle here; unselected days keep what the layout
        // shows.
        for(int i = 0; i < mIdDays.length; i++){
            mFragmentView.findViewById(mIdDays[i]).setOnClickListener(this);
            if(mSelectedDays[i])
                ((ImageView)mFragmentView.findViewById(mIdsDaysCircles[i])).setImageDrawable(selected);
            else
                mAllDaysSelected = false;
        }
        marcarDiario(mFragmentView.findViewById(R.id.alarms_detail_select_days));

        // 12hours format AM PM for the time picker
        String[]hours = new String[12];
        String[]minutes = new String[60];
        for(int i = 0; i < 60; i++){
            // Hours read "1" to "12" for indexes 0..11; minutes are zero-padded, e.g. index 5
            // shows "05".
            if(i < 12) hours[i] = String.format(Locale.getDefault(), "%d", i+1);
            minutes[i] = String.format(Locale.getDefault(), "%02d", i);
        }
        String[]ap_string = {"a.m.", "p.m."};

        //time selection
        mTexto = mFragmentView.findViewById(R.id.alarms_detail_titulo);
        mTexto.setText(nombre);
        mHour = mFragmentView.findViewById(R.id.alarms_detail_hour);
        mHour.setMinValue(0);
        mHour.setMaxValue(12-1);
        mHour.setDisplayedValues(hours);
        mHour.setValue(hour);
        mMinute = mFragmentView.findViewById(R.id.alarms_detail_minute);
        mMinute.setMinValue(0);
        mMinute.setMaxValue(60-1);
        mMinute.setDisplayedValues(minutes);
        mMinute.setValue(min);
        mAmPm = mFragmentView.findViewById(R.id.alarms_detail_am_pm);
        mAmPm.setMinValue(0);
        mAmPm.setMaxValue(1);
        mAmPm.setDisplayedValues(ap_string);
        // Index 0 is a.m. and 1 is p.m., the same as Calendar.AM_PM.
        mAmPm.setValue(ap);

        mFragmentView.findViewById(R.id.alarms_detail_select_days).setOnClickListener(this);

        //guardar button
        Drawable background = ActivityCompat.getDrawable(getContext(), R.drawable.corner_color_background);
        background.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.MULTIPLY);
        Button button = mFragmentView.findViewById(R.id.alarms_detail_guardar);
        button.setTextColor(Configuration.mPrimaryColor);
        button.setBackground(background);
        button.setOnClickListener(this);

        //vibrar
        mVibrar = mFragmentView.findViewById(R.id.alarms_detail_vibrar);
        mVibrar.getTrackDrawable().setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
        mVibrar.setOnCheckedChangeListener(this);
        //AdView
        AdUtil.addPublisherAdView((ViewGroup)mFragmentView.findViewById(R.id.alarms_detail_ad), null, "AD_ALARMA_PARAM_KEY",
                new AdSize[]{new AdSize(120,20)});
        makeAudiosRequest();
    }

    /**
     * Gray when not every day is selected, primary color when all are.
     */
    private void marcarDiario(View view){
        if(!mAllDaysSelected)
            view.setBackgroundColor(ActivityCompat.getColor(getContext(), android.R.color.darker_gray));
        else
            view.setBackgroundColor(Configuration.mPrimaryColor);
    }

    @Override
    public void onResponse(int what, Object object) {
        // Only REQUEST_CODE carries the audio list; a null list is treated as empty.
        if(what == REQUEST_CODE) {
            mAlarmas = (ArrayList<Alarma>)object;
            if(mAlarmas == null) mAlarmas = new ArrayList<>();
            setupAlarmaName();
        }
    }

    @Override
    public void onError(int what, VolleyError error) {
        // On failure the form still works with an empty list, so the audio row is disabled and
        // saving skips the audio check.
        super.onError(what, error);
        if(what == REQUEST_CODE) {
            mAlarmas = new ArrayList<>();
            setupAlarmaName();
        }
    }

    /**
     * When editing, preselects the first audio whose nid equals the stored one; without a match,
     * mSelectedAlarm stays -1.
     */
    public void setupAlarmaName(){
        mSelectedAlarm = -1;
        if(mAlarma != null){
            for (int i = 0; i < mAlarmas.size(); i++){
                if(mNid.contentEquals(mAlarmas.get(i).getNid())){
                    onAlarmSelected(i);
                    break;
                }
            }
        }

        // With no audios the container gets no click listener, so the ringtone dialog cannot open.
        if(mAlarmas.isEmpty()){
            //disable
            TextView text = mFragmentView.findViewById(R.id.alarms_detail_audios);
            text.setEnabled(false);
            ((ImageView)mFragmentView.findViewById(R.id.alarms_detail_arrow)).
                    setColorFilter(Color.LTGRAY);
        }else{
            //enable
            mFragmentView.findViewById(R.id.alarms_detail_audios_container)
                    .setOnClickListener(this);
            ((ImageView)mFragmentView.findViewById(R.id.alarms_detail_arrow)).
                    setColorFilter(Configuration.mPrimaryColor);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the switch also vibrates for 1000 ms as a preview, if the device has a
        // vibrator.
        if(isChecked) {
            mVibrar.getTrackDrawable().setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator.hasVibrator()){
                vibrator.vibrate(1000);
            }
        }else
            mVibrar.getTrackDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Toggles all seven days together and repaints every circle and the all-days button.
            case R.id.alarms_detail_select_days:
                mAllDaysSelected = !mAllDaysSelected;
                marcarDiario(v);
                Drawable selected = ActivityCompat.getDrawable(getContext(), R.drawable.circle_indicator_drawable);
                selected.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
                Drawable unselected = ActivityCompat.getDrawable(getContext(), R.drawable.circle_indicator_drawable_unselected);
                for(int i = 0; i < mIdDays.length; i++){
                    mSelectedDays[i] = mAllDaysSelected;
                    ((ImageView)mFragmentView.findViewById(mIdsDaysCircles[i])).setImageDrawable(mSelectedDays[i] ? selected : unselected);
                }
                break;
            case R.id.alarms_detail_audios_container:
                //need to tell the dialog there is no one playing
                ArrayList<Alarma>alarmas = new ArrayList<>();
                // addAll copies references, so the flags below are reset on the same Alarma
                // objects that mAlarmas holds.
                alarmas.addAll(mAlarmas);
                for(Alarma alarma : alarmas){
                    alarma.setLoading(false);
                    alarma.setPlaying(false);
                    alarma.setSelected(false);
                }

                Bundle arguments = new Bundle();
                arguments.putParcelableArrayList("ALARMS_INSTANCE_KEY", alarmas);
                // The dialog always gets 0 here, whatever audio is currently chosen.
                arguments.putInt("SELECTED_ALARM_PARAM_KEY", 0);
                AlarmsRingtoneDialog dialog = AlarmsRingtoneDialog.newInstance(arguments);

                dialog.setOnAlarmSelectedListener(this);
                getChildFragmentManager().beginTransaction().add(dialog, "AlarmsRingtoneDialog").commitAllowingStateLoss();
                break;
            case R.id.alarms_detail_lunes:
            case R.id.alarms_detail_martes:
            case R.id.alarms_detail_miercoles:
            case R.id.alarms_detail_jueves:
            case R.id.alarms_detail_viernes:
            case R.id.alarms_detail_sabado:
            case R.id.alarms_detail_domingo:
                // Maps the clicked day view to its index in mSelectedDays, Monday 0 to Sunday 6.
                int i = 0;
                switch (v.getId()){
                    case R.id.alarms_detail_lunes:
                        i = 0;
                        break;
                    case R.id.alarms_detail_martes:
                        i = 1;
                        break;
                    case R.id.alarms_detail_miercoles:
                        i = 2;
                        break;
                    case R.id.alarms_detail_jueves:
                        i = 3;
                        break;
                    case R.id.alarms_detail_viernes:
                        i = 4;
                        break;
                    case R.id.alarms_detail_sabado:
                        i = 5;
                        break;
                    case R.id.alarms_detail_domingo:
                        i = 6;
                        break;
                }
                Drawable selectedCircle, unselectedCircle;
                selectedCircle = ActivityCompat.getDrawable(getContext(), R.drawable.circle_indicator_drawable);
                selectedCircle.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
                unselectedCircle = ActivityCompat.getDrawable(getContext(), R.drawable.circle_indicator_drawable_unselected);
                mSelectedDays[i] = !mSelectedDays[i];
                ((ImageView)mFragmentView.findViewById(mIdsDaysCircles[i])).setImageDrawable(mSelectedDays[i] ? selectedCircle : unselectedCircle);

                // The loop breaks at the first unselected day, so i reaches 7 only when all days
                // are selected.
                i = 0;
                for(; i < mIdDays.length; i++)
                    if(!mSelectedDays[i]) break;
                mAllDaysSelected = i == 7;
                marcarDiario(mFragmentView.findViewById(R.id.alarms_detail_select_days));
                break;
            case R.id.alarms_detail_guardar:
                // Validation order: at least one day first, then a chosen audio when audios exist
                // and the network is up.
                String diasSeleccionados = obtenerDiasSeleccionados();
                if(diasSeleccionados.isEmpty()){
                    Toast.makeText(getContext(), "Selecciona al menos un día.", Toast.LENGTH_LONG).show();
                    return;
                }
                // When updating, the alarm passed in is edited in place; a new alarm starts with
                // an empty song.
                Alarma guardar = mAlarma;
                if(guardar == null) {
                    guardar = new Alarma();
                    guardar.setSong("");
                }
                guardar.setActivated(true);
                guardar.setName(mTexto.getText().toString());
                // Picker index 0..11 becomes stored hour 1..12, the inverse of setupcomponents.
                guardar.setHour(mHour.getValue() + 1);
                guardar.setMinute(mMinute.getValue());
                guardar.setAmPm(mAmPm.getValue());
                guardar.setRepeatingDays(diasSeleccionados);
                //check if we have audios and a connection
                if(mAlarmas != null && !mAlarmas.isEmpty() && WebUtil.isNetworkAvailable(getContext())) {
                    //check if any audio was selected
                    if(mSelectedAlarm >= 0){
                        guardar.setSong(mAlarmas.get(mSelectedAlarm).getSong());
                    }else{
                        Toast.makeText(getContext(), "Selecciona un audio de bienvenida.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                guardar.setVibrar(mVibrar.isChecked());
                mAlarma = guardar;
                //add to database
                if(!WebUtil.isNetworkAvailable(getContext())){
                    if(guardar.getSong().isEmpty()) {
                        onDowloadedAudio(AUDIO_REQUEST_CODE, "");
                    }else {
                        switch (mOperation) {
                            case CREATE:
                                createAlarm(guardar);
                                break;
                            case UPDATE:
                                updateAlarm(mAlarma);
                                break;
                        }
                    }
                }else{
                    // Online, the song is downloaded first and the save happens in
                    // onDowloadedAudio.
                    descargarAudio(guardar.getSong());
                }
                break;
        }
    }

    /**
     * A null name returns without saving; an empty name skips the download and saves at once.
     */
    private void descargarAudio(String songName){
        if(songName == null) return;
        if(songName.isEmpty()) {
            onDowloadedAudio(AUDIO_REQUEST_CODE, "");
            return;
        }
        // The host must be an AppCompatActivity; the result comes back through onDowloadedAudio
        // with AUDIO_REQUEST_CODE.
        DownloadAudioFile downloadAudioFile = new DownloadAudioFile((AppCompatActivity)getActivity(), AUDIO_REQUEST_CODE);
        downloadAudioFile.setOnDownloadedAudioListerner(this);
        downloadAudioFile.execute(songName);
    }

    @Override
    public void onDowloadedAudio(int what, String data) {
        if(what == AUDIO_REQUEST_CODE){
            // Replaces the song with the reported string, a semicolon and mNid, e.g. "a.mp3;42",
            // the format that setupcomponents splits.
            mAlarma.setSong(data+";"+mNid);
            switch (mOperation) {
                case CREATE:
                    createAlarm(mAlarma);
                    break;
                case UPDATE:
                    updateAlarm(mAlarma);
                    break;
            }
        }
    }

    /**
     * Joins the codes of the selected days in Monday-to-Sunday order with single spaces, e.g.
     * Monday and Friday give "LUN VIE"; no selection gives an empty string.
     */
    private String obtenerDiasSeleccionados(){
        StringBuilder builder = new StringBuilder();
        int cant = 0;
        String[]toStringArray = {"LUN", "MAR", "MIE", "JUE", "VIE", "SAB", "DOM"};
        for(int i = 0; i < mSelectedDays.length; i++){
            if(mSelectedDays[i]){
                // cant counts the codes already appended, so a space goes before every code except
                // the first.
                if(cant++ != 0)
                    builder.append(" ");

                builder.append(toStringArray[i]);
            }
        }

        return builder.toString();
    }

    /**
     * Fetches the audio list, parsed as an array of Alarma; results arrive in onResponse or
     * onError tagged REQUEST_CODE.
     */
    private void makeAudiosRequest(){
        new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, Alarma.class, "Cargando").
                execute(ConstantsUtil.URL_ALARMS, "");
    }

    /**
     * Opens a new database connection on each call and stores it in mDataBase, which the DAO
     * callback later closes. The listener is set before execute so the result is delivered here.
     */
    public void createAlarm(Alarma alarma){
        mDataBase = new NRMDataBase(getContext());
        AlarmaDAO alarmaDAO = new AlarmaDAO(mDataBase, DataAccessObject.Action.INSERT_ITEM);
        alarmaDAO.setOnQueryListener(this);
        alarmaDAO.openDataBase();
        alarmaDAO.execute(alarma);
    }

    /**
     * Same sequence as createAlarm with an update action; completion arrives in onUpdateListener.
     */
    public void updateAlarm(Alarma alarm){
        mDataBase = new NRMDataBase(getContext());
        AlarmaDAO alarmaDAO = new AlarmaDAO(mDataBase, DataAccessObject.Action.UPDATE_ITEM);
        alarmaDAO.setOnQueryListener(this);
        alarmaDAO.openDataBase();
        alarmaDAO.execute(alarm);
    }

    @Override
    public void onInsertedListener(long rowid) {
        // Closes the connection opened by createAlarm, then reports success and ends the activity.
        mDataBase.close();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onDeletedListener(long rowid) {
        mDataBase.close();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onUpdateListener(int rows) {
        mDataBase.close();
        // Returns the saved alarm in the result Intent under ALARMS_INSTANCE_KEY.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(ALARMS_INSTANCE_KEY, mAlarma));
        getActivity().finish();
    }

    @Override
    public void onSelectListener(ArrayList data) {

    }

    /**
     * Records the choice, shows the audio's name and takes its nid, which onDowloadedAudio appends
     * to the song.
     */
    @Override
    public void onAlarmSelected(int position) {
        mSelectedAlarm = position;

        Alarma alarm = mAlarmas.get(mSelectedAlarm);
        ((TextView)mFragmentView.findViewById(R.id.alarms_detail_audios)).setText(alarm.getName());
        mNid = alarm.getNid();
    }

    /**
     * Only CREATE and UPDATE are acted on in this fragment.
     */
    public enum AlarmsOperations{
        CREATE, UPDATE, DELETE, ENABLE, DISABLE
    }
    /**
     * Day views in Monday-to-Sunday order; each position is the matching mSelectedDays index.
     */
    int[]mIdDays = {R.id.alarms_detail_lunes, R.id.alarms_detail_martes, R.id.alarms_detail_miercoles,
            R.id.alarms_detail_jueves, R.id.alarms_detail_viernes, R.id.alarms_detail_sabado,
            R.id.alarms_detail_domingo};
    int[]mIdsDaysCircles = {R.id.alarms_detail_lunes_circle, R.id.alarms_detail_martes_circle, R.id.alarms_detail_miercoles_circle,
            R.id.alarms_detail_jueves_circle, R.id.alarms_detail_viernes_circle, R.id.alarms_detail_sabado_circle,
            R.id.alarms_detail_domingo_circle};
}
