package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.Hills7ErrorMsgConstants;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.mlottoluck.common.URLUtility;
import org.sn.hills7.mlottoluck.common.UserInfo;
import org.sn.hills7.mlottoluck.type.ServiceRequestType;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public AppHost host = new AppHost();

	// the Login screen (nothing in the app starts it), after a click on Login with the typed username and password
	static Login logIn(String username, String password) throws Exception {
		Login login = Robolectric.buildActivity(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The dialog already showing is kept so the wait below accepts only a new one; an error
		// left by an earlier login in the same test would otherwise end the wait at once.
		Dialog before = ShadowDialog.getLatestDialog();
		AppHost.click(login.findViewById(R.id.btnLogin));
		// Either outcome ends the wait: the screen finishing on success, or a new dialog whose
		// text holds "Login Error!".
		AppHost.waitFor(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != before && errorShown().contains("Login Error!"));
		return login;
	}

	static String errorShown() {
		// An empty string when no dialog has been shown yet, so a contains() check fails instead
		// of throwing.
		return ShadowDialog.getLatestDialog() == null ? "" : AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void aRegisteredUserLogsInWithItsPasswordOnlyAndAnUnknownOneSeesTheServersError() throws Exception {
		UserInfo user = new UserInfo();
		user.emailID = "ann.lee@mail.example";
		user.firstName = "Ann";
		user.userPwd = "secret";
		// Registers the account through the service itself, so that the login screen has a user to
		// check against.
		URLUtility.sendLoginRegReq(user, ServiceRequestType.REGISTER_LOGIN);

		Login registered = logIn("ann.lee@mail.example", "secret");
		// 102 is the result code a successful login finishes with in this test.
		assertEquals(102, shadowOf(registered).getResultCode());
		assertEquals("Ann", LottoConstants.userInfo.firstName);

		// knowing the email is not enough
		Login byEmail = logIn("ann.lee@mail.example", "ann.lee@mail.example");
		// A refused login leaves the screen open.
		assertFalse(byEmail.isFinishing());
		assertTrue(errorShown().contains(Hills7ErrorMsgConstants.VALIDATE_USERINFO_ERROR));

		Login unknown = logIn("bob.stone@mail.example", "secret");
		assertFalse(unknown.isFinishing());
		assertTrue(errorShown().contains(Hills7ErrorMsgConstants.VALIDATE_USERINFO_ERROR));
	}
}
