/*
 * Runs Receiver and Request against the StandInServer, with a view-less Listener fragment that
 * keeps the last response or error it was given. One test sends the settings request with empty
 * fields and expects the error code inside the reply body to arrive as an error. Another cancels a
 * real call and feeds Request.onResponse a reply directly. The third checks how GET pairs become
 * the query string. setUp gives every test a server from Host and a Listener added to a plain
 * FragmentActivity.
 */
package com.lanrarix.nrm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.model.NotificationMessage;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.standin.StandInServer;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 4: the rules Receiver and Request apply to every request, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    /** A screen's part: receives what Receiver delivers. */
    public static class Listener extends ReceiverFragment {
        /**
         * Set by the callbacks; tests wait until either field is non-null, so each Listener serves
         * one request.
         */
        Object mResponse;
        VolleyError mError;

        @Override
        public void onResponse(int requestCode, Object object) {
            mResponse = object;
        }

        @Override
        public void onError(int requestCode, VolleyError error) {
            mError = error;
        }
    }

    private StandInServer mServer;
    private Listener mListener;

    @Before
    public void setUp() {
        mServer = Host.server();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mListener = new Listener();
        // Added with no view and committed at once, so it is attached before any request starts.
        activity.getSupportFragmentManager().beginTransaction().add(mListener, "listener").commitNow();
    }

    @Test
    public void responseCodeOutside2xxReachesTheListenerAsAnErrorWithTheServerMessage() {
        // the settings screen's request, with no topics: the server answers 200 with codigo 400
        Receiver receiver = new Receiver(mListener, Request.Method.JSON, Parser.ParserType.RESPONSE, 1,
                NotificationMessage.class, (ProgressBar) null);
        receiver.execute("https://station-services.example/apps/api/Servicios/setUsuario.php", "",
                "{\"idEstacion\":6,\"usuario\":\"\",\"dispositivo\":\"a\",\"notificaciones\":\"\"}");
        // Waits for either callback, so a success would also end the wait and then fail
        // assertNull.
        Host.until(() -> mListener.mError != null || mListener.mResponse != null, 30_000);
        assertNull(mListener.mResponse);
        // "Datos incompletos", in the ErrorCode form Receiver gives every message
        assertEquals("DATOSINCOMPLETOS", mListener.mError.getMessage());
    }

    @Test
    public void responseCodeInWordsReachesTheListenerAsAnError() {
        Request request = new Request(Parser.ParserType.RESPONSE, 3, NotificationMessage.class);
        request.makeRequest("", Request.Method.GET, ConstantsUtil.URL_PODCAST, null, mListener, 7, 1, 0);
        // Cancelled straight away, so the only reply the Listener sees is the one injected below.
        request.cancelRequest();
        // the server's reply for a token it no longer accepts
        request.onResponse("{\"codigo\":{\"errorCode\":\"" + Request.ErrorCode.TOKEN_1 + "\",\"messageError\":\"Token invalido\"},\"data\":null}");
        assertNull(mListener.mResponse);
        assertEquals("Token invalido", mListener.mError.getMessage());
    }

    @Test
    public void getPairsBuildTheQueryString() {
        Receiver receiver = new Receiver(mListener, Request.Method.GET, Parser.ParserType.TEXT, 2,
                String.class, (ProgressBar) null);
        // After the URL and the empty argument come name and value pairs, joined with & in the
        // order given: pagina=2&orden=reciente.
        receiver.execute(ConstantsUtil.URL_PODCAST, "", "pagina", "2", "orden", "reciente");
        Host.until(() -> mListener.mError != null || mListener.mResponse != null, 30_000);
        assertTrue(mServer.log().toString(), mServer.log().contains("GET /app/podcast.json?pagina=2&orden=reciente"));
        // TEXT parsing hands over the raw body, which for podcast.json starts with a JSON array
        // bracket.
        assertTrue(String.valueOf(mListener.mResponse).startsWith("["));
    }
}
