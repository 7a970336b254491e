/*
 * Login screen with user name, password, sign-in, reset-password, register and guest controls.
 * Each control is wired to its own listener class in onCreate. attemptLogin and attemptLoginGuest
 * share a gate that lets only one attempt through per resume; an attempt opens the loading screen
 * and then starts the login. onResume pre-fills the user name, shows an error that came back with
 * the intent, reopens the gate, locks the inputs when the intent says too many attempts were made,
 * and may send a resume refresh request. showLinkDialog offers a link through web, email and copy
 * buttons in a dialog.
 */
package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.app.common.DefaultSellyFragmentActivity;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

public class LoginActivity2 extends DefaultSellyFragmentActivity {
	/**
	 * The view fields are package-visible and are assigned in onCreate; until then they are null.
	 */
	EditText userNameField;
	EditText passwordField;
	Button signInButton;
	Button resetPwdButton;
	private Button registerButton;
    Button guestButton;
    
    /**
     * Login gate. onResume sets it to true, and each login attempt clears it under the array's
     * lock.
     */
    private final boolean[] loginEnabled = new boolean[1];
    
    /**
     * Builds a dialog from a custom layout. show() is called before the listeners are attached
     * because each listener receives the dialog instance it returns, together with the link and
     * title.
     */
    final void showLinkDialog(final int labelResId, final String href, final int msgResId) {

        final AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(this);
        final LayoutInflater alertDlgInflater = getLayoutInflater();
        // Inflated without a parent; the dialog adds the view itself through setView.
        final View alertDlgLayout = alertDlgInflater.inflate(R.layout.activity_web_switcher_dlg, null);
        final Button btnWebButton = (Button) alertDlgLayout.findViewById(R.id.btnWebButton);
        final Button btnEmailButton = (Button) alertDlgLayout.findViewById(R.id.btnEMAILButton);
        final Button btnCopyButton = (Button) alertDlgLayout.findViewById(R.id.btnCopyButton);
        final TextView msgView = (TextView) alertDlgLayout.findViewById(android.R.id.text1);
        msgView.setText(msgResId);
        final AlertDialog alertDlg = alertDlgBuilder
                .setView(alertDlgLayout)
                .setTitle(labelResId)
                .show();
        btnEmailButton.setOnClickListener(new EmailClickListener(this, labelResId, href, alertDlg));
        btnCopyButton.setOnClickListener(new CopyClickListener(this, href, labelResId, alertDlg));
        btnWebButton.setOnClickListener(new WebClickListener(this,  href, alertDlg));   
    }

    /**
     * Shows the link dialog with the reset-password title, its link and its description.
     */
    static void showResetPwdDialog(LoginActivity2 activity) {
        activity.showLinkDialog(R.string.action_resetpwd,
                "https://m.shop.example/webapp/common/reg/RecoverAccountPage.faces?ctx=1",
                R.string.resetpwd_description);
    }

    /**
     * Same dialog with the registration title, its link and its description.
     */
    static void showRegisterDialog(LoginActivity2 activity) {
        activity.showLinkDialog(R.string.action_register,
                "https://m.shop.example/webapp/common/reg/NewAccountPage.faces?ctx=1",
                R.string.registration_description);
    }

    public void attemptLogin() {
        try {
            // Check and clear happen in one synchronized block. Of two quick taps, only the first
            // proceeds; the second returns silently until onResume reopens the gate.
            synchronized(loginEnabled) {
                if( !loginEnabled[0] )
                    return;
                else
                    loginEnabled[0] = false;
            }
            ((FoodApp) app).startLoadingScreen(this, null, false, null);
            ((FoodApp) app).doLogin(userNameField.getText().toString(), passwordField.getText().toString(), false);
            return;
        } catch (Exception e) {
            // The gate stays closed after a failure, so the next attempt needs another onResume.
            app.handleException(e);
        }       
    }
	/**
	 * Guest login uses the same gate, so a normal login and a guest login cannot both start in one
	 * resume.
	 */
	public void attemptLoginGuest() {
        try {
            synchronized(loginEnabled) {
                if( !loginEnabled[0] )
                    return;
                else
                    loginEnabled[0] = false;
            }
            ((FoodApp) app).startLoadingScreen(this, null, false, null);
            ((FoodApp) app).doLoginGuest();
            return;
        } catch (Exception e) {
            app.handleException(e);
        }
	} // attemptLoginGuest
    protected int getActionBarLogo11() {
        return R.drawable.ic_action_secure_light_bg;
    }
	protected int getActionBarLogo14() {
	    return R.drawable.ic_action_secure_dark_bg;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_activity_login2);

		userNameField = (EditText) findViewById(R.id.etUserName);
		passwordField = (EditText) findViewById(R.id.etPass);
		// Gives the password field's keyboard action to a listener that receives this activity.
		passwordField.setOnEditorActionListener(new PasswordEditorActionListener(this));

		signInButton = (Button) findViewById(R.id.btnSignInButton);
		resetPwdButton = (Button) findViewById(R.id.btnResetPwdButton);
		registerButton = (Button) findViewById(R.id.btnRegisterButton);
		guestButton = (Button) findViewById(R.id.btnGuestButton);

		signInButton.setOnClickListener(new SignInClickListener(this));
		resetPwdButton.setOnClickListener(new ResetPwdClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		guestButton.setOnClickListener(new GuestClickListener(this));
		
		// Show the Up button in the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Shows the Up arrow; onOptionsItemSelected handles the home item that the arrow
            // produces.
            getActionBar().setDisplayHomeAsUpEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final ImageView ivHome = (ImageView) findViewById(android.R.id.home);
                ivHome.setImageDrawable(getResources().getDrawable(getActionBarLogo11()));
            } 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getActionBar().setHomeButtonEnabled(true);
                getActionBar().setLogo(getActionBarLogo14());
            }
        } 
	} // onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu is shown empty.
		return true;
	}
    /**
     * This hook is called whenever an item in your options menu is selected. The
     * default implementation simply returns false to have the normal processing
     * happen (calling the item's Runnable or sending a message to its Handler
     * as appropriate). You can use this method for any items for which you
     * would like to do processing without those other facilities.
     * <p>
     * Derived classes should call through to the base class for it to perform
     * the default menu handling.
     * 
     * @param item
     *            The menu item that was selected.
     * 
     * @return boolean Return false to allow normal menu processing to proceed,
     *         true to consume it here.
     * 
     * @see #onCreateOptionsMenu
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean itemHandled;
		switch (item.getItemId()) {
        case android.R.id.home:
			// Home navigates up within the same task and counts as handled; other items go to the
			// superclass.
			NavUtils.navigateUpFromSameTask(this);
            itemHandled = true;
			break;
        default :
		    itemHandled = super.onOptionsItemSelected(item);
            break;
		}
		return itemHandled;
	}

    @Override
    protected void onResume() {
        super.onResume();
        final ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.view_selly_logo_switcher);
        // showNext is called only when the logo is not already the current view.
        if (viewSwitcher.getCurrentView() != viewSwitcher.findViewById(R.id.view_selly_logo)) {
            viewSwitcher.showNext();
        }
        // When a user name is known, focus moves to the password field so only the password needs
        // typing.
        final String loginUserName = ((FoodApp) app).getLoginUsr();
        userNameField.setText(loginUserName);
        if (!TextUtils.isEmpty(loginUserName)) {
            passwordField.requestFocus();
        }
        // The error that brought the user back here (a refused login) is shown once.
        final String loginError = getIntent().getStringExtra("activity.login2.login.error");
        if (loginError != null) {
            getIntent().removeExtra("activity.login2.login.error");
            // The error text is wrapped in an Exception and passed to the app's event handler.
            app.handleEvent(new Exception(loginError));
        }
        synchronized (loginEnabled) {
            // Reopened only after any returned error has been handled, so an attempt starts from a
            // clean gate.
            loginEnabled[0] = true;
        }
        boolean trialsExceeded = false;
        {
            final ViewSwitcher trialsViewSwitcher = (ViewSwitcher) findViewById(R.id.etTrialsExceededSwitcher);
            // Defaults to false when the intent does not carry the lockout extra.
            trialsExceeded = getIntent()
                    .getBooleanExtra("activity.login2.login.trials.exceeded", false);
            // While trials are exceeded, all inputs except the register button are disabled. A
            // counter thread then drives the lockout view; while it shows, its thread still runs.
            if (trialsExceeded) {
                signInButton.setEnabled(false);
                passwordField.setEnabled(false);
                userNameField.setEnabled(false);
                resetPwdButton.setEnabled(false);
                guestButton.setEnabled(false);
                // Starting only from child 0 means a resume while the lockout view already shows
                // creates no second counter thread.
                if (trialsViewSwitcher.getDisplayedChild() == 0) {
                    trialsViewSwitcher.showNext(); // force viewSwitcher to show trials_exceeded at index #1
                    final TextView trialsExceededTextView = (TextView) findViewById(R.id.etTrialsExceededCounter);
                    new TrialsCounterThread(this, trialsExceededTextView, trialsViewSwitcher).start();
                }
            }
        }
        // organize auto refresh
        if (!trialsExceeded && isResumeRefresh()) {
            try {
                app.executeRequest(
                    new ServerRequest(null, ServerEventType4FoodApp.ACTIVITY_START_RESUME));
            } catch (Exception e) {
                app.handleException(e);
            }
        }
    }
} // class LoginActivity2
