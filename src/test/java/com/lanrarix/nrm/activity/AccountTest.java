/*
 * Drives the account screens end to end under Robolectric. Each test starts the app through Host,
 * reaches LoginActivity from the drawer, acts on the widgets, then checks the toasts, the
 * USER_PREFERENCES values, or what StandInServer stored and logged. Screens are chained by hand.
 * next waits for the intent an activity started and launches it through Host.follow. giveBack
 * passes the finished activity's result code and intent to the one that asked for it. click and
 * until run the main looper so that Volley and AsyncTask replies can arrive before the assertions.
 */
package com.lanrarix.nrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.fragment.ContentScreensTest;
import com.lanrarix.nrm.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * J23, the account: a section that needs a user opens the login screen, from which the user logs
 * in, signs up, recovers the password or reads the privacy notice, all against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The seed user's credentials on the server. logIn signs in with them, the recovery test
     * expects MAIL to count as registered, and signUpValidation expects a sign-up with MAIL to be
     * refused as already registered.
     */
    public static final String MAIL = "ana.lopez@example.com";
    static final String PASS = "cien2024";

    // ------------------------------------------------------------------ jobs

    @Test
    public void loginWithMailAndPasswordStoresTheProfile() throws Exception {
        // Host.start resets the app's singletons and the server, then follows the splash screen to
        // HomeActivity.
        HomeActivity home = Host.start();
        // This drawer row needs a user, so for a new user it starts the login screen; logIn waits
        // for that start.
        tap(home.findViewById(R.id.nav_menu), "Never Alone");
        logIn(home);

        // The Facebook flag is read with a default of true, so the assertion fails unless the key
        // was written as false. The birth date is stored as dd/MM/yyyy.
        assertTrue(user().getBoolean("USER_LOGGED_PARAM_KEY", false));
        assertFalse(user().getBoolean("USER_IS_FACEBOOK_LOGGED_PARAM_KEY", true));
        assertEquals("1", user().getString("uid", null));
        assertEquals("Ana", user().getString("field_nombre", null));
        assertEquals("López", user().getString("field_apellido", null));
        assertEquals("15/07/1992", user().getString("field_fecha_de_nacimiento", null));
    }

    @Test
    public void facebookLoginStartsTheSdkScreen() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_iniciar_sesion_facebook));

        // Only the start of FacebookActivity for a result is checked; no Facebook login happens.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", started.getComponent().getClassName());
        // The LoginFragment request travels in the intent's bundle; its permissions are read
        // through reflection, and the set must be exactly these three.
        Object request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        assertEquals(Set.of("public_profile", "email", "user_birthday"),
                ReflectionHelpers.callInstanceMethod(request, "getPermissions"));
    }

    @Test
    public void signUpRegistersAndLogsTheNewUserIn() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_registrate));
        // The request intent is peeked before next consumes it, because giveBack needs it later to
        // return the sign-up result to the login screen.
        Intent request = shadowOf(login).peekNextStartedActivity();
        LoginSignUpActivity signUp = next(login, LoginSignUpActivity.class);
        // Nine children means the served fields have arrived; fill and the camera test index into
        // them from 0 to 8.
        Host.until(() -> form(signUp).getChildCount() == 9, 30_000);

        fill(signUp, "luis.mora@example.com", 1990);
        click(signUp.findViewById(R.id.login_sign_up_terms_check_box));
        // Checking the terms box opens the privacy notice. Taking that intent here keeps it from
        // being seen as the next started activity.
        shadowOf(signUp).getNextStartedActivity();   // the privacy notice, read and closed
        click(signUp.findViewById(R.id.login_sign_up_save));
        Host.until(signUp::isFinishing, 60_000);
        giveBack(login, request, signUp);
        // Once the sign-up result is handed back, the login screen finishes too.
        Host.until(login::isFinishing, 30_000);

        Map<String, Object> stored = last("users");
        assertEquals("Luis", stored.get("field_nombre"));
        // The birth date is sent as separate strings. fill sets month picker 2 and day picker 0,
        // which arrive as "3" and "1", so both pickers count from zero.
        assertEquals(Map.of("year", "1990", "month", "3", "day", "1"), stored.get("field_fecha_de_nacimiento"));
        // The new user's picture refers to the fid of the last file the server stored.
        assertEquals(last("files").get("fid"), stored.get("picture"));
        assertEquals(stored.get("uid"), user().getString("uid", null));
        assertTrue(user().getBoolean("USER_LOGGED_PARAM_KEY", false));
    }

    @Test
    public void recoverPasswordForRegisteredAndUnknownMail() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_olvidaste_tu_contra));
        LoginRecoverPassActivity recover = next(login, LoginRecoverPassActivity.class);

        // an unknown mail is a 406, NOT_ACCEPTED
        type(recover, R.id.login_recover_usuario, "nadie@example.com");
        click(recover.findViewById(R.id.login_recover_send));
        // The server answers an unknown mail with an error, and the screen stays open.
        Host.until(() -> "Tu correo electrónico no está registrado.".equals(toast()), 30_000);
        assertFalse(recover.isFinishing());

        type(recover, R.id.login_recover_usuario, MAIL);
        click(recover.findViewById(R.id.login_recover_send));
        // A known mail closes the screen and shows the confirmation toast.
        Host.until(recover::isFinishing, 30_000);
        assertTrue(toast().startsWith("Enviamos un link a tu correo"));
    }

    @Test
    public void privacyNoticeShowsTheServedText() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_registrate));
        LoginSignUpActivity signUp = next(login, LoginSignUpActivity.class);
        Host.until(() -> form(signUp).getChildCount() > 0, 30_000);

        click(signUp.findViewById(R.id.login_sign_up_terms_check_box));
        LoginLegalActivity legal = next(signUp, LoginLegalActivity.class);
        // The text comes from the server's privacy notice, so only its opening words are checked.
        assertTrue(((TextView) legal.findViewById(R.id.login_legal_text)).getText().toString()
                .startsWith("Aviso de privacidad: tus datos"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void wrongPasswordIsAnAuthFailure() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.login_usuario, MAIL);
        type(login, R.id.login_contra, "otra");
        click(login.findViewById(R.id.login_iniciar_sesion));

        // A failed login keeps the screen open and leaves the logged flag unset.
        Host.until(() -> "Tu usuario y/o contraseña son incorrectos".equals(toast()), 30_000);
        assertFalse(login.isFinishing());
        assertFalse(user().getBoolean("USER_LOGGED_PARAM_KEY", false));
    }

    @Test
    public void emptyFieldsNeverReachTheServer() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_iniciar_sesion));
        // Each empty field is reported on its own; the user field is checked before the password
        // field.
        assertEquals("El campo usuario está vacío", toast());
        type(login, R.id.login_usuario, MAIL);
        click(login.findViewById(R.id.login_iniciar_sesion));
        assertEquals("El campo contraseña está vacío", toast());
        // The server log has no login.json request, so validation happened on the device.
        assertTrue(StandInServer.start().log().stream().noneMatch(line -> line.contains("login.json")));
    }

    @Test
    public void signUpValidation() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_registrate));
        LoginSignUpActivity signUp = next(login, LoginSignUpActivity.class);
        Host.until(() -> form(signUp).getChildCount() == 9, 30_000);
        View save = signUp.findViewById(R.id.login_sign_up_save);
        String incomplete = signUp.getString(R.string.login_sign_up_empty_fields_message);

        // A birth year five years back breaks the minimum age of 10.
        fill(signUp, "luis.mora@example.com", Calendar.getInstance().get(Calendar.YEAR) - 5);
        // Without the terms checked, one tap shows three toasts: the age rule, the terms rule and
        // the generic incomplete message.
        tapShows(save, "Debes ser mayor a 10 años", "Debes aceptar los términos y condiciones", incomplete);
        click(signUp.findViewById(R.id.login_sign_up_terms_check_box));
        tapShows(save, "Debes ser mayor a 10 años", incomplete);
        // A mail without a domain fails the mail check, while the age and terms now pass.
        fill(signUp, "luis.mora", 1990);
        tapShows(save, signUp.getString(R.string.login_sign_up_mail_invalid_message), incomplete);
        // No file was uploaded while the form was invalid.
        assertTrue(StandInServer.start().stored("files").isEmpty());

        // With a valid form, MAIL reaches the server, which refuses it as already registered.
        fill(signUp, MAIL, 1990);
        click(save);
        Host.until(() -> "Tu correo electrónico ya está registrado".equals(toast()), 60_000);
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void signUpSendsASelectServedWithoutOptionsEmpty() throws Exception {
        LoginActivity login = openLogin();
        // A select field with no options is added to the served user form, so the form grows to
        // ten children.
        ContentScreensTest.<List<Object>>served("app", "usuario", "fields").add(Map.of("title", "Ciudad", "key", "field_ciudad", "type", "select", "options", List.of()));
        click(login.findViewById(R.id.login_registrate));
        LoginSignUpActivity signUp = next(login, LoginSignUpActivity.class);
        Host.until(() -> form(signUp).getChildCount() == 10, 30_000);

        fill(signUp, "luis.mora@example.com", 1990);
        click(signUp.findViewById(R.id.login_sign_up_terms_check_box));
        click(signUp.findViewById(R.id.login_sign_up_save));
        // The test passes once the server log shows the select sent as an empty string.
        Host.until(() -> StandInServer.start().log().stream().anyMatch(line -> line.contains("\"field_ciudad\" : \"\"")), 60_000);
    }

    @Test
    public void cameraPhotoIsKeptWhenTheScreenIsRecreated() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_registrate));
        // The controller is built here rather than through Host.launch so that the test can
        // recreate the activity later.
        ActivityController<LoginSignUpActivity> controller = Robolectric.buildActivity(LoginSignUpActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        Host.until(() -> form(controller.get()).getChildCount() == 9, 30_000);
        // Mounted external storage plus a resolvable capture intent let the screen take the camera
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(capture, camera);

        // Child 8 is the photo field. Tapping its image opens a dialog whose positive button
        // starts the capture intent for a result.
        click(form(controller.get()).getChildAt(8).findViewById(R.id.image));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // the camera writes the photo while the screen is recreated
        File[] photos = controller.get().getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("JPEG_"));
        try (FileOutputStream out = new FileOutputStream(photos[0])) {
            Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result goes to the new instance, so the photo path has to survive recreation.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
        Host.until(() -> form(controller.get()).getChildCount() == 9, 30_000);

        ImageView preview = form(controller.get()).getChildAt(8).findViewById(R.id.image);
        // The preview shows the 240 px photo at 120 px wide, which proves the new instance found
        // the photo.
        assertEquals(120, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    // ------------------------------------------------------------------ helpers (FormsTest uses them too)

    /** Taps the list's row that shows the given text (a drawer row, a mosaic tile), once the list holds it. */
    public static void tap(RecyclerView list, String label) {
        // A one-element array lets the lambda hand the matching row back out.
        View[] row = new View[1];
        Host.until(() -> (row[0] = row(list, label)) != null, 30_000);
        click(row[0]);
    }

    /**
     * Only attached children are searched. On a miss it scrolls one position past the last one
     * seen, so the next round of until can see more rows, and returns null.
     */
    private static View row(RecyclerView list, String label) {
        int last = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (shows(child, label))
                return child;
            // Adapter positions are tracked, not child indexes, because a scrolled list does not
            // start at position 0.
            last = Math.max(last, list.getChildAdapterPosition(child));
        }
        // Stops scrolling at the last item, so a missing label ends in until's timeout.
        if (list.getAdapter() != null && last + 1 < list.getAdapter().getItemCount())
            list.scrollToPosition(last + 1);
        return null;
    }

    /**
     * Searches the view tree depth first. contentEquals also matches styled text held as a
     * CharSequence.
     */
    private static boolean shows(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), label))
                return true;
        return false;
    }

    /** Waits for the activity the given one starts, checks its class and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // The class is checked before launching, so a wrong screen fails with a clear message
        // rather than a cast error.
        Host.until(() -> shadowOf(from).peekNextStartedActivity() != null, 30_000);
        assertEquals(type.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        // The start is already known here, so one second is enough for follow.
        return type.cast(Host.follow(from, 1_000));
    }

    public static void click(View view) {
        // After the click, about 100 ms of the main looper runs so that toasts and network replies
        // can land.
        view.performClick();
        Host.pump(100);
    }

    public static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap on the button shows these messages and no other. */
    private static void tapShows(View button, String... messages) {
        // Resetting first means the counts below cover only this tap.
        ShadowToast.reset();
        click(button);
        for (String message : messages)
            assertTrue(message, ShadowToast.showedToast(message));
        // The count must equal the number of messages given, so any extra toast fails the test.
        assertEquals(messages.length, ShadowToast.shownToastCount());
    }

    /** The login screen the caller opened: logs in with the seed user and hands the result back. */
    public static void logIn(Activity caller) throws Exception {
        // The caller may start the login screen only after its own request finishes, so the test
        // waits before peeking.
        Host.until(() -> shadowOf(caller).peekNextStartedActivity() != null, 30_000);
        Intent request = shadowOf(caller).peekNextStartedActivity();
        LoginActivity login = next(caller, LoginActivity.class);
        type(login, R.id.login_usuario, MAIL);
        type(login, R.id.login_contra, PASS);
        click(login.findViewById(R.id.login_iniciar_sesion));
        Host.until(login::isFinishing, 30_000);
        // The caller receives the login result only after the login screen has finished.
        giveBack(caller, request, login);
    }

    /** Hands the finished activity's result back to the one that asked for it, as Android does. */
    private static void giveBack(Activity caller, Intent request, Activity finished) {
        // Passes back the result code and intent the finished activity set.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Runs the main looper briefly so the caller can react to the result.
        Host.pump(200);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The store the app writes the session and profile to.
     */
    private static SharedPreferences user() {
        return Host.app().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
    }

    /** Opens the Buzón from the drawer as a new user: it asks for the login screen first. */
    private static LoginActivity openLogin() throws Exception {
        // The Buzón row starts the login screen directly because no user is logged in.
        HomeActivity home = Host.start();
        tap(home.findViewById(R.id.nav_menu), "Buzón");
        return next(home, LoginActivity.class);
    }

    private static LinearLayout form(Activity signUp) {
        return signUp.findViewById(R.id.login_sign_up_container);
    }

    /** Fills the served form in its order: name, surname, mail, password, sex, birth date (1 March), phone, postal code. */
    private static void fill(FragmentActivity signUp, String mail, int year) {
        LinearLayout form = form(signUp);
        ((EditText) form.getChildAt(0)).setText("Luis");
        ((EditText) form.getChildAt(1)).setText("Mora");
        ((EditText) form.getChildAt(2)).setText(mail);
        ((EditText) form.getChildAt(3)).setText("clave123");
        ((Spinner) form.getChildAt(4)).setSelection(2);
        // The birthday picker opens as the BirthdayDialog fragment.
        click(form.getChildAt(5).findViewById(R.id.login_sign_up_birthday_container));
        View picker = ((DialogFragment) signUp.getSupportFragmentManager().findFragmentByTag("BirthdayDialog")).getView();
        NumberPicker years = picker.findViewById(R.id.birthday_year);
        // Treats the year picker's highest value as the current year. For a year 35 before the
        // current one, it sets the maximum minus 35.
        years.setValue(year - Calendar.getInstance().get(Calendar.YEAR) + years.getMaxValue());
        ((NumberPicker) picker.findViewById(R.id.birthday_month)).setValue(2);
        ((NumberPicker) picker.findViewById(R.id.birthday_day)).setValue(0);
        // Accepting the picker writes the date into the form; the month and day values above give
        // 1 March.
        click(picker.findViewById(R.id.birthday_aceptar));
        ((EditText) form.getChildAt(6)).setText("5587654321");
        ((EditText) form.getChildAt(7)).setText("03100");
    }

    /**
     * Returns the most recent entry of the given kind, failing with the kind's name when none is
     * stored.
     */
    private static Map<String, Object> last(String kind) {
        List<Map<String, Object>> stored = StandInServer.start().stored(kind);
        assertFalse(kind + " is empty", stored.isEmpty());
        return stored.get(stored.size() - 1);
    }
}
