/*
 * Lets the signed-in user view and save an editable profile. A GET request fetches the list of
 * fields, a helper builds the form from it, and the save button gathers each field's value into
 * request parameters and into the USER_PREFERENCES preferences. Every network result comes back
 * through onResponse, told apart by the three request codes. If a new picture was chosen, it is
 * uploaded as Base64 first, and the profile update is sent only after the upload returns a file
 * id; otherwise the update is sent at once. Queued preference edits are committed only when the
 * server accepts the update, and then the activity finishes.
 */
package com.lanrarix.nrm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Date;
import com.lanrarix.nrm.model.LoginUserInfo;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.SaveFile;
import com.lanrarix.nrm.model.UserInfoSelect;
import com.lanrarix.nrm.model.wrapper.LoginUserInfoWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.ImageUtil;
import com.lanrarix.nrm.util.UserPreferencesUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfilEditFragment extends NRMFragment implements View.OnClickListener {

    /**
     * Tags passed to each Receiver and handed back to onResponse, which switches on them. Each
     * must differ from the others, or two kinds of response would reach the same branch.
     */
    private static final int REQUEST_CODE = 0;
    private static final int REGISTER_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 2;
    /**
     * Created anew on each save click and committed only in the successful update branch of
     * onResponse. If the server reports errors, the writes queued on it are never committed, and
     * the next save click replaces this editor.
     */
    private SharedPreferences.Editor editor;

    /**
     * Filled only by the first response; onClick and setupPerfilEditComponents index into it, so
     * both need that response to have arrived.
     */
    private ArrayList<LoginUserInfo> mFields;
    /**
     * Built by the save click and shared with sendImage, which reads the name from it, and with
     * the upload branch, which adds the picture id to it before sending.
     */
    private HashMap<String, Object> mParams;
    /**
     * Maps each server field key to the preference key its value is stored under. Several server
     * spellings share one preference key, so any of them updates the same stored value; keys not
     * in the map are sent but never stored.
     */
    private HashMap<String, String> mFieldsMap;
    /**
     * Path of the temporary camera file, kept between the click that opens the image dialog and
     * onActivityResult, which passes it on.
     */
    private String mPhotoUrl;
    /**
     * Non-null only between choosing an image and a successful save; its presence decides whether
     * saving uploads the image first.
     */
    private Bitmap mProfilePicture;
    private CircleImageView mPreviewImage;

    public PerfilEditFragment() { }

    public static PerfilEditFragment newInstance(Bundle bundle) {
        PerfilEditFragment perfilEditFragment = new PerfilEditFragment();
        perfilEditFragment.setArguments(bundle);
        return perfilEditFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((DetailsActivity)getActivity()).setToolbarTitle("Editar perfil");
        // The button background is a shared corner drawable multiplied by the primary colour, so
        // it takes the theme tint while keeping its shape.
        mFragmentView = inflater.inflate(R.layout.perfil_edit_fragment, container, false);

        Drawable drawable = ActivityCompat.getDrawable(getContext(), R.drawable.corner_color_background);
        drawable.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.MULTIPLY);

        Button bt = mFragmentView.findViewById(R.id.perfil_edit_save);
        bt.setBackground(drawable);
        bt.setTextColor(Configuration.mPrimaryColor);
        bt.setOnClickListener(this);
        mFieldsMap = new HashMap<>();
        mFieldsMap.put("mail", "mail");
        mFieldsMap.put("field_nombre", "field_nombre");
        mFieldsMap.put("field_apellido", "field_apellido");
        // Example: a form field keyed "field_apellidos" is stored under "field_apellido", the same
        // preference key used by "field_apellido".
        mFieldsMap.put("field_apellidos", "field_apellido");
        mFieldsMap.put("field_edad", "field_edad");
        mFieldsMap.put("field_sexo", "field_sexo");
        mFieldsMap.put("field_red_social_frecuente", "field_red_social_frecuente");
        mFieldsMap.put("field_gnero_electrnico_favorito", "field_gnero_electrnico_favorito");
        mFieldsMap.put("field_cdigo_postal", "field_cdigo_postal");
        mFieldsMap.put("field_c_digo_postal", "field_cdigo_postal");
        mFieldsMap.put("field_codigo_postal", "field_cdigo_postal");
        // The picture field is stored under "field_imagen", the key that the upload and save steps
        // overwrite with the image location.
        mFieldsMap.put("picture", "field_imagen");
        mFieldsMap.put("field_delegacin_o_municipio", "field_delegacin_o_municipio");
        mFieldsMap.put("field_artista_favorito", "field_artista_favorito");
        mFieldsMap.put("field_fecha_de_nacimiento", "field_fecha_de_nacimiento");
        mFieldsMap.put("field_fecha_de_cumpleaos", "field_fecha_de_nacimiento");
        mFieldsMap.put("field_fecha_cumpleanos", "field_fecha_de_nacimiento");
        mFieldsMap.put("field_fecha", "field_fecha_de_nacimiento");
        mFieldsMap.put("field_numero", "field_numero");

        // The form is built only after this request returns, in the REQUEST_CODE branch of
        // onResponse.
        makeRequest();

        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // The response is parsed as one LoginUserInfoWrapper object and comes back under
        // REQUEST_CODE.
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.OBJECT,
                REQUEST_CODE, LoginUserInfoWrapper.class, getString(R.string.loading));
        receiver.execute(ConstantsUtil.URL_LOGIN_USUARIO_INFO, "");
        mRequestQueue.add(receiver);
    }

    @Override
    public void onResponse(int tag, Object object) {
        JSONObject jsonResponse;
        switch (tag){
            case REQUEST_CODE:
                LoginUserInfoWrapper loginUserInfoWrapper = (LoginUserInfoWrapper) object;
                mFields = loginUserInfoWrapper.getFields();
                LinearLayout layout = mFragmentView.findViewById(R.id.perfil_edit_container);
                // The components are adjusted after the form is built, because they look up the
                // views that setupForm attached to each field.
                UserPreferencesUtil.setupForm(layout, mFields, this, mFieldsMap);
                setupPerfilEditComponents();
                break;
            case REGISTER_REQUEST_CODE:
                try {
                    jsonResponse = new JSONObject((String) object);
                    // A "form_errors" object takes precedence over "error"; either one means
                    // failure and keeps the queued preference edits uncommitted.
                    if (jsonResponse.has("form_errors") || jsonResponse.has("error")) {
                        JSONObject errorsResponse = null;

                        if (jsonResponse.has("form_errors")) {
                            errorsResponse = jsonResponse.getJSONObject("form_errors");
                        } else {
                            errorsResponse = jsonResponse.getJSONObject("error");
                        }

                        String errorMessage = "Por favor, revisa tus datos";

                        // Only a "mail" entry gets its own message; every other error shows the
                        // general message.
                        if(errorsResponse.has("mail")){
                            errorMessage = "Tu correo electrónico ya está registrado";
                        }

                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();

                    } else {
                        if(mProfilePicture != null){
                            // The local file path replaces the remote uri stored for
                            // "field_imagen" in the upload branch, so the stored picture points to
                            // a file on the device.
                            String picturePath = ImageUtil.saveBitmapToFile(getContext(), mProfilePicture, "field_imagen", ".png");

                            if(picturePath != null){
                                editor.putString("field_imagen", picturePath);
                            }

                            // The bitmap is recycled and cleared so a later save does not upload
                            // it again; the preview lets go of it first, as it may still be drawn
                            // before the activity is gone.
                            mPreviewImage.setImageDrawable(null);
                            mProfilePicture.recycle();
                            mProfilePicture = null;
                        }

                        editor.commit();
                        Toast.makeText(getContext(), R.string.saved_successfully, Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case IMAGE_REQUEST_CODE:
                if(object instanceof SaveFile) {
                    SaveFile file = (SaveFile) object;
                    // The server's file id becomes the "picture" parameter, so the profile update
                    // refers to the uploaded file rather than carrying image bytes.
                    mParams.put("picture", file.getFid());
                    editor.putString("field_imagen", file.getUri());

                    sendSignUpInformation(mParams);
                } else {
                    // On an upload failure the profile update is not sent at all, so the text
                    // fields entered are neither sent nor committed.
                    Toast.makeText(getContext(), "Error al subir el archivo", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void setupPerfilEditComponents() {
        SharedPreferences preferences = getActivity().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        boolean isFacebookLogged = preferences.getBoolean("USER_IS_FACEBOOK_LOGGED_PARAM_KEY", false);

        // The probe carries only "mail" as its second argument; indexOf finds the matching field
        // as LoginUserInfo equality decides, and returns -1 when the form has none, in which case
        // nothing changes.
        int mailIndex = mFields.indexOf(new LoginUserInfo("", "mail", "", null));

        if(mailIndex >= 0){
            LoginUserInfo info = mFields.get(mailIndex);
            EditText mailView = (EditText) info.getView();
            // For accounts signed in through Facebook, the mail field is hidden. Otherwise it is
            // disabled only when its type is exactly "email", since contentEquals compares
            // case-sensitively.
            if(isFacebookLogged){
                mailView.setVisibility(View.GONE);
            } else if (info.getType().contentEquals("email")){
                mailView.setEnabled(false);
            }
        }

        int passIndex = mFields.indexOf(new LoginUserInfo("", "pass", "", null));

        if(passIndex >= 0){
            LoginUserInfo info = mFields.get(passIndex);
            EditText passView = (EditText) info.getView();
            if(isFacebookLogged){
                passView.setVisibility(View.GONE);
            }
        }

        int pictureIndex = mFields.indexOf(new LoginUserInfo("", "picture", "", null));

        if(pictureIndex >= 0){
            LoginUserInfo info = mFields.get(pictureIndex);
            mPreviewImage = (CircleImageView) info.getView();
            // Clicks come back to onClick, which opens the image dialog in the R.id.image branch;
            // that branch runs only if this view carries that id.
            mPreviewImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.perfil_edit_save:
                mParams = new HashMap<>();
                editor = getActivity().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).edit();
                for (int i = 0 ; i < mFields.size(); i++){
                    LoginUserInfo info = mFields.get(i);

                    if (info != null){

                        // Null for fields with no preference key; such fields are still sent but
                        // never stored.
                        String userInformationValue = mFieldsMap.get(info.getKey());

                        // Types are lowercased, so "TextField" and "textfield" take the same
                        // branch; types not listed are neither sent nor stored.
                        switch (info.getType().toLowerCase()){
                            case "textfield":
                            case "text":
                            case "email":
                            case "password":
                            case "number":
                                String text = ((EditText) info.getView()).getText().toString();
                                // Empty fields are left out of both the request and the stored
                                // preferences, so clearing a field never erases its saved value.
                                // The password and fields without a preference key are only sent.
                                if(!text.isEmpty()){
                                    mParams.put(info.getKey(), text);
                                    if (userInformationValue != null && !info.getType().equalsIgnoreCase("password"))
                                        editor.putString(userInformationValue, text);
                                }
                                break;
                            case "date":
                                // The day, month and year texts sit inside the first three
                                // CardViews of the birthday row, in that order; this code depends
                                // on that layout.
                                LinearLayout root = info.getView().findViewById(R.id.perfil_edit_birthday_container);

                                TextView day = (TextView) ((CardView)root.getChildAt(0)).getChildAt(0);
                                TextView month = (TextView) ((CardView)root.getChildAt(1)).getChildAt(0);
                                TextView year = (TextView) ((CardView)root.getChildAt(2)).getChildAt(0);

                                String date = day.getText().toString();

                                // Only the day is checked; an empty day leaves the whole date out
                                // of the request and the stored preferences.
                                if(!date.isEmpty()){
                                    HashMap<String, String> dateDict = new HashMap<>();
                                    dateDict.put("year", year.getText().toString());
                                    // One is added to the value Date.getMonthInt returns: for
                                    // example, if it returns 2, the request carries "3". The
                                    // stored text takes the form day/month/year, such as
                                    // "5/3/1990".
                                    dateDict.put("month", String.valueOf(Date.getMonthInt(month.getText().toString()) + 1));
                                    dateDict.put("day", day.getText().toString());

                                    // The date goes in as a nested map, which Jackson later writes
                                    // as an object with year, month and day.
                                    mParams.put(info.getKey(), dateDict);
                                    if (userInformationValue != null)
                                        editor.putString(userInformationValue, String.format("%s/%s/%s", day.getText().toString(),
                                                Date.getMonthInt(month.getText().toString()) + 1, year.getText().toString()));
                                }
                                break;
                            case "select":
                                Spinner spinner = (Spinner) info.getView();
                                String spinnerValue = ((UserInfoSelect) spinner.getSelectedItem()).getId();
                                // An empty id on the selected item means no choice was made, so
                                // nothing is sent or stored.
                                if(!spinnerValue.isEmpty()){
                                    mParams.put(info.getKey(), spinnerValue);
                                    if (userInformationValue != null)
                                        editor.putString(userInformationValue, spinnerValue);
                                }
                            default:
                                break;
                        }
                    }
                }

                if(mProfilePicture != null) {
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The image is compressed as a JPEG at quality 100 before encoding.
                        // Base64.DEFAULT inserts line breaks into the encoded text.
                        mProfilePicture.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                        byteArrayOutputStream.close();
                        // The profile request is not sent here; the IMAGE_REQUEST_CODE branch
                        // sends it once the upload answers.
                        sendImage(encoded);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    sendSignUpInformation(mParams);
                }
                break;
            case R.id.image:
                File file  = ImageUtil.createTempFileForCamera(getActivity());
                // When no temporary file can be created, the dialog is not shown and mPhotoUrl
                // keeps its earlier value.
                if(file != null){
                    mPhotoUrl = file.getAbsolutePath();
                    ImageUtil.createDialogToRetreiveImage(this, file);
                }
                break;
            default:
                break;
        }
    }

    public void sendImage(String encodedImage){
        HashMap<String, String> imageParams = new HashMap<>();
        imageParams.put("base64", encodedImage);
        // The name is present only if the user typed one on this save, since empty text fields are
        // not put in mParams.
        String userName = (String) mParams.get("field_nombre");
        // Example: with the name "abc" and a millisecond time of 123456, the file is named
        // "perfil_abc_123456.jpg"; with no name it becomes "perfil__123456.jpg".
        imageParams.put("nombre", String.format("perfil_%s_%s.jpg", userName == null? "" : userName, Calendar.getInstance().getTimeInMillis()));
        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.OBJECT, IMAGE_REQUEST_CODE, SaveFile.class, "Cargando");
        receiver.execute(ConstantsUtil.URL_SAVE_FILE, "", new JSONObject(imageParams).toString());
        mRequestQueue.add(receiver);
    }

    public void sendSignUpInformation(HashMap<String, Object> params){
        SharedPreferences preferences = getActivity().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

        String uid = preferences.getString("uid", "");
        // Without a stored uid no request is made and nothing is shown, so the save has no visible
        // effect.
        if(!uid.isEmpty()){
            params.put("uid", uid);
            ObjectMapper mapper = new ObjectMapper();
            // valueToTree turns the nested date maps into JSON objects before the pretty-printed
            // string is sent.
            JsonNode jsonNode = mapper.valueToTree(params);
            try {
                String jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);

                // The TEXT parser delivers the raw body as a String, which the
                // REGISTER_REQUEST_CODE branch parses itself; the timeout is set through
                // setTimeout(20, 0, 0).
                Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT, REGISTER_REQUEST_CODE, String.class, "Cargando");
                receiver.setTimeout(20, 0, 0);
                receiver.execute(ConstantsUtil.URL_PERFIL_EDIT, "", jsonString);
                mRequestQueue.add(receiver);

            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){
            // A result can arrive without an Intent, so an empty one is created to carry the
            // camera file path and the target size.
            if(data == null){
                data = new Intent();
            }

            data.putExtra("IMAGE_PARAM_KEY", mPhotoUrl);
            // Height and width are both 120 dp converted to pixels for this screen.
            data.putExtra("IMAGE_HEIGHT_PARAM_KEY", FunctionsUtil.convertDpToPixels(120.0F, getContext()));
            data.putExtra("IMAGE_WIDTH_PARAM_KEY", FunctionsUtil.convertDpToPixels(120.0F, getContext()));

            try {
                // The decoded bitmap replaces any earlier choice and is what the next save
                // uploads; a cancelled result keeps the previous picture.
                mProfilePicture = ImageUtil.onActivityResult(getContext(), requestCode, resultCode, data);
                mPreviewImage.setImageBitmap(mProfilePicture);
                mPreviewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The body is empty, so player-state events posted on the main thread do nothing on this
     * screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {

    }
}
