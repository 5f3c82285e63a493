/*
 * Shows the privacy notice text passed in through the AVISO_LEGAL extra under a fixed toolbar
 * title.
 */
package com.lanrarix.nrm.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.ReceiverActivity;

public class LoginLegalActivity extends ReceiverActivity {
	/**
	 * Intent extra key whose string value becomes the screen text.
	 */
	public static final String AVISO_LEGAL = "AVISO_LEGAL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle("Aviso de privacidad");
		setBackIconAsDisplayHome();

		((TextView) findViewById(R.id.login_legal_text))
				.setText(getIntent().getStringExtra(AVISO_LEGAL));
	}

	@Override
	public int getLayoutResource() {
		return R.layout.login_legal_activity;
	}

	/**
	 * Left empty because this screen sends no requests.
	 */
	@Override
	public void onResponse(int requestCode, Object response) {
	}

}
