/*
 * Fetches the signed-in Facebook user's profile on a background thread and copies it into the
 * shared LottoConstants.userInfo, then registers and logs that user in with the app's server.
 * setupUserInfo runs the me request synchronously. Its callback fills userInfo and calls
 * performRegisterLogin, which sends the request, copies back the returned user info and stores any
 * preference pairs. On the UI thread, fbComplete either shows the error or updates MainMenu's
 * profile picture, footers, logout button and name. fbComplete is called from onPostExecute and
 * also from the dialog's cancel listener.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import org.sn.hills7.commons.service.ServiceResponse;
import org.sn.hills7.mlottoluck.activity.MainMenu;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.ServiceRequestType;

public class FBRetrieveUser extends AsyncTask<Void, String, Void> {
	MainMenu activity;
	ProgressDialog progDlg;
	String error = null;
	boolean isCanceled = false;
	boolean isSuccess;
	Session session;

	public FBRetrieveUser(MainMenu activity, Session session) {
		this.activity = activity;
		this.session = session;

	}

	/**
	 * isSuccess stays false unless registration in the callback succeeds. A null or closed
	 * session, or a missing user, leaves it false with an empty error, and fbComplete then takes
	 * its UI-update branch unless the task was cancelled.
	 */
	private void setupUserInfo() {
		isSuccess = false;
		this.error = "";
		
				try {
					if (session != null && session.isOpened()) {
						Request request = Request.newMeRequest(session,
								new Request.GraphUserCallback() {
									@Override
									public void onCompleted(GraphUser user,
											Response response) {
										if (user != null) {
											LottoConstants.userInfo
													.setDefault();
											LottoConstants.userInfo.fbProfileID = user
													.getId();
											// Both userName and emailID are taken from the email
											// property.
											LottoConstants.userInfo.userName = (String) user
													.getProperty("email");
											LottoConstants.userInfo.firstName = user
													.getFirstName();

											LottoConstants.userInfo.lastName = user
													.getLastName();
											LottoConstants.userInfo.nickName = user
													.getName();// Name = name
																// concatenation
											LottoConstants.userInfo.emailID = (String) user
													.getProperty("email");
											// The server's answer decides isSuccess. A request
											// error reported by Facebook is handled after
											// executeAndWait returns.
											isSuccess = performRegisterLogin(ServiceRequestType.REGISTER_LOGIN);//register and login()
										}
									}
								});
						Response response = request.executeAndWait();
						String errorMsg = null;
						if (response.getError() != null)
							errorMsg = response.getError().getErrorMessage();
						// Only a non-empty Facebook error message becomes the prefixed error text.
						if (!LottoCommons.isEmpty(errorMsg)) {
							this.setError(errorMsg, null);
						}
					}
				} catch (Exception e) {
					this.setError(null, e);
				}
		
	}

	/**
	 * Returns true only when the server answers with user info and no error. A null response sets
	 * a connection message, and a response error copies its text. A response with neither leaves
	 * error unchanged and returns false. Each returned preference pair is stored with elem[0] as
	 * key and elem[1] as value, then the preferences are saved once.
	 */
	boolean performRegisterLogin(ServiceRequestType srt) {
		boolean isRegistered = false;
		ServiceResponse resp = URLUtility.sendLoginRegReq(LottoConstants.userInfo, srt);
		if (resp != null) {
			if (resp.getError() != null) {
				error = resp.getError().error;
			} else if (resp.getUserInfo() != null) {
				LottoConstants.userInfo.copyFrom(resp.getUserInfo());
				if (LottoConstants.userInfo.prefSelections != null
						&& LottoConstants.userInfo.prefSelections.length > 0) {
					Preferences prefs = LottoCommons.getPreferences(activity);
					for (String[] elem : LottoConstants.userInfo.prefSelections) {
						prefs.put(elem[0], elem[1]);
					}
					LottoCommons.savePreferences(activity, prefs);
				}
				isRegistered = true;
			}
		} else
			error = "Unable to connect to our server.";
		return isRegistered;
	}

	/**
	 * Also forces isSuccess false. The text is the fixed prefix, then the given message, then the
	 * exception's message, with either part skipped if empty. With both null, the text is just the
	 * prefix.
	 */
	void setError(String message, Exception e) {
		isSuccess = false;
		error = "Error retrieving profile info from facebook."
				+ (LottoCommons.isEmpty(message) ? "" : message)
				+ (e == null || LottoCommons.isEmpty(e.getMessage()) ? ""
						: e.getMessage());
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			setupUserInfo();
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDlg = new ProgressDialog(activity);
		progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling marks the task cancelled and calls fbComplete at once. onPostExecute later
		// calls fbComplete again.
		progDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				isCanceled = true;
				fbComplete();
			}
		});
		progDlg.setIndeterminate(true);
		progDlg.setMessage("Facebook Login...");
		progDlg.setTitle(null);
		progDlg.setCanceledOnTouchOutside(false);
		progDlg.setCancelable(true);
		progDlg.show();
		progDlg.setIndeterminate(true);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fbComplete();

		progDlg.dismiss();

	}

	private void fbComplete() {
		// Example: a cancel while error is still empty leads to setError(null, null), so the alert
		// shows just the prefix.
		if (!isSuccess && (isCanceled || !LottoCommons.isEmpty(error))) {
			if (LottoCommons.isEmpty(error))
				setError(null, null);
			showError(error);
		} else {
			if (Session.getActiveSession() != null
					&& Session.getActiveSession().getState().isOpened()) {
				// Waits on the UI thread, in 1 s steps, while this task's session is still
				// opening.
				while (session.getState() == SessionState.OPENING) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// These MainMenu views change only when the active session is open.
				activity.profilePictureView.setProfileId(LottoConstants.userInfo
						.getFbProfileID());
				activity.footer1.setVisibility(View.GONE);
				activity.footer2.setVisibility(View.VISIBLE);
				activity.logoutBtnLayout.setVisibility(View.VISIBLE);
				activity.nameTxt.setText(activity.getName());
			}
		}
	}

	protected void showError(String errorMsg) {
		if (!LottoCommons.isEmpty(errorMsg))
			Alerts.showHills7Alert(activity, errorMsg, "Error!",	IconType.ERROR_ICON, null);
	}
}
