/*
 * Logs each Facebook session status change at debug level under the tag "Exception", giving the
 * state name, its string form and whether the session is open; the exception argument is not
 * logged.
 */
package org.sn.hills7.mlottoluck.common;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

public class FBSessionStatusCallBack implements Session.StatusCallback {

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		Log.d("Exception", state.name()+" "+state.toString()+":Opened-"+session.isOpened());
		
	}

}
