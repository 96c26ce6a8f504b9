package org.sn.hills7.mlottoluck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/* The start (README): the stand-in services, then the launcher MLottoLuckPro through its splash into the main menu,
 * each screen written to target/screens/. Run by `mvn test -Dtest=StartApp`; not one of the tests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// This class has no AppHost rule, so it starts the services itself and stops them even
		// when the launch fails.
		AppHost.startServices();
		try {
			AppHost.launch("target/screens");
		} finally {
			AppHost.stopServices();
		}
	}
}
