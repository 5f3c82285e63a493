/*
 * Shows a poll dialog: it loads a question with its answers, lets the user pick one answer, sends
 * that vote, and then reloads the poll in results mode. An expiry time stored in shared
 * preferences decides whether the dialog opens for voting, and a successful vote sets that expiry
 * some minutes ahead. Answers are shown through EncuestaAdapter, whose item clicks come back to
 * onItemClick and call sendEncuestaRequest. Replies and errors are dispatched by request code, and
 * a failed vote still moves the dialog to results mode.
 */
package com.lanrarix.nrm.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.ads.AdSize;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.EncuestaAdapter;
import com.lanrarix.nrm.base.ReceiverFragmentDialog;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Encuesta;
import com.lanrarix.nrm.model.EncuestaRequest;
import com.lanrarix.nrm.model.EncuestaRespuesta;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EncuestaDialog extends ReceiverFragmentDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request codes that tell onResponse and onError whether a reply belongs to the voting load,
     * the vote submission or the results load.
     */
    private static final int REQUEST_CODE = 0;
    private static final int SEND_VOTE_REQUEST_CODE = 1;
    private static final int UPDATE_ENCUESTA_REQUEST_CODE = 2;
    private EncuestaAdapter mAdapter;
    private Encuesta mEncuesta;
    private boolean mIsInfo;
    private String mNid;
    private SharedPreferences mPreferences;
    private String mVoteMinuteKey;
    private String mVoteTimeMsKey;

    public static EncuestaDialog newInstance(Bundle bundle) {
        EncuestaDialog dialog = new EncuestaDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getWindow can return null, so the title and background changes are applied only when a
        // window exists.
        Window window = getDialog().getWindow();

        if (window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Back presses and outside touches do not cancel the dialog; only the close and OK buttons
        // dismiss it.
        this.setCancelable(false);
        mFragmentView = inflater.inflate(R.layout.encuesta_dialog, container, false);

        Button btOk = mFragmentView.findViewById(R.id.encuesta_ok);
        Configuration.setupButton(getContext(), btOk);

        btOk.setOnClickListener(this);

        mFragmentView.findViewById(R.id.encuesta_close).setOnClickListener(this);

        /* Ad */
        RelativeLayout adContainer = mFragmentView.findViewById(R.id.encuesta_ad);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        AdUtil.addPublisherAdView(adContainer, lparams, "AD_ENCUESTA_PARAM_KEY", new AdSize[]{AdSize.BANNER});

        mAdapter = new EncuestaAdapter(getContext());
        RecyclerView list = mFragmentView.findViewById(R.id.encuesta_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);

        mPreferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        mNid = getArguments().getString("NID_KEY");

        // Voting allowed gives a load that makes the answers clickable, and otherwise the results
        // load runs.
        if (checkifCanVote())
            makeEncuestaRequest(REQUEST_CODE, mNid);
        else
            makeEncuestaRequest(UPDATE_ENCUESTA_REQUEST_CODE, mNid);

        return mFragmentView;
    }

    /**
     * Returns true only when the current time is strictly after the stored millisecond expiry,
     * with a missing value read as "0". It also assigns the two preference keys before any request
     * is made.
     */
    private boolean checkifCanVote() {

        Calendar actual_time = Calendar.getInstance();
        Calendar vote_time = Calendar.getInstance();

        mVoteMinuteKey = "EN" + "_MINUTO_PARAM_KEY";
        mVoteTimeMsKey = "EN" + "_VOTE_TIMEMS_PARAM_KEY";

        vote_time.setTimeInMillis(Long.parseLong(mPreferences.getString(mVoteTimeMsKey, "0")));

        return actual_time.compareTo(vote_time) > 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.encuesta_close)
            dismiss();
        else if (id == R.id.encuesta_ok)
            dismiss();
    }

    public void makeEncuestaRequest(int requestCode, String nid) {

        // Resets the static vote total held by EncuestaRespuesta before every load.
        EncuestaRespuesta.setEncuestaVotes(0);

        Map<String, String> params = new HashMap<>();
        params.put("nid", nid);
        params.put("categoria", "encuesta");

        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.ARRAY, requestCode, Encuesta.class, (ProgressBar) mFragmentView.findViewById(R.id.progress_content));

        receiver.execute(ConstantsUtil.URL_NID, "", new JSONObject(params).toString());
    }

    /**
     * Wraps one serialized EncuestaRequest, holding the answer nid, its tag and the current time
     * in milliseconds as a string, into an object with a one-element "votes" array. If
     * serialization fails, the stack trace is printed and no request is sent.
     */
    public void sendEncuestaRequest(String nid, String respuesta) {

        String votes;

        try {
            EncuestaRequest encuestaRequest = new EncuestaRequest(
                    nid,
                    respuesta,
                    String.valueOf(System.currentTimeMillis()));

            votes = String.format("{\"votes\":[%s]}", Parser.serialize(encuestaRequest));

            Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT, SEND_VOTE_REQUEST_CODE, String.class, (ProgressBar) mFragmentView.findViewById(R.id.progress_content));

            receiver.execute(ConstantsUtil.URL_ENCUESTA_VOTE, "", votes);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(int requestId, Object response) {

        if (requestId == REQUEST_CODE) {
            ArrayList<Encuesta> responses = (ArrayList<Encuesta>) response;
            if (responses != null && !responses.isEmpty()) {
                mEncuesta = responses.get(0);
                ((TextView) mFragmentView.findViewById(R.id.encuesta_title)).setText(mEncuesta.getPregunta());
                // The voting load passes 0 as the adapter's first argument, and the results load
                // passes 1. Because the click listener is attached only here, answers can be
                // picked only when voting is allowed.
                mAdapter.addAll(0, mEncuesta.getRespuestas());
                mAdapter.setOnClickListener(this);
            }
        } else if (requestId == SEND_VOTE_REQUEST_CODE) {

            Calendar actual_time = Calendar.getInstance();
            Calendar vote_time = Calendar.getInstance();
            vote_time.setTimeInMillis(Long.parseLong(mPreferences.getString(mVoteTimeMsKey, "0")));

            // The new expiry is counted from the current time; the lockout length defaults to 10
            // minutes, so the current time plus 10 minutes is stored.
            vote_time.setTimeInMillis(actual_time.getTimeInMillis());

            int minutes = mPreferences.getInt(mVoteMinuteKey, 10);

            vote_time.add(Calendar.MINUTE, minutes);

            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(mVoteTimeMsKey, Long.toString(vote_time.getTimeInMillis()));
            editor.apply();

            VoteDialog.newInstance(
                    "¡Muchas Gracias!",
                    minutes == 0 ? "Tu voto ha sido almacenado" :
                            String.format("Tu voto ha sido almacenado, podrás votar de nuevo en %d min.", minutes)
            ).show(getChildFragmentManager(), "VoteDialog");

            // Reloads in results mode so the new vote is reflected.
            makeEncuestaRequest(UPDATE_ENCUESTA_REQUEST_CODE, mNid);

        } else if (requestId == UPDATE_ENCUESTA_REQUEST_CODE) {
            ArrayList<Encuesta> responses = (ArrayList<Encuesta>) response;
            if (responses != null && !responses.isEmpty()) {
                mEncuesta = responses.get(0);

                if (!mIsInfo)
                    ((TextView) mFragmentView.findViewById(R.id.encuesta_title)).setText(mEncuesta.getPregunta());

                // The list is cleared before refilling so the answers are not duplicated after a
                // vote.
                mAdapter.clear();
                mAdapter.addAll(1, mEncuesta.getRespuestas());

                mFragmentView.findViewById(R.id.encuesta_ok).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        super.onError(requestId, error);
        // A failed vote still switches to results mode, but leaves the stored expiry unchanged.
        if (requestId == SEND_VOTE_REQUEST_CODE)
            makeEncuestaRequest(UPDATE_ENCUESTA_REQUEST_CODE, mNid);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The listener is removed first so a second tap cannot send another vote while the first
        // is pending. position indexes getRespuestas directly, so the adapter order must match
        // that list.
        mAdapter.setOnClickListener(null);
        sendEncuestaRequest(mEncuesta.getRespuestas().get(position).getNid(), mEncuesta.getRespuestas().get(position).getTag());
    }
}
