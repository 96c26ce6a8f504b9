/*
 * Shows the signed-in user's profile and app preferences in two tabs and sends edits to the server
 * as a profile update. Both tabs are filled from the shared LottoConstants.userInfo. Saving first
 * runs performRegisterValidation, which builds a new userInfo from the fields and checkboxes.
 * performRegister then starts RegisterThread, which posts that object in the background and
 * records the outcome in isRegisterSuccess and registerError. The progress dialog's dismiss
 * listener reads those two fields and either finishes the activity with a result code or shows the
 * error.
 */
package org.sn.hills7.mlottoluck.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;

import java.util.ArrayList;
import java.util.List;

import org.sn.hills7.commons.service.ServiceResponse;
import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.Hills7ErrorMsgConstants;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.mlottoluck.common.Preferences;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.common.URLUtility;
import org.sn.hills7.mlottoluck.common.UserInfo;
import org.sn.hills7.mlottoluck.type.ApplicationType;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.PreferenceType;
import org.sn.hills7.mlottoluck.type.ServiceRequestType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class Register extends LottoActivity {

	/**
	 * Set by setupProfile from the shared user info, then overwritten by validation with whatever
	 * the username field holds.
	 */
	public String username;
	public String password;
	/**
	 * One checkbox per preference row currently shown, each tagged with its preference name;
	 * validation reads these back to build the selections it saves.
	 */
	public List<CheckBox> preferenceButtons= new ArrayList<CheckBox>();
	public TableLayout preferencesTable;
	public TextView errorText;
	public ScrollView preferencesScroll;
	Button preferencesBtn;
	ScrollView profileScroll;
	Button profileBtn;
	public ProfilePictureView profilePictureView;
	/**
	 * Chooses the lite or pro application name, used both to filter which stored preferences are
	 * listed and to label the preferences written on save.
	 */
	boolean IS_TRIAL;
	ProgressDialog progDlg;
	boolean isRegister=false;
	/**
	 * Starts as a fresh object, points at the shared LottoConstants.userInfo after setupProfile,
	 * and is replaced by a newly built object when validation passes; the background task sends
	 * whichever object it holds.
	 */
	public UserInfo userInfo=new UserInfo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while wiring the layout is logged and the activity closes rather than
		// staying on a partly built screen.
		try {
			setContentView(R.layout.profile);
			IS_TRIAL=LottoCommons.isTrial(this);
			
			preferencesBtn=(Button) findViewById(R.id.preferencesBtn);
			preferencesBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showPreferences();
				}
			});
			preferencesScroll=(ScrollView)findViewById(R.id.preferencesScroll);
			preferencesTable=(TableLayout)findViewById(R.id.preferencesTable);
			profileBtn=(Button) findViewById(R.id.profileBtn);
			profileBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showProfile();
				}
			});
			profileScroll=(ScrollView)findViewById(R.id.profileScroll);
			errorText=(TextView)findViewById(R.id.errorText);
			errorText.setVisibility(View.GONE);
			
			findViewById(R.id.save).setOnClickListener(registerClickListener);
			
			profilePictureView = (ProfilePictureView) findViewById(R.id.selection_profile_pic);
			profilePictureView.setCropped(true);
			profilePictureView.setProfileId(LottoConstants.userInfo.getFbProfileID());
			
			// The profile tab is the initial content.
			setupProfile();
			
		} catch (Exception e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
			finish();
		}
	}

	

	/**
	 * After a half-second delay for the shake and sound, closes with result code 104.
	 */
	View.OnClickListener cancelClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(Register.this).playSound(SoundType.SUCCESS, 1.0f, false);
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Register.this.setResult(104);
					Register.this.finish();
				}
			}, 500);
		}
	};
	
	View.OnClickListener registerClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(shakeAnimation);
			SoundManager.getInstance(Register.this).playSound(SoundType.SUCCESS, 1.0f, false);
			// The half-second delay lets the shake and sound play first. Validation must run
			// before performRegister because it builds the userInfo the task sends; if any check
			// fails, nothing is sent.
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(performRegisterValidation()){
						performRegister();
					}
				}
			}, 500);
		}
	};
	
	ShakeAnimation shakeAnimation=new ShakeAnimation();


	void showPreferences(){
		// Hidden here because setupPreferences shows it again only when there are no stored
		// selections.
		errorText.setVisibility(View.GONE);
		profileScroll.setVisibility(View.GONE);
		profileBtn.setBackgroundResource(R.drawable.tab_normal);
		preferencesScroll.setVisibility(View.VISIBLE);
		preferencesBtn.setBackgroundResource(R.drawable.tab_selected);
		setupPreferences();
	}
	
	void showProfile(){
		errorText.setVisibility(View.GONE);
		profileScroll.setVisibility(View.VISIBLE);
		profileBtn.setBackgroundResource(R.drawable.tab_selected);
		preferencesScroll.setVisibility(View.GONE);
		preferencesBtn.setBackgroundResource(R.drawable.tab_normal);
		// Refills the fields from the shared user info each time the tab opens, so typed changes
		// not yet saved are replaced.
		setupProfile();
	}
	
	
	private void setupProfile() {
		// Assigns the shared object itself, so userInfo and LottoConstants.userInfo are the same
		// instance until validation replaces it.
		userInfo=LottoConstants.userInfo;
		username=userInfo.userName;
		((TextView)findViewById(R.id.username)).setText(userInfo.userName);
		((TextView)findViewById(R.id.fname)).setText(userInfo.firstName);
		((TextView)findViewById(R.id.lname)).setText(userInfo.lastName);
		((TextView)findViewById(R.id.fullName)).setText(userInfo.firstName +" "+userInfo.lastName );
		((TextView)findViewById(R.id.email)).setText(userInfo.emailID);
	}
	
	// Checkbox state is read when saving, so clicks need no handling
	public final View.OnClickListener preferenceClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		}
	};

	private void setupPreferences() {
		// With no stored selections, only the error text is shown and the table is left as it was.
		if(LottoConstants.userInfo.prefSelections==null || LottoConstants.userInfo.prefSelections.length<=0){
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		int dpi=LottoCommons.getDPI(this);
		// Clearing both the table and the list before rebuilding keeps one row and one checkbox
		// per preference when the tab is opened repeatedly.
		preferencesTable.removeAllViews();
		preferenceButtons.clear();
		// Each entry is read as name, "Yes"/"No" flag and application name. Entries for the other
		// edition are skipped, so a trial install lists only lite-edition preferences.
		for (String[] entry : LottoConstants.userInfo.prefSelections) {
			if(!entry[2].equals(IS_TRIAL ? ApplicationType.mLottoLuckLITE.getAppName() : ApplicationType.mLottoLuckPRO.getAppName()))
				continue;
			TableRow tr=new TableRow(this);
			tr.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			TextView text=new TextView(this);
			// Enum valueOf throws IllegalArgumentException for a name that is not a PreferenceType
			// constant.
			text.setText(PreferenceType.valueOf(entry[0]).getPreference());
			text.setTextAppearance(this, R.style.hdrTextStyleSmall);
			text.setMaxLines(175);
			text.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			TableRow.LayoutParams params=(TableRow.LayoutParams)text.getLayoutParams();
			// Margins scale with screen density. For example, at 320 dpi this gives 9 px left and
			// right (320/33 in integer division) and 3 px top and bottom.
			params.leftMargin=dpi/33;
			params.rightMargin=dpi/33;
			params.bottomMargin=dpi/100;
			params.topMargin=dpi/100;
			text.setLayoutParams(params);
			CheckBox checkBox=new CheckBox(this);
			// The tag carries the preference name so validation can rebuild the entry from the
			// checkbox alone.
			checkBox.setTag(entry[0]);
			checkBox.setChecked(entry[1].equals("Yes"));
			checkBox.setOnClickListener(preferenceClickListener);
			preferenceButtons.add(checkBox);
			tr.addView(text);
			tr.addView(checkBox);
			preferencesTable.addView(tr);
			preferencesTable.addView(LottoCommons.getHSeparatorView(this));
		}
		
	}
	

	private void performRegister() {
		// Runs asynchronously; the outcome is handled by the progress dialog's dismiss listener,
		// not here.
		RegisterThread register = new RegisterThread(this);
		register.execute(new Void[] { null });
	}

	private boolean performRegisterValidation() {
		boolean status = true;
		// Checks stop at the first failure, so at most one alert appears per save, in this order:
		// empty username, username not an email, empty first name, empty last name.
		String u=((TextView) findViewById(R.id.username)).getText().toString();
		username=u;

		//validate username
		if (LottoCommons.isEmpty(u)) {
			showError("Username Invalid");
			status = false;
		} else if(!LottoCommons.isEmailValid(u)){
			showError("Username should be a valid email.");
			status = false;
		} 
		else {
			//Validate Firstname
			String fn=((TextView) findViewById(R.id.fname)).getText().toString();
			if (LottoCommons.isEmpty(fn)) {
				showError("Invalid Firstname");
				status = false;
			}
			else {
				//Validate Lastname
				String ln=((TextView) findViewById(R.id.lname)).getText().toString();
				if (LottoCommons.isEmpty(ln)) {
					showError("Invalid Lastname");
					status = false;
				}
				else {
					// The username also serves as e-mail; the password stays the signed-in user's own
					userInfo=new UserInfo();
					userInfo.userName=u;
					userInfo.userPwd=LottoConstants.userInfo.userPwd;
					userInfo.firstName=fn;
					userInfo.lastName=ln;
					userInfo.userPwdC=LottoConstants.userInfo.userPwdC;
					userInfo.emailID=u;
					// One row per checkbox, in display order, using the stored three-field layout.
					// For example, a checked box tagged with a preference name becomes {name,
					// "Yes", edition name}.
					String[][] pref=new String[preferenceButtons.size()][3];
					int x=0;
					for (CheckBox cb : preferenceButtons) {
						String tag=cb.getTag().toString();
						pref[x][0]=tag;
						pref[x][1]=cb.isChecked() ? "Yes" : "No" ;
						pref[x][2]= IS_TRIAL ? ApplicationType.mLottoLuckLITE.getAppName() : ApplicationType.mLottoLuckPRO.getAppName();
						x++;
					}
					// the preferences tab never opened: the user's preferences stay as they are
					userInfo.prefSelections=preferenceButtons.isEmpty() ? LottoConstants.userInfo.prefSelections : pref;
				}
			}
		}
		return status;
	}

	/**
	 * Written by the background task and read by the dismiss listener; a later failure that sets
	 * no message leaves the previous text in place.
	 */
	private String registerError = "";
	
	@Override
	protected void showError(String errorMsg){
		// The alert title depends on isRegister.
		Alerts.showHills7Alert(Register.this, errorMsg, isRegister ? "Registration Error!" : "Profile Update Error!", IconType.ERROR_ICON , null);
	}
	
	/**
	 * Written on the background thread and read on the UI thread by the dismiss listener.
	 */
	boolean isRegisterSuccess = false;
	
	class RegisterThread extends AsyncTask<Void, String, Void> {
		Activity ctxt;

		public RegisterThread(Activity ctxt) {
			super();
			this.ctxt = ctxt;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// When offline, no request is sent and the attempt fails with the network message.
			if(!LottoCommons.isOnline(ctxt)){
				registerError = "Please check your network connection. Seems to be your device is not connected to network/internet. Please try again when there is a proper network connectivity.";
				isRegisterSuccess = false;
			}
			else{
				// Reset so that an earlier success does not carry over into this attempt.
				isRegisterSuccess = false;
				ServiceResponse resp = URLUtility.sendLoginRegReq(userInfo,ServiceRequestType.UPDATE_PROFILE);	
				if(resp==null)
					registerError = "Unable to connect to our server.";
				else if(resp.getError() != null){
					// The unique-username error is replaced by a readable message; any other
					// server error text is shown as received.
					if(resp.getError().error.equals(Hills7ErrorMsgConstants.UNIQUE_USERNAME_ERROR)){
						registerError = "Username has already been taken";
					}
					else{
						registerError = resp.getError().error;
					}	
				}else if(resp.getUserInfo() != null){
					// The shared user info takes the server's copy. Each returned preference is
					// then stored locally as name to Yes/No, so other screens see the updated
					// values.
					LottoConstants.userInfo.copyFrom(resp.getUserInfo());
					if(LottoConstants.userInfo.prefSelections!=null && LottoConstants.userInfo.prefSelections.length>0){
						Preferences prefs=LottoCommons.getPreferences(ctxt);
						for (String[] entry : LottoConstants.userInfo.prefSelections) {
							prefs.put(entry[0], entry[1]);
						}
						LottoCommons.savePreferences(ctxt, prefs);
					}
					isRegisterSuccess = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissing fires the listener set in onPreExecute, which chooses between finishing
			// and showing the error.
			progDlg.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = new ProgressDialog(ctxt);
			progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDlg.setIndeterminate(true);
			if(isRegister){
				progDlg.setMessage("Registering...");
				progDlg.setTitle("Registration");
			}
			else{
				progDlg.setMessage("Updating Profile...");
				progDlg.setTitle("Profile Update");
			}
			// On success the activity finishes with result 106 when isRegister is set, otherwise
			// 105. On failure the error is shown and the user stays on the screen to retry.
			progDlg.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (isRegisterSuccess){
						if(isRegister){
							Register.this.setResult(106);
						}
						else{
							Register.this.setResult(105);
						}
						Register.this.finish();
					}
					else{
						showError(registerError);
					}
				}
			});
			progDlg.setCanceledOnTouchOutside(false);
			// Because the dialog is cancelable, a back press can dismiss it while the request is
			// still running; the listener then acts on whatever isRegisterSuccess and
			// registerError hold at that moment.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK, 102 and 103 from a child activity are passed to goBack; any other code
		// leaves this screen open.
		if(resultCode==RESULT_OK || resultCode==102 || resultCode==103 )
			goBack(resultCode);
	}
	
}
