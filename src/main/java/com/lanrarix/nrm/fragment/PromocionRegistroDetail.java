/*
 * Lets a logged-in user register for a promotion, identified by the nid passed in the fragment
 * arguments. onCreateView checks the stored login flag and then the storage permission; once both
 * pass, loadInfo asks the server for the promotion's fields. onResponse builds one input view per
 * field, filling in values already stored for the user. The send button validates the inputs,
 * collects their values into mParams and submits them. When the form has an image field, the photo
 * is uploaded first and its file id is added before submission. The activity closes after a
 * successful registration, after any request error, or when login or the permission is refused.
 */
package com.lanrarix.nrm.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.LoginActivity;
import com.lanrarix.nrm.adapter.LoginSignUpArrayAdapter;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.BirthdayDialog;
import com.lanrarix.nrm.dialog.VoteDialog;
import com.lanrarix.nrm.model.Date;
import com.lanrarix.nrm.model.LoginUserInfo;
import com.lanrarix.nrm.model.SaveFile;
import com.lanrarix.nrm.model.UserInfoSelect;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromocionRegistroDetail extends ReceiverFragment implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Argument key for the promotion nid; onCreateView reads it with an empty default, so a bundle
     * without it sends an empty nid.
     */
    public static final String NID_KEY = "NID_KEY";
    /**
     * The first three codes tag Receiver requests and are only compared in onResponse. The two
     * public codes below tag activity results and, like REQUEST_LOGIN, are only compared in
     * onActivityResult, so equal numbers in the two groups never meet.
     */
    private final int REQUEST_LOGIN = 0;
    private final int CONSULTAR_PROMOCION_REQUEST_CODE = 0;
    private final int IMAGE_REQUEST_CODE = 1;
    private final int SEND_PROMOCION_REQUEST_CODE = 2;

    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_SELECT_PHOTO = 2;

    boolean mHasImage;
    String mText;
    String mEmail;
    String mPrivacy;
    String mImageKey;

    String mNid;

    /**
     * Set by a camera or gallery result and cleared whenever an image field is built; validation
     * needs it before the form can be sent.
     */
    private boolean mIsProfilePictureSelected;
    private boolean isFromCamera;
    /**
     * Downsampled bitmap that is shown in the preview and compressed for upload; it is recycled
     * and nulled after a successful submission.
     */
    private Bitmap mProfilePicture;
    private ImageView mPreviewImage;

    /**
     * Absolute path of the temp file the camera writes to; dispatchTakePictureIntent sets it and
     * the REQUEST_TAKE_PHOTO result decodes it.
     */
    String mPhotoUrl;
    String mPhotoSelectedUrl;

    SaveFile mSaveFile;

    /**
     * Built in loadInfo and only read while field views are being created.
     */
    HashMap<String, String> mFieldsMap;
    /**
     * mFields and mViews are parallel: entry i of mViews is the view built for entry i of mFields,
     * or null when the field type has no view.
     */
    ArrayList<LoginUserInfo> mFields;
    ArrayList<View> mViews;
    /**
     * Built when send is pressed and kept across the image upload, so the upload response can add
     * the file id and submit the same map.
     */
    HashMap<String, String> mParams;

    /**
     * True once any image field has been built; it decides whether sending goes through sendImage
     * first.
     */
    private boolean mHasPicture;

    /**
     * The bundle should carry the nid under NID_KEY.
     */
    public static PromocionRegistroDetail newInstance(Bundle bundle)
    {
        PromocionRegistroDetail fragment = new PromocionRegistroDetail();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        ((TabLayoutActivity) getActivity()).setToolbarTitle(sharedPreferences.getString("MOSAIC_TITLE_PROMOCIONES_PARAM_KEY", ""));
        mNid = getArguments().getString(NID_KEY, "");

        // The view is inflated before the login and permission branches because loadInfo reads
        // mFragmentView. It is returned even while login or the permission request is still
        // pending.
        mFragmentView = inflater.inflate(R.layout.promocion_registro_detail_fragment, container, false);

        SharedPreferences preferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        // Without this flag the login screen is started, and the form is only built after login
        // returns RESULT_OK.
        boolean logged = preferences.getBoolean("USER_LOGGED_PARAM_KEY", false);

        if(!logged)
        {
            showLogin();
        }
        else
        {
            // The form is built only once write access to external storage is granted. The request
            // uses code 0, and onRequestPermissionsResult does not check the code.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            else
            {
                loadInfo();
            }
        }
        return mFragmentView;
    }

    public void showLogin()
    {
        Intent i = new Intent(getContext(), LoginActivity.class);
        // The result comes back to onActivityResult under REQUEST_LOGIN.
        startActivityForResult(i, REQUEST_LOGIN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, which comes back when the request is interrupted, is handled like
        // a denial: the activity is closed.
        if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Debe otorgar los permisos", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        else
        {
            loadInfo();
        }
    }

    private void loadInfo()
    {
        // Paints the scroll view with a left-to-right gradient between the two configured toolbar
        // colours.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {Configuration.mToolbarColor1, Configuration.mToolbarColor2});
        gradientDrawable.setCornerRadius(0.f);
        mFragmentView.findViewById(R.id.promocion_scroll_view).setBackground(gradientDrawable);

        mFragmentView.findViewById(R.id.promocion_registro_send).setOnClickListener(this);

        // Maps promotion field keys to the keys under which the user's data is stored
        mFieldsMap = new HashMap<>();
        // Several spellings point at one stored key; for example both field_apellido and
        // field_apellidos read the value stored under field_apellido.
        mFieldsMap.put("field_mail", "mail");
        mFieldsMap.put("field_nombre", "field_nombre");
        mFieldsMap.put("field_apellido", "field_apellido");
        mFieldsMap.put("field_apellidos", "field_apellido");
        mFieldsMap.put("field_edad", "field_edad");
        mFieldsMap.put("field_sexo", "field_sexo");
        mFieldsMap.put("field_red_social_frecuente", "field_red_social_frecuente");
        mFieldsMap.put("field_gnero_electrnico_favorito", "field_gnero_electrnico_favorito");
        mFieldsMap.put("field_cdigo_postal", "field_cdigo_postal");
        mFieldsMap.put("field_c_digo_postal", "field_cdigo_postal");
        mFieldsMap.put("field_codigo_postal", "field_cdigo_postal");
        mFieldsMap.put("field_delegacin_o_municipio", "field_delegacin_o_municipio");
        mFieldsMap.put("field_artista_favorito", "field_artista_favorito");
        mFieldsMap.put("field_fecha_de_nacimiento", "field_fecha_de_nacimiento");
        mFieldsMap.put("field_fecha_de_cumpleaos", "field_fecha_de_nacimiento");
        mFieldsMap.put("field_fecha_cumpleanos", "field_fecha_de_nacimiento");
        mFieldsMap.put("field_fecha", "field_fecha_de_nacimiento");
        mFieldsMap.put("field_numero", "field_numero");
        // Needs mFieldsMap filled first, because onResponse looks up each returned field in it.
        makeQueryPromocionFields();
    }

    public void makeQueryPromocionFields()
    {
        HashMap<String, String> params = new HashMap<>();
        // The nid is sent as the only member of a JSON body.
        params.put("nid", mNid);

        // The response is parsed as an array of LoginUserInfo and comes back to onResponse tagged
        // with CONSULTAR_PROMOCION_REQUEST_CODE.
        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.ARRAY, CONSULTAR_PROMOCION_REQUEST_CODE, LoginUserInfo.class, "Cargando");
        receiver.execute(ConstantsUtil.URL_CONSULTA_PROMOCION, "campos", new JSONObject(params).toString());
        mRequestQueue.add(receiver);
    }

    @Override
    public void onResponse(int requestCode, Object response)
    {
        switch (requestCode)
        {
            case CONSULTAR_PROMOCION_REQUEST_CODE:
                LinearLayout linearLayout = mFragmentView.findViewById(R.id.promocion_registro_container);
                mFields = (ArrayList<LoginUserInfo>) response;
                // Recreated on each field response, so the indexes match the new mFields.
                mViews = new ArrayList<>();

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

                // Each branch below adds exactly one entry to mViews, null for unknown types,
                // which keeps index i aligned with mFields.
                for(LoginUserInfo loginUserInfo : mFields)
                {
                    // Field keys arrive without the "field_" prefix. It is added here so they
                    // match the mFieldsMap keys.
                    String key = mFieldsMap.get("field_" + loginUserInfo.getKey());
                    // A field with no mapping, or with nothing stored, stays empty and must be
                    // filled in by the user.
                    String value = "";
                    if(key != null) {
                        value = sharedPreferences.getString(key, "");
                    }
                    // Lowercased so that type names match whatever their letter case.
                    switch (loginUserInfo.getType().toLowerCase())
                    {
                        case "textfield":
                        case "text":
                        case "email":
                        case "number":
                        case "password":
                            EditText editText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.login_sign_up_edit_text_view_item, linearLayout, false);
                            // A stored value is shown read-only, and its text is submitted
                            // unchanged.
                            if (!value.isEmpty()) {
                                editText.setText(value);
                                editText.setEnabled(false);
                            } else {
                                // The asterisk marks the field as required; validation rejects it
                                // while it is empty.
                                editText.setHint(loginUserInfo.getTitle() + " *");
                                editText.setEnabled(true);
                            }
                            linearLayout.addView(editText);
                            mViews.add(editText);
                            break;

                        case "select":
                            // A stored value turns the select into a read-only EditText, so
                            // validation and submission must check which kind of view sits at this
                            // index.
                            if (!value.isEmpty()) {
                                EditText selectedText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.login_sign_up_edit_text_view_item, linearLayout, false);
                                selectedText.setText(value);
                                selectedText.setEnabled(false);
                                linearLayout.addView(selectedText);
                                mViews.add(selectedText);
                                // This break leaves the type switch, so no spinner is built for
                                // this field.
                                break;
                            }
                            Spinner spinner = (Spinner) LayoutInflater.from(getContext()).inflate(R.layout.login_sign_up_spinner_item, linearLayout, false);
                            ArrayList<UserInfoSelect> userInfoSelects = new ArrayList<>();
                            // Position 0 holds a placeholder with an empty id, and validation
                            // treats position 0 as nothing chosen. A select without options gets
                            // an empty adapter.
                            if (!loginUserInfo.getOptions().isEmpty()) {
                                userInfoSelects.add(new UserInfoSelect("", loginUserInfo.getTitle() + " *"));
                                // Only the first element of the options list is read; the
                                // LinkedHashMap keeps the options in order. For {"a":"A","b":"B"}
                                // the spinner shows the placeholder, then A and B, and choosing B
                                // submits "b".
                                for (Map.Entry<String, String> entry : ((LinkedHashMap<String, String>) loginUserInfo.getOptions().get(0)).entrySet()) {
                                    userInfoSelects.add(new UserInfoSelect(entry.getKey(), entry.getValue()));
                                }
                            }
                            LoginSignUpArrayAdapter signUpArrayAdapter = new LoginSignUpArrayAdapter(getContext(), android.R.layout.simple_spinner_item, userInfoSelects);
                            signUpArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(signUpArrayAdapter);
                            linearLayout.addView(spinner);
                            mViews.add(spinner);
                            break;

                        case "date":
                            View birthdayView = LayoutInflater.from(getContext()).inflate(R.layout.login_sign_up_birthdate_item, linearLayout, false);
                            ((TextView) birthdayView.findViewById(R.id.login_sign_up_birthday_title)).setText(loginUserInfo.getTitle() + " *");
                            if (!value.isEmpty()) {
                                try {

                                    // The stored value is split as day/month/year. For
                                    // "05/03/1990" the day shows "05", the month shows
                                    // Date.getMonthString(2) and the year shows "1990". A value
                                    // without three numeric parts throws; the exception is caught
                                    // and the views keep their layout defaults.
                                    String[] dateParts = value.split("/");
                                    ((TextView) birthdayView.findViewById(R.id.login_sign_up_birthday_day)).setText(dateParts[0]);
                                    ((TextView) birthdayView.findViewById(R.id.login_sign_up_birthday_month)).setText(Date.getMonthString(Integer.parseInt(dateParts[1]) - 1));
                                    ((TextView) birthdayView.findViewById(R.id.login_sign_up_birthday_year)).setText(dateParts[2]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Only an empty date can be tapped. The BirthdayDialog receives
                                // the tapped container, and validation later reads the year from
                                // that container.
                                birthdayView.findViewById(R.id.login_sign_up_birthday_container).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BirthdayDialog birthdayDialog = new BirthdayDialog();
                                        birthdayDialog.setBirthDayContainer((LinearLayout) v);
                                        // Allowing state loss keeps the commit from throwing if
                                        // the fragment's state has already been saved.
                                        getChildFragmentManager().beginTransaction().add(birthdayDialog, "BirthdayDialog").commitAllowingStateLoss();
                                    }
                                });
                            }
                            linearLayout.addView(birthdayView);
                            mViews.add(birthdayView);
                            break;
                        case "image":
                            View imageViewContainer = LayoutInflater.from(getContext()).inflate(R.layout.promociones_registro_image_item, linearLayout, false);
                            // The preview is kept in a field so that the activity results and the
                            // post-submission cleanup can reach it.
                            mPreviewImage = imageViewContainer.findViewById(R.id.promocion_registro_image);
                            mIsProfilePictureSelected = false;
                            mPreviewImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    new AlertDialog.Builder(getContext()).setMessage("Selecciona una opción:")
                                            .setPositiveButton("Cámara", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    dispatchTakePictureIntent();
                                                }
                                            }).setNegativeButton("Galería", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The gallery is opened with a GET_CONTENT chooser;
                                            // the picked URI comes back under
                                            // REQUEST_SELECT_PHOTO.
                                            Intent intent = new Intent();
                                            intent.setType("image/*");
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PHOTO);

                                        }
                                    }).show();
                                }
                            });
                            // From now on, sending goes through the image upload before
                            // submission.
                            mHasPicture = true;
                            linearLayout.addView(imageViewContainer);
                            mViews.add(imageViewContainer);
                            break;

                        default:
                            // A null keeps the lists aligned; validation skips null views, and
                            // submission has no branch for these types, so the field is not sent.
                            mViews.add(null);
                            break;


                    }
                }
                break;

            case IMAGE_REQUEST_CODE:
                // Any response other than a SaveFile only shows a toast; nothing is submitted, and
                // mParams stays as it was built.
                if(response instanceof SaveFile) {
                    SaveFile saveFile = (SaveFile)response;
                    // The uploaded file's id joins the params collected in onClick, and the
                    // combined map is then submitted.
                    mParams.put("picture", saveFile.getFid());
                    sendPromocion(mParams);
                } else {
                    Toast.makeText(getContext(), "Error al subir el archivo", Toast.LENGTH_SHORT).show();
                }
                break;

            case SEND_PROMOCION_REQUEST_CODE:
                VoteDialog voteDialog;
                try {
                    // The response is raw text parsed as JSON, and the value under "success" is
                    // the message shown to the user.
                    JSONObject jsonObject = new JSONObject((String) response);
                    if(jsonObject.has("success")) {
                        if(mProfilePicture != null)
                        {
                            // The bitmap is released once the submission succeeds, because the
                            // screen is about to close; the preview, still shown under the
                            // result dialog, lets go of it first.
                            mPreviewImage.setImageDrawable(null);
                            mProfilePicture.recycle();
                            mProfilePicture = null;
                        }
                        voteDialog = VoteDialog.newInstance("Registro", jsonObject.getString("success"));
                        // Only the success dialog gets this listener, so dismissing it closes the
                        // activity, while the failure dialog leaves the form open for another try.
                        voteDialog.setOnDismissListener(this);
                    } else {
                        // Thrown so that a reply without "success" takes the same failure path as
                        // text that is not JSON.
                        throw new JSONException("Error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    voteDialog = VoteDialog.newInstance("Registro", "Fallo el registro");
                }
                getChildFragmentManager().beginTransaction().add(voteDialog, "VoteDialog").commitAllowingStateLoss();
                break;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.promocion_registro_image:
                // Offers the camera, or a gallery pick through ACTION_PICK on the external image
                // collection; both results arrive in onActivityResult.
                new AlertDialog.Builder(getContext()).setMessage("Selecciona una opción:")
                        .setPositiveButton("Cámara", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dispatchTakePictureIntent();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("Galería", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                    }
                }).show();
                break;

            case R.id.promocion_registro_send:
                // Values are collected only after every field passes; otherwise a generic
                // empty-fields toast is shown.
                if (validarDatos()) {
                    mParams = new HashMap<>();
                    // Index i reads mFields and mViews together, relying on the alignment kept
                    // when the views were built.
                    for (int i = 0; i < mFields.size(); i++) {
                        LoginUserInfo info = mFields.get(i);
                        if (info != null) {
                            switch (info.getType().toLowerCase()) {
                                case "textfield":
                                case "text":
                                case "email":
                                case "number":
                                case "password":
                                    // Text types always got an EditText when built, so this cast
                                    // matches.
                                    mParams.put(info.getKey(), ((EditText) mViews.get(i)).getText().toString());
                                    break;

                                case "select":
                                    if(mViews.get(i) instanceof EditText) {
                                        mParams.put(info.getKey(), ((EditText) mViews.get(i)).getText().toString());
                                    } else {
                                        Spinner spinner = (Spinner) mViews.get(i);
                                        // A select without options, which validation lets pass,
                                        // has no item and is sent empty.
                                        UserInfoSelect selected = (UserInfoSelect) spinner.getSelectedItem();
                                        mParams.put(mFields.get(i).getKey(), selected != null ? selected.getId() : "");
                                    }
                                    break;

                                case "date":
                                    // The day, month and year are read by position, so the layout
                                    // must keep them as the container's first three children in
                                    // that order.
                                    LinearLayout linearLayout = mViews.get(i).findViewById(R.id.login_sign_up_birthday_container);
                                    TextView day = (TextView) linearLayout.getChildAt(0);
                                    TextView month = (TextView) linearLayout.getChildAt(1);
                                    TextView year = (TextView) linearLayout.getChildAt(2);
                                    // Sent as month/day/year, with the month number taken from
                                    // Date.getMonthInt plus one; month index 2 with day "05" and
                                    // year "1990" gives "3/05/1990".
                                    String value = String.format("%s/%s/%s", Date.getMonthInt(month.getText().toString()) + 1, day.getText().toString(), year.getText().toString());
                                    mParams.put(info.getKey(), value);
                                    break;
                            }
                        }
                    }
                    // The nid goes out under "registro" together with the field values.
                    mParams.put("registro", mNid);

                    System.out.println(new JSONObject(mParams).toString());

                    // Validation has already required a bitmap when an image field exists, so that
                    // branch always has a picture to send. The JPEG at quality 100 is
                    // Base64-encoded with DEFAULT flags, which insert line breaks. Submission
                    // waits for the upload response in onResponse.
                    if(mHasPicture)
                    {
                        if(mProfilePicture != null)
                        {
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                mProfilePicture.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                                String encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                                byteArrayOutputStream.close();

                                sendImage(encodedImage);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Without an image field the collected values are submitted at once.
                        sendPromocion(mParams);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.login_sign_up_empty_fields_message, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private boolean validarDatos() {
        // Failures are collected instead of returned early, so every field is checked and several
        // toasts can appear for one press.
        boolean valido = true;
        for (int i = 0; i < mFields.size(); i++) {
            LoginUserInfo info = mFields.get(i);

            if (info != null && mViews.get(i) != null) {
                switch (info.getType().toLowerCase()) {
                    case "textfield":
                    case "text":
                    case "password":
                    case "number":
                        String editTextValue = ((EditText) mViews.get(i)).getText().toString();
                        if (editTextValue.isEmpty()) {
                            valido = false;
                        } else {
                            // A key containing "edad" must parse as an integer above 10: "10"
                            // fails and "11" passes. Non-numeric text fails without its own toast,
                            // leaving only the generic message from onClick.
                            if(info.getKey().contains("edad")) {
                                try {
                                    int age = Integer.parseInt(editTextValue);
                                    if(age <= 10) {
                                        valido = false;
                                        Toast.makeText(getContext(), "Debes ser mayor a 10 años", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (NumberFormatException e) {
                                    valido = false;
                                }
                            }
                        }
                        break;

                    case "select":
                        if(mViews.get(i) instanceof Spinner) {
                            Spinner spinner = (Spinner) mViews.get(i);
                            // Position 0 is the placeholder, so a select with options fails until
                            // something else is chosen. An options-less select, having no
                            // placeholder, always passes.
                            if (!info.getOptions().isEmpty() && spinner.getSelectedItemPosition() == 0) {
                                valido = false;
                            }
                        }
                        break;

                    case "date":
                        // Only the year view is checked, since an empty year means no date was
                        // picked. Age is the current year minus the entered year, ignoring month
                        // and day: a year 10 before the current one fails and 11 before passes.
                        LinearLayout linearLayout = mViews.get(i).findViewById(R.id.login_sign_up_birthday_container);
                        TextView year = (TextView) linearLayout.getChildAt(2);
                        if (year.getText().toString().isEmpty()) {
                            valido = false;
                        } else {
                            int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year.getText().toString());
                            if(age <= 10) {
                                valido = false;
                                Toast.makeText(getContext(), "Debes ser mayor a 10 años", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                    case "email":
                        String userMail = ((EditText) mViews.get(i)).getText().toString();
                        if (userMail.isEmpty()) {
                            valido = false;
                        } else {
                            // The address must match Android's stock email pattern.
                            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(userMail).matches()) {
                                Toast.makeText(getContext(), getString(R.string.login_sign_up_mail_invalid_message), Toast.LENGTH_SHORT).show();
                                valido = false;
                            }
                        }
                        break;

                    case "image":
                        // Both a pick and a decoded bitmap are required, because the flag is set
                        // before decoding.
                        if(mHasPicture)
                        {
                            // A pick whose image could not be read leaves no bitmap to send.
                            if(!mIsProfilePictureSelected || mProfilePicture == null)
                                valido = false;
                        }
                        break;
                }
            }
        }
        return valido;
    }

    public void sendImage(String encodedImage)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("base64", encodedImage);
        // The file name joins the stored uid and the current time in milliseconds, as
        // promocion_<uid>_<millis>.jpg.
        params.put("nombre", String.format("promocion_%s_%s.jpg", getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("uid", ""), Calendar.getInstance().getTimeInMillis()));
        // The response is parsed into a SaveFile and handled under IMAGE_REQUEST_CODE, where its
        // fid is added to mParams.
        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.OBJECT, IMAGE_REQUEST_CODE, SaveFile.class, "Cargando");
        receiver.execute(ConstantsUtil.URL_SAVE_FILE, "", new JSONObject(params).toString());
        mRequestQueue.add(receiver);
    }

    public void sendPromocion(HashMap<String, String> params)
    {
        // The TEXT parser hands the raw response string to onResponse, where it is parsed as JSON.
        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT, SEND_PROMOCION_REQUEST_CODE, String.class, "Cargando");
        receiver.setTimeout(12, 1, 0);
        receiver.execute(ConstantsUtil.URL_SUBMISSION_PROMOCION, "", new JSONObject(params).toString());
        mRequestQueue.add(receiver);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                //Verificamos que haya acceso al sdCard
                String photoDate = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Calendar.getInstance().getTimeInMillis()) + "_";
                if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
                    // The file goes in the app's own external files directory, and its path is
                    // kept for decoding once the camera returns.
                    photoFile = File.createTempFile(photoDate, ".jpg", getActivity().getExternalFilesDir(null));
                    mPhotoUrl = photoFile.getAbsolutePath();

                    // The authority is the package name plus ".fileprovider", so it must match the
                    // FileProvider declared for the app.
                    Uri photoURI = FileProvider.getUriForFile(getContext(), String.format("%s.%s", getActivity().getPackageName(), "fileprovider"), photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // setFlags replaces any existing flags with the write grant, which lets the
                    // camera app write to the content URI.
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                } else {
                    Toast.makeText(getContext(), "Tu memoria no está disponible", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login success continues to the same permission check that onCreateView does; any other
        // result closes the activity.
        if(requestCode == REQUEST_LOGIN)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                else
                {
                    loadInfo();
                }
            }
            else
            {
                Toast.makeText(getContext(), "Debes iniciar sesión", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }

        // The photo results are handled only on RESULT_OK, so a cancelled pick keeps the previous
        // picture.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQUEST_TAKE_PHOTO)
            {
                try {
                    // This is set before decoding; validation also needs the decoded bitmap, in
                    // case a later step throws.
                    mIsProfilePictureSelected = true;
                    // The decoded image is scaled toward a 288dp square.
                    int width = FunctionsUtil.convertDpToPixels(288, getContext());
                    int height = FunctionsUtil.convertDpToPixels(288, getContext());

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mPhotoUrl, options);
                    int originalWidth = options.outWidth;
                    int originalHeight = options.outHeight;
                    // For example, with 288dp at 864px, a 4000x3000 photo gives min(4, 3) = 3.
                    // BitmapFactory rounds this down to 2, and treats values of 1 or less, such as
                    // those for images smaller than the target, as 1.
                    int inSampleSize = Math.min(originalWidth / width, originalHeight / height);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = inSampleSize;
                    options.inPurgeable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(mPhotoUrl, options);

                    // Camera files carry their orientation in EXIF, so the bitmap is rotated to
                    // display upright; other orientation values leave it as decoded.
                    ExifInterface ei = new ExifInterface(mPhotoUrl);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = rotateImage(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = rotateImage(bitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = rotateImage(bitmap, 270);
                            break;
                    }
                    mProfilePicture = bitmap;
                    mPreviewImage.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == REQUEST_SELECT_PHOTO && data != null && data.getData() != null)
            {
                try {
                    mIsProfilePictureSelected = true;
                    int width = FunctionsUtil.convertDpToPixels(288, getContext());
                    int height = FunctionsUtil.convertDpToPixels(288, getContext());

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The bounds pass consumes its stream, so a second stream is opened below for
                    // the actual decode.
                    InputStream bounds = getActivity().getContentResolver().openInputStream(data.getData());
                    BitmapFactory.decodeStream(bounds, null, options);
                    bounds.close();
                    int originalWidth = options.outWidth;
                    int originalHeight = options.outHeight;
                    int inSampleSize = Math.min(originalWidth / width, originalHeight / height);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = inSampleSize;
                    options.inPurgeable = true;

                    Uri uri = data.getData();
                    InputStream image = getActivity().getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(image, null, options);
                    image.close();
                    mProfilePicture = bitmap;
                    mPreviewImage.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a rotated copy of the source. With filtering on, the rotation is smoothed, and 90 or
     * 270 degrees swap the width and height.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // A failure in any request, whether the field query, the upload or the submission, shows a
        // toast and closes the activity.
        super.onError(requestCode, error);
        Toast.makeText(getContext(), "Error al procesar tu solicitud", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the success dialog registers this listener, so the activity closes after a
        // successful registration.
        getActivity().finish();
    }
}
