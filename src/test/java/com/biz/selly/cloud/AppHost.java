/*
 * Hosts the app under Robolectric by polling: step idles the main looper, hands each activity and
 * service start that Robolectric recorded to the host, keeps built activities on a stack, and
 * closes finishing ones, resuming the one below. settle and until repeat step under time limits,
 * so tests wait for background work through them. An IntentService runs on its own thread with the
 * static state of its manifest process swapped in by reflection, after RequestManager's queued
 * round trips are drained. appCreated must run when the app is created, before any service, since
 * new processes copy the state it snapshots.
 */
package com.biz.selly.cloud;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.biz.selly.app.common.SellyApp;

import dorviria.selly.a.a.ConnectionSettings;
import stubserver.StubServer;

/**
 * Robolectric as the app's host: starts StartActivity, builds each activity the app starts,
 * runs the services it starts, answers other apps' activities with the results a test gives, and
 * lets the main looper run the work that background threads post.
 */
public final class AppHost {

	/**
	 * Shared by all hosts; replaced on every serverUrl call and stays null when stub.url names a
	 * running server.
	 */
	private static StubServer server;

	/**
	 * The activity stack in build order; the last entry is the top.
	 */
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

	/**
	 * Results for other apps' activities, keyed by intent action; each is used once.
	 */
	private final Map<String, Intent> answers = new HashMap<>();

	/**
	 * Controllers already paused and stopped, so none is paused twice and resumeTop knows which to
	 * restart.
	 */
	private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

	/**
	 * The stub server the app talks to: the running one named by -Dstub.url, else a new one in
	 * this JVM, so that each app start (each test) begins with the data files' state.
	 */
	static synchronized String serverUrl() {
		String url = System.getProperty("stub.url");
		// With stub.url set, every test shares that server and its data is not reset here.
		if (url != null)
			return url;
		if (server != null)
			server.stop();
		try {
			// Loads its data from the stubs/server/data directory.
			server = StubServer.start(0, new File("stubs/server/data"));
		} catch (Exception e) {
			// Failures to start become unchecked, so serverUrl needs no throws clause.
			throw new IllegalStateException(e);
		}
		return server.url();
	}

	/** The stub server of this test (null when the tests use a running one). */
	public static StubServer server() {
		return server;
	}

	/** Launches the app's first screen and follows it until it rests. */
	public Activity start() {
		launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
		return settle();
	}

	/** Starts the app, logs in on the login screen and returns the dashboard. */
	public Activity login(String user, String password) {
		// A login screen already on top is reused rather than starting the app again.
		if (!(current() instanceof LoginActivity2))
			start();
		// StartActivity can pass through other screens before the login screen comes.
		Activity login = until(() -> current() instanceof LoginActivity2);
		((android.widget.EditText) login.findViewById(R.id.etUserName)).setText(user);
		((android.widget.EditText) login.findViewById(R.id.etPass)).setText(password);
		login.findViewById(R.id.btnSignInButton).performClick();
		return until(() -> current() instanceof DashboardActivity);
	}

	/** Answers an activity of another app, asked for by its intent action, with this result. */
	public void answer(String action, Intent result) {
		answers.put(action, result);
	}

	/** The activity on top: the last one built and not finished. */
	public Activity current() {
		// Searches from the top down and skips activities that are finishing or destroyed but not
		// yet removed by step.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed())
				return a;
		}
		return null;
	}

	/** Runs until the app rests: no new activity, service or posted work for a while. */
	public Activity settle() {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 20000;
		// Ends after 700 ms without progress or 20 s in all; e.g. if step moves at 0 ms and 300 ms
		// and then not again, the loop ends near 1000 ms.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 700) {
			if (step())
				quietSince = System.currentTimeMillis();
		}
		return current();
	}

	/** Runs the app until the condition holds (or 20 s pass) and returns the activity on top. */
	public Activity until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			step();
		// Checked again after the loop so a timeout fails with an AssertionError that names the
		// top activity and its texts.
		if (!condition.getAsBoolean())
			throw new AssertionError("The app did not get there; on top: " + describe());
		return current();
	}

	/** One round of the host: idles the main looper and hands on what the app started. */
	private boolean step() {
		// moved reports progress to settle, which resets its quiet timer on it.
		boolean moved = false;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		if (!main.isIdle()) {
			main.idle();
			moved = true;
		}
		// These are Robolectric's live lists, so remove takes each start off the record and it is
		// handled only once, oldest first.
		List<Intent.FilterComparison> services = recorded("startedServices");
		while (!services.isEmpty()) {
			runService(services.remove(0).getIntent());
			moved = true;
		}
		List<Intent> starts = recorded("startedActivities");
		List<ShadowActivity.IntentForResult> forResults = recorded("startedActivitiesForResults");
		while (!starts.isEmpty()) {
			Intent next = starts.remove(0);
			// -1 marks a start without a result request, so handleStart delivers no result for it.
			int requestCode = -1;
			synchronized (forResults) {
				for (java.util.Iterator<ShadowActivity.IntentForResult> i = forResults.iterator(); i.hasNext();) {
					ShadowActivity.IntentForResult r = i.next();
					// Matches by identity first, else by filterEquals; the match is removed so a
					// later start of an equal intent does not reuse its request code.
					if (r.intent == next || r.intent.filterEquals(next)) {
						requestCode = r.requestCode;
						i.remove();
						break;
					}
				}
			}
			handleStart(current(), next, requestCode);
			moved = true;
		}
		// Iterates a copy because closing removes entries from activities.
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities))
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				boolean wasTop = c == activities.get(activities.size() - 1);
				activities.remove(c);
				close(c);
				if (wasTop)
					resumeTop();
				moved = true;
			}
		if (!moved)
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		return moved;
	}

	/** What Robolectric recorded the app starting, oldest first. */
	@SuppressWarnings("unchecked")
	private static <T> List<T> recorded(String field) {
		try {
			Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
					androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
			// Reads a private field of the shadow instrumentation; a missing field ends in
			// IllegalStateException.
			java.lang.reflect.Field f = instrumentation.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return (List<T>) f.get(instrumentation);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handleStart(Activity caller, Intent intent, int requestCode) {
		ComponentName c = intent.getComponent();
		// Only intents naming a component of this app are built; anything else is treated as
		// another app's activity.
		if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			// CLEAR_TOP closes the lowest instance of the target class and everything above it
			// before a new one is launched: stack [Dashboard, Search, Detail] with CLEAR_TOP to
			// Search leaves [Dashboard] and then adds a new Search.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
				for (int i = 0; i < activities.size(); i++)
					if (activities.get(i).get().getClass().getName().equals(c.getClassName())) {
						while (activities.size() > i)
							close(activities.remove(activities.size() - 1));
						break;
					}
			pauseTop();
			launch(intent);
			return;
		}
		// The answer is consumed even when no result is delivered; with none stored the caller
		// gets RESULT_CANCELED and null data.
		Intent result = answers.remove(intent.getAction());
		if (caller != null && requestCode >= 0)
			shadowOf(caller).callOnActivityResult(requestCode, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
	}

	/** Stops the activity on top; one without history is finished, as Android does. */
	private void pauseTop() {
		if (activities.isEmpty())
			return;
		ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
		Activity a = top.get();
		// LoadingActivity is closed when covered, like an activity started with
		// FLAG_ACTIVITY_NO_HISTORY.
		boolean noHistory = (a.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0
				|| a instanceof LoadingActivity;
		if (noHistory || a.isFinishing()) {
			activities.remove(top);
			close(top);
		} else if (stopped.add(top)) {
			top.pause().stop();
		}
	}

	/** Brings the activity below a closed one back to the front. */
	private void resumeTop() {
		if (activities.isEmpty())
			return;
		ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
		// Only an activity this host stopped is restarted; one never stopped is left as it is.
		if (stopped.remove(top))
			top.restart().start().resume();
	}

	private void close(ActivityController<? extends Activity> c) {
		if (c.get().isDestroyed())
			return;
		// An already stopped activity is only taken out of the set; any other is paused and
		// stopped before destroy.
		if (!stopped.remove(c))
			c.pause().stop();
		c.destroy();
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup takes the activity through create, start and resume before it goes on the
			// stack.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			activities.add(c);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// An IntentService's onHandleIntent is called by reflection on a worker thread;
			// getDeclaredMethod finds it only when the class itself declares it.
			if (IntentService.class.isAssignableFrom(cls)) {
				final org.robolectric.android.controller.IntentServiceController<? extends IntentService> c =
						Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create();
				Thread worker = new Thread(() -> {
					try {
						java.lang.reflect.Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
						handle.setAccessible(true);
						handle.invoke(c.get(), intent);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				});
				SellyApp app = (SellyApp) RuntimeEnvironment.getApplication();
				// The manifest's process name picks which saved process state the service runs
				// with.
				String process = app.getPackageManager().getServiceInfo(intent.getComponent(), 0).processName;
				// Round trips queued by the app must finish before the swap, so they end with the
				// app's state.
				awaitRoundTrips();
				// The app's state is saved first, then the process's own state, or a new
				// process's, is put in place.
				Map<java.lang.reflect.Field, Object> appState = processState(app);
				restore(app, processes.containsKey(process) ? processes.get(process) : newProcess());
				try {
					worker.start();
					// Waits at most 20 s; a worker still alive fails the test.
					worker.join(20000);
					if (worker.isAlive())
						throw new AssertionError("The service " + cls.getSimpleName() + " did not end.");
					// Round trips the service queued are drained while its state is still in
					// place.
					awaitRoundTrips();
					c.get().onDestroy(); // not c.destroy(): that runs the app's main looper in this process's state
				} finally {
					// In the finally block the process state is saved and the app's put back even
					// when the service failed.
					processes.put(process, processState(app));
					restore(app, appState);
				}
			} else {
				// Any other service is only created and sent one start command, with flags 0 and
				// start id 1, on this thread.
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * On a device each service runs in a process of its own (the manifest's android:process): the
	 * connection state, the user's credentials and the suppliers it keeps in its presentation model
	 * there are not the app's, and they stay there between its runs. Here each such process keeps
	 * its own, put in place while one of its services runs; the app's are put back after it. A
	 * process that has not run yet starts with the connection state and credentials of the app just
	 * created and no suppliers, as a new process would.
	 */
	private static final Map<String, Map<java.lang.reflect.Field, Object>> processes = new HashMap<>();

	private static Map<java.lang.reflect.Field, Object> newProcess;

	/**
	 * Waits for the round trips queued so far: those of the app end with its state, those of a
	 * service with the service's. The app's main looper does not run while a service does.
	 */
	private static void awaitRoundTrips() throws Exception {
		// RequestManager keeps its executor in the private field worker, reached by reflection.
		java.lang.reflect.Field worker = dorviria.selly.client.RequestManager.class.getDeclaredField("worker");
		worker.setAccessible(true);
		((java.util.concurrent.ExecutorService) worker.get(dorviria.selly.client.RequestManager.getInstance())).submit(() -> {
		}).get(20, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** A process that has not run yet: the new app's connection state and an empty supplier list. */
	private static Map<java.lang.reflect.Field, Object> newProcess() throws ReflectiveOperationException {
		// Copies the snapshot so later changes do not alter it; appCreated must have set
		// newProcess, as the copy constructor throws NullPointerException on null.
		Map<java.lang.reflect.Field, Object> state = new HashMap<>(newProcess);
		// A new ELLSearchModel gives the new process an empty supplier list.
		state.put(suppliers(), new com.biz.selly.cloud.models.ELLSearchModel());
		return state;
	}

	private static java.lang.reflect.Field suppliers() throws ReflectiveOperationException {
		// ellSearchModel is private in PresentationModel, so it is read and set by reflection.
		java.lang.reflect.Field f = com.biz.selly.cloud.model.PresentationModel.class.getDeclaredField("ellSearchModel");
		f.setAccessible(true);
		return f;
	}

	/** Called when the app is created: no service process has run yet. */
	static void appCreated(SellyApp app) throws ReflectiveOperationException {
		// Drops the states of earlier apps' processes and takes this app's state as the start
		// state of new ones.
		processes.clear();
		newProcess = processState(app);
	}

	private static Map<java.lang.reflect.Field, Object> processState(SellyApp app) throws ReflectiveOperationException {
		Map<java.lang.reflect.Field, Object> state = new HashMap<>();
		// Every static non-final field of ConnectionSettings counts as connection state.
		for (java.lang.reflect.Field f : ConnectionSettings.class.getDeclaredFields())
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers()))
				state.put(f, f.get(null));
		java.lang.reflect.Field credentials = SellyApp.class.getDeclaredField("userCredentials");
		credentials.setAccessible(true);
		state.put(credentials, credentials.get(app));
		state.put(suppliers(), suppliers().get(app.getPresentationModel()));
		return state;
	}

	private static void restore(SellyApp app, Map<java.lang.reflect.Field, Object> state) throws IllegalAccessException {
		for (Map.Entry<java.lang.reflect.Field, Object> e : state.entrySet())
			e.getKey().set(e.getKey().getDeclaringClass() == SellyApp.class ? app
					: e.getKey().getDeclaringClass() == ConnectionSettings.class ? null : app.getPresentationModel(), e.getValue());
	}

	/** The activity on top and its visible texts. */
	public String describe() {
		Activity a = current();
		if (a == null)
			return "(no activity)";
		StringBuilder b = new StringBuilder(a.getClass().getSimpleName());
		for (String t : texts(a))
			b.append(" | ").append(t);
		return b.toString();
	}

	/** The texts the activity shows. */
	public static List<String> texts(Activity a) {
		// The decor view covers the whole window, dialogs excepted.
		return texts(a.getWindow().getDecorView());
	}

	/** The texts the view shows. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not shown is skipped with all its children; empty texts are left out, and
		// the order is depth-first.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
