/*
 * Launches the app from its launcher intent with a printing Host, then lets it run for
 * start.seconds seconds (six by default).
 */
package sjzd.smoothwater.customer;

import org.junit.Test;

/**
 * The README's start: the backend replacement runs, the app starts as Android starts it
 * (BaseApplication, then the launcher activity), and each screen it reaches is printed until it
 * settles. Run with -Dstart.seconds=N to let it run longer.
 */
public class AppStart extends AppTest {

	@Test
	public void start() {
		host = new Host(true);
		host.launch();
		host.run(Integer.getInteger("start.seconds", 6) * 1000L);
	}
}
