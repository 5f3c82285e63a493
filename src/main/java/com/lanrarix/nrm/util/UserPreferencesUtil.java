/*
 * Builds a profile form from a list of field descriptions and checks what the user entered.
 * setupForm inflates one row per field into the given container. It fills each row from the
 * "USER_PREFERENCES" shared preferences through the key map and stores the input view back on each
 * LoginUserInfo. validarDatos later reads those same views to decide whether the form is complete,
 * so setupForm must run first. Both methods depend on the same layout shape, such as the date row
 * holding day, month and year as the first child of three CardViews, in that order.
 */
package com.lanrarix.nrm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.LoginSignUpArrayAdapter;
import com.lanrarix.nrm.dialog.BirthdayDialog;
import com.lanrarix.nrm.model.Date;
import com.lanrarix.nrm.model.LoginUserInfo;
import com.lanrarix.nrm.model.UserInfoSelect;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UserPreferencesUtil {

    /**
     * Type names are compared with LoginUserInfo.getType() after lowercasing. "textfield" and
     * "text" are handled the same way in both methods.
     */
    public static final String TEXT_FIELD_FIELD_TYPE = "textfield";
    public static final String TEXT_FIELD_TYPE = "text";
    public static final String IMAGE_FIELD_TYPE = "image";
    public static final String MULTI_TEXT_FIELD_FIELD_TYPE = "multitextfield";
    public static final String SELECT_FIELD_TYPE = "select";
    public static final String DATE_FIELD_TYPE = "date";
    public static final String EMAIL_FIELD_TYPE = "email";
    public static final String NUMBER_FIELD_TYPE = "number";
    public static final String PASSWORD_FIELD_TYPE = "password";

    /**
     * Only static helpers; the private constructor prevents instances.
     */
    private UserPreferencesUtil() {

    }

    /**
     * Returns true only if every field that has a view holds acceptable data. It does not stop at
     * the first failure, so each invalid field can show its own toast. A field left with a null
     * view by setupForm, or one whose type has no case here such as image, counts as valid.
     */
    public static boolean validarDatos(ArrayList<LoginUserInfo> loginUserInfo, Context context) {

        boolean allIsData = true;
        LoginUserInfo loginUserInfoItem = null;

        for (int i = 0; i < loginUserInfo.size(); i++) {


            loginUserInfoItem = loginUserInfo.get(i);
            if (null == loginUserInfoItem || null == loginUserInfoItem.getView()) {
                continue;
            }

            // Lowercased to match the constants, as setupForm does, so "Email" and "email" take
            // the same branch.
            switch (loginUserInfoItem.getType().toLowerCase()) {

                case TEXT_FIELD_FIELD_TYPE:
                case TEXT_FIELD_TYPE:
                case PASSWORD_FIELD_TYPE:
                case NUMBER_FIELD_TYPE: {

                    EditText editText = (EditText) loginUserInfoItem.getView();
                    String value = editText.getText().toString();
                    if (value.isEmpty()) {
                        allIsData = false;
                    } else {
                        // For the age field, 11 to 99 inclusive passes. For example, 10 shows the
                        // age_older message and 100 shows the age_younger one.
                        if (loginUserInfoItem.getKey().contentEquals("field_edad")) {
                            int age = Integer.parseInt(value);
                            if (age <= 10) {
                                Toast.makeText(context, R.string.age_older_validation, Toast.LENGTH_SHORT).show();
                                allIsData = false;
                            } else if (age > 99) {
                                Toast.makeText(context, R.string.age_younger_validation, Toast.LENGTH_SHORT).show();
                                allIsData = false;
                            }
                        }
                    }


                }
                break;
                case EMAIL_FIELD_TYPE: {

                    EditText editText = (EditText) loginUserInfoItem.getView();
                    String emailText = editText.getText().toString();
                    if (emailText.isEmpty()) {
                        allIsData = false;
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                        allIsData = false;
                        Toast.makeText(context, context.getString(R.string.login_sign_up_mail_invalid_message), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
                case SELECT_FIELD_TYPE: {

                    Spinner spinner = (Spinner) loginUserInfoItem.getView();
                    // Position 0 is treated as nothing chosen whenever options exist. A select
                    // with no options always passes.
                    if (!loginUserInfoItem.getOptions().isEmpty() && spinner.getSelectedItemPosition() == 0) {
                        allIsData = false;
                    }

                }
                break;
                case DATE_FIELD_TYPE: {

                    // The stored view is the whole date row, so the inner container is looked up
                    // again. The child order day, month, year must match the order setupForm
                    // fills.
                    LinearLayout birthDayLinearLayout = loginUserInfoItem.getView().findViewById(R.id.perfil_edit_birthday_container);
                    TextView day = (TextView) (((CardView) birthDayLinearLayout.getChildAt(0)).getChildAt(0));
                    TextView month = (TextView) (((CardView) birthDayLinearLayout.getChildAt(1)).getChildAt(0));
                    TextView year = (TextView) (((CardView) birthDayLinearLayout.getChildAt(2)).getChildAt(0));

                    if (year.getText().toString().isEmpty() || month.getText().toString().isEmpty() || day.getText().toString().isEmpty()) {
                        allIsData = false;
                    } else {
                        Calendar calendarYear = Calendar.getInstance();
                        // Age uses the year alone. A year 10 below the current one gives 10 and
                        // fails whatever the day and month. There is no upper limit here, unlike
                        // the numeric age field.
                        int age = calendarYear.get(Calendar.YEAR) - Integer.parseInt(year.getText().toString());

                        if (age <= 10) {
                            Toast.makeText(context, R.string.age_older_validation, Toast.LENGTH_SHORT).show();
                            allIsData = false;
                        }

                    }

                }
                break;
            }
        }

        return allIsData;
    }


    /**
     * Inflates one row per field, in list order, into registerContainer and attaches the input
     * view to each LoginUserInfo. hashMapPreferenceKeys maps a field key to its SharedPreferences
     * key, and the string stored there becomes the row's initial value. The fragment supplies the
     * context and the child fragment manager used for the date dialog.
     */
    public static void setupForm(final LinearLayout registerContainer, ArrayList<LoginUserInfo> loginUserInfoArrayList, final Fragment fragment, HashMap<String, String> hashMapPreferenceKeys) {


        final Context context = fragment.getContext();
        ViewGroup container = null;

        SharedPreferences sharedPreferences = context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

        String userInfoCurrentValue = "";
        String userInfoPreferenceValue = null;


        for (LoginUserInfo loginUserInfo : loginUserInfoArrayList) {

            userInfoPreferenceValue = hashMapPreferenceKeys.get(loginUserInfo.getKey());
            // A field with no mapped preference key gets an empty key instead of null, so
            // getString always receives a non-null key with an empty default.
            if (null == userInfoPreferenceValue) {
                userInfoPreferenceValue = "";
            }
            userInfoCurrentValue = sharedPreferences.getString(userInfoPreferenceValue, "");


            switch (loginUserInfo.getType().toLowerCase()) {

                case IMAGE_FIELD_TYPE: {

                    View imgContainer = LayoutInflater.from(context).inflate(R.layout.perfil_image_item, registerContainer, false);


                    CircleImageView imageView = imgContainer.findViewById(R.id.image);


                    Bitmap bitmap;

                    // A non-empty stored value is used as a file path; otherwise the bundled
                    // profile drawable is decoded. The same bitmap is also kept on the field.
                    if (!userInfoCurrentValue.isEmpty()) {
                        bitmap = BitmapFactory.decodeFile(userInfoCurrentValue);
                    } else {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_perfil);
                    }

                    imageView.setImageBitmap(bitmap);
                    loginUserInfo.setBitmap(bitmap);
                    registerContainer.addView(imgContainer);
                    // The image view itself, not its row, is stored as the field's view.
                    loginUserInfo.setView(imageView);


                }
                break;
                case TEXT_FIELD_FIELD_TYPE:
                case TEXT_FIELD_TYPE:
                case EMAIL_FIELD_TYPE:
                case PASSWORD_FIELD_TYPE:
                case NUMBER_FIELD_TYPE: {

                    container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.perfil_edit_edit_text_view_item, registerContainer, false);
                    TextView titleTextView = container.findViewById(R.id.perfil_edit_title);
                    // Every title gets a required marker; for example, "Name" becomes "Name *".
                    titleTextView.setText(String.format("%s *", loginUserInfo.getTitle()));
                    titleTextView.setTextColor(Color.GRAY);
                    ViewGroup inputContainer = container.findViewById(R.id.perfil_edit_container);
                    // The layout must hold the EditText as the first child of the input container.
                    EditText editText = (EditText) inputContainer.getChildAt(0);
                    String editTextType = loginUserInfo.getType().toLowerCase();


                    if (editTextType.contentEquals(EMAIL_FIELD_TYPE)) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    } else if (editTextType.contentEquals(PASSWORD_FIELD_TYPE)) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setTransformationMethod(new PasswordTransformationMethod());
                    } else if (editTextType.contentEquals(TEXT_FIELD_FIELD_TYPE) || editTextType.contentEquals(TEXT_FIELD_TYPE)) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else if (editTextType.contentEquals(NUMBER_FIELD_TYPE)) {
                        // setFilters replaces any filters set in the layout. field_numero is
                        // capped at 13 characters, and either postal code key at 5.
                        if (loginUserInfo.getKey().contentEquals("field_numero")) {

                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

                        } else if (loginUserInfo.getKey().contentEquals("field_cdigo_postal") || loginUserInfo.getKey().contentEquals("field_c_digo_postal")) {
                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                        }

                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }


                    editText.setText(userInfoCurrentValue);
                    registerContainer.addView(container);
                    // validarDatos casts this back to EditText for all five of these types.
                    loginUserInfo.setView(editText);


                }
                break;
                case SELECT_FIELD_TYPE: {

                    container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.perfil_edit_spinner_item, registerContainer, false);
                    TextView titleTextView = container.findViewById(R.id.perfil_edit_title);
                    titleTextView.setText(String.format("%s *", loginUserInfo.getTitle()));
                    titleTextView.setTextColor(Color.GRAY);
                    ViewGroup inputContainer = container.findViewById(R.id.perfil_edit_container);
                    Spinner spinner = (Spinner) inputContainer.getChildAt(0);

                    UserInfoSelect userInfoSelect;
                    ArrayList<UserInfoSelect> userInfoSelectArrayList = new ArrayList<>();
                    // Holds the index of the option whose key equals the stored value, or -1 when
                    // none matches.
                    int counter = -1;
                    if (!loginUserInfo.getOptions().isEmpty()) {
                        int index = 0;
                        // Only the first map in the options list becomes spinner entries, in that
                        // map's iteration order. For example, with entries a then b and a stored
                        // value of "b", counter ends at 1.
                        for (Map.Entry<String, String> entry : loginUserInfo.getOptions().get(0).entrySet()) {
                            userInfoSelect = new UserInfoSelect(entry.getKey(), entry.getValue());
                            userInfoSelectArrayList.add(userInfoSelect);
                            if (entry.getKey().contentEquals(userInfoCurrentValue)) {
                                counter = index;
                            }
                            index++;
                        }
                    } else {
                        counter = -1;
                    }


                    LoginSignUpArrayAdapter signUpArrayAdapter = new LoginSignUpArrayAdapter(context, android.R.layout.simple_spinner_item, userInfoSelectArrayList);
                    signUpArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(signUpArrayAdapter);

                    // With no match, the spinner keeps its default selection, which is position 0
                    // for a non-empty list; validarDatos treats position 0 as unselected.
                    if (counter >= 0) {
                        spinner.setSelection(counter);
                    }

                    registerContainer.addView(container);
                    loginUserInfo.setView(spinner);


                }
                break;
                case DATE_FIELD_TYPE: {

                    container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.perfil_edit_birthday_item, registerContainer, false);
                    TextView titleTextView = container.findViewById(R.id.perfil_edit_title);
                    titleTextView.setText(String.format("%s *", loginUserInfo.getTitle()));
                    titleTextView.setTextColor(Color.GRAY);
                    ViewGroup birthdayContainer = container.findViewById(R.id.perfil_edit_birthday_container);

                    // The stored date is read as D/M/Y with a numeric month shown through
                    // Date.getMonthString(M - 1). For example, month "3" uses index 2.
                    if (!userInfoCurrentValue.isEmpty()) {
                        try {
                            String[] dateToString = userInfoCurrentValue.split("/");
                            TextView day = (TextView) (((CardView) birthdayContainer.getChildAt(0)).getChildAt(0));
                            day.setText(dateToString[0]);

                            TextView month = (TextView) (((CardView) birthdayContainer.getChildAt(1)).getChildAt(0));
                            month.setText(Date.getMonthString(Integer.parseInt(dateToString[1]) - 1));

                            TextView year = (TextView) (((CardView) birthdayContainer.getChildAt(2)).getChildAt(0));
                            year.setText(dateToString[2]);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    // The listener is on the inner container, and the dialog writes the chosen
                    // date back into it through the three view ids.
                    birthdayContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            BirthdayDialog birthdayDialog = new BirthdayDialog();
                            birthdayDialog.setBirthDayContainer((LinearLayout) view);
                            birthdayDialog.setDaysResources(R.id.perfil_edit_birthday_day, R.id.perfil_edit_birthday_month, R.id.perfil_edit_birthday_year);

                            // commitAllowingStateLoss lets the dialog be added even after the
                            // fragment's state is saved, though that transaction may then not be
                            // restored.
                            fragment.getChildFragmentManager().beginTransaction().add(birthdayDialog, "BirthdayDialog").commitAllowingStateLoss();

                        }
                    });
                    registerContainer.addView(container);
                    // Here the whole row is stored, which is why validarDatos searches inside it
                    // for the birthday container.
                    loginUserInfo.setView(container);

                }
                break;
                default: {
                    // Unknown types get no row and a null view, so validarDatos skips them.
                    loginUserInfo.setView(null);
                }

            }

        }


    }

}
