/*
 * Asks the server to send a password reset link for an entered email. A click checks that the
 * field is not empty and posts {"name": mail} with the array parser. The reply or error then comes
 * back to onResponse or onError with code RECOVER_REQUEST.
 */
package com.lanrarix.nrm.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.ReceiverActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginRecoverPassActivity extends ReceiverActivity implements View.OnClickListener {
	public static final int RECOVER_REQUEST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle("");
		setBackIconAsDisplayHome();

		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[]{Configuration.mToolbarColor1, Configuration.mToolbarColor2});
		gd.setCornerRadius(0f);
		findViewById(R.id.login_scroll_view).setBackground(gd);

		findViewById(R.id.login_recover_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only emptiness is checked here; the server decides whether the address is registered.
		String mail = ((EditText) findViewById(R.id.login_recover_usuario)).getText().toString();
		if (mail.isEmpty())
			Toast.makeText(this, R.string.login_sign_up_mail_invalid_message, Toast.LENGTH_SHORT).show();
		else
			makeRecoverPasswordRequest(mail);
	}

	public void makeRecoverPasswordRequest(String mail) {
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("name", mail);
		Receiver receiver = new Receiver(this,
				Request.Method.JSON, Parser.ParserType.ARRAY,
				RECOVER_REQUEST, Object.class, "Cargando");
		receiver.execute(ConstantsUtil.URL_LOGIN_USUARIO_RECOVER, "",
				new JSONObject(hashMap).toString());
		mRequestQueue.add(receiver);
	}

	@Override
	public void onResponse(int requestCode, Object response) {
		if (requestCode == RECOVER_REQUEST) {
			// Success is shown only when the first element is a Boolean; then a toast confirms the
			// email and the screen closes, and with any other reply nothing happens and the screen
			// stays open.
			if (((ArrayList) response).get(0) instanceof Boolean) {
				Toast.makeText(this, "Enviamos un link a tu correo electrónico en donde podrás restablecer tu contraseña", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	public void onError(int requestCode, VolleyError error) {
		// NOT_ACCEPTED means the address is not registered; any other error runs the base handling
		// and then shows a general try-later toast.
		if (error.getMessage() != null && error.getMessage().contentEquals("NOT_ACCEPTED"))
			Toast.makeText(this, "Tu correo electrónico no está registrado.", Toast.LENGTH_SHORT).show();
		else {
			super.onError(requestCode, error);
			Toast.makeText(this, "Por el momento no podemos procesar tu solicitud, intenta más tarde", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getLayoutResource() {
		return R.layout.login_recover_pass_activity;
	}
}
