/*
 * Base activity that ties each screen to the shared SellyApp: on create it applies the app theme,
 * restores presentation-model state and picks up the transaction passed in through the intent or
 * the saved bundle, and on resume it registers itself as the app's current activity and delivers
 * committed transaction results. Transactions move between activities only as long ids in intent
 * extras and bundle keys, and are resolved through the presentation model. createTransaction
 * records the transaction this activity launched, and a later onResume, onDestroy or
 * clearTransactions removes it from the model. Errors go to the app's exception handler or to an
 * error button in the layout, and progress is shown by flipping a ViewSwitcher.
 */
package com.biz.selly.app.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.cloud.R;

/**
 * Activity class extending Android activities to adapt with the Android framework
 */
public abstract class DefaultSellyFragmentActivity extends FragmentActivity implements AppActivity {

	/**
	 * Transaction this screen works on, taken from the intent or saved state; set to null in
	 * onCreate when it is already committed.
	 */
	private ActivityTransaction currentTransaction;
	/**
	 * Transaction this activity started for another screen; held until a later resume, onDestroy
	 * or clearTransactions removes it from the model.
	 */
	private ActivityTransaction startedTransaction;
	/**
	 * Read from the intent on every resume with a default of true; intents built by
	 * createTransaction set it to false.
	 */
	private boolean resumeRefresh;
	public SellyApp app = null;
	private String customTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
 		// The cast requires the application class to be a SellyApp subclass, or it throws
 		// ClassCastException.
 		app = (SellyApp) getApplicationContext();
		// Zero means SellyApp.setTheme was never called, so the activity keeps its own theme; the
		// theme is set before super.onCreate inflates anything.
		if (app.getThemeResId()!=0) {
			setTheme(app.getThemeResId());
		}
    	app.getPresentationModel().onRestoreInstanceState(savedInstanceState);
    	customTitle=null;
    	currentTransaction=null;
    	startedTransaction=null;
    	ActivityTransaction savedTransaction=null;
    	if (savedInstanceState!=null) {
    		try {
    			// A bundle without these keys makes getLong return 0, which is what gets passed to
    			// getTransaction.
    			savedTransaction = app.getPresentationModel().getTransaction(savedInstanceState.getLong("activity.instance.state.transaction.current"));
    			startedTransaction = app.getPresentationModel().getTransaction(savedInstanceState.getLong("activity.instance.state.transaction.started"));
    			customTitle = savedInstanceState.getString("activity.instance.state.custom.title");
    		} catch (Exception e) {
    			app.handleException(e);
			}
    	}
    	try {
    		// A failure in the framework's onCreate goes to the app's handler instead of ending
    		// the activity.
    		super.onCreate(savedInstanceState);
		} catch (Throwable e) {
			app.handleException(e);
		}
    	try {
    		Intent intent = getIntent();
    		String title = intent.getStringExtra("activity.custom.title");
    		// A title in the intent overrides one restored from the saved bundle.
    		customTitle = (title!=null ? title : customTitle); 
       		// Precedence is intent id, then the saved transaction, and a committed result of
       		// either is dropped; for example intent id 0 with an uncommitted saved transaction
       		// keeps the saved one.
       		currentTransaction = app.getPresentationModel().getTransaction(intent.getLongExtra("activity.transaction.id",0));
       		currentTransaction = (currentTransaction!=null ? currentTransaction : savedTransaction);
       		currentTransaction = ((currentTransaction!=null && currentTransaction.isCommited()) ? null : currentTransaction);
       		if (currentTransaction!=null) {
       			// The transaction title wins over any custom title.
       			setTitle(currentTransaction.getTitle());
       		} else if (customTitle!=null) {
       			setTitle(customTitle);
       		}
    	}
    	catch (Exception e) {
    		app.handleException(e);
		}
    }
    
    /**
     * Gets the current transaction
     */
    @Override
    public ActivityTransaction getCurrentTransaction() {
		return currentTransaction;
	}
    
	/**
	 * Default implementation for handling error.
	 */
    @Override
    public boolean handleError(String msg) {
    	// Returns false when the layout has no error button, which makes SellyApp.showError fall
    	// back to an alert dialog.
    	boolean handled=false;
    	// The progress pane is hidden whatever the outcome, before the button lookup.
    	dismissProgressPane();
    	try {
    		Button button = (Button) findViewById(R.id.toolkit_error_button);
    		if (button==null) {
    			handled=false;
    		}
    		else {
    			button.setText(R.string.toolkit_error_button_text);
    			button.setVisibility(Button.VISIBLE);
    			button.setOnClickListener(new ErrorButtonClickListener(this, button));
    			// Only the long-click listener receives the message text.
    			button.setOnLongClickListener(new ErrorButtonLongClickListener(this, button, msg));
    			handled=true;
    		}
		} catch (Exception e) {
			// Ignore exception
		}
    	return handled;
    }
    
	public boolean isProgressActivity() {
		return false;
	}

    public boolean isResumeRefresh() {
    	return resumeRefresh;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
    	// The started transaction is removed from the model here without a rollback, unlike
    	// clearTransactions.
    	app.getPresentationModel().removeTransaction(startedTransaction);
    	startedTransaction=null;
    	dismissProgressPane();
    	customTitle = null;
    	currentTransaction = null;
    	// Clears the app's current activity only if it still points at this one.
    	clearCurrentActivity();
    	super.onDestroy();
    }
    
    @Override
	public void onProgressPaneClicked(View view) {
	}
    
    @Override
    public void onProgressPaneToggle(boolean visible) {
    	ViewSwitcher progressPane = (ViewSwitcher) this.findViewById(R.id.toolkit_progress_switcher);
    	View progressLayout = this.findViewById(R.id.toolkit_progress_layout);
    	if (progressPane!=null) {
    		View activeChild = progressPane.getCurrentView();
    		// A progress activity keeps the pane shown even when visible is false; the switcher
    		// flips to its other child only when the shown child is the wrong one, e.g. visible
    		// false while the progress layout is shown calls showNext.
    		boolean visibleProgress = visible || isProgressActivity();
    		if (visibleProgress && activeChild!=progressLayout) {
    			progressPane.showPrevious();
    		}
    		else if (!visibleProgress && activeChild==progressLayout) {
    			progressPane.showNext();
    		}
    	}
	}
    
    protected void onTransactionResult(ActivityTransaction transaction) {
    }

    @Override
    protected void onPause() {
		clearCurrentActivity();
    	super.onPause();
    }

    @Override
    protected void onResume() {
    	super.onResume();
		app.setCurrentActivity(this);
    	Intent intent = getIntent();
    	resumeRefresh = intent.getBooleanExtra("activity.resume.refresh", true);
    	// The resume count is written back into the intent, so it is 1 on the first resume and
    	// above 1 only when returning to this screen.
    	int counter = intent.getIntExtra("activity.resume.counter", 0)+1;
    	intent.putExtra("activity.resume.counter", counter);
    	ActivityTransaction resultTransaction = app.getPresentationModel().getTransaction(intent.getLongExtra("activity.transaction.result.id",0));
    	// A committed result transaction is delivered once and then removed from the model.
    	if (resultTransaction!=null && resultTransaction.isCommited()) {
        	onTransactionResult(resultTransaction);
        	app.getPresentationModel().removeTransaction(resultTransaction);
    	}
    	if (counter>1) {
    		// Skips a second callback when the result transaction is the started one; the started
    		// transaction is delivered whether or not it was committed.
    		if (startedTransaction!=null && resultTransaction!=startedTransaction)  {
        		onTransactionResult(startedTransaction);
        	}
        	app.getPresentationModel().removeTransaction(startedTransaction);
        	startedTransaction=null;
    	}
    	// Syncs the pane with the app-wide progress state each time the screen returns.
    	onProgressPaneToggle(app.getProgressState());
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// The presentation model writes its own state into the same bundle first.
    	app.getPresentationModel().onSaveInstanceState(outState);
    	if (outState!=null) {
        	if (currentTransaction!=null) {
        		outState.putLong("activity.instance.state.transaction.current",currentTransaction.getId());
        	}
        	if (startedTransaction!=null) {
        		outState.putLong("activity.instance.state.transaction.started",startedTransaction.getId());
        	}
        	if (customTitle!=null) {
        		outState.putString("activity.instance.state.custom.title",customTitle);
        	}
    	}
    	super.onSaveInstanceState(outState);
    }
    
    private void clearCurrentActivity() {
		Activity currentActivity = (Activity) app.getCurrentActivity();
		// The equals check stops a late onDestroy from clearing another activity that has already
		// registered itself in its onResume.
		if (currentActivity!=null && currentActivity.equals(this)) {
			app.setCurrentActivity(null);
		}
	}
	
    /**
     * Starts the given transaction and builds an intent passing its id to the target activity.
     */
    public Intent createTransaction(ActivityTransaction transaction, Class activity) {
    	// Only one started transaction is kept; a previous one is rolled back and removed before
    	// the new one starts.
    	if (startedTransaction!=null) {
    		startedTransaction.rollback();
			app.getPresentationModel().removeTransaction(startedTransaction);
    		startedTransaction=null;
    	}
		long transactionId = app.getPresentationModel().startTransaction(transaction);
		startedTransaction = transaction;
		Intent intent = new Intent(this,activity);
		intent.putExtra("activity.resume.refresh", false);
		intent.putExtra("activity.transaction.id", transactionId);
		return intent;
    }
    
    public void startTransaction(ActivityTransaction transaction, Class activity) {
    	startActivity(createTransaction(transaction,activity));
    }
    
    @Override
    public void startActivity(Intent intent) {
    	// An intent without a transaction id inherits the current uncommitted transaction, so a
    	// chain of screens shares it.
    	if (intent.getLongExtra("activity.transaction.id",0)==0) {
    		if (currentTransaction!=null && !currentTransaction.isCommited()) {
    			intent.putExtra("activity.transaction.id", currentTransaction.getId());
    		}
    	}
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	super.startActivity(intent);
    	// Together with FLAG_ACTIVITY_NO_ANIMATION this suppresses the transition animation.
    	overridePendingTransition(0,0);
    }
    
    @Override
    public void finish() {
    	// Every finish reports RESULT_OK with an empty intent, whatever the screen did.
    	setResult(Activity.RESULT_OK, new Intent());
    	super.finish();
    	overridePendingTransition(0,0);
    }

	/**
	 * Rolls back and removes both the received and the started transaction, leaving the activity
	 * with none.
	 */
	protected void clearTransactions() {
		if (currentTransaction!=null) {
			currentTransaction.rollback();
			app.getPresentationModel().removeTransaction(currentTransaction);
			currentTransaction=null;
    	}
		if (startedTransaction!=null) {
			startedTransaction.rollback();
			app.getPresentationModel().removeTransaction(startedTransaction);
			startedTransaction=null;
    	}
	}
	
	private void dismissProgressPane() {
		try {
			onProgressPaneToggle(false);
		} catch (Throwable somethingFreakyHappened) {
			app.handleException(somethingFreakyHappened);
		}
	}
}
