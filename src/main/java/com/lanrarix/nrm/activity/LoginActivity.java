/*
 * Signs a user in, either with a typed user and password or through Facebook, and saves the
 * returned profile in the USER_PREFERENCES preferences before finishing with RESULT_OK. Both paths
 * end in login(), which posts the credentials and sends the reply to onResponse or onError by
 * request code. A Facebook login sends the Facebook email and id as user and password. If the
 * server answers AUTH_FAILURE, the Facebook picture is downloaded and LoginSignUpActivity is
 * opened with the collected profile, and an OK result from it starts a plain login. mFbIntent and
 * mEditor carry state between these asynchronous steps.
 */
package com.lanrarix.nrm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.ReceiverActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.listener.OnDownloadedListerner;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.DownloadInternalImage;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ReceiverActivity
		implements View.OnClickListener, FacebookCallback<LoginResult>, OnDownloadedListerner {

	/**
	 * Keys of the mFbIntent bundle, which reaches LoginSignUpActivity as the "params" extra;
	 * FACEBOOK_PICTURE_KEY first holds the remote picture URL and later the path returned by the
	 * download.
	 */
	public static final String FACEBOOK_ID_KEY = "F_ID";
	public static final String FACEBOOK_FIRST_NAME_KEY = "F_FIRST_NAME";
	public static final String FACEBOOK_LAST_NAME_KEY = "F_LAST_NAME";
	public static final String FACEBOOK_EMAIL_KEY = "F_EMAIL";
	public static final String FACEBOOK_GENDER_KEY = "F_GENDER";
	public static final String FACEBOOK_BIRTHDAY_KEY = "F_BIRTHDAY";
	public static final String FACEBOOK_PICTURE_KEY = "F_PICTURE";

	/**
	 * Used both as the request code of the sign-up activity and of a plain login request, so
	 * onActivityResult and onResponse each branch on it.
	 */
	public static final int LOGIN_REQUEST_CODE = 0;
	/**
	 * Marks a login made with Facebook data and the sign-up opened after such a login is rejected.
	 */
	public static final int LOGIN_FB_REQUEST_CODE = 1;
	public static final int NOTIFICATION_REQUEST = 2;

	/**
	 * Must receive onActivityResult so the Facebook result reaches onSuccess, onError or onCancel.
	 */
	private CallbackManager mCallbackManager;
	private DownloadInternalImage mDownloadInternalImage;
	private SharedPreferences mSharedPreferences;
	/**
	 * Created in onResponse and applied only when the login work ends, either there or in
	 * onDownloaded after the profile image is saved.
	 */
	private SharedPreferences.Editor mEditor;
	/**
	 * Filled in the Graph callback; onError reads its picture URL and onDownloaded sends it to the
	 * sign-up screen, so a Facebook session must be fetched before those run.
	 */
	private Bundle mFbIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle("");
		setBackIconAsDisplayHome();

		// Ends any earlier Facebook session so the Facebook button starts signed out.
		LoginManager.getInstance().logOut();

		// Fills the scroll view with a left-to-right gradient between the two toolbar colours from
		// Configuration.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[]{Configuration.mToolbarColor1, Configuration.mToolbarColor2});
		gd.setCornerRadius(0f);
		findViewById(R.id.login_scroll_view).setBackground(gd);

		findViewById(R.id.login_iniciar_sesion).setOnClickListener(this);
		findViewById(R.id.login_registrate).setOnClickListener(this);
		findViewById(R.id.login_olvidaste_tu_contra).setOnClickListener(this);
		((EditText) findViewById(R.id.login_contra)).setTransformationMethod(new PasswordTransformationMethod());

		LoginButton loginButton = findViewById(R.id.login_iniciar_sesion_facebook);
		// The email and birthday permissions are needed for the fields the Graph request in
		// onSuccess asks for; without an email the login is refused there.
		loginButton.setReadPermissions(Arrays.asList(
				"public_profile", "email", "user_birthday"));
		mCallbackManager = CallbackManager.Factory.create();
		loginButton.registerCallback(mCallbackManager, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Hides the soft keyboard when a view still has focus, for example when returning from the
		// sign-up screen.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		System.out.println(loginResult.toString());
		// Asks the Graph API for the signed-in profile; the callback runs later, so the login
		// request is sent from inside it and not from this method.
		GraphRequest request = GraphRequest.newMeRequest(
				loginResult.getAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						mFbIntent = new Bundle();
						// A null profile or an empty email both log out of Facebook and stop,
						// because the email is used as the login user name.
						if (object == null) {
							LoginManager.getInstance().logOut();
							Toast.makeText(LoginActivity.this,
									"No fué posible acceder con tu cuenta.\nVerifica tu información de contacto en Facebook",
									Toast.LENGTH_SHORT).show();
							return;
						}

						String email = object.optString("email");
						if (email.isEmpty()) {
							LoginManager.getInstance().logOut();
							Toast.makeText(LoginActivity.this,
									"No fué posible acceder con tu cuenta.\nVerifica tu información de contacto en Facebook",
									Toast.LENGTH_SHORT).show();
							return;
						}

						String id = object.optString("id");
						mFbIntent.putString(FACEBOOK_ID_KEY, id);
						mFbIntent.putString(FACEBOOK_FIRST_NAME_KEY, object.optString("first_name"));
						mFbIntent.putString(FACEBOOK_LAST_NAME_KEY, object.optString("last_name"));
						mFbIntent.putString(FACEBOOK_EMAIL_KEY, email);
						mFbIntent.putString(FACEBOOK_GENDER_KEY, object.optString("gender"));
						mFbIntent.putString(FACEBOOK_BIRTHDAY_KEY, object.optString("birthday"));

						try {
							// The picture URL is nested as picture.data.url; if it is missing or
							// malformed the key is just left out and the login still goes ahead.
							if (object.has("picture") && object.getJSONObject("picture").has("data"))
								mFbIntent.putString(FACEBOOK_PICTURE_KEY, object.getJSONObject("picture").getJSONObject("data").getString("url"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						//FACEBOOK_LOGIN
						HashMap<String, String> params = new HashMap<>();
						// The Facebook id serves as the password, so the server can match this
						// account without a typed password.
						params.put("username", mFbIntent.getString(FACEBOOK_EMAIL_KEY));
						params.put("password", mFbIntent.getString(FACEBOOK_ID_KEY));
						login(LOGIN_FB_REQUEST_CODE, params);
					}
				});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,picture.type(large)");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(FacebookException error) {
		Toast.makeText(this, "Error al iniciar sesión", Toast.LENGTH_SHORT).show();
		error.printStackTrace();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_registrate:
				// Started for a result so an account made there can be logged in at once in
				// onActivityResult.
				startActivityForResult(new Intent(this, LoginSignUpActivity.class), LOGIN_REQUEST_CODE);
				break;
			case R.id.login_olvidaste_tu_contra:
				startActivity(new Intent(this, LoginRecoverPassActivity.class));
				break;
			case R.id.login_iniciar_sesion:
				String mail = ((EditText) findViewById(R.id.login_usuario)).getText().toString();
				String pass = ((EditText) findViewById(R.id.login_contra)).getText().toString();
				String message = "";
				// Only emptiness is checked, and the user field is checked first, so with both
				// empty only the user message shows.
				if (mail.isEmpty())
					message = "El campo usuario está vacío";
				else if (pass.isEmpty())
					message = "El campo contraseña está vacío";
				if (message.isEmpty()) {
					HashMap<String, String> params = new HashMap<>();
					params.put("username", mail);
					params.put("password", pass);
					login(LOGIN_REQUEST_CODE, params);
				} else
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	public void login(int requestCode, HashMap<String, String> params) {
		Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT,
				requestCode, String.class, "Cargando");
		receiver.execute(ConstantsUtil.URL_LOGIN_USUARIO_LOGIN, "", new JSONObject(params).toString());
		mRequestQueue.add(receiver);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.login_activity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Must run before the checks below so a Facebook login result is handled by
		// mCallbackManager.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
		// Both a plain and a Facebook sign-up that end with RESULT_OK return "mail" and "pass"
		// extras, and both are logged in with LOGIN_REQUEST_CODE.
		if ((requestCode == LOGIN_REQUEST_CODE || requestCode == LOGIN_FB_REQUEST_CODE)
				&& resultCode == RESULT_OK) {
			HashMap<String, String> params = new HashMap<>();
			params.put("username", data.getStringExtra("mail"));
			params.put("password", data.getStringExtra("pass"));
			login(LOGIN_REQUEST_CODE, params);
		}
		//Generar LogOut despues de crear cuenta
		if (requestCode == LOGIN_FB_REQUEST_CODE)
			LoginManager.getInstance().logOut();
	}

	@Override
	public void onResponse(int requestCode, Object response) {
		mSharedPreferences = getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		if (requestCode == LOGIN_REQUEST_CODE || requestCode == LOGIN_FB_REQUEST_CODE) {
			// True only for a Facebook login; a plain login writes false.
			mEditor.putBoolean("USER_IS_FACEBOOK_LOGGED_PARAM_KEY",
					requestCode != LOGIN_REQUEST_CODE);
			try {
				// A reply that is not JSON, or a "user" object without "uid", throws here and goes
				// to the catch at the end, so nothing is applied and only a toast is shown.
				JSONObject jsonObject = new JSONObject((String) response);

				String pathImg = "";
				if (jsonObject.has("user")) {
					jsonObject = jsonObject.getJSONObject("user");
					mEditor.putString("uid", jsonObject.getString("uid"));
					mEditor.putString("mail", jsonObject.optString("mail"));
					mEditor.putString("name", jsonObject.optString("name"));
					// Each profile field has the form {"und":[{"value":...}]}; for example
					// {"field_nombre":{"und":[{"value":"Ana"}]}} saves "Ana" under field_nombre. A
					// missing or empty array leaves the key untouched, and a malformed field is
					// logged and skipped without stopping the rest.
					if (jsonObject.has("field_nombre")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_nombre").optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString("field_nombre", jsonArray
										.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonObject.has("field_apellido")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_apellido")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString("field_apellido", jsonArray
										.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Written under the same key as field_apellido, so when both exist this later
					// value wins.
					if (jsonObject.has("field_apellidos")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_apellidos")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString("field_apellido", jsonArray
										.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonObject.has("field_numero")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_numero").optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString("field_numero", jsonArray.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonObject.has("field_sexo")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_sexo")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString("field_sexo", jsonArray
										.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonObject.has("field_delegacin_o_municipio")) {
						try {
							JSONArray jsonArray = jsonObject.getJSONObject(
									"field_delegacin_o_municipio")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString(
										"field_delegacin_o_municipio",
										jsonArray.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The alternative spellings all save to field_cdigo_postal; when several
					// exist, the last one in this array wins.
					String[] postalCode = {
							"field_cdigo_postal", "field_c_digo_postal", "field_codigo_postal"
					};
					for (String s : postalCode) {
						if (jsonObject.has(s)) {
							try {
								JSONArray jsonArray = jsonObject.getJSONObject(
										s).optJSONArray("und");
								if (jsonArray != null && jsonArray.length() > 0)
									mEditor.putString("field_cdigo_postal",
											jsonArray.getJSONObject(0).optString("value"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					if (jsonObject.has("field_edad")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_edad")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString("field_edad", jsonArray
										.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonObject.has("field_red_social_frecuente")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject(
											"field_red_social_frecuente")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString("field_red_social_frecuente",
										jsonArray.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonObject.has("field_gnero_electrnico_favorito")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_gnero_electrnico_favorito")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString("field_gnero_electrnico_favorito",
										jsonArray.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonObject.has("field_artista_favorito")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_artista_favorito")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								mEditor.putString("field_artista_favorito",
										jsonArray.getJSONObject(0).optString("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The image URI is not saved yet; it picks between the download branch and the
					// finishing branch below, and field_image, read second, wins over
					// field_imagen.
					if (jsonObject.has("field_imagen")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_imagen")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								pathImg = jsonArray.getJSONObject(0).optString("uri");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonObject.has("field_image")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONObject("field_image")
									.optJSONArray("und");
							if (jsonArray != null && jsonArray.length() > 0)
								pathImg = jsonArray.getJSONObject(0).optString("uri");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Each listed key that exists overwrites field_fecha_de_nacimiento, so the
					// last one present wins.
					String[] dates = {
							"field_fecha_de_nacimiento", "field_fecha",
							"field_fecha_cumpleanos", "field_fecha_de_cumpleaos"
					};
					for (String s : dates) {
						if (jsonObject.has(s)) {
							try {
								JSONArray jsonArray = jsonObject.getJSONObject(s).optJSONArray("und");
								if (jsonArray != null && jsonArray.length() > 0) {
									JSONObject jsDate = jsonArray.getJSONObject(0);
									// Reformats the stored date, for example "1990-05-17 00:00:00"
									// becomes "17/05/1990"; parsing and formatting both use the
									// device default zone, and a bad value is logged and skipped.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
									try {
										Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(jsDate.optString("timezone")));
										cal.setTimeInMillis(sdf.parse(jsDate.optString("value")).getTime());
										sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
										mEditor.putString("field_fecha_de_nacimiento", sdf.format(cal.getTime()));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// Set even when the reply has no "user" object, so such a reply still counts as a
				// login and finishes the screen.
				mEditor.putBoolean("USER_LOGGED_PARAM_KEY", true);
				// With an image, apply and finish wait until onDownloaded with code 100 saves the
				// local path; without one, the edits are applied and the screen closes now.
				if (!pathImg.isEmpty()) {
					mEditor.putString("field_image", pathImg);
					mDownloadInternalImage = new DownloadInternalImage(this, 100);
					mDownloadInternalImage.setOnDownloadedListerner(this);
					mDownloadInternalImage.execute(pathImg, "field_imagen", null);
				} else {
					mEditor.apply();
					setResult(RESULT_OK);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.error_request_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onError(int requestCode, VolleyError error) {
		// Only AUTH_FAILURE is handled here; any other error goes to the base class handling.
		if (error.getMessage() != null && error.getMessage().contentEquals("AUTH_FAILURE")) {
			if (requestCode == LOGIN_FB_REQUEST_CODE) {
				// A rejected Facebook login leads to sign-up: the picture is downloaded first with
				// code 1, or onDownloaded is called directly with code 0 and a null path, and both
				// reach its else branch.
				String pathImg = mFbIntent.getString(LoginActivity.FACEBOOK_PICTURE_KEY);
				if (pathImg != null && !pathImg.isEmpty()) {
					mDownloadInternalImage = new DownloadInternalImage(this, 1);
					mDownloadInternalImage.setOnDownloadedListerner(this);
					mDownloadInternalImage.execute(pathImg, "fb_profile_picture");
				} else
					onDownloaded(0, null);
			} else if (requestCode == LOGIN_REQUEST_CODE)
				Toast.makeText(LoginActivity.this,
						"Tu usuario y/o contraseña son incorrectos",
						Toast.LENGTH_SHORT).show();
		} else
			super.onError(requestCode, error);
	}

	@Override
	public void onDownloaded(int requestCode, String path) {
		// Code 100 only comes from the profile image download in onResponse, so mEditor is the one
		// that method created.
		if (requestCode == 100) {
			mEditor.putString("field_imagen", path);
			mEditor.apply();
			setResult(RESULT_OK);
			finish();
		} else {
			// The Facebook profile, with the local picture path or null, goes to the sign-up
			// screen, whose result onActivityResult handles with LOGIN_FB_REQUEST_CODE.
			mFbIntent.putString(LoginActivity.FACEBOOK_PICTURE_KEY, path);
			Intent intent = new Intent(this, LoginSignUpActivity.class);
			intent.putExtra("params", mFbIntent);
			startActivityForResult(intent, LOGIN_FB_REQUEST_CODE);
		}
	}
}
