/*
 * Posts a story to the signed-in user's Facebook feed on a background thread, showing a spinner
 * while it runs and an alert if it fails. The constructor opens the active session, and
 * doInBackground calls publishStory. publishStory checks the session, asks for publish permission
 * if it is missing, builds the post fields and sends a blocking POST to me/feed. Both the request
 * callback and publishStory's own check of the returned response write isSuccess and error, which
 * onPostExecute then reads on the UI thread. getFBUserName stands apart: it starts a me request
 * and polls until its callback sets a flag.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sn.hills7.mlottoluck.type.IconType;

public class FBPublisher1 extends AsyncTask<Void, String, Void> {
	Activity activity;
	ProgressDialog progDlg;
	String error=null,subject,message;
	String userName;
	Session session;
	boolean isSuccess,isTrial;
	private final String TAG = "Exception";
	/**
	 * The one permission publishStory needs; isSubsetOf compares it with the list the session has
	 * been granted.
	 */
	private final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private boolean pendingPublishReauthorization = false;
	/**
	 * Written by the me-request callback and polled by getFBUserName on another thread; volatile
	 * makes that write visible to the polling loop.
	 */
	volatile boolean isAsyncComplete = false;
	
	
	public FBPublisher1(Activity activity,String subject,String message,boolean isTrial){
		this.subject = subject;
		this.message = message;
		this.isTrial = isTrial;
		this.activity=activity;
		pendingPublishReauthorization=false;
		this.isSuccess=true;
		this.error="";
		// Opens or reuses the active session with the login UI allowed, since the second argument
		// is true.
		this.session=Session.openActiveSession(activity, true, new FBSessionStatusCallBack());
	}

	/**
	 * Returns true only when every item of subset is in superset, so an empty subset gives true.
	 * Example: [publish_actions] against [basic_info, publish_actions] gives true, and against
	 * [basic_info] it gives false.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * Blocks the calling thread until a name is known. With an open session, the callback stores
	 * the user's first name, or NONE.... if no user came back. Without an open session the flag is
	 * set at once, and whatever userName already holds is returned (null if never set).
	 */
	public String getFBUserName(){
		isAsyncComplete=false;
		if (session != null && session.isOpened()) {
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {
						//If the response is successful
		                userName=user.getFirstName();
		            } else {
		            	userName="NONE....";
		            }
					isAsyncComplete=true;
				}
			});
		} else
			isAsyncComplete=true;
		
		// wait for the asynchronous request to complete
		try{
			// Polls every 100 ms. An interrupt leaves the loop through the empty catch and returns
			// the current userName.
			while (!isAsyncComplete)
				Thread.sleep(100);
		}catch(Exception e){
		
		}
		return userName;
	}

	/**
	 * Returns true only when the session is open and the POST response carries no error. With a
	 * null or closed session it sets a message and returns false without sending anything.
	 */
	private boolean publishStory() {
		pendingPublishReauthorization = false;
		if (session != null && session.isOpened()) {
			
			// Check for publish permissions    
			List<String> permissions = session.getPermissions();
			// When publish_actions is missing, a permission request is started and the flag is
			// set, but the post below is still sent in this same call.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session
						.NewPermissionsRequest(activity, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
	
			}
	
	    	Bundle postParams = new Bundle();
	    	postParams.putString("description", subject);
	    	postParams.putString("caption", "An intelligent lottery numbers generator and more...");
	    	postParams.putString("message", message);
	    	// The trial flag picks the LITE or PRO name, store link and picture. Description,
	    	// caption and message are the same in both cases.
	    	if(this.isTrial){
	    		postParams.putString("name", "mLottoLuck Lotto Lottery LITE");
	        	postParams.putString("link", "https://play.google.com/store/apps/details?id=org.sn.hills7.lotto");
	        	postParams.putString("picture", "http://www.lotto-images.example/design/mb_mlicon_lite.png");
	    	}else{
	    		postParams.putString("name", "mLottoLuck Lotto Lottery PRO");
	    		postParams.putString("link", "https://play.google.com/store/apps/details?id=org.sn.hills7.mlottoluck");
	    		postParams.putString("picture", "http://www.lotto-images.example/design/mb_mlicon_pro.png");
	    	}
	    	isSuccess = true;
	    	// Counts a response as a success only if it has no error and its graph object has an
	    	// id field. The check after executeAndWait below sets the same two fields from the
	    	// same response.
	    	Request.Callback callback= new Request.Callback() {
	            public void onCompleted(Response response) {
	            	if(response.getError() != null){
	            		isSuccess=false;
	            		error="Unable to post message..."+response.getError().getErrorMessage();
	            	}else{
		                JSONObject graphResponse = response
		                                           .getGraphObject()
		                                           .getInnerJSONObject();
		                try {
		                    graphResponse.getString("id");
		                } catch (JSONException e) {
		                	isSuccess=false;
		                	error="Unable to post message..."+e.getMessage();
		                }
		                FacebookRequestError fbErr = response.getError();
		                if (fbErr != null) {
		                	isSuccess=false;
		                	error="Unable to post message..."+fbErr.getErrorMessage();
		                } else {
		                	isSuccess=true;
		                	error="Successfully posted message";
		                }
	            	}
	            }
	    	};
	
	    	Request request=new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
	    	// Blocks the background thread until the POST finishes. The isSuccess and error left
	    	// after this step come from this response.
	    	Response resp=request.executeAndWait();
	    	FacebookRequestError fbErr = resp.getError();
            if (fbErr != null) {
            	isSuccess=false;
            	error="Unable to post message..."+fbErr.getErrorMessage();
            } else {
            	this.isSuccess=true;
            	this.error="Successfully posted message";
            }
		} else {
			// the session opens asynchronously: nothing was posted
			isSuccess=false;
			error="Unable to post message...The Facebook session is not open yet. Please try again.";
		}
		return isSuccess;
		
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Any exception from publishing is logged and turned into a failure message, so
			// onPostExecute always has a result to act on.
			isSuccess=publishStory();
		} catch (Exception e) {
			Log.d(TAG, LottoCommons.getExceptionString(e));
			isSuccess=false;
			error="Unable to post message..."+e.getMessage();
		}
		return null;
	}
	
    @Override
    protected void onPreExecute() {
              super.onPreExecute();
              // Built and shown on the UI thread before doInBackground starts. The back key can
              // cancel it, but touching outside cannot.
              progDlg = new ProgressDialog(activity);
          	progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          	
          	progDlg.setIndeterminate(true);
          	progDlg.setMessage("Posting message...");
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
        progDlg.dismiss();
        
        // Only a failure produces an alert; after a successful post the spinner simply closes.
        if(!this.isSuccess)
        	showError(error);
    }
    
    protected void showError(String errorMsg) {
		Alerts.showHills7Alert(activity, errorMsg, "Error!", IconType.ERROR_ICON, null);
	 }
}
