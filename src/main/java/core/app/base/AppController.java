/*
 * Implemented by the app. RequestManager shows and hides progress around each round trip, resets
 * it on dismiss, and sends consumer failures to handleException when the context is an
 * AppController.
 */
package core.app.base;

/**
 * The app-wide controller: threads, progress feedback, error reporting and the app's identity.
 */
public interface AppController {

	String getAppName();

	int getVersionCode();

	String getVersionName();

	int getThemeResId();

	boolean getProgressState();

	void toggleProgress(boolean visible);

	void resetProgress();

	void executeThread(Runnable runnable);

	void invokeLater(Runnable runnable);

	void handleException(Throwable ex);

	void handleEvent(Throwable ex);
}
