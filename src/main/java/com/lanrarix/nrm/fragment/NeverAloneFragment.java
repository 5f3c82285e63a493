/*
 * Builds a submission form from a fixed list of fields plus a category list loaded from the
 * server, then validates it and posts it as JSON. `onCreateView` hides the layout and either opens
 * the login screen or starts loading; a successful login result also starts loading. `onResponse`
 * handles two results by request code: the category list, which builds the form, and the submit
 * reply, which shows a confirmation dialog whose dismissal leaves the screen. `mFields` and
 * `mViews` are parallel lists, and `validarDatos` and `onClick` read the entered values back by
 * shared index.
 */
package com.lanrarix.nrm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.LoginActivity;
import com.lanrarix.nrm.adapter.LoginSignUpArrayAdapter;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.BirthdayDialog;
import com.lanrarix.nrm.dialog.VoteDialog;
import com.lanrarix.nrm.model.Date;
import com.lanrarix.nrm.model.DrupalItem;
import com.lanrarix.nrm.model.LoginUserInfo;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.UserInfoSelect;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pantalla de formulario para Never Alone.
 */
public class NeverAloneFragment extends NRMFragment implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Form field definitions in display order, rebuilt on each category response. Index i here
     * matches index i in `mViews`.
     */
    private ArrayList<LoginUserInfo> mFields;
    /**
     * Input view for each entry of `mFields` at the same index: an `EditText`, a `Spinner`, the
     * whole date container, or null for an unknown type.
     */
    private ArrayList<View> mViews;
    /**
     * Values collected on save, keyed by each field's form key (for example "nombre" or
     * "categoria"). These are not the preference keys in `mHashMap`.
     */
    private HashMap<String, String> mParams;
    private SharedPreferences mPreferences;
    /**
     * These request codes tell apart, in `onResponse` and `onActivityResult`, the category load,
     * the form submission and the login screen result.
     */
    private final int REQUEST_CODE = 0;
    private final int REGISTER_REQUEST_CODE = 1;
    private final int LOGIN_REQUEST_CODE = 2;
    /**
     * Maps form keys to the keys under which user data is stored in the "USER_PREFERENCES"
     * preferences, so known fields can be prefilled.
     */
    private HashMap<String, String> mHashMap;

    public NeverAloneFragment() {
        // Required empty public constructor
    }

    /**
     * Se crear una nueva instancia del fragment.
     *
     * @param arg bundle con los siguientes atributos:
     *            NeverAloneFragment.TITLE_KEY titulo de la pantalla.
     * @return nueva instancia del fragment.
     */
    public static NeverAloneFragment newInstance(Bundle arg) {
        // Only `TITLE_KEY` is read from the bundle, as the toolbar title; it falls back to "Never
        // Alone" when missing.
        NeverAloneFragment fragment = new NeverAloneFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((ToolbarActivity) getActivity()).setToolbarTitle(getArguments().getString(TITLE_KEY, "Never Alone"));
        mFragmentView = inflater.inflate(R.layout.never_alone_fragment, container, false);
        // The layout stays hidden until the category list arrives in `onResponse`, so an empty
        // form is never shown.
        mFragmentView.setVisibility(View.GONE);
        mPreferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        // A user who is not logged in is sent to `LoginActivity` first; loading then happens in
        // `onActivityResult` only if the login succeeds.
        if (!mPreferences.getBoolean("USER_LOGGED_PARAM_KEY", false)) {
            showLogin();
        } else {
            loadInfo();
        }
        return mFragmentView;
    }

    public void showLogin() {
        startActivityForResult(new Intent(getContext(), LoginActivity.class), LOGIN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                this.loadInfo();
            } else {
                // Any result other than RESULT_OK, such as the user backing out of login, also
                // closes this screen, so the form is never shown without a login.
                getActivity().onBackPressed();
            }
        }
    }

    private void loadInfo() {
        Button button = mFragmentView.findViewById(R.id.never_alone_save);
        Configuration.setupButton(getContext(), button);
        button.setOnClickListener(this);
        // The save listener is attached before the request is made, but the form itself is built
        // only when the response arrives.
        makeRequest();
    }

    @Override
    public void makeRequest() {
        // Fetches the category items as an array of `DrupalItem`, tagged `REQUEST_CODE` so that
        // `onResponse` sends them to `setupForm`.
        Receiver<DrupalItem> drupalItemReceiver = new Receiver<>(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, DrupalItem.class, "Cargando");
        drupalItemReceiver.execute(ConstantsUtil.URL_NEVER_ALONE, "categoria");
    }

    @Override
    public void onResponse(int code, Object response) {
        if (code == REQUEST_CODE) {
            mFragmentView.setVisibility(View.VISIBLE);
            // The mapping has to exist before `setupForm` runs, because the form looks up each
            // field's preference key in `mHashMap`.
            setupMapping();
            setupForm((ArrayList<DrupalItem>) response);
        } else if (code == REGISTER_REQUEST_CODE) {
            try {
                JSONObject json = new JSONObject((String) response);
                // Only the presence of a "success" key counts as success. Any other object is
                // turned into a `JSONException`, so it shows the same error toast as an unparsable
                // reply.
                if (json.has("success")) {
                    VoteDialog voteDialog = VoteDialog.newInstance("¡Felicidades!", "Tu historia ha sido enviada, ¡Mucha suerte!");
                    voteDialog.setOnDismissListener(this);
                    // `commitAllowingStateLoss` lets the dialog be added even if the response
                    // arrives after the fragment's state was saved, where a plain commit would
                    // throw. Dismissing it triggers `onDismiss`, which leaves the screen.
                    getChildFragmentManager().beginTransaction().add(voteDialog, "VoteDialog").commitAllowingStateLoss();
                } else {
                    throw new JSONException("Invalid response");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Error al enviar el mensaje.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Método que realiza el mapping de las variables que se van a utilizar.
     */
    private void setupMapping() {
        mHashMap = new HashMap<>();
        mHashMap.put("nombre", "field_nombre");
        mHashMap.put("apellido", "field_apellido");
        mHashMap.put("correo_electronico", "mail");
        mHashMap.put("fecha_de_nacimiento", "field_fecha_de_nacimiento");
        mHashMap.put("telefono", "field_numero");
        mHashMap.put("codigo_postal", "field_cdigo_postal");
    }

    private void setupForm(ArrayList<DrupalItem> drupalItems) {
        //Agregar información
        mFields = new ArrayList<>();
        mFields.add(new LoginUserInfo("Nombre", "nombre", "textfield", null));
        mFields.add(new LoginUserInfo("Apellido", "apellido", "textfield", null));
        mFields.add(new LoginUserInfo("Correo electrónico", "correo_electronico", "textfield", null));
        mFields.add(new LoginUserInfo("Fecha de nacimiento", "fecha_de_nacimiento", "date", null));
        mFields.add(new LoginUserInfo("Teléfono", "telefono", "textfield", null));
        mFields.add(new LoginUserInfo("Código postal", "codigo_postal", "number", null));
        // A `LinkedHashMap` keeps the server's order of categories, keyed by nid with the title as
        // label. The options are later cast back to `LinkedHashMap` when the spinner is filled.
        Map<String, String> mapRequest = new LinkedHashMap<>();
        for (DrupalItem item : drupalItems) {
            mapRequest.put(item.getNid(), item.getTitle());
        }
        ArrayList<Map<String, String>> mapArrayList = new ArrayList<>();
        mapArrayList.add(mapRequest);
        // The category select is wrapped in a one-element list because the spinner code reads only
        // `getOptions().get(0)`.
        mFields.add(new LoginUserInfo("Categoría", "categoria", "select", mapArrayList));
        mFields.add(new LoginUserInfo("Dedicar a", "dedicar", "textfield", null));
        mFields.add(new LoginUserInfo("Mensaje", "mensaje", "multitextfield", null));
        mFields.add(new LoginUserInfo("Canción", "cancion", "textfield", null));

        //Obtenemos componentes del layout
        final LinearLayout registerContainer = mFragmentView.findViewById(R.id.never_alone_container);
        mViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        //Variables temporales.
        String value;
        TextView title;
        View fieldView;
        //Obtener información del usuario, en caso de que exista.
        SharedPreferences preferences = getActivity().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        for (LoginUserInfo field : mFields) {
            // Fields with no preference mapping (categoria, dedicar, mensaje, cancion) get an
            // empty key here, so the lookup never receives null.
            String key = mHashMap.get(field.getKey());
            if (key == null) {
                key = "";
            }
            value = preferences.getString(key, "");
            // Each known type adds exactly one view to `mViews`, and the default case adds null.
            // This keeps `mViews` aligned with `mFields` by index.
            switch (field.getType().toLowerCase()) {
                case "textfield":
                case "text":
                case "email":
                case "number":
                case "password":
                    ViewGroup editTextContainer = (ViewGroup) inflater.inflate(R.layout.perfil_edit_edit_text_view_item, registerContainer, false);
                    title = editTextContainer.findViewById(R.id.perfil_edit_title);
                    // Every field title gets a trailing asterisk to mark it as required.
                    title.setText(String.format("%s *", field.getTitle()));
                    title.setTextColor(Color.GRAY);
                    EditText editText = (EditText) ((ViewGroup) editTextContainer.findViewById(R.id.perfil_edit_container)).getChildAt(0);
                    String tipo = field.getType().toLowerCase();
                    if (tipo.contentEquals("email")) {
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    } else if (tipo.contentEquals("password")) {
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setTransformationMethod(new PasswordTransformationMethod());
                    } else if (tipo.contentEquals("textfield") || tipo.contentEquals("text")) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else if (tipo.contentEquals("number")) {
                        if (field.getKey().contentEquals("field_numero")) {
                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                        } else if (key.contentEquals("field_cdigo_postal")) {
                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                        }
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (field.getKey().contentEquals("cancion")) {
                        // The song field starts hidden. The category spinner's listener shows it
                        // only for one specific category, and hidden text fields are skipped
                        // during validation.
                        editTextContainer.setVisibility(View.GONE);
                    }
                    editText.setText(value);
                    registerContainer.addView(editTextContainer);
                    fieldView = editText;
                    break;
                case "select":
                    ViewGroup spinnerContainer = (ViewGroup) inflater.inflate(R.layout.perfil_edit_spinner_item, registerContainer, false);
                    title = spinnerContainer.findViewById(R.id.perfil_edit_title);
                    title.setText(String.format("%s *", field.getTitle()));
                    title.setTextColor(Color.GRAY);
                    Spinner spinner = (Spinner) ((ViewGroup) spinnerContainer.findViewById(R.id.perfil_edit_container)).getChildAt(0);
                    ArrayList<UserInfoSelect> options = new ArrayList<>();
                    // The value stays -1 when no option's key equals the stored value, and then no
                    // selection is made, leaving the spinner on its first item.
                    int pos = -1;
                    if (!field.getOptions().isEmpty()) {
                        // A placeholder with an empty id is placed at position 0. `validarDatos`
                        // rejects position 0, which forces a real category choice.
                        options.add(new UserInfoSelect("", String.format("%s *", field.getTitle())));
                        int countOptions = 0;
                        for (Map.Entry<String, String> entry : ((LinkedHashMap<String, String>) field.getOptions().get(0)).entrySet()) {
                            options.add(new UserInfoSelect(entry.getKey(), entry.getValue()));
                            if (entry.getKey().contentEquals(value)) {
                                pos = countOptions;
                            }
                            countOptions++;
                        }
                    }
                    //Adapter de la lista.
                    LoginSignUpArrayAdapter adapter = new LoginSignUpArrayAdapter(getContext(), android.R.layout.simple_spinner_item, options);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    if (pos >= 0) {
                        spinner.setSelection(pos);
                    }
                    fieldView = spinner;
                    // Each time the selection changes, this finds the song field's container by
                    // its index in `mFields` and shows it only when the selected id is "2591".
                    // Otherwise it hides the container again.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            UserInfoSelect selected = (UserInfoSelect) adapterView.getSelectedItem();
                            View fieldCancion = registerContainer.getChildAt(mFields.indexOf(new LoginUserInfo("", "cancion", "", null)));
                            fieldCancion.setVisibility(selected.getId().contentEquals("2591") ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    registerContainer.addView(spinnerContainer);
                    break;
                case "multitextfield":
                    ViewGroup multiTextFieldContainer = (ViewGroup) inflater.inflate(R.layout.perfil_edit_edit_text_view_item, registerContainer, false);
                    title = multiTextFieldContainer.findViewById(R.id.perfil_edit_title);
                    title.setText(String.format("%s *", field.getTitle()));
                    title.setTextColor(Color.GRAY);
                    EditText editTextMulti = (EditText) ((ViewGroup) multiTextFieldContainer.findViewById(R.id.perfil_edit_container)).getChildAt(0);
                    // Multi-line text, giving an 8-line box anchored to the top.
                    editTextMulti.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editTextMulti.setSingleLine(false);
                    editTextMulti.setLines(8);
                    editTextMulti.setMaxLines(8);
                    editTextMulti.setGravity(Gravity.TOP);
                    editTextMulti.setText(value);
                    registerContainer.addView(multiTextFieldContainer);
                    fieldView = editTextMulti;
                    break;
                case "date":
                    ViewGroup birthdayContainer = (ViewGroup) inflater.inflate(R.layout.perfil_edit_birthday_item, registerContainer, false);
                    title = birthdayContainer.findViewById(R.id.perfil_edit_title);
                    title.setText(String.format("%s *", field.getTitle()));
                    title.setTextColor(Color.GRAY);
                    ViewGroup dateFragment = birthdayContainer.findViewById(R.id.perfil_edit_birthday_container);
                    if (!value.isEmpty()) {
                        try {
                            // A stored date is expected as day/month/year. For "05/03/1990", the
                            // day card shows "05", the month card shows `Date.getMonthString(2)`,
                            // and the year card shows "1990". A malformed value is only logged,
                            // and the cards are left as they are.
                            String[] splittedDate = value.split("/");
                            ((TextView) ((CardView) dateFragment.getChildAt(0)).getChildAt(0)).setText(splittedDate[0]);
                            ((TextView) ((CardView) dateFragment.getChildAt(1)).getChildAt(0)).setText(Date.getMonthString(Integer.parseInt(splittedDate[1]) - 1));
                            ((TextView) ((CardView) dateFragment.getChildAt(2)).getChildAt(0)).setText(splittedDate[2]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dateFragment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BirthdayDialog fragmentDialog = new BirthdayDialog();
                            // `BirthdayDialog` is given the tapped container and the ids of its
                            // day, month and year views, which suggests the picked date is written
                            // back into those cards, the same ones read on save.
                            fragmentDialog.setBirthDayContainer((LinearLayout) view);
                            fragmentDialog.setDaysResources(R.id.perfil_edit_birthday_day, R.id.perfil_edit_birthday_month, R.id.perfil_edit_birthday_year);
                            getChildFragmentManager().beginTransaction().add(fragmentDialog, "BirthdayDialog").commitAllowingStateLoss();
                        }
                    });
                    registerContainer.addView(birthdayContainer);
                    // For dates the whole container is stored, not a single input. Validation and
                    // save therefore look up `perfil_edit_birthday_container` inside it.
                    fieldView = birthdayContainer;
                    break;
                default:
                    // Adding null instead of skipping keeps the index alignment. `continue`
                    // bypasses the shared `mViews.add` below.
                    mViews.add(null);
                    continue;
            }
            mViews.add(fieldView);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.never_alone_save) {
            // Values are collected and sent only after every visible field passes validation;
            // otherwise a single generic toast is shown.
            if (validarDatos()) {
                mParams = new HashMap<>();
                for (int i = 0; i < mFields.size(); i++) {
                    LoginUserInfo field = mFields.get(i);
                    if (field == null) {
                        continue;
                    }
                    String key;
                    switch (field.getType().toLowerCase()) {
                        case "textfield":
                        case "text":
                        case "email":
                        case "number":
                        case "password":
                        case "multitextfield":
                            // Multi-line fields are read the same way as single-line text, because
                            // both are stored as an `EditText`. Hidden fields such as the song are
                            // still sent, with whatever text they hold.
                            EditText editText = (EditText) mViews.get(i);
                            key = field.getKey();
                            String parsedValue = editText.getText().toString();
                            mParams.put(key, parsedValue);
                            break;
                        case "select":
                            Spinner spinner = (Spinner) mViews.get(i);
                            UserInfoSelect item = (UserInfoSelect) spinner.getSelectedItem();
                            key = mFields.get(i).getKey();
                            // The category is sent as the selected option's id (the nid), not its
                            // visible title.
                            mParams.put(key, item.getId());
                            break;
                        case "date":
                            LinearLayout dateFragment = mViews.get(i).findViewById(R.id.perfil_edit_birthday_container);
                            TextView day = (TextView) ((CardView) dateFragment.getChildAt(0)).getChildAt(0);
                            TextView month = (TextView) ((CardView) dateFragment.getChildAt(1)).getChildAt(0);
                            TextView year = (TextView) ((CardView) dateFragment.getChildAt(2)).getChildAt(0);
                            // The date is sent as year/month/day, rebuilt from the cards. The
                            // month name goes back to a number through `Date.getMonthInt` plus
                            // one, mirroring the minus one used when prefilling.
                            mParams.put(field.getKey(), String.format("%s/%s/%s", year.getText().toString(), Date.getMonthInt(month.getText().toString()) + 1, day.getText().toString()));
                            break;
                    }
                }
                System.out.println(new JSONObject(mParams).toString());
                sendSignUpInformation(mParams);
            } else {
                // This toast appears in addition to any specific toast that `validarDatos` already
                // showed, such as an invalid email or an age below the limit.
                Toast.makeText(getContext(), R.string.login_sign_up_empty_fields_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean validarDatos() {
        // The loop does not stop at the first failure. It checks every field, so several specific
        // toasts can appear in one tap.
        boolean isAllFieldsFilled = true;
        for (int i = 0; i < mFields.size(); i++) {
            LoginUserInfo field = mFields.get(i);
            // Null views come from field types that `setupForm` does not render, and those fields
            // are not validated.
            if (field == null || mViews.get(i) == null) {
                continue;
            }
            switch (field.getType().toLowerCase()) {
                case "textfield":
                case "text":
                case "number":
                case "password":
                case "multitextfield":
                    EditText editText = (EditText) mViews.get(i);
                    // Los campos ocultos (como la canción) no se validan
                    if (editText.isShown()) {
                        String value = editText.getText().toString();
                        if (value.isEmpty()) {
                            isAllFieldsFilled = false;
                            break;
                        }
                        if (field.getKey().contentEquals("field_edad")) {
                            int number = Integer.parseInt(value);
                            if (number <= 10) {
                                Toast.makeText(getContext(), "Debes ser mayor a 10 años", Toast.LENGTH_SHORT).show();
                                isAllFieldsFilled = false;
                                break;
                            } else if (number > 99) {
                                Toast.makeText(getContext(), "Debes ser menor a 100 años", Toast.LENGTH_SHORT).show();
                                isAllFieldsFilled = false;
                                break;
                            }
                        }
                    }
                    break;
                case "select":
                    Spinner spinner = (Spinner) mViews.get(i);
                    // Position 0 is the placeholder added in `setupForm`, so leaving it selected
                    // fails validation whenever the select has options.
                    if (!field.getOptions().isEmpty() && spinner.getSelectedItemPosition() == 0) {
                        isAllFieldsFilled = false;
                    }
                    break;
                case "date":
                    LinearLayout dateFragment = mViews.get(i).findViewById(R.id.perfil_edit_birthday_container);
                    TextView day = (TextView) ((CardView) dateFragment.getChildAt(0)).getChildAt(0);
                    TextView month = (TextView) ((CardView) dateFragment.getChildAt(1)).getChildAt(0);
                    TextView year = (TextView) ((CardView) dateFragment.getChildAt(2)).getChildAt(0);
                    // All three date parts have to be filled in. Only the year is then checked:
                    // with the current year Y, a birth year of Y-10 or later fails, and Y-11
                    // passes.
                    if (!year.getText().toString().isEmpty() && !month.getText().toString().isEmpty() && !day.getText().toString().isEmpty()) {
                        Calendar c = Calendar.getInstance();
                        int yearNumber = Integer.parseInt(year.getText().toString());
                        if (c.get(Calendar.YEAR) - yearNumber <= 10) {
                            Toast.makeText(getContext(), "Debes ser mayor a 10 años", Toast.LENGTH_SHORT).show();
                            isAllFieldsFilled = false;
                        }
                    } else {
                        isAllFieldsFilled = false;
                    }
                    break;
                // Email is handled apart from the other text types: an empty value fails quietly,
                // and a value that does not match `Patterns.EMAIL_ADDRESS` fails with its own
                // toast.
                case "email":
                    EditText mailEditText = (EditText) mViews.get(i);
                    String mail = mailEditText.getText().toString();
                    if (!mail.isEmpty()) {
                        if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                            isAllFieldsFilled = false;
                            Toast.makeText(getContext(), getString(R.string.login_sign_up_mail_invalid_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        isAllFieldsFilled = false;
                    }
                    break;
            }
        }
        return isAllFieldsFilled;
    }


    public void sendSignUpInformation(HashMap<String, String> params) {
        ObjectMapper mapper = new ObjectMapper();
        // Jackson turns the map into a JSON object whose fields are the form keys. It is written
        // as a pretty-printed string and used as the request body.
        JsonNode paramsNode = mapper.valueToTree(params);
        try {
            String paramsBody = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(paramsNode);
            // The text reply is tagged `REGISTER_REQUEST_CODE`, so `onResponse` parses it for the
            // "success" key.
            Receiver<String> receiver = new Receiver<>(this, Request.Method.JSON, Parser.ParserType.TEXT, REGISTER_REQUEST_CODE, String.class, "Cargando");
            receiver.setTimeout(20, 0, 0);
            receiver.execute(ConstantsUtil.URL_NEVER_ALONE_SUBMISSION, "", paramsBody);
            // The receiver is also added to `mRequestQueue`, which is inherited from the base
            // class.
            mRequestQueue.add(receiver);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Closing the confirmation dialog after a successful submission leaves the form screen.
        getActivity().onBackPressed();
    }

    /**
     * This subscribes to player state events on the main thread but does nothing with them on this
     * screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo info) {

    }
}
