/*
 * Drives three forms through Robolectric: the Buzón screen with its text, voice and song tabs, the
 * Never Alone story form, and a promotion's registration form. Each test reaches its form through
 * the buzon, neverAlone or registro helper. Each helper starts the home screen, taps through, logs
 * in with AccountTest.logIn and, where asked, grants the requested permission through allow. The
 * test then fills fields found by child index, taps send, waits for the VoteDialog title with
 * said, and reads the latest record StandInServer stored under a kind with last. Voice clips are
 * produced by writing bytes to the fragment's mFileName between two record taps.
 */
package com.lanrarix.nrm.fragment;

import static com.lanrarix.nrm.activity.AccountTest.MAIL;
import static com.lanrarix.nrm.activity.AccountTest.click;
import static com.lanrarix.nrm.activity.AccountTest.logIn;
import static com.lanrarix.nrm.activity.AccountTest.tap;
import static com.lanrarix.nrm.activity.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.standin.StandInServer;
import com.skyfishjy.library.RippleBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The forms that need a user (J8 Buzón, J13 Never Alone, J18 promotion registration): opened as a
 * new user would, logged in with the seed user, filled and sent to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    // ------------------------------------------------------------------ Buzón (block 7)

    @Test
    public void buzonSendsATextMessage() throws Exception {
        Fragment buzon = buzon();
        View send = buzon.getView().findViewById(R.id.buzon_estacion_send);
        // Sending with an empty message only shows a toast.
        click(send);
        assertEquals("Debes ingresar un mensaje", toast());

        ((EditText) buzon.getView().findViewById(R.id.buzon_estacion_message)).setText("Saludos a la cabina");
        // The counter shows length over limit, and "Saludos a la cabina" has 19 characters.
        assertEquals("(19,600)", text(buzon.getView(), R.id.buzon_estacion_message_word_count));
        click(send);

        assertEquals("¡Felicidades!", said(buzon));
        Map<String, Object> sent = last("buzon");
        assertEquals("Saludos a la cabina", sent.get("mensaje"));
        assertEquals(MAIL, sent.get("correo"));
        assertEquals("Ana", sent.get("nombre"));
        // A text message is sent with an empty audio field.
        assertEquals("", sent.get("audio"));

        // the player service went away (its process ended): record and play taps wait for it
        ((BuzonEstacionFragment) buzon).onServiceDisconnected(null);
        click(buzon.getView().findViewById(R.id.buzon_estacion_record));
        click(buzon.getView().findViewById(R.id.buzon_estacion_voice_play));
        assertFalse(((RippleBackground) buzon.getView().findViewById(R.id.ripple_background)).isRippleAnimationRunning());
    }

    @Test
    public void buzonSendsAVoiceMessage() throws Exception {
        Fragment buzon = buzon();
        // Tab 1 is the voice tab. The recording is uploaded as a file, and the buzon record then
        // points at that file's fid.
        tab(buzon, 1);
        byte[] voice = record(buzon);
        click(buzon.getView().findViewById(R.id.buzon_estacion_send));

        assertEquals("¡Felicidades!", said(buzon));
        Map<String, Object> file = last("files");
        // The upload's size must match the bytes record wrote, and its name must start with
        // buzon_1_.
        assertEquals(voice.length, file.get("bytes"));
        assertTrue(String.valueOf(file.get("nombre")).startsWith("buzon_1_"));
        assertEquals(file.get("fid"), last("buzon").get("audio"));
    }

    @Test
    public void buzonSendsASongDedication() throws Exception {
        Fragment buzon = buzon();
        // Tab 2 changes the title and takes a song name as well as a recording.
        tab(buzon, 2);
        assertEquals("Dedica una canción", text(buzon.getView(), R.id.buzon_title));
        ((EditText) buzon.getView().findViewById(R.id.buzon_header_song)).setText("Corazón de Fuego");
        record(buzon);
        click(buzon.getView().findViewById(R.id.buzon_estacion_send));

        assertEquals("¡Felicidades!", said(buzon));
        assertEquals("Corazón de Fuego", last("buzon").get("cancion"));
        assertEquals(last("files").get("fid"), last("buzon").get("audio"));
    }

    // ------------------------------------------------------------------ Never Alone (block 15)

    @Test
    public void neverAloneSendsAStory() throws Exception {
        Fragment neverAlone = neverAlone();
        ViewGroup form = neverAlone.getView().findViewById(R.id.never_alone_container);

        // the profile fills name, mail and birth date
        assertEquals("Ana", input(form, 0).getText().toString());
        assertEquals(MAIL, input(form, 2).getText().toString());
        // Picking Dedicatoria shows child 9, the song field, and the inputs at 7, 8 and 9 are then
        // filled by index.
        category(form, "Dedicatoria");
        assertEquals(View.VISIBLE, form.getChildAt(9).getVisibility());
        input(form, 7).setText("Mi abuela");
        input(form, 8).setText("Gracias por todo");
        input(form, 9).setText("Corazón de Fuego");
        click(neverAlone.getView().findViewById(R.id.never_alone_save));

        assertEquals("¡Felicidades!", said(neverAlone));
        Map<String, Object> sent = last("neveralone");
        // The category is sent as its option id, not its title. The birth date goes as
        // year/month/day without zero padding.
        assertEquals("2591", sent.get("categoria"));
        assertEquals("1992/7/15", sent.get("fecha_de_nacimiento"));
        assertEquals("Corazón de Fuego", sent.get("cancion"));
    }

    @Test
    public void neverAloneAsksForTheShownFieldsOnly() throws Exception {
        Fragment neverAlone = neverAlone();
        ViewGroup form = neverAlone.getView().findViewById(R.id.never_alone_container);
        View save = neverAlone.getView().findViewById(R.id.never_alone_save);
        String incomplete = neverAlone.getString(R.string.login_sign_up_empty_fields_message);

        // Only field 7 is filled, so the first save lacks a category and a message and gets the
        // incomplete-fields toast.
        input(form, 7).setText("Mi abuela");
        click(save);   // no category, no message
        assertEquals(incomplete, toast());
        category(form, "Historia");   // the song stays hidden and is not asked for
        assertEquals(View.GONE, form.getChildAt(9).getVisibility());
        click(save);
        assertEquals(incomplete, toast());
        // Neither rejected save stored a story.
        assertTrue(StandInServer.start().stored("neveralone").isEmpty());

        // Once field 8 is filled, the save succeeds although the hidden song field 9 is empty.
        input(form, 8).setText("Gracias por todo");
        click(save);
        assertEquals("¡Felicidades!", said(neverAlone));
        assertEquals("2592", last("neveralone").get("categoria"));
    }

    // ------------------------------------------------------------------ promotion (block 20 -> 23)

    @Test
    public void promotionRegistrationSendsTheProfile() throws Exception {
        Activity registro = registro();
        ViewGroup form = registro.findViewById(R.id.promocion_registro_container);

        // what the profile holds is shown and cannot be changed
        assertEquals("Ana", ((EditText) form.getChildAt(0)).getText().toString());
        assertFalse(form.getChildAt(0).isEnabled());
        // Nothing is typed, so the form is sent from profile data alone.
        click(registro.findViewById(R.id.promocion_registro_send));

        Fragment screen = screen(registro);
        assertEquals("Registro", said(screen));
        // The VoteDialog message names the promotion.
        assertEquals("¡Registro exitoso! Ya participas en Gana boletos para el Festival Cien.",
                text(dialog(screen).getView(), R.id.vote_dialog_message));
        Map<String, Object> sent = last("promocion");
        // registro carries the form id 511. sexo and the birth date come from the profile, with
        // the date here as month/day/year.
        assertEquals("511", sent.get("registro"));
        assertEquals(MAIL, sent.get("mail"));
        assertEquals("f", sent.get("sexo"));
        assertEquals("7/15/1992", sent.get("fecha_de_nacimiento"));
    }

    @Test
    public void promotionAgeMustBeAWholeNumberAndASelectWithoutOptionsIsSentEmpty() throws Exception {
        // Two fields are appended to the served form: a number field, which lands at child 6 after
        // the six served ones, and a select with an empty options list.
        Activity registro = registro(Map.of("title", "Edad", "key", "edad", "type", "number"),
                Map.of("title", "Talla", "key", "talla", "type", "select", "options", List.of()));
        EditText edad = (EditText) ((ViewGroup) registro.findViewById(R.id.promocion_registro_container)).getChildAt(6);
        // A non-numeric age is rejected with the same toast as empty fields.
        edad.setText("veinte");
        click(registro.findViewById(R.id.promocion_registro_send));
        assertEquals(registro.getString(R.string.login_sign_up_empty_fields_message), toast());

        edad.setText("25");
        click(registro.findViewById(R.id.promocion_registro_send));
        // said waits for the result dialog. The log must then show the submission POST with an
        // empty talla value in its body.
        said(screen(registro));
        assertTrue(StandInServer.start().log().stream().anyMatch(line ->
                line.startsWith("POST /app/submission_promocion.php") && line.contains("\"talla\":\"\"")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promotionPhotoIsSentAndStillDrawsUnderTheResult() throws Exception {
        Activity registro = registro(Map.of("title", "Tu foto", "key", "foto", "type", "image"));
        View preview = registro.findViewById(R.id.promocion_registro_image);
        // Tapping the preview shows a dialog whose negative button starts an activity for a picked
        // image.
        preview.performClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent pick = shadowOf(registro).getNextStartedActivity();
        // receiveResult hands back a file URI for the PNG as that activity's result.
        shadowOf(registro).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/server/data/files/cancion1.png"))));
        click(registro.findViewById(R.id.promocion_registro_send));

        assertEquals("Registro", said(screen(registro)));
        // The picture is uploaded first, and the registration refers to it by its fid.
        assertEquals(last("files").get("fid"), last("promocion").get("picture"));
        // Drawing the preview under native graphics after the result makes any exception in its
        // draw fail the test.
        preview.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Opens the mosaic's promotion, taps register, logs in and allows storage: the form of 511 shows,
     * with the fields given added to the served form.
     */
    @SafeVarargs
    private static Activity registro(Map<String, Object>... added) throws Exception {
        HomeActivity home = Host.start();
        // The given fields are appended to the campos list that ContentScreensTest.served returns
        // for form 511, before any screen loads the form.
        ContentScreensTest.<List<Object>>served("formularios", "511", "campos").addAll(Arrays.asList(added));
        Host.until(() -> home.findViewById(R.id.mosaic_list) != null, 30_000);
        tap(home.findViewById(R.id.mosaic_list), "Gana boletos para el Festival Cien");
        Activity promociones = Host.follow(home, 20_000);
        ViewPager pager = promociones.findViewById(R.id.promociones_view_pager);
        // The first promotion page is awaited because the pages fill from a request.
        Host.until(() -> pager.getChildCount() > 0, 30_000);
        click(pager.getChildAt(0).findViewById(R.id.promociones_item_list_register));

        Activity registro = Host.follow(promociones, 5_000);
        // The register button opens block 23, and login and the permission prompt are both handled
        // on that screen.
        assertEquals(23, registro.getIntent().getIntExtra(DetailsActivity.BLOCK_KEY, -1));
        logIn(registro);
        allow(registro);
        ViewGroup form = registro.findViewById(R.id.promocion_registro_container);
        // The form holds six served fields plus those added, so reaching that count means it has
        // loaded.
        Host.until(() -> form.getChildCount() == 6 + added.length, 30_000);
        return registro;
    }

    /** Opens the Buzón from the drawer, logs in and allows the microphone: the text tab shows. */
    private static Fragment buzon() throws Exception {
        HomeActivity home = Host.start();
        tap(home.findViewById(R.id.nav_menu), "Buzón");
        logIn(home);
        allow(home);
        Fragment buzon = screen(home);
        // The player service must be bound before any test taps record or play.
        Host.until(() -> ReflectionHelpers.getField(buzon, "mPlayerService") != null, 10_000);
        assertEquals("Escribe un mensaje", text(buzon.getView(), R.id.buzon_title));
        return buzon;
    }

    /** Opens Never Alone from the drawer and logs in: the form shows once the categories arrive. */
    private static Fragment neverAlone() throws Exception {
        HomeActivity home = Host.start();
        tap(home.findViewById(R.id.nav_menu), "Never Alone");
        logIn(home);
        Fragment neverAlone = screen(home);
        ViewGroup form = neverAlone.getView().findViewById(R.id.never_alone_container);
        // Ten children appear once the categories arrive: child 6 is the category spinner and
        // child 9 the song field.
        Host.until(() -> form.getChildCount() == 10, 30_000);
        return neverAlone;
    }

    /** The user taps "Allow" on the permission the activity asked for. */
    private static void allow(Activity activity) {
        // The helper waits for the request, grants it on the application shadow, and then delivers
        // the result to the activity with every entry set to PERMISSION_GRANTED.
        Host.until(() -> shadowOf(activity).getLastRequestedPermission() != null, 10_000);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(Host.app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Host.pump(200);
    }

    private static void tab(Fragment buzon, int position) {
        ((TabLayout) buzon.getView().findViewById(R.id.buzon_tablayout)).getTabAt(position).select();
        // The pump lets the tab switch update the screen.
        Host.pump(100);
    }

    /**
     * Taps record, speaks (the host writes a small file where the recorder writes, as Robolectric's
     * MediaRecorder writes none) and taps record again: the preview and Send show.
     */
    private static byte[] record(Fragment buzon) throws Exception {
        View view = buzon.getView();
        RippleBackground ripple = view.findViewById(R.id.ripple_background);
        click(view.findViewById(R.id.buzon_estacion_record));
        // A running ripple marks that recording has started.
        Host.until(ripple::isRippleAnimationRunning, 10_000);
        byte[] voice = "ID3 voz de prueba".getBytes(StandardCharsets.UTF_8);
        // mFileName is read by reflection, and the bytes are written there before the second tap
        // so the stopped recording has content.
        Files.write(new File((String) ReflectionHelpers.getField(buzon, "mFileName")).toPath(), voice);
        click(view.findViewById(R.id.buzon_estacion_record));
        // Stopping shows both the voice preview and Send.
        Host.until(() -> view.findViewById(R.id.buzon_estacion_send).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.VISIBLE, view.findViewById(R.id.buzon_estacion_voice_container).getVisibility());
        return voice;
    }

    private static Fragment screen(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    private static DialogFragment dialog(Fragment screen) {
        return (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("VoteDialog");
    }

    /** The title of the dialog the screen shows once the server has answered. */
    private static String said(Fragment screen) {
        // The dialog is found by tag and must have a view before its title is read.
        Host.until(() -> dialog(screen) != null && dialog(screen).getView() != null, 30_000);
        return text(dialog(screen).getView(), R.id.vote_dialog_title);
    }

    private static EditText input(ViewGroup form, int index) {
        // Each form row wraps its editor in perfil_edit_container, and child 0 of that container
        // is the EditText.
        return (EditText) ((ViewGroup) form.getChildAt(index).findViewById(R.id.perfil_edit_container)).getChildAt(0);
    }

    /** Picks the Never Alone category (the seventh field) by its title. */
    private static void category(ViewGroup form, String title) {
        Spinner spinner = (Spinner) ((ViewGroup) form.getChildAt(6).findViewById(R.id.perfil_edit_container)).getChildAt(0);
        // The loop selects every option whose text matches, so the last match wins. If none
        // matches, the selection stays as it was.
        for (int i = 0; i < spinner.getCount(); i++)
            if (title.equals(spinner.getItemAtPosition(i).toString()))
                spinner.setSelection(i);
        // The pump lets the selection listener show or hide dependent fields.
        Host.pump(200);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> last(String kind) {
        // The latest record of the kind is returned, and an empty store fails with the kind named
        // in the message.
        List<Map<String, Object>> stored = StandInServer.start().stored(kind);
        assertFalse(kind + " is empty", stored.isEmpty());
        return stored.get(stored.size() - 1);
    }
}
