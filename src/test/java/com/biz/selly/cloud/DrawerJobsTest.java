/*
 * Drives the app through a Robolectric host, from login to the screens its dashboard tiles, drawer
 * entries and notification extras open. Each test starts from a fresh AppHost and reads results
 * three ways: the on-screen texts, the presentation model, and the rows of the stub server's
 * tables. The helpers share one pattern: remember the activity on top, act, then let the host run
 * until a different activity of the wanted class is current. spy wraps a named stub call so a test
 * can check which values the app sent. It must be set up before the action that makes the request.
 */
package com.biz.selly.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BSPHistory;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.menu.DrawerMenuItem;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.models.ArticleListModel;

import stubserver.Data.Row;
import stubserver.StubServer;

/**
 * The drawer, dashboard and service activity jobs (issue 6), each from the app's own start, then
 * the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {

	/**
	 * JUnit builds a new test instance per test method, so every test gets its own host and never
	 * sees another test's screens.
	 */
	final AppHost host = new AppHost();

	/**
	 * The cast throws if the running application is not a FoodApp.
	 */
	static FoodApp app() {
		return (FoodApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * The model is read from the running app on every call rather than cached, so each test sees
	 * its own app's model.
	 */
	static PresentationModel pm() {
		return (PresentationModel) app().getPresentationModel();
	}

	/** The ids of the drawer's entries, the main list first. */
	static List<Integer> entries(Activity a) {
		// The main list's ids come first, then the extension list's. A list without an adapter
		// adds nothing instead of failing.
		List<Integer> ids = new ArrayList<>();
		for (int list : new int[] { R.id.left_drawer_list, R.id.left_drawer_list_ext }) {
			ListView l = (ListView) a.findViewById(list);
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
				ids.add(((DrawerMenuItem) l.getAdapter().getItem(i)).id);
		}
		return ids;
	}

	/** Taps the drawer entry with this id and runs the app until a screen of the class is on top. */
	<T extends Activity> T drawer(int id, Class<T> screen) {
		// The current screen is captured before the click so that open can wait for a different
		// one. The main list is searched before the extension list, and the first matching id
		// wins.
		Activity a = host.current();
		for (int list : new int[] { R.id.left_drawer_list, R.id.left_drawer_list_ext }) {
			ListView l = (ListView) a.findViewById(list);
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
				if (((DrawerMenuItem) l.getAdapter().getItem(i)).id == id) {
					// No row view is passed, so the click works from the adapter position alone,
					// with the position also used as the row id.
					l.performItemClick(null, i, i);
					return open(a, screen);
				}
		}
		// The failure message carries the host's description of the current state, so a missing
		// entry shows what was on screen.
		throw new AssertionError("no drawer entry " + id + " on " + host.describe());
	}

	/** Runs the app until another screen of the class than the given one is on top. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T open(Activity from, Class<T> screen) {
		// The wait ends only on a screen other than the starting one. A dashboard also has to
		// carry the created-fragment extra; otherwise it counts as passing through and the wait
		// goes on.
		return (T) host.until(() -> host.current() != from && screen.isInstance(host.current())
				&& !(host.current() instanceof DashboardActivity && isPassingThrough(host.current())));
	}

	/**
	 * A missing extra reads as false, so any dashboard started without it is treated as passing
	 * through.
	 */
	static boolean isPassingThrough(Activity dashboard) {
		return !dashboard.getIntent().getBooleanExtra("activity.dash.fragment.created", false);
	}

	/** Taps the view and runs the app until a new screen of the class is on top. */
	<T extends Activity> T tap(int viewId, Class<T> screen) {
		Activity a = host.current();
		// Throws a NullPointerException if the view id is not in the current layout.
		a.findViewById(viewId).performClick();
		return open(a, screen);
	}

	/** Leaves the screen on top and returns to the dashboard below it. */
	Activity backToDashboard() {
		Activity a = host.current();
		// The back press is made directly on the activity, and open then waits for a dashboard
		// that is not the screen just left.
		a.onBackPressed();
		return open(a, DashboardActivity.class);
	}

	List<String> texts() {
		return AppHost.texts(host.current());
	}

	/** Records the value of each request of the call, then answers as the stub does. */
	@SuppressWarnings("unchecked")
	static List<Object> spy(String name) {
		// The stub's private calls map is read by reflection to keep its original answer for this
		// name. A wrapper registered under the same name then records each request's value and
		// delegates to that answer. The name must already be registered, because the wrapper calls
		// whatever the map held. The synchronized list keeps additions from the answering code
		// consistent with the test's later reads.
		try {
			StubServer server = AppHost.server();
			Field calls = StubServer.class.getDeclaredField("calls");
			calls.setAccessible(true);
			StubServer.Call real = ((Map<String, StubServer.Call>) calls.get(server)).get(name);
			List<Object> seen = Collections.synchronizedList(new ArrayList<>());
			server.on(name, (s, p) -> {
				seen.add(p.getValue());
				return real.answer(s, p);
			});
			return seen;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void dashboardTilesShowTheStatisticsAndOpenTheirModules() {
		// The spy is installed before login, so the first request made after it is the one the
		// tile tap causes.
		List<Object> lists = spy("EKL/SET_EKL_BY_ID");
		host.login("anna", "secret1");
		// Statistics arrive after the dashboard opens, so the test waits for the last tile's text
		// before comparing the first four texts in order.
		host.until(() -> texts().contains("4 products are being watched"));
		assertEquals(Arrays.asList("Price updates: 1", "2 prices are being watched", "Ingredient updates: 2",
				"4 products are being watched"), texts().subList(0, 4));
		assertEquals("0 minutes ago", host.current().getTitle().toString());

		tap(R.id.dashboard_wstprse_updates, EKP0ResultActivity.class);
		// The list the price-updates tile asks the server for is the one named in the model's
		// statistics.
		assertEquals(pm().getEKSStatistics().eklId, lists.get(0));
		assertTrue(host.describe(), texts().contains("Tomatoes"));
		backToDashboard();
		tap(R.id.dashboard_wstprse_watched, EKL0ResultActivity.class);
		assertTrue(texts().containsAll(Arrays.asList("Weekly", "Party")));
		backToDashboard();
		tap(R.id.dashboard_ingredient_updates, ABOResultActivity.class);
		assertEquals("Updated ingredients", host.current().getTitle().toString());
		// The search model holds 2 ingredients after the updates tile and 4 after the watched
		// tile, matching the counts the tiles show.
		assertEquals(2, pm().getABOSearchModel().size());
		backToDashboard();
		tap(R.id.dashboard_ingredient_watched, ABOResultActivity.class);
		assertEquals(4, pm().getABOSearchModel().size());
	}

	@Test
	public void drawerEntriesOpenWhatTheyNameOnAPhone() {
		host.login("karl", "pass22");
		// The phone drawer's order, both lists together; the tablet test expects one more entry.
		assertEquals(Arrays.asList(64, 2, 4, 32, 128, 16, 8), entries(host.current()));
		drawer(4, WST7SearchActivity.class);
		drawer(2, EKP0ResultActivity.class);
		assertTrue(texts().contains("Olive oil"));
		// The same entry id opens the supplier list here and the shopping lists on its second tap.
		// The second result depends on what the first visit left behind.
		drawer(32, LIFResultActivity.class);
		assertTrue(texts().containsAll(Arrays.asList("Fresh Foods North", "Sunny Bakery")));
		drawer(128, BSPResultActivity.class);
		assertTrue(texts().contains("K-2001 Karl's Grill"));
		drawer(32, EKLResultActivity.class);
		assertTrue(texts().contains("Grill basics"));
		// Reaching the dashboard this way has to produce a dashboard that is not passing through,
		// or open keeps waiting.
		drawer(64, DashboardActivity.class);
		assertTrue(texts().contains("1 price is being watched"));
		drawer(16, SettingsActivity2.class);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void drawerEntriesOpenWhatTheyNameOnATablet() {
		host.login("anna", "secret1");
		assertEquals(Arrays.asList(64, 2, 4, 32, 2048, 128, 16, 8), entries(host.current()));
		drawer(2048, WST4WGRDetailActivity.class);
		// The group's articles, and below the details of an article, arrive after the screen opens.
		host.until(() -> texts().containsAll(Arrays.asList("Fruit and vegetables", "Beverages", "Tomatoes")));
		drawer(2, WST7DetailActivity.class);
		host.until(() -> texts().contains("My articles"));
		drawer(64, DashboardActivity.class);
		tap(R.id.dashboard_ingredient_updates, WST7DetailActivity.class);
		host.until(() -> texts().containsAll(Arrays.asList("Tomatoes", "Baguette", "Stop watching")));
	}

	@Test
	public void helpPanesShowOncePerIdentifierAndHideOnATap() {
		host.login("karl", "pass22");
		// Right after login the dashboard shows no help pane.
		assertFalse(host.current().findViewById(R.id.screen_help_container).isShown());
		drawer(128, BSPResultActivity.class);
		// The first visit shows one help text. Tapping the parent of the help text hides it, and
		// the next visit shows a different text.
		host.until(() -> texts().contains(app().getString(R.string.help_bspresult_use_quickorder)));
		((View) host.current().findViewById(R.id.help_text).getParent()).performClick();
		assertFalse(host.current().findViewById(R.id.screen_help_container).isShown());
		drawer(128, BSPResultActivity.class);
		host.until(() -> texts().contains(app().getString(R.string.help_bspresult_use_coldstore)));
		host.current().findViewById(R.id.screen_help_container).performClick();
		drawer(128, BSPResultActivity.class);
		// Absence cannot be waited for, so the host is settled before checking that the third
		// visit shows no pane.
		host.settle();
		assertFalse(host.current().findViewById(R.id.screen_help_container).isShown());
	}

	@Test
	public void updateAndRatingDialogsOpenTheStorePage() {
		// Changes the recommended-version setting in the stub data; in this test that is what
		// makes the update dialog appear after login.
		AppHost.server().data.table("settings").first("NAME", "version.code.recommended").set("VALUE", "140");
		// The store page only starts when an installer package is set; the counter test below runs
		// without this line and no activity starts.
		app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
		host.login("anna", "secret1");
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.action_updaterecommendation_title), shadowOf(update).getTitle().toString());
		update.findViewById(R.id.btnUpdateYesButton).performClick();
		assertFalse(update.isShowing());
		assertEquals("market://details?id=" + app().getPackageName(), shadowOf(app()).getNextStartedActivity().getDataString());

		// Presets the counter the rating dialog reads, so that opening the price updates brings
		// the dialog up.
		pm().putPrefLong("i.foodapp.ekp0.show.wstprse.count", 14);
		tap(R.id.dashboard_wstprse_updates, EKP0ResultActivity.class);
		// The update dialog is still the latest one until the rating dialog replaces it, so the
		// test waits for a different dialog.
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.action_rating_title), shadowOf(rating).getTitle().toString());
		assertEquals(View.GONE, rating.findViewById(R.id.btnRatingNeverButton).getVisibility());
		rating.findViewById(R.id.btnRatingYesButton).performClick();
		assertEquals("true", app().getPreference("i.foodapp.rating.dlg.success"));
		assertEquals("market://details?id=" + app().getPackageName(), shadowOf(app()).getNextStartedActivity().getDataString());
		// Accepting the rating records success and opens the store page, but the price updates
		// screen stays on top.
		assertTrue(host.current() instanceof EKP0ResultActivity);
	}

	@Test
	public void webEmailAndCopyDialogDoesWhatItsButtonsSay() {
		host.login("anna", "secret1");
		drawer(128, BSTResultActivity.class);
		// Each button closes the dialog, so the switcher is tapped again on every pass to reopen
		// it.
		for (int button : new int[] { R.id.btnWebButton, R.id.btnEMAILButton, R.id.btnCopyButton }) {
			host.current().findViewById(R.id.mobile2WebSwitcher).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app().getString(R.string.orders_mobile2web), shadowOf(dialog).getTitle().toString());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
		Map<String, Intent> started = new HashMap<>();
		// Drains all started intents into a map keyed by action. A later intent with the same
		// action replaces an earlier one.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;)
			started.put(i.getAction(), i);
		String url = app().getOrderHost();
		assertEquals(url, started.get(Intent.ACTION_VIEW).getDataString());
		// The email is offered through a chooser, whose wrapped intent carries the order host as
		// text and the dialog's title as subject.
		Intent mail = started.get(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(url, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(app().getString(R.string.orders_mobile2web), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void addingToTheBasketReachesTheServerAndTheBasketHistory() {
		host.login("karl", "pass22");
		Activity list = drawer(2, EKP0ResultActivity.class);
		ListView entries = (ListView) list.findViewById(R.id.lists_list);
		// The first visible row opens the article detail; settling afterwards lets its data load
		// before the basket button is tapped.
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		open(list, WST7DetailActivity.class);
		host.settle();
		host.current().findViewById(R.id.wst7detail_basket).performClick();
		Dialog me = ShadowDialog.getLatestDialog();
		((EditText) me.findViewById(R.id.bsp_dml_dialog_me)).setText("5");
		me.findViewById(R.id.bsp_dml_dialog_ok).performClick();
		// The null check comes first, because the position row only exists once the server has
		// stored the order.
		host.until(() -> position("9003", "1003") != null && position("9003", "1003").get("BSP_MENGE").equals("5"));
		// Index 0 is expected to hold the position just added.
		BSPHistory added = (BSPHistory) pm().getBSPHistoryModel().getList().get(0);
		assertEquals(5, added.getME().intValue());

		host.current().onBackPressed();
		host.until(() -> host.current() == list);
		// Back on the list, the row's basket dialog opens preset with the quantity already
		// ordered.
		entries.getChildAt(0).findViewById(R.id.lists_row_basket).performClick();
		assertEquals("5", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bsp_dml_dialog_me)).getText().toString());
	}

	/**
	 * Returns the first position of that basket with the article id, or null while none exists.
	 */
	static Row position(String bstId, String wstId) {
		for (Row r : AppHost.server().data.table("positions").where("BST_ID", bstId))
			if (r.get("WST_ID").equals(wstId))
				return r;
		return null;
	}

	@Test
	public void prefetchesReachTheirServicesAndTheScreensObservers() {
		host.login("anna", "secret1");
		Activity search = drawer(4, WST7SearchActivity.class);
		AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.wst7AutoCompleteText);
		// Entering text and firing the search editor action starts the search without a button.
		field.setText("toes");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity results = open(search, WST7SearchResultActivity.class);
		ListView list = (ListView) results.findViewById(R.id.wst7_search_result_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		open(results, WST7DetailActivity.class);
		// Waits for texts that appear only after the detail's prefetched data has arrived.
		host.until(() -> texts().containsAll(Arrays.asList("Stop watching", "Request product data", "Product details")));
		ArticleListModel m = pm().getArticleListModel();
		ArticleItem tomatoes = m.getArticle(0), potatoes = m.getArticle(1);
		assertNotNull(tomatoes.getABO());
		assertNotNull(tomatoes.getPRD());
		// Both articles are filled in by the prefetches; the second article has no product data.
		assertEquals(11.2, tomatoes.getWST().getESP().prz, 0.001);
		assertEquals(2, tomatoes.getWST().getLIF().getLKDs().length);
		assertNotNull(potatoes.getWST().getPLB());
		assertNull(potatoes.getPRD());
	}

	@Test
	public void notificationCodesOpenTheirModulesFromTheDashboard() {
		Activity dash = host.login("anna", "secret1");
		// codes and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] codes = { 1, 2, 512, 1024 };
		List<Class<? extends Activity>> screens = Arrays.asList( EKP0ResultActivity.class, EKL0ResultActivity.class, ABOResultActivity.class, ABOResultActivity.class);
		for (int i = 0; i < codes.length; i++) {
			// CLEAR_TOP brings the dashboard back with the notification extra, and the dashboard
			// opens the module that goes with the code.
			Intent tap = new Intent(dash, DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra("activity.notification.start.subactivity", codes[i]);
			host.current().startActivity(tap);
			open(host.current(), screens.get(i));
			// The dashboard returned is kept and used to build the next intent.
			dash = backToDashboard();
		}
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void guestsGetNeitherBasketsNorShoppingLists() {
		// A plain start without login, so the login screen appears and the guest button can be
		// tapped.
		host.start();
		host.until(() -> host.current() instanceof LoginActivity2).findViewById(R.id.btnGuestButton).performClick();
		host.until(() -> host.current() instanceof DashboardActivity);
		// A guest's drawer lacks the entries the phone user had for lists and baskets, and gains
		// one the user did not have.
		assertEquals(Arrays.asList(64, 2, 4, 16, 256), entries(host.current()));
	}

	@Test
	public void theSupplierComesFromThePreferenceElseTheSupplierListAsks() {
		List<Object> suppliers = spy("SUPPLIER/SET_SUPPLIER_BY_ID");
		host.login("karl", "pass22");
		drawer(32, LIFResultActivity.class);
		// With no preselected-supplier preference the first request carries -101; once the
		// preference holds 103, the next request carries that value.
		assertEquals(new BigDecimal(-101), suppliers.get(0));
		app().putPreference("i.ell.4.lif.preselected", "103");
		drawer(32, EKLResultActivity.class);
		assertEquals(new BigDecimal(103), suppliers.get(1));
		assertTrue(texts().contains("Bakery"));
	}

	@Test
	public void severalCustomerNumbersOfTheSupplierAreLeftToTheUser() {
		List<Object> numbers = spy("CUSTOMER_SELLYORDER/SELECT_CUNO_BY_LFKNR");
		host.login("anna", "secret1");
		app().putPreference("i.ell.4.lif.preselected", "101");
		Activity lifs = drawer(32, LIFResultActivity.class);
		// The customer-number request is sent once, carrying a null value.
		assertEquals(Collections.singletonList(null), numbers);
		LIF supplier = (LIF) pm().getELLSearchModel().getSelected();
		LKD[] lkds = supplier.getLKDs();
		// With two customer numbers the supplier gets none preselected; the row tap then offers
		// both in a list dialog.
		assertNull(supplier.getCurrentlySelectedLKD());
		assertEquals("4711", lkds[0].lfkPin);
		ListView list = (ListView) lifs.findViewById(R.id.lif_result_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	@Test
	public void shoppingListsLoadedWithinFiveMinutesOpenWithoutAskingTheServer() throws ReflectiveOperationException {
		host.login("karl", "pass22");
		app().putPreference("i.ell.4.lif.preselected", "103");
		drawer(32, EKLResultActivity.class);
		// The spy is installed after the first load, so it counts only the refreshes that follow.
		List<Object> refreshes = spy("EKL/SELECT_EKL_LIST");
		AppHost.server().data.table("ekl").add("17", "505", "Rolls", "2");
		drawer(32, EKLResultActivity.class);
		assertEquals(0, refreshes.size());
		// The row added on the server stays hidden while the earlier load is less than five
		// minutes old.
		assertFalse(texts().contains("Rolls"));
		Field stamps = PresentationModel.class.getDeclaredField("dashboardLoadStmps");
		stamps.setAccessible(true);
		((long[]) stamps.get(pm()))[0] -= 6 * 60 * 1000;
		drawer(32, EKLResultActivity.class);
		host.until(() -> texts().contains("Rolls"));
		assertEquals(1, refreshes.size());
	}

	@Test
	public void aUserWithoutOwnListsGetsPriceUpdatesAndANewList() {
		// Removing the user's own lists before login makes the watched tile create a list named
		// after the string resource.
		AppHost.server().data.table("ekl0").rows.removeIf(r -> r.get("USERNAME").equals("karl"));
		host.login("karl", "pass22");
		tap(R.id.dashboard_wstprse_updates, EKP0ResultActivity.class);
		backToDashboard();
		tap(R.id.dashboard_wstprse_watched, EKP0ResultActivity.class);
		String name = app().getString(R.string.ekl0_create_new_category_title);
		assertEquals(name, AppHost.server().data.table("ekl0").first("USERNAME", "karl").get("EKL_NAME"));
		assertTrue(texts().contains(name));
	}

	@Test
	public void ratingAndUpdateDialogsKeepTheirCountersAndChannel() {
		AppHost.server().data.table("settings").first("NAME", "version.code.recommended").set("VALUE", "140");
		DashboardActivity dash = (DashboardActivity) host.login("anna", "secret1");
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		update.findViewById(R.id.btnUpdateYesButton).performClick();
		// With no installer package set, accepting the update starts no activity.
		assertNull(shadowOf(app()).getNextStartedActivity());
		dash = (DashboardActivity) drawer(64, DashboardActivity.class);
		host.settle();
		// Opening the dashboard again shows no new update dialog.
		assertSame(update, ShadowAlertDialog.getLatestAlertDialog());

		// With threshold 1 the counter stored under the key becomes 1 and no dialog shows.
		dash.showRatingDialogAndFinish("count", 1, false);
		assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, pm().getPrefLong("count", 0));
		app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.amazon.venezia");
		pm().putPrefLong("i.foodapp.rating.dlg.shown.count", 3);
		// Two calls with the same arguments follow; only the second opens the rating dialog, which
		// shows its never button for this installer.
		dash.showRatingDialogAndFinish("count", 3, false);
		assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
		dash.showRatingDialogAndFinish("count", 3, false);
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, rating.findViewById(R.id.btnRatingNeverButton).getVisibility());
		rating.findViewById(R.id.btnRatingNeverButton).performClick();
		assertEquals("true", app().getPreference("i.foodapp.rating.dlg.canceled"));
		// After never is chosen, no new dialog appears, and passing true finishes the dashboard.
		dash.showRatingDialogAndFinish("count", 3, true);
		dash.showRatingDialogAndFinish("count", 3, true);
		dash.showRatingDialogAndFinish("count", 3, true);
		assertSame(rating, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(dash.isFinishing());
	}
}
