/*
 * Plays the Android system's part by keeping one task's stack of Robolectric activity controllers
 * and advancing the main looper in 10 ms steps, each matched by 10 ms of real sleep. That way
 * timers and replies from other threads arrive at device pace. After every step, follow collects
 * the intents started by the application and by each activity. It then destroys finished
 * activities and resumes the new top only when nothing new was started. Finally it starts
 * same-package intents and records the rest in outside. start pauses and stops the current top
 * before setting up the new activity, so only the top is ever resumed.
 */
package sjzd.smoothwater.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The Android host's part, under Robolectric: starts the activities the app asks for, in one
 * task, resumes the one below when the top finishes, and lets time pass as it does on a device
 * (the main looper's clock moves with the wall clock). Intents for other apps are only recorded.
 */
public class Host {

	/**
	 * Index 0 is the bottom and the last element is the top; each controller tracks its own
	 * activity's lifecycle.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Intents the app sent to other apps (dialer, gallery, camera). */
	public final List<Intent> outside = new ArrayList<Intent>();
	private final boolean print;

	public Host(boolean print) {
		this.print = print;
		// frames come as the clock moves, not at once
		ShadowChoreographer.setPaused(true);
	}

	/** Starts the manifest's launcher activity, as tapping the app's icon does. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// If the manifest has no launcher, the intent is null and start fails on it.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity start(Intent intent) {
		try {
			// Only explicit intents can be started here; asSubclass throws when the named class is
			// not an Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty()) {
				// The covered activity gets onPause and onStop, as on a device when a screen opens
				// over it.
				stack.get(stack.size() - 1).pause().stop();
			}
			// setup runs create, start, postCreate, resume and visible, so the returned activity
			// is already shown.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			if (print) {
				System.out.println(describe(c.get()));
			}
			return c.get();
		} catch (ClassNotFoundException e) {
			// A class named by the intent but absent from the classpath is a setup error, so it is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets the app run for ms, following the screens it opens and closes. */
	public void run(long ms) {
		// The wall clock bounds the loop, and each step takes at least 10 ms, so run(50) makes
		// about five steps.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	/** Runs until the condition holds; false when it still fails after timeoutMs. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		// The condition is tested before the first step, so one that already holds returns true
		// without moving time.
		while (!condition.getAsBoolean()) {
			// The timeout is only checked between steps, so the last attempt can fall slightly
			// past it.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			step();
		}
		return true;
	}

	private void step() {
		// Moves the looper's clock 10 ms and runs what falls due. The real sleep then gives worker
		// threads, such as network calls, the same time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		follow();
	}

	private void follow() {
		List<Intent> started = new ArrayList<Intent>();
		// Drains intents started through the application context.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			started.add(i);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(stack)) {
			// Each activity keeps its own queue of started intents, which is drained too.
			for (Intent i; (i = shadowOf(c.get()).getNextStartedActivity()) != null;) {
				started.add(i);
			}
		}
		// Walks from the top down, so removing index i leaves the lower indexes unchanged.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				// Taken before removal, because after it the size no longer tells whether i was
				// the top.
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				c.pause().stop().destroy();
				// The activity below resumes only when the top finished and nothing new was
				// started; otherwise the new start covers it, as when a screen finishes itself and
				// opens the next.
				if (wasTop && !stack.isEmpty() && started.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
					if (print) {
						System.out.println(describe(top()));
					}
				}
			}
		}
		for (Intent i : started) {
			// An intent without a component, such as a dialer action, counts as another app's.
			if (i.getComponent() != null && i.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				start(i);
			} else {
				outside.add(i);
				if (print) {
					System.out.println("-> to another app: " + i);
				}
			}
		}
	}

	/** The screen's name and the texts it shows. */
	public static String describe(Activity a) {
		// Output looks like "== LoginActivity ==" followed by one indented line per visible text.
		StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + " ==");
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden or gone views are skipped together with everything inside them.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0) {
				sb.append("\n  ").append(t.getText());
			} else if (t instanceof EditText && t.getHint() != null) {
				sb.append("\n  [").append(t.getHint()).append("]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
