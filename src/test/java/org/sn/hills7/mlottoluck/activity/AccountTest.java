/*
 * Checks signing in through the Facebook session, signing out and saving the profile screen
 * against the local LottoServices server, which the AppHost rule starts and resets around each
 * test. Each test launches the app through its splash into MainMenu and drives it with clicks.
 * Results are checked on the menu's footers and name, on what the server keeps for the user, and
 * on the values stored in the app's database. The helpers signIn, openProfile and serverUser are
 * static so that other tests in the package can reuse them.
 */
package org.sn.hills7.mlottoluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.sn.hills7.mlottoluck.AppHost;
import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.mlottoluck.common.URLUtility;
import org.sn.hills7.mlottoluck.common.UserInfo;
import org.sn.hills7.mlottoluck.type.PreferenceType;
import org.sn.hills7.mlottoluck.type.ServiceRequestType;
import org.sn.hills7.stubs.LottoServices;

/* Sign in with the Facebook stand-in, sign out, and the profile screen (Register) */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The account the signed-in Facebook user maps to; the tests look it up on the server by this
	 * address.
	 */
	static final String EMAIL = "maria.hills@mail.example"; // stubs/java/com/facebook/user.properties

	/**
	 * Starts the services before each test and stops them after; it also closes the Facebook
	 * session and resets the user to its defaults.
	 */
	@Rule
	public AppHost host = new AppHost();

	// the main menu, signed in with the Facebook stand-in's user
	static MainMenu signIn() throws Exception {
		return signIn(AppHost.launch(null));
	}

	static MainMenu signIn(MainMenu menu) throws Exception {
		AppHost.click(menu.loginBtn);
		// Sign-in finishes on background threads, so this pumps the main looper until the
		// signed-in footer shows.
		AppHost.waitFor(() -> menu.footer2.getVisibility() == View.VISIBLE);
		return menu;
	}

	static Register openProfile() throws Exception {
		MainMenu menu = signIn();
		AppHost.click(menu.profileButton);
		// next also asserts that the profile button started Register and not another screen.
		return AppHost.next(menu, Register.class);
	}

	// what the stand-in server keeps for the user (REGISTER_LOGIN answers a known user as it is kept)
	static UserInfo serverUser(String email) {
		UserInfo user = new UserInfo();
		user.emailID = email;
		return URLUtility.sendLoginRegReq(user, ServiceRequestType.REGISTER_LOGIN).getUserInfo();
	}

	@Test
	public void signInRegistersTheUserStoresItsPreferencesAndShowsItsName() throws Exception {
		MainMenu menu = AppHost.launch(null);
		// Read before signing in, so the test can show that sign-in leaves these device settings
		// untouched.
		String lastUpdate = LottoCommons.getConstValue(menu, PreferenceType.LAST_UPDATE_POWER_BALL);
		String state = LottoCommons.getPreferences(menu).getDEFAULT_STATE();
		signIn(menu);

		assertEquals(View.GONE, menu.footer1.getVisibility());
		assertEquals("Maria Hills", menu.nameTxt.getText().toString());
		assertEquals("Maria", serverUser(EMAIL).firstName);
		// Signing in stores the server user's preference, which starts as "No".
		assertEquals("No", LottoCommons.getConstValue(menu, PreferenceType.CONTACT_BY_EMAIL_TRENDS));
		// the device's own settings stay as they were
		assertEquals(lastUpdate, LottoCommons.getConstValue(menu, PreferenceType.LAST_UPDATE_POWER_BALL));
		assertEquals(state, LottoCommons.getPreferences(menu).getDEFAULT_STATE());
		assertEmailIsNotThePassword();
	}

	// a login with the account's email as its password is refused
	static void assertEmailIsNotThePassword() {
		UserInfo byEmail = new UserInfo();
		byEmail.emailID = EMAIL;
		byEmail.userPwd = EMAIL;
		// The server answers a refused login with an error, so a non-null error means the email
		// did not become the password.
		assertNotNull(URLUtility.sendLoginRegReq(byEmail, ServiceRequestType.LOGIN).getError());
	}

	@Test
	public void aSignInAfterTheMenuOpenedOfflineCompletes() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, isOnline is false while the menu opens; the network is restored
		// before the click, so the sign-in itself goes online.
		shadowOf(network).setActiveNetworkInfo(null);
		MainMenu menu = AppHost.launch(null);
		shadowOf(network).setActiveNetworkInfo(online);
		signIn(menu);

		assertEquals("Maria Hills", menu.nameTxt.getText().toString());
	}

	@Test
	public void aSignInTheServerDoesNotAnswerShowsTheErrorAndStaysSignedOut() throws Exception {
		MainMenu menu = AppHost.launch(null);
		// The server stops after launch, so the splash's sync has already finished and only the
		// sign-in request fails.
		LottoServices.stop();
		AppHost.click(menu.loginBtn);
		AppHost.waitFor(() -> LoginTest.errorShown().contains("Unable to connect to our server."));

		assertEquals(View.VISIBLE, menu.footer1.getVisibility());
		assertEquals(View.GONE, menu.footer2.getVisibility());
	}

	@Test
	public void signOutShowsTheLoginAgain() throws Exception {
		MainMenu menu = signIn();
		AppHost.click(menu.logoutBtnLayout);

		assertEquals(View.VISIBLE, menu.footer1.getVisibility());
		assertEquals(View.GONE, menu.footer2.getVisibility());
		// After signing out, the user goes back to "Guest" and the Facebook session is closed.
		assertEquals("Guest", LottoConstants.userInfo.userName);
		assertTrue(Session.getActiveSession().isClosed());
	}

	@Test
	public void profileUpdateReachesTheServerAndThePreferences() throws Exception {
		MainMenu menu = signIn();
		AppHost.click(menu.profileButton);
		Register profile = AppHost.next(menu, Register.class);
		assertEquals(EMAIL, ((TextView) profile.findViewById(R.id.username)).getText().toString());
		((TextView) profile.findViewById(R.id.lname)).setText("Hills-Smith");
		AppHost.click(profile.findViewById(R.id.preferencesBtn));
		assertEquals(8, profile.preferenceButtons.size()); // the PRO entries only
		// Buttons are found by their tag, the preference's enum name; the click switches the "No"
		// stored at sign-in to "Yes".
		AppHost.click(profile.preferencesTable.findViewWithTag(PreferenceType.CONTACT_BY_EMAIL_TRENDS.name()));
		AppHost.click(profile.findViewById(R.id.save));
		AppHost.waitFor(profile::isFinishing);

		assertEquals(105, shadowOf(profile).getResultCode());
		assertEquals("Hills-Smith", serverUser(EMAIL).lastName);
		assertEmailIsNotThePassword();
		assertEquals("Yes", LottoCommons.getConstValue(profile, PreferenceType.CONTACT_BY_EMAIL_TRENDS));

		// saved without opening the preferences tab, the preferences stay
		AppHost.click(menu.profileButton);
		Register again = AppHost.next(menu, Register.class);
		((TextView) again.findViewById(R.id.lname)).setText("Hills");
		AppHost.click(again.findViewById(R.id.save));
		AppHost.waitFor(again::isFinishing);
		assertEquals("Hills", serverUser(EMAIL).lastName);
		assertEquals("Yes", LottoCommons.getConstValue(again, PreferenceType.CONTACT_BY_EMAIL_TRENDS));
	}

	@Test
	public void anEmptyFirstNameIsRefused() throws Exception {
		Register profile = openProfile();
		((TextView) profile.findViewById(R.id.fname)).setText("");
		AppHost.click(profile.findViewById(R.id.save));

		// The profile refuses the save, shows a dialog and stays open.
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Invalid Firstname"));
		assertFalse(profile.isFinishing());
	}
}
