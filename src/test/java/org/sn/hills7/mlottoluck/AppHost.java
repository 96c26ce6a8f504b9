package org.sn.hills7.mlottoluck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.sn.hills7.mlottoluck.activity.MLottoLuckPro;
import org.sn.hills7.mlottoluck.activity.MainMenu;
import org.sn.hills7.mlottoluck.common.LottoConstants;
import org.sn.hills7.stubs.LottoServices;

/* The host's part, for the tests and the start: starts the stand-in services (HTTP and SMTP), lets MediaPlayer
 * play the placeholder sounds, runs the activities the app starts as Android would, and writes screens as PNGs. */
public class AppHost extends ExternalResource {
	/**
	 * Null while stopped. It is static, so a second startServices keeps the running server.
	 */
	public static GreenMail mail;

	public static void startServices() throws Exception {
		LottoServices.start();
		if (mail == null) {
			// Listens on SMTP port 25, on the loopback address only.
			mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
			mail.start();
		}
		// Every sound reports a 100 ms length and no preparation delay, so it completes after 100
		// ms of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// signed out of the Facebook stand-in, whose session is static (a session left open by a post signs MainMenu in)
		Session.setActiveSession(null);
		// Each run starts from the same user state, whatever the previous test left.
		LottoConstants.userInfo.setDefault();
	}

	public static void stopServices() {
		LottoServices.stop();
		// Null when the mail server never started or is already stopped.
		if (mail != null)
			mail.stop();
		mail = null;
	}

	// as a test rule (@Rule public AppHost host = new AppHost();): the services run around each test
	@Override
	protected void before() throws Throwable {
		startServices();
	}

	@Override
	protected void after() {
		stopServices();
	}

	public static void idle(long millis) {
		// Advances the main looper's clock and runs the tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// runs the main looper until the condition holds (the app's AsyncTasks work on background threads)
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 60 s wall-clock limit, so a condition that never holds fails the test instead of
		// hanging it.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle(100);
			// The pause gives background threads time to post their results between idles.
			Thread.sleep(20);
		}
	}

	// a user's click: the app's listeners act after their half-second shake
	public static void click(View view) {
		view.performClick();
		// 600 ms covers the half-second delay plus a margin.
		idle(600);
	}

	// the activity that the given one started, created and shown
	public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		// getNextStartedActivity consumes the start, so a second next() needs a new start.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, as a shown screen would have.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// the launcher: its splash syncs the data, then it opens the main menu
	public static MainMenu launch(String screens) throws Exception {
		MLottoLuckPro splash = Robolectric.buildActivity(MLottoLuckPro.class).setup().get();
		screen(splash, screens, "splash");
		MainMenu mainMenu = next(splash, MainMenu.class);
		screen(mainMenu, screens, "mainmenu");
		return mainMenu;
	}

	// every text the view and its children show, a line each
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		// Buttons are TextViews too. Texts come depth-first, in child order.
		if (view instanceof TextView)
			texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	// writes what the activity shows to target/screens/<name>.png (null: no screens wanted)
	public static void screen(Activity activity, String folder, String name) throws Exception {
		if (folder == null)
			return;
		View root = activity.getWindow().getDecorView();
		// A fixed 480x800 frame, so screens come out the same size whatever the configuration.
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(folder, name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
