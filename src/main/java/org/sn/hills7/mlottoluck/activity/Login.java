/*
 * Signs a user in with an email address and password, and finishes with result code 102 on
 * success. The login button validates the fields into a fresh userInfo. LoginThread then checks
 * connectivity and sends a login request through URLUtility off the UI thread, recording the
 * outcome in isLoginSuccess and loginError. Dismissing the progress dialog fires its listener,
 * which either finishes with 102 or shows loginError, so the flags must be set before the dialog
 * closes. Cancel finishes with 103, and child results 104, 106 or RESULT_OK are passed on through
 * goBack.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import org.sn.hills7.commons.service.ServiceResponse;
import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.common.URLUtility;
import org.sn.hills7.mlottoluck.common.UserInfo;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.ServiceRequestType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class Login extends LottoActivity {
	public UserInfo userInfo = new UserInfo();
	public String username;
	public String password;
	ProgressDialog progDlg;

	/**
	 * Finishes with code 103 rather than RESULT_CANCELED, after the 500 ms delay that lets the
	 * shake and sound start.
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(Login.this).playSound(SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					setResult(103);
					finish();
				}
			}, 500);
		}
	};
	View.OnClickListener loginClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(Login.this).playSound(SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					// performLoginValidation replaces userInfo on success, and the task sends that
					// object, so validation must come first.
					String error = performLoginValidation();
					if (error == null) {
						performLogin();
					} else
						showError(error);
				}
			}, 500);
		}
	};
	/**
	 * Opens Register for a result with an empty bundle; its result code comes back through
	 * onActivityResult.
	 */
	View.OnClickListener registerBtnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(Login.this).playSound(SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent registerIntent = new Intent(Login.this, Register.class);
					Bundle bundle = new Bundle();
					registerIntent.putExtras(bundle);
					startActivityForResult(registerIntent, 0);
				}
			}, 500);
		}
	};

	ShakeAnimation shakeAnimation = new ShakeAnimation();

	/**
	 * Written by LoginThread.doInBackground and read by the dismiss listener on the UI thread.
	 */
	boolean isLoginSuccess = false;

	class LoginThread extends AsyncTask<Void, String, Void> {
		Activity ctxt = null;

		public LoginThread(Activity ctxt) {
			this.ctxt = ctxt;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// An offline device fails at once with a network message, and no request is sent.
			if (!LottoCommons.isOnline(ctxt)) {
				loginError = "Please check your network connection. Seems to be your device is not connected to network/internet. Please try again when there is a proper network connectivity.";
				isLoginSuccess = false;
			} else {
				isLoginSuccess = false;
				// A null response gives the connect message, and a response error gives its own
				// text. User info is copied into the shared LottoConstants.userInfo and marks
				// success. If none of these holds, the flag stays false and loginError keeps its
				// earlier text.
				ServiceResponse resp = URLUtility.sendLoginRegReq(userInfo, ServiceRequestType.LOGIN);
				if (resp == null) {
					loginError = "Unable to connect to our server.";
					isLoginSuccess = false;
				} else if (resp.getError() != null) {
					loginError = resp.getError().error;
					isLoginSuccess = false;
				} else if (resp.getUserInfo() != null) {
					LottoConstants.userInfo.copyFrom(resp.getUserInfo());
					isLoginSuccess = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissing runs the listener installed in onPreExecute, which is where success or
			// failure is acted on.
			progDlg.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = new ProgressDialog(ctxt);
			progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDlg.setIndeterminate(true);
			progDlg.setMessage("Login...");
			progDlg.setTitle("Login");
			// The dialog is cancelable, so backing out of it also dismisses it. That runs this
			// listener with whatever isLoginSuccess holds at that moment, even if the request is
			// still in flight.
			progDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (isLoginSuccess) {
						setResult(102);
						finish();
					} else
						showError(loginError);
				}
			});
			progDlg.setCanceledOnTouchOutside(false);
			progDlg.setCancelable(true);
			progDlg.show();
			progDlg.setIndeterminate(false);
			progDlg.setIndeterminate(true);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.login);

			findViewById(R.id.btnLogin).setOnClickListener(loginClickListener);
			findViewById(R.id.cancelLogin).setOnClickListener(cancelClickListener);

		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			this.finish();
		}
	}

	/**
	 * Returns null and stores a new UserInfo when both fields are filled and the username is a
	 * valid email; the username also becomes emailID. For example, an empty password returns
	 * "Invalid Username/Password" before the email check. A username of "bob" returns the email
	 * message and leaves the previous userInfo in place.
	 */
	private String performLoginValidation() {
		String u = ((EditText) findViewById(R.id.username)).getText().toString();
		String p = ((EditText) findViewById(R.id.password)).getText().toString();

		String s = null;
		if (LottoCommons.isEmpty(u) || LottoCommons.isEmpty(p)) {
			s = "Invalid Username/Password";
		} else if (!LottoCommons.isEmailValid(u)) {
			s = "Username should be a valid email address.";
		} else {
			userInfo = new UserInfo();
			userInfo.userName = u;
			userInfo.emailID = u;
			userInfo.userPwd = p;
		}
		return s;
	}

	@Override
	protected void showError(String errorMsg) {
		Alerts.showHills7Alert(this, errorMsg, "Login Error!",
				IconType.ERROR_ICON, null);
	}

	/**
	 * A new task is built each time, since an AsyncTask can run only once.
	 */
	private void performLogin() {
		LoginThread loginThread = new LoginThread(this);
		loginThread.execute((Void) null);
	}

	/**
	 * Starts empty and is overwritten by each failing branch in LoginThread.
	 */
	private String loginError = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Same forwarding rule as the register flow expects: only 104, 106 and RESULT_OK leave
		// this screen.
		if (resultCode == 104 || resultCode == RESULT_OK || resultCode == 106) {
			this.goBack(resultCode);
		}
	}
}
