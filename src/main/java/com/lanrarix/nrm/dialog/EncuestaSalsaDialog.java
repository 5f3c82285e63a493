/*
 * Shows a survey dialog that needs a login, fetches one question with its answers, sends the
 * answer the user picks, and then shows a thank-you dialog. On creation it checks a login flag in
 * USER_PREFERENCES. If the flag is not set, it starts LoginActivity for a result, and only a
 * confirmed login leads to setupComponents, which builds the list and starts the survey fetch.
 * Both network calls go through Receiver and return in onResponse or onError, where their request
 * codes tell them apart. Picking a row sends the vote, and both a successful and a failed send end
 * with the same thank-you dialog and a dismissal.
 */
package com.lanrarix.nrm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.LoginActivity;
import com.lanrarix.nrm.adapter.EncuestaSalsaAdapter;
import com.lanrarix.nrm.base.ReceiverFragmentDialog;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.EncuestaSalsa;
import com.lanrarix.nrm.model.EncuestaSalsaRespuesta;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EncuestaSalsaDialog extends ReceiverFragmentDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Serves as the LoginActivity request code in onActivityResult and as the survey fetch code in
     * onResponse; the two never mix because they arrive through different callbacks.
     */
    private static final int REQUEST_CODE = 0;
    private static final int SEND_VOTE_REQUEST_CODE = 1;

    public static EncuestaSalsaDialog newInstance(Bundle arguments)
    {
        EncuestaSalsaDialog encuestaDialog = new EncuestaSalsaDialog();
        encuestaDialog.setArguments(arguments);

        return encuestaDialog;
    }

    /**
     * Created in setupComponents, so it stays null until the user is confirmed as logged in.
     */
    private EncuestaSalsaAdapter mAdapter;

    /**
     * First element of the fetched survey list; onItemClick indexes its answers with the adapter
     * position.
     */
    private EncuestaSalsa mEncuesta;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Window window = getDialog().getWindow();
        if (window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The dialog closes only through its buttons or the login and vote flows, not by the back
        // key or a touch outside it.
        setCancelable(false);

        mFragmentView = inflater.inflate(R.layout.encuesta_dialog, container, false);

        SharedPreferences userPreferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        // A missing flag reads as false and sends the user to LoginActivity instead of building
        // the survey.
        boolean isUserLogged = userPreferences.getBoolean("USER_LOGGED_PARAM_KEY", false);
        if (isUserLogged)
        {
            setupComponents();
        }
        else
        {
            showLogin();
        }

        return mFragmentView;
    }

    private void showLogin()
    {
        Intent loginIntent = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(loginIntent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE)
        {
            // An OK result is still checked against the stored flag, and if the flag is unset the
            // login screen opens again, so this can repeat until login succeeds or is cancelled.
            if (resultCode == Activity.RESULT_OK)
            {
                SharedPreferences userPreferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
                boolean isUserLogged = userPreferences.getBoolean("USER_LOGGED_PARAM_KEY", false);
                if (isUserLogged)
                {
                    setupComponents();
                }
                else
                {
                    showLogin();
                }
            }
            else
            {
                // A cancelled or failed login closes the survey after showing a message.
                Toast.makeText(getActivity(), "Debes iniciar sesión", Toast.LENGTH_LONG).show();
                dismiss();
            }
        }
    }

    private void setupComponents()
    {
        Button encuestaOk = mFragmentView.findViewById(R.id.encuesta_ok);
        Configuration.setupButton(getContext(), encuestaOk);
        encuestaOk.setOnClickListener(this);
        mFragmentView.findViewById(R.id.encuesta_close).setOnClickListener(this);

        RelativeLayout encuestaAd = mFragmentView.findViewById(R.id.encuesta_ad);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The ad is centered horizontally inside encuesta_ad and uses the banner size with the
        // given ad key.
        AdUtil.addPublisherAdView(encuestaAd, layoutParams, "AD_ENCUESTA_PARAM_KEY", new AdSize[]{AdSize.BANNER});

        mAdapter = new EncuestaSalsaAdapter(getContext());
        RecyclerView recyclerView = mFragmentView.findViewById(R.id.encuesta_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        // Needs the NID_KEY argument from the bundle passed to newInstance; the reply comes back
        // in onResponse under REQUEST_CODE.
        makeEncuestaRequest(REQUEST_CODE, getArguments().getString("NID_KEY"));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Both buttons only dismiss; no vote is sent from here.
            case R.id.encuesta_ok:
            {
                dismiss();
                break;
            }
            case R.id.encuesta_close:
            {
                dismiss();
            }
        }
    }

    /**
     * Posts a JSON body with the given nid and a fixed category, and asks for an array parsed into
     * EncuestaSalsa objects while the progress_content bar is shown.
     */
    public void makeEncuestaRequest(int requestCode, String nid)
    {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("nid", nid);
        jsonParams.put("categoria", "te_crees_muy_salsa");

        new Receiver(
            this, Request.Method.JSON, Parser.ParserType.ARRAY,
            requestCode, EncuestaSalsa.class, (ProgressBar) mFragmentView.findViewById(R.id.progress_content)
        ).execute(ConstantsUtil.URL_NID, "", new JSONObject(jsonParams).toString());
    }

    public void sendEncuestaRequest(String respuestaValue)
    {
        SharedPreferences userPreferences = getActivity().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

        Map<String, String> jsonParams = new HashMap<>();
        // The name is field_nombre followed by field_apellido; missing profile values become empty
        // strings instead of failing.
        jsonParams.put("nombre", userPreferences.getString("field_nombre", "") + userPreferences.getString("field_apellido", ""));
        jsonParams.put("correo", userPreferences.getString("mail", ""));
        jsonParams.put("respuesta", respuestaValue);

        // The reply is parsed as plain text, since onResponse ignores the body of a vote reply and
        // reacts only to the request code.
        new Receiver(
            this, Request.Method.JSON, Parser.ParserType.TEXT,
            SEND_VOTE_REQUEST_CODE, String.class, (ProgressBar) mFragmentView.findViewById(R.id.progress_content)
        ).execute(ConstantsUtil.URL_ENCUESTA_SALSA_SUBMISSION, "", new JSONObject(jsonParams).toString());
    }

    @Override
    public void onResponse(int requestCode, Object response)
    {
        if (requestCode == REQUEST_CODE)
        {
            ArrayList<EncuestaSalsa> encuestaList = (ArrayList<EncuestaSalsa>) response;
            // A null or empty list leaves the title unset, the list empty and no click listener
            // attached, so no vote can be made.
            if (encuestaList != null && !encuestaList.isEmpty())
            {
                mEncuesta = encuestaList.get(0);

                TextView encuestaTitle = mFragmentView.findViewById(R.id.encuesta_title);
                encuestaTitle.setText(mEncuesta.getPregunta());

                mAdapter.addAll(mEncuesta.getRespuestas());
                // The listener is attached only after the answers are loaded, so onItemClick
                // always finds mEncuesta set.
                mAdapter.setOnClickListener(this);
            }
        }
        else if (requestCode == SEND_VOTE_REQUEST_CODE)
        {
            VoteDialog voteDialog = VoteDialog.newInstance("¡Suerte!", "Gracias por participar. Si resultas ganador nos comunicaremos contigo.");
            // commitAllowingStateLoss lets this run even when the reply arrives after the activity
            // has saved its state.
            getActivity().getSupportFragmentManager().beginTransaction().add(voteDialog, "VoteDialog").commitAllowingStateLoss();

            dismiss();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error)
    {
        // Fetch errors are left entirely to the base class; only a failed vote gets extra handling
        // here.
        super.onError(requestCode, error);

        if (requestCode == SEND_VOTE_REQUEST_CODE)
        {
            // A failed vote shows the same thank-you as a successful one, so the user sees no
            // difference.
            VoteDialog voteDialog = VoteDialog.newInstance("¡Suerte!", "Gracias por participar. Si resultas ganador nos comunicaremos contigo.");
            getActivity().getSupportFragmentManager().beginTransaction().add(voteDialog, "VoteDialog").commitAllowingStateLoss();

            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clearing the listener first stops further taps from sending a second vote while the
        // first is still in flight.
        mAdapter.setOnClickListener(null);

        EncuestaSalsaRespuesta encuestaSalsaRespuesta = mEncuesta.getRespuestas().get(position);
        String respuestaValue = encuestaSalsaRespuesta.getRespuesta();

        sendEncuestaRequest(respuestaValue);
    }
}
