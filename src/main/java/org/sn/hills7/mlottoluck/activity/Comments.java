/*
 * Collects a name, email and message from the comments form and mails them in the background. The
 * send button's listener validates the form, which also copies the text into the name, email and
 * message fields, then starts CommentsMailThread. That task calls emailMessage off the UI thread,
 * then on the UI thread dismisses the shared progDlg and either leaves through goBack or shows an
 * error alert. Both buttons shake and play a sound first and act 500 ms later. Child results with
 * codes 104, 106 or RESULT_OK are passed on through goBack.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.MailSender;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.common.UserInfo;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class Comments extends LottoActivity {
	public UserInfo userInfo = new UserInfo();
	public String username;
	public String password;
	/**
	 * Created in CommentsMailThread.onPreExecute and dismissed in its onPostExecute; it stays null
	 * until the first send starts.
	 */
	ProgressDialog progDlg;
	
	/**
	 * Leaves with RESULT_CANCELED; postDelayed lets the shake and sound start before the screen
	 * goes, and the Runnable runs on the UI thread.
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(Comments.this).playSound(SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					goBack(RESULT_CANCELED);
				}
			}, 500);
		}
	};
	
	View.OnClickListener emailClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(Comments.this).playSound(SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Validation has to run before the task starts, because it fills the name,
					// email and message fields that emailMessage reads on the background thread.
					String error = performMessageValidation();
					if (error == null) {
						new CommentsMailThread(Comments.this).execute((Void) null);
					} else showError(error);
				}
			}, 500);
		}
	};

	ShakeAnimation shakeAnimation = new ShakeAnimation();
	
	boolean isLoginSuccess = false;
	
	/**
	 * Runs one send: onPreExecute shows the spinner, doInBackground sends, onPostExecute reports.
	 * An AsyncTask can execute only once, so each click builds a new one.
	 */
	class CommentsMailThread extends AsyncTask<Void, String, Void> {
		Activity ctxt = null;
		
		public CommentsMailThread(Activity ctxt) {
			this.ctxt = ctxt;
		}

		/**
		 * Set on the background thread and read in onPostExecute; any exception from emailMessage
		 * leaves it false, so the user sees the retry message instead of a crash.
		 */
		boolean isSuccess = false;
		@Override
		protected Void doInBackground(Void... params) {
			try {
				isSuccess  = emailMessage();
			} catch (Exception e) {
				Log.d("Exception", LottoCommons.getExceptionString(e));				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Comments.this.progDlg.dismiss();
			if(isSuccess) {
				goBack(0);
			} else {
				showError("Sorry, there was an error posting your valuable comments. Please try posting again.");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = new ProgressDialog(ctxt);
			progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDlg.setIndeterminate(true);
			progDlg.setMessage("Posting Comments...");
			progDlg.setTitle(null);
			progDlg.setCanceledOnTouchOutside(false);
			// Cancelable, so the back key can close the spinner while the send keeps running;
			// onPostExecute still dismisses it and reports the outcome.
			progDlg.setCancelable(true);
			progDlg.show();
			progDlg.setIndeterminate(true);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}		
	}
	
	/**
	 * Filled by performMessageValidation on the UI thread and read by emailMessage on the
	 * background thread.
	 */
	String name, email, message;
	
	/**
	 * Builds a mail to a fixed feedback address with the user's email as sender, a subject that
	 * carries the app version, and a body made of a heading plus a three-row table. Returns
	 * whatever MailSender.send returns; exceptions propagate to doInBackground.
	 */
	private boolean emailMessage() throws Exception {
		
		MailSender m = new MailSender();
		
		String[] toArr = {"comments@feedback.example"};
		m.setTo(toArr);
		m.setFrom(email);
		
		String nameRow, emailRow, messageRow;
		
		// user input is HTML-escaped before being placed in the mail body
		nameRow = "<TR><TD><H2>Name</H2></TD>" +
				"<TD>" + TextUtils.htmlEncode(name) +
				"</td></tr>";
		emailRow = "<TR><TD><H2>eMail</H2></TD>" +
				"<TD>" + TextUtils.htmlEncode(email) +
				"</td></tr>";
		messageRow = "<TR><TD><H2>Message</H2></TD>" +
				"<TD>" + TextUtils.htmlEncode(message) +
				"</td></tr>";
		m.setSubject("Suggestions/Comments - mLottoLuck V" + LottoCommons.getAppVersion(this));
		
		m.setBody("<H1><u>Message</u></H1><br><Table border=\"0\">" + // Body
				nameRow + emailRow + messageRow +
				"</Table>");
		
		return m.send();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Logs any uncaught throwable and closes this screen; the handler is handed to
			// LottoCommons.setExceptionHandler.
			Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler(){
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					Log.d("Exception", LottoCommons.getExceptionString(ex));
					finish();
				}
			};
			LottoCommons.setExceptionHandler(exceptionHandler);

			setContentView(R.layout.comments);
			findViewById(R.id.btnSend).setOnClickListener(emailClickListener);
			findViewById(R.id.cancelSend).setOnClickListener(cancelClickListener);
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			this.finish();
		}
	}
	
	/**
	 * Returns null when the form passes, or else the message to show. Email is checked first: an
	 * empty or malformed email fails whatever the message holds, while a valid email with an empty
	 * message gets the message prompt. The name is never checked.
	 */
	private String performMessageValidation() {
		name = ((EditText)findViewById(R.id.name)).getText().toString();
		email = ((EditText)findViewById(R.id.email)).getText().toString();
		message = ((EditText)findViewById(R.id.message)).getText().toString();
		if(!LottoCommons.isEmpty(email) && LottoCommons.isEmailValid(email)) {
			if(LottoCommons.isEmpty(message)) {
				return "Please enter a valid suggestion or feedback or comments.";
			}
		}	else {
			return "Please enter a valid email for responding back to your feedback. Your email is not stored in our database or will not be misused.";
		}
		
		return null;
	}	

	@Override
	protected void showError(String errorMsg) {
		Alerts.showHills7Alert(this, errorMsg, "Error!",
				IconType.ERROR_ICON, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only codes 104, 106 and RESULT_OK are passed back up; any other result leaves this
		// screen open.
		if(resultCode == 104 || resultCode == RESULT_OK || resultCode == 106) {
			this.goBack(resultCode);
		}
	}

}
