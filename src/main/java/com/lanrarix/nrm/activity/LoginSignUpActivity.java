/*
 * Builds a sign-up form at run time from a list of field descriptions fetched from the server,
 * then validates and submits it. onCreate requests the field list, and onResponse inflates one
 * view per field into a container, prefilling values from the "params" bundle extra. On save, the
 * values are gathered into mParams. If the form has an image field, the profile bitmap is uploaded
 * as Base64 first, and the returned file id is added under "picture" before the registration
 * request. A successful registration returns the entered mail and pass to the caller, while camera
 * and gallery results arrive through onActivityResult and replace the profile bitmap.
 */
package com.lanrarix.nrm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.LoginSignUpArrayAdapter;
import com.lanrarix.nrm.base.ReceiverActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.BirthdayDialog;
import com.lanrarix.nrm.model.Date;
import com.lanrarix.nrm.model.LoginUserInfo;
import com.lanrarix.nrm.model.SaveFile;
import com.lanrarix.nrm.model.UserInfoSelect;
import com.lanrarix.nrm.model.wrapper.LoginUserInfoWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class LoginSignUpActivity extends ReceiverActivity implements View.OnClickListener {

    /**
     * Request code for the field-list GET, so its reply is routed to the form-building branch of
     * onResponse.
     */
    private final int REQUEST_CODE = 0;
    /**
     * Used both as the request code of the registration POST in onResponse and as the activity
     * request code of the camera capture in onActivityResult; the two come back through separate
     * callbacks.
     */
    private final int REGISTER_REQUEST_CODE = 1;
    /**
     * Likewise shared by the gallery pick in onActivityResult and the picture upload reply in
     * onResponse.
     */
    private static final int IMAGE_REQUEST_CODE = 2;
    /**
     * Set to true when the image field is built and again whenever a camera or gallery result
     * arrives; validarDatos reads it for image fields.
     */
    private boolean mIsProfilePictureSelected;
    /**
     * True once an image field has been built, which makes the save button upload the picture
     * before registering instead of registering directly.
     */
    private boolean mHasProfilePicture;
    /**
     * Values collected on save, keyed by each field's server key; sendImage reads the name from it
     * and the upload reply adds "picture" to it before it is sent.
     */
    HashMap<String, Object> mParams;
    /**
     * Field descriptions in server order; mViews holds the matching view at the same index.
     */
    ArrayList<LoginUserInfo> mFields;
    /**
     * Parallel to mFields: every field adds exactly one entry, and an unknown type adds null, so
     * index i always refers to the same field in both lists.
     */
    ArrayList<View> mViews;
    /**
     * Absolute path of the file the camera writes to; it is kept across recreation so the capture
     * result can still be decoded.
     */
    String mPhotoUrl;
    /**
     * Text sent by the server with the fields, forwarded to the legal screen when the terms box is
     * tapped.
     */
    String mPrivacy;
    private CircleImageView mPreviewImage;
    /**
     * Current profile bitmap: from the prefill path, a capture, a gallery pick or the default
     * drawable; it is compressed and uploaded on save.
     */
    private Bitmap mProfilePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is expected to set the content view from getLayoutResource, so the
        // findViewById calls below rely on running after this line.
        super.onCreate(savedInstanceState);

        setToolbarTitle("");
        setBackIconAsDisplayHome();

        // Horizontal gradient between the two configured toolbar colours, with square corners,
        // used as the scroll view background.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Configuration.mToolbarColor1, Configuration.mToolbarColor2});
        gradientDrawable.setCornerRadius(0);
        findViewById(R.id.login_sign_up_scroll).setBackground(gradientDrawable);

        findViewById(R.id.login_sign_up_save).setOnClickListener(this);

        // A photo being taken when the activity was recreated comes back to the same path.
        if (savedInstanceState != null) {
            mPhotoUrl = savedInstanceState.getString("mPhotoUrl");
        }

        // The form is empty until the field list returns; the save button works only after
        // onResponse has filled mFields and mViews.
        makeRequest();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the photo path is kept; the form itself is rebuilt by the new request made in
        // onCreate.
        outState.putString("mPhotoUrl", mPhotoUrl);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.login_sign_up_activity;
    }

    public void makeRequest() {
        // The reply is parsed as a LoginUserInfoWrapper object and delivered to onResponse with
        // REQUEST_CODE.
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.OBJECT, REQUEST_CODE, LoginUserInfoWrapper.class, "Obteniendo información...");
        receiver.execute(ConstantsUtil.URL_LOGIN_USUARIO_INFO, "");

        // Queuing the receiver on mRequestQueue is what sends it; execute only prepares the URL
        // and body.
        mRequestQueue.add(receiver);
    }

    @Override
    public void onResponse(int requestCode, Object response) {

        switch (requestCode) {
            case REQUEST_CODE:
                // A wrong type or a null field list ends the screen, since nothing can be built
                // without the fields.
                if (!(response instanceof LoginUserInfoWrapper) || ((LoginUserInfoWrapper) response).getFields() == null) {
                    Toast.makeText(this, R.string.error_request_fail, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }

                LoginUserInfoWrapper userInfoField = (LoginUserInfoWrapper) response;
                mFields = userInfoField.getFields();
                // Every inflated field view is attached to this container in server order.
                LinearLayout container = findViewById(R.id.login_sign_up_container);
                mViews = new ArrayList<>();

                // Optional prefill values; a missing bundle is replaced by an empty one so each
                // getString below falls back to "".
                Bundle bundle = getIntent().getBundleExtra("params");
                bundle = (bundle == null) ? new Bundle() : bundle;

                // The terms box opens the legal screen with this text in onClick, besides acting
                // as the acceptance check in validarDatos.
                mPrivacy = userInfoField.getAviso();
                findViewById(R.id.login_sign_up_terms_check_box).setOnClickListener(this);


                // Type names are compared in lower case, so "Email" and "email" build the same
                // view.
                for(LoginUserInfo field: userInfoField.getFields()){
                    switch (field.getType().toLowerCase()) {
                        case "textfield":
                        case "text":
                        case "email":
                        case "password":
                        case "number":
                            EditText editText = (EditText) LayoutInflater.from(this).inflate(R.layout.login_sign_up_edit_text_view_item, container, false);
                            // The title plus " *" is shown as the hint, marking every field as
                            // required.
                            editText.setHint(String.format(("%s *"), field.getTitle()));
                            editText.setHintTextColor(Color.BLACK);

                            String type = field.getType().toLowerCase();

                            String data = "";

                            if (type.contentEquals("email")) {
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                // A prefilled email hides the input but keeps its text, so it is
                                // still collected and validated on save.
                                data = bundle.getString("F_EMAIL", "");

                                if(!data.isEmpty()){
                                    editText.setVisibility(View.GONE);
                                }
                            } else if (type.contentEquals("password")) {
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                editText.setTransformationMethod(new PasswordTransformationMethod());
                                // The password input is prefilled from F_ID and is hidden whenever
                                // that value is present.
                                data = bundle.getString("F_ID", "");

                                if(!data.isEmpty()){
                                    editText.setVisibility(View.GONE);
                                }
                            } else if (type.contentEquals("textfield") || type.contentEquals("text")) {
                                editText.setInputType(InputType.TYPE_CLASS_TEXT);


                                // Only the exact key field_nombre takes the first name, while any
                                // key containing field_apellido takes the last name; other text
                                // fields start empty.
                                if(field.getKey().contentEquals("field_nombre")){
                                    data = bundle.getString("F_FIRST_NAME", "");
                                }else if(field.getKey().contains("field_apellido")){
                                    data = bundle.getString("F_LAST_NAME", "");
                                }
                            } else if (type.contentEquals("number")) {
                                if(field.getKey().contentEquals("field_numero")) {
                                    // setFilters replaces any existing filters: 13 characters for
                                    // field_numero, 5 for either spelling of the postal code key,
                                    // and no limit for other numbers.
                                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                                }else if (field.getKey().contentEquals("field_cdigo_postal") || field.getKey().contentEquals("field_c_digo_postal")){
                                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                                }

                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            // Every text-like field gets its prefill value or "" here, including
                            // the hidden email and password inputs.
                            editText.setText(data);

                            container.addView(editText);
                            mViews.add(editText);
                            break;
                        case "select":
                            Spinner spinner = (Spinner) LayoutInflater.from(this).inflate(R.layout.login_sign_up_spinner_item, container, false);
                            // With no options the spinner stays empty; validarDatos then skips it
                            // and onClick sends "".
                            ArrayList<UserInfoSelect> selects = new ArrayList<>();

                            // A placeholder with id "" and the title is put first, so position 0
                            // means nothing chosen.
                            if (!field.getOptions().isEmpty()) {
                                selects.add(new UserInfoSelect("", String.format(("%s *"), field.getTitle())));
                                // Only the first element of options is read; it is treated as an
                                // ordered map from option id to label, and the map's order becomes
                                // the list order.
                                for (Map.Entry<String, String> entry : ((LinkedHashMap<String, String>) field.getOptions().get(0)).entrySet()) {
                                    selects.add(new UserInfoSelect(entry.getKey(), entry.getValue()));
                                }
                            }

                            LoginSignUpArrayAdapter adapter = new LoginSignUpArrayAdapter(this, android.R.layout.simple_spinner_item, selects);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);

                            container.addView(spinner);
                            mViews.add(spinner);
                            break;
                        case "date":
                            View dateView = LayoutInflater.from(this).inflate(R.layout.login_sign_up_birthdate_item, container, false);

                            // Only date fields whose key contains one of these names are prefilled
                            // from F_BIRTHDAY; other date fields start blank.
                            if(field.getKey().contains("field_fecha_de_nacimiento") || field.getKey().contains("field_fecha") || field.getKey().contains("field_fecha_cumpleanos") || field.getKey().contains("field_fecha_de_cumpleaos")){

                                String birthday = bundle.getString("F_BIRTHDAY", "");

                                if(!birthday.isEmpty()){
                                    try {
                                        // The prefill is read as month/day/year; for example
                                        // "07/15/1990" gives day "15", month index 6 passed to
                                        // Date.getMonthString, and year "1990".
                                        String[] birthdayArray = birthday.split("/");
                                        TextView dayTextView = dateView.findViewById(R.id.login_sign_up_birthday_day);
                                        dayTextView.setText(birthdayArray[1]);

                                        TextView monthTextView = dateView.findViewById(R.id.login_sign_up_birthday_month);
                                        // Subtracting 1 turns the 1-based month into the index
                                        // given to Date.getMonthString; onClick adds the 1 back
                                        // after Date.getMonthInt.
                                        monthTextView.setText(Date.getMonthString(Integer.parseInt(birthdayArray[0])-1));

                                        TextView yearTextView = dateView.findViewById(R.id.login_sign_up_birthday_year);
                                        yearTextView.setText(birthdayArray[2]);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The container handed to BirthdayDialog is the same LinearLayout
                            // whose children 0, 1 and 2 are read back as day, month and year.
                            dateView.findViewById(R.id.login_sign_up_birthday_container).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BirthdayDialog birthdayDialog = new BirthdayDialog();
                                    birthdayDialog.setBirthDayContainer((LinearLayout) view);
                                    // commitAllowingStateLoss lets the dialog be added even after
                                    // state has been saved, at the cost of losing it if the
                                    // activity is then recreated.
                                    mFragmentManager.beginTransaction().add(birthdayDialog, "BirthdayDialog").commitAllowingStateLoss();
                                }
                            });

                            container.addView(dateView);
                            mViews.add(dateView);
                            break;
                        case "image":
                            View imageView = LayoutInflater.from(this).inflate(R.layout.login_sign_up_circle_image_view_item, container, false);
                            mPreviewImage = imageView.findViewById(R.id.image);

                            // A non-empty F_PICTURE is used as a file path and decoded straight
                            // into the profile bitmap.
                            String picture = bundle.getString("F_PICTURE", "");

                            // Order of preference: the prefill path, then a bitmap already set by
                            // a capture or pick, then the default drawable, which is stored
                            // without being set on the preview.
                            if(picture != null && !picture.isEmpty()){
                                mProfilePicture = BitmapFactory.decodeFile(picture);
                                mPreviewImage.setImageBitmap(mProfilePicture);
                            }else if(mProfilePicture != null){
                                // A picture taken or picked before the form was built is kept.
                                mPreviewImage.setImageBitmap(mProfilePicture);
                            }else{
                                mProfilePicture = BitmapFactory.decodeResource(getResources(), R.drawable.img_perfil);
                            }

                            // The image field counts as chosen from the moment it is built, so the
                            // image check in validarDatos passes even without a capture or pick.
                            mIsProfilePictureSelected = true;
                            mPreviewImage.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    new AlertDialog.Builder(LoginSignUpActivity.this)
                                            .setMessage("Selecciona una opción:")
                                            .setPositiveButton("Cámara", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                    // The capture result comes back to onActivityResult
                                                    // under REGISTER_REQUEST_CODE.
                                                    dispatchTakePictureIntent();
                                                }
                                            }).setNegativeButton("Galería", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();

                                            Intent intent = new Intent();
                                            intent.setType("image/*");
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_REQUEST_CODE);
                                        }
                                    }).show();
                                }
                            });

                            // From here on, save uploads the bitmap first and registers only after
                            // the upload reply arrives.
                            mHasProfilePicture = true;
                            container.addView(imageView);
                            mViews.add(imageView);
                            break;
                        default:
                            // A null placeholder keeps mViews aligned with mFields; onClick and
                            // validarDatos skip it.
                            mViews.add(null);
                            break;
                    }
                }

                break;
            case REGISTER_REQUEST_CODE:
                try{
                    // The registration reply is parsed as TEXT, so the response is a String
                    // decoded here with org.json.
                    JSONObject jsonObject = new JSONObject((String)response);
                    if(jsonObject.has("form_errors")){
                        JSONObject formErrorObject = jsonObject.getJSONObject("form_errors");
                        // Any form_errors object shows a generic message, which is replaced when
                        // the errors contain a "mail" entry.
                        String errorMessage = "Por favor, revisa tus datos";
                        if(formErrorObject.has("mail")){
                            errorMessage =  "Tu correo electrónico ya está registrado";
                        }
                        Toast.makeText(LoginSignUpActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }else{
                        // The bitmap is released only on success, because after a failed attempt
                        // the user may save again and the bitmap is still needed.
                        if (mProfilePicture != null) {
                            mProfilePicture.recycle();
                            mProfilePicture = null;
                        }

                        Intent intent = new Intent();
                        // The extras are read back from mParams by the literal keys "mail" and
                        // "pass", so they hold whatever the server's field keys placed there.
                        intent.putExtra("mail", (String) mParams.get("mail"));
                        intent.putExtra("pass", (String) mParams.get("pass"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                break;
            // Upload reply: the returned file id completes mParams and starts the registration
            // request.
            case IMAGE_REQUEST_CODE:
                if(response instanceof SaveFile){
                    SaveFile file = (SaveFile)response;
                    // The id from SaveFile.getFid is stored under "picture" next to the form
                    // values.
                    mParams.put("picture", file.getFid());
                    sendSignUpInformation(mParams);
                }else{
                    Toast.makeText(LoginSignUpActivity.this, "Error al subir el archivo", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    private void dispatchTakePictureIntent(){

        // Nothing happens when no activity can handle the capture intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // Name prefix made of "JPEG_", the local date and time as yyyyMMdd_HHmmss, and
                // "_"; createTempFile appends a unique part and ".jpg".
                String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Calendar.getInstance().getTimeInMillis()) + "_";

                File photoFile;
                if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
                    // The file is created in the app's external files directory, and its path is
                    // kept in mPhotoUrl for decoding after the capture.
                    photoFile = File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(null));
                    mPhotoUrl = photoFile.getAbsolutePath();

                    // The camera app gets a content URI from the FileProvider whose authority is
                    // the package name plus ".fileprovider", rather than a raw file path.
                    Uri photoURI = FileProvider.getUriForFile(LoginSignUpActivity.this, String.format(("%s.%s"), getPackageName(), "fileprovider"), photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    // Grants the camera app write access to the URI so it can store the photo in
                    // the file.
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(takePictureIntent, REGISTER_REQUEST_CODE);
                } else {
                    Toast.makeText(this, "Tu memoria no está disponible", Toast.LENGTH_SHORT).show();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_sign_up_save:
                if (validarDatos()) {
                    // mParams is rebuilt on every save, so values from an earlier failed attempt
                    // do not carry over.
                    mParams = new HashMap<>();
                    // The index i links each field to its view in mViews; types without a case are
                    // left out of mParams.
                    for(int i = 0; i < mFields.size(); i++){
                        LoginUserInfo field = mFields.get(i);
                        if(field != null){
                            switch (field.getType().toLowerCase()) {
                                case "textfield":
                                case "text":
                                case "email":
                                case "password":
                                case "number":
                                    // Email and password values are taken from their inputs even
                                    // when those inputs are hidden by prefill.
                                    mParams.put(field.getKey(), ((EditText) mViews.get(i)).getText().toString());
                                    break;
                                case "select":
                                    Spinner spinner = (Spinner) mViews.get(i);
                                    // A select served with no options has no item and is sent empty.
                                    UserInfoSelect selected = (UserInfoSelect) spinner.getSelectedItem();
                                    mParams.put(mFields.get(i).getKey(), selected != null ? selected.getId() : "");
                                    break;
                                case "date":
                                    // Children 0, 1 and 2 of the birthday container are day, month
                                    // name and year, the same layout used by the prefill and
                                    // validarDatos.
                                    LinearLayout linearLayout = mViews.get(i).findViewById(R.id.login_sign_up_birthday_container);

                                    TextView dayTextView = (TextView) linearLayout.getChildAt(0);
                                    TextView monthTextView = (TextView) linearLayout.getChildAt(1);
                                    TextView yearTextView = (TextView) linearLayout.getChildAt(2);

                                    HashMap<String, String> values = new HashMap<>();
                                    values.put("year",yearTextView.getText().toString());
                                    // The month name is mapped back through Date.getMonthInt and
                                    // made 1-based; a date field becomes a nested year/month/day
                                    // map in the request.
                                    values.put("month", String.valueOf(Date.getMonthInt(monthTextView.getText().toString())+1));
                                    values.put("day", dayTextView.getText().toString());

                                    mParams.put(field.getKey(), values);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // With an image field the upload must finish first, and its reply in
                    // onResponse sends the registration; without one the form is sent at once.
                    if(mHasProfilePicture){
                        if (mProfilePicture != null) {
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // The bitmap is compressed as JPEG at full quality into memory.
                                mProfilePicture.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                                byte[] byteArray = byteArrayOutputStream.toByteArray();
                                // Base64.DEFAULT inserts line breaks into the encoded text; the
                                // string is placed in the upload's JSON body as is.
                                String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                byteArrayOutputStream.close();

                                sendImage(encoded);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        sendSignUpInformation(mParams);
                    }
                } else {
                    Toast.makeText(this, R.string.login_sign_up_empty_fields_message, Toast.LENGTH_SHORT).show();
                }

                break;
            // The terms box also works as a link: each tap opens the legal screen with the server
            // text.
            case R.id.login_sign_up_terms_check_box:
                Intent legalIntent = new Intent(this, LoginLegalActivity.class);
                legalIntent.putExtra("AVISO_LEGAL", mPrivacy);
                startActivity(legalIntent);
                break;
        }
    }

    private boolean validarDatos() {

        boolean valid = true;

        // Checks run for every field without stopping early, so several toasts can be shown in one
        // pass.
        for(int i = 0; i < mFields.size(); i++){
            LoginUserInfo field = mFields.get(i);
            // Skips unknown field types, whose view slot in mViews is null.
            if(field != null && mViews.get(i) != null) {
                switch (field.getType().toLowerCase()) {
                    case "number":
                    case "textfield":
                    case "text":
                    case "password":
                        String text = ((EditText) mViews.get(i)).getText().toString();
                        if (text.isEmpty()) {
                            valid = false;
                        }else{
                            // For field_edad the text is parsed as a whole number and must lie
                            // between 11 and 99: "10" is rejected as too young and "100" as too
                            // old.
                            if(field.getKey().contentEquals("field_edad")){
                                int age = Integer.parseInt(text);
                                if(age <= 10){
                                    Toast.makeText(LoginSignUpActivity.this, "Debes ser mayor a 10 años", Toast.LENGTH_SHORT).show();
                                    valid = false;
                                }else if(age > 99){
                                    Toast.makeText(LoginSignUpActivity.this, "Debes ser menor a 100 años", Toast.LENGTH_SHORT).show();
                                    valid = false;
                                }
                            }
                        }

                        break;
                    case "select":
                        Spinner spinner = (Spinner) mViews.get(i);
                        // A select with options fails while its placeholder at position 0 is still
                        // selected; a select with no options always passes.
                        if (!field.getOptions().isEmpty() && spinner.getSelectedItemPosition() == 0) {
                            valid = false;
                        }
                        break;
                    case "date":
                        LinearLayout linearLayout = mViews.get(i).findViewById(R.id.login_sign_up_birthday_container);

                        TextView yearTextView = (TextView) linearLayout.getChildAt(2);
                        TextView monthTextView = (TextView) linearLayout.getChildAt(1);
                        TextView dayTextView = (TextView) linearLayout.getChildAt(0);

                        if(yearTextView.getText().toString().isEmpty() || monthTextView.getText().toString().isEmpty() || dayTextView.getText().toString().isEmpty()){
                            valid = false;
                        }else{
                            String years = yearTextView.getText().toString();
                            // Age is estimated from the year alone: in any year Y, a birth year of
                            // Y - 10 gives 10 and is rejected, while Y - 11 gives 11 and passes.
                            int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(years);
                            if(age <= 10){
                                Toast.makeText(LoginSignUpActivity.this, "Debes ser mayor a 10 años", Toast.LENGTH_SHORT).show();
                                valid = false;
                            }
                        }
                        break;
                    case "email":
                        String email = ((EditText) mViews.get(i)).getText().toString();
                        if (email.isEmpty()) {
                            valid = false;
                        }else{
                            // Non-empty addresses must match the platform's email pattern.
                            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                Toast.makeText(LoginSignUpActivity.this, getString(R.string.login_sign_up_mail_invalid_message), Toast.LENGTH_SHORT).show();
                                valid = false;
                            }
                        }

                        break;
                    case "image":
                        // Fails only when an image field exists and no picture is marked as
                        // chosen.
                        if(mHasProfilePicture && !mIsProfilePictureSelected){
                            valid = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // The terms box is checked last and overrides every other result, returning false with its
        // own message.
        if (!((AppCompatCheckBox) findViewById(R.id.login_sign_up_terms_check_box)).isChecked()) {
            Toast.makeText(this, "Debes aceptar los términos y condiciones", Toast.LENGTH_SHORT).show();
            return false;
        }

        return valid;
    }

    public void sendImage(String base64){
        HashMap<String, Object> params = new HashMap<>();
        // Upload body: the Base64 JPEG plus a generated file name.
        params.put("base64", base64);

        String name = (String)mParams.get("field_nombre");
        name = (name == null) ? "" : name;
        // The file name is built from the field_nombre value and the current millis; with no name
        // and millis 12345 it is "perfil__12345.jpg".
        params.put("nombre", String.format(("perfil_%s_%s.jpg"), name, Calendar.getInstance().getTimeInMillis()));

        Receiver receiver = new Receiver(LoginSignUpActivity.this, Request.Method.JSON, Parser.ParserType.OBJECT, IMAGE_REQUEST_CODE, SaveFile.class, "Cargando");
        // The body is the JSON text of params; the reply is parsed into SaveFile and returned to
        // onResponse as IMAGE_REQUEST_CODE.
        receiver.execute(ConstantsUtil.URL_SAVE_FILE, "", new JSONObject(params).toString());
        mRequestQueue.add(receiver);
    }

    public void sendSignUpInformation(HashMap<String, Object> params){
        ObjectMapper objectMapper = new ObjectMapper();
        // Jackson turns nested maps, such as the date's year/month/day map, into nested JSON
        // objects.
        JsonNode jsonNode = objectMapper.valueToTree(params);
        String jsonString = null;
        try {
            jsonString = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
            // The reply is read as plain text and handled in the REGISTER_REQUEST_CODE branch of
            // onResponse.
            Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT, REGISTER_REQUEST_CODE, String.class, "Cargando");
            // This request sets its own timeout through setTimeout(30, 0, 0).
            receiver.setTimeout(30, 0 , 0);
            receiver.execute(ConstantsUtil.URL_LOGIN_USUARIO_REGISTER, "", jsonString);
            mRequestQueue.add(receiver);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed captures and picks leave the current bitmap unchanged.
        if(resultCode == RESULT_OK) {
            // Camera result: the photo is read back from the file at mPhotoUrl, not from the
            // returned intent.
            if (requestCode == REGISTER_REQUEST_CODE) {
                try {
                    mIsProfilePictureSelected = true;

                    // Target size for subsampling: 120 dp square converted to pixels.
                    int width = FunctionsUtil.convertDpToPixels(120, this);
                    int height = FunctionsUtil.convertDpToPixels(120, this);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode only fills outWidth and outHeight, without allocating
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mPhotoUrl, options);

                    int realWidth = options.outWidth;
                    int realHeight = options.outHeight;
                    // Integer division happens before the conversion to double; for example, a
                    // 4000x3000 photo and a 360-pixel target give 11 and 8, so the sample size is
                    // 8.
                    double sampleSizeX = realWidth / width;
                    double sampleSizeY = realHeight / height;
                    // The smaller ratio is used so neither side drops below the target; a result
                    // of 0 or 1 means no subsampling.
                    int sampleSize = (int) Math.min(sampleSizeX, sampleSizeY);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    options.inPurgeable = true;

                    Bitmap bitmap = BitmapFactory.decodeFile(mPhotoUrl, options);

                    // The EXIF orientation tag is read from the same file so the bitmap can be
                    // turned upright.
                    ExifInterface ei = new ExifInterface(mPhotoUrl);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                    // Only 90, 180 and 270 degree rotations are handled; mirrored or missing
                    // orientations keep the decoded bitmap.
                    switch(orientation) {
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

                    // The stored bitmap is what onClick uploads, independent of whether a preview
                    // exists.
                    mProfilePicture = bitmap;
                    // After a recreation the form, and its preview, may not be built yet.
                    if (mPreviewImage != null)
                        mPreviewImage.setImageBitmap(mProfilePicture);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Gallery result: the picked URI is decoded in two passes with the same subsampling as
            // the camera path.
            if (requestCode == IMAGE_REQUEST_CODE && data != null && data.getData() != null) {
                try {
                    mIsProfilePictureSelected = true;

                    Uri uri = data.getData();

                    // A content stream cannot be rewound, hence one stream for reading the bounds
                    // and a second one for the pixels.
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    int width = FunctionsUtil.convertDpToPixels(120, this);
                    int height = FunctionsUtil.convertDpToPixels(120, this);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The bounds-only pass consumes this stream, which is closed before the second
                    // one is opened.
                    BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    inputStream = getContentResolver().openInputStream(uri);

                    int realWidth = options.outWidth;
                    int realHeight = options.outHeight;
                    double sampleSizeX = realWidth / width;
                    double sampleSizeY = realHeight / height;
                    int sampleSize = (int) Math.min(sampleSizeX, sampleSizeY);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    options.inPurgeable = true;

                    // The subsampled decode of the picked image replaces the profile bitmap.
                    mProfilePicture = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    if (mPreviewImage != null)
                        mPreviewImage.setImageBitmap(mProfilePicture);

                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the default drawable becomes the profile bitmap and the
                    // preview shows it.
                    mProfilePicture = BitmapFactory.decodeResource(getResources(), R.drawable.img_perfil);
                    if (mPreviewImage != null)
                        mPreviewImage.setImageBitmap(mProfilePicture);
                }
            }
        }
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        // postRotate turns the bitmap by angle degrees; for 90 and 270 the new bitmap has width
        // and height swapped.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Creates a new bitmap from the whole source with filtering on; the source is not recycled
        // here.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
