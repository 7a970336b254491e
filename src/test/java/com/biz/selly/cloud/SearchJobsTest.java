/*
 * Drives the article search module in Robolectric: text, barcode and voice search, suggestions
 * while typing, the paged result list, the article detail pager and its actions, the tablet
 * navigation lists and the catalogue's group detail. record() reaches the stub server's private
 * map of calls by reflection and wraps the current answer, so the test sees the values the app
 * sends while the answers stay the same. Each test logs in, opens a module from the drawer and
 * waits with host.until for the expected activity before reading views. page() finds the fragment
 * the detail pager shows. Tests marked with TABLET run under screen qualifiers where the detail
 * carries a navigation list.
 */
package com.biz.selly.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.fragments.ArticlePageFragment;
import com.biz.selly.cloud.menu.DrawerMenuItem;
import com.biz.selly.cloud.model.PresentationModel;

import stubserver.Data.Row;
import stubserver.StubServer;

/** The jobs of the article search, the result list, the article detail and the group detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * A Robolectric qualifier string for a large landscape screen; the tests using it check the
	 * navigation list (navi_list) that the layouts have under this configuration.
	 */
	static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";

	final AppHost host = new AppHost();

	/** The stub server's current answer to the call. */
	@SuppressWarnings("unchecked")
	static StubServer.Call call(String name) throws ReflectiveOperationException {
		// The calls field is private, so it is read by reflection; get() returns null for a name
		// that has no registered answer.
		Field f = StubServer.class.getDeclaredField("calls");
		f.setAccessible(true);
		return ((Map<String, StubServer.Call>) f.get(AppHost.server())).get(name);
	}

	/** Records the values of the call that reach the stub server. */
	static List<Object> record(String name) throws ReflectiveOperationException {
		// The current answer is fetched before on() replaces it, so the wrapper can hand each
		// request to it and the app gets the same result as before.
		StubServer.Call call = call(name);
		// A synchronized list, so entries the handler adds are read consistently by the test.
		List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
		AppHost.server().on(name, (s, p) -> {
			seen.add(p.getValue());
			return call.answer(s, p);
		});
		return seen;
	}

	/** Opens the module of the drawer entry (its extra list too) and waits for the screen. */
	Activity drawer(int id, Class<?> screen) {
		// settle() returns the current activity, whose drawer lists are then searched.
		Activity a = host.settle();
		// Both the main and the extra drawer list are searched, and every matching entry is
		// clicked; no failure is raised here, only the wait below checks the outcome.
		for (int listId : new int[] { R.id.left_drawer_list, R.id.left_drawer_list_ext }) {
			ListView list = (ListView) a.findViewById(listId);
			for (int i = 0; i < list.getCount(); i++)
				if (((DrawerMenuItem) list.getItemAtPosition(i)).id == id)
					list.performItemClick(null, i, i);
		}
		return host.until(() -> screen.isInstance(host.current()));
	}

	Activity openSearch(String user, String password) {
		host.login(user, password);
		return drawer(4, WST7SearchActivity.class);
	}

	/** Types the term and presses the keyboard's search key; returns the screen it leads to. */
	Activity search(Activity a, String term, Class<?> screen) {
		AutoCompleteTextView field = (AutoCompleteTextView) a.findViewById(R.id.wst7AutoCompleteText);
		field.setText(term);
		// IME_ACTION_SEARCH stands for the keyboard's search key, which starts the search.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// When the expected screen is the search screen itself the wait passes at once, so the
		// settle below is what lets that search finish before returning.
		host.until(() -> screen.isInstance(host.current()));
		return host.settle();
	}

	Activity back() {
		host.current().onBackPressed();
		return host.settle();
	}

	/** The view of the article page the pager shows. */
	static View page(Activity detail) {
		// The pager keeps fragments for neighbouring pages too, so the one whose "position"
		// argument equals the current item is the page on screen.
		ViewPager pager = (ViewPager) detail.findViewById(R.id.wst7_detail_pager);
		for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments())
			if (f instanceof ArticlePageFragment && f.getArguments().getInt("position") == pager.getCurrentItem())
				return f.getView();
		throw new AssertionError("no page");
	}

	static List<String> texts(View v) {
		return AppHost.texts(v);
	}

	static void click(View page, int id) {
		page.findViewById(id).performClick();
	}

	/** Enters the quantity into the open quantity dialog and confirms it. */
	void quantity(String me) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails unless the quantity dialog is the latest dialog and still showing.
		assertTrue(d instanceof BSPMeDialog && d.isShowing());
		((EditText) d.findViewById(R.id.bsp_dml_dialog_me)).setText(me);
		d.findViewById(R.id.bsp_dml_dialog_ok).performClick();
		host.settle();
	}

	static Row row(String table, String... columnsAndValues) {
		for (Row r : AppHost.server().data.table(table).rows) {
			boolean all = true;
			for (int i = 0; i < columnsAndValues.length; i += 2)
				all &= columnsAndValues[i + 1].equals(r.get(columnsAndValues[i]));
			if (all)
				return r;
		}
		return null;
	}

	/**
	 * Depth-first search that includes the view itself and returns the first view of the type, or
	 * null.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	static ListView navi(Activity a) {
		return (ListView) a.findViewById(R.id.navi_list);
	}

	static PresentationModel pm(Activity a) {
		// The presentation model is reached through the application object, so state kept there
		// can be asserted across screens.
		return ((FoodApp) a.getApplication()).getPresentationModel();
	}

	@Test
	public void searchByTextFromTheDrawer() throws Exception {
		List<Object> searches = record("_WSTXX/WSTX4AS_C");
		Activity search = openSearch("anna", "secret1");
		search(search, " ab ", WST7SearchActivity.class);
		// The short padded term " ab " sent no request to the server.
		assertTrue(searches.isEmpty());
		search = search(search, "xyzzy", WST7SearchActivity.class);
		// A term without hits stays on the search screen and shows a toast.
		assertTrue(ShadowToast.showedToast("No articles found for \"xyzzy\"."));
		// A single hit opens the detail directly, titled with the term.
		Activity detail = search(search, "baguette", WST7DetailActivity.class);
		assertEquals("Article search \"baguette\"", detail.getTitle().toString());
		assertTrue(texts(page(detail)).containsAll(Arrays.asList("Baguette", "0.89 EUR")));
		search = back();
		// A term with several hits opens the result list instead, here with 5 rows.
		Activity results = search(search, "milk", WST7SearchResultActivity.class);
		assertEquals(5, ((ListView) results.findViewById(R.id.wst7_search_result_list)).getCount());
		assertTrue(AppHost.texts(results).contains("Whole milk 3.5%"));
		// Each request carries the term and "false"; with the limited search setting on, the
		// second value becomes "true".
		assertArrayEquals(new String[] { "xyzzy", "false" }, (String[]) searches.get(0));
		// Three requests were recorded: the term without hits, the single hit and the list.
		assertEquals(3, searches.size());
	}

	@Test
	public void searchByBarcodeAndByVoice() throws Exception {
		List<Object> searches = record("_WSTXX/WSTX4AS_C");
		Activity search = openSearch("anna", "secret1");
		host.answer("com.google.zxing.client.android.SCAN", new Intent().putExtra("SCAN_RESULT", "4001234000239"));
		search.findViewById(R.id.wst7EanBtn).performClick();
		Activity detail = host.until(() -> host.current() instanceof WST7DetailActivity);
		host.settle();
		assertTrue(texts(page(detail)).contains("Baguette"));
		search = back();
		host.answer(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("8 5 0", "eight fifty"))));
		search.findViewById(R.id.wst7SearchBtn).performClick();
		detail = host.until(() -> host.current() instanceof WST7DetailActivity);
		host.settle();
		assertTrue(texts(page(detail)).contains("Milk drink cocoa"));
		// The scanned GTIN is sent unchanged as the first value of the request.
		assertEquals("4001234000239", ((String[]) searches.get(0))[0]);
		assertEquals("850", ((String[]) searches.get(1))[0]);
	}

	@Test
	public void suggestionsWhileTyping() {
		Activity search = openSearch("anna", "secret1");
		AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.wst7AutoCompleteText);
		field.requestFocus();
		field.setText("choc");
		ListView list = (ListView) search.findViewById(R.id.wst7_search_suggestion_list);
		// Suggestions arrive later, so the test waits until the list holds one entry and is
		// visible.
		host.until(() -> list.getCount() == 1 && list.isShown());
		assertEquals("Milk chocolate pudding", list.getItemAtPosition(0));
		// The field's own adapter holds the same single suggestion.
		assertEquals(1, field.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Activity detail = host.until(() -> host.current() instanceof WST7DetailActivity);
		// Picking a suggestion searches for its full text and opens the detail for it.
		assertEquals("Article search \"Milk chocolate pudding\"", detail.getTitle().toString());
	}

	@Test
	public void resultListPagesAndOpensAHit() throws Exception {
		List<Object> pages = record("_WSTXX/PAGE_WSTX4AS_C");
		Activity results = search(openSearch("anna", "secret1"), "fresh", WST7SearchResultActivity.class);
		ListView list = (ListView) results.findViewById(R.id.wst7_search_result_list);
		// The first page brings 10 hits.
		assertEquals(10, list.getCount());
		list.setSelection(9);
		// Selecting the last row loads the next page, bringing the list to 13.
		host.until(() -> list.getCount() == 13);
		list.setSelection(12);
		host.settle();
		assertEquals(1, pages.size());
		// Selecting the new last row loads nothing more: exactly one page request was sent, whose
		// first value is 1.
		assertEquals(1, ((int[]) pages.get(0))[0]);
		// Position 10 is the first hit of the page that was loaded later.
		list.performItemClick(null, 10, 10);
		Activity detail = host.until(() -> host.current() instanceof WST7DetailActivity);
		host.settle();
		assertTrue(texts(page(detail)).contains("Gouda young sliced"));
	}

	@Test
	public void articleDetailWithNeighboursPicturesAndSwiping() {
		Activity results = search(openSearch("anna", "secret1"), "fresh", WST7SearchResultActivity.class);
		((ListView) results.findViewById(R.id.wst7_search_result_list)).performItemClick(null, 1, 1);
		Activity detail = host.until(() -> host.current() instanceof WST7DetailActivity);
		host.settle();
		View page = page(detail);
		assertTrue(texts(page).containsAll(Arrays.asList("Mozzarella", "8.40 EUR", "Add to basket", "Purchase statistics",
				"Product details", "Ingredients")));
		for (int id : new int[] { R.id.wst7listrow_icon, R.id.wst7detail_prev_thumbnail, R.id.wst7detail_next_thumbnail })
			assertNotNull(((ImageView) page.findViewById(id)).getDrawable());
		click(page, R.id.wst7detail_next_thumbnail);
		host.settle();
		assertTrue(texts(page(detail)).contains("Olive oil"));
		// Moving to the next article also moves the selection in the shared article list model.
		assertEquals("Olive oil", ((ArticleItem) pm(detail).getArticleListModel().getSelected()).getName());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.wst7_detail_pager);
		pager.setCurrentItem(0);
		host.settle();
		page = page(detail);
		// On the first page there is no previous article, so its thumbnail is invisible and
		// clicking it leaves the pager on page 0.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.wst7detail_prev_thumbnail).getVisibility());
		click(page, R.id.wst7detail_prev_thumbnail);
		assertEquals(0, pager.getCurrentItem());
		click(page, R.id.wst7listrow_icon);
		View big = detail.findViewById(R.id.wst7detail_bigpicture_container);
		host.settle();
		// Clicking the article picture shows the big picture; clicking the container hides it
		// again (GONE).
		assertEquals(View.VISIBLE, big.getVisibility());
		assertNotNull(((ImageView) detail.findViewById(R.id.wst7detail_bigpicture)).getDrawable());
		big.performClick();
		host.settle();
		assertEquals(View.GONE, big.getVisibility());
		// Opens the detail's sliding menu through its options item; the first entry leads to the
		// own lists screen with both lists.
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_wst7_detail_navi_show_sliding_menue));
		ListView menu = (ListView) detail.findViewById(R.id.wst7_detail_navi_sliding_menue_items);
		assertEquals("Edit my articles", ((SlidingMenuItem) menu.getItemAtPosition(0)).toString());
		menu.performItemClick(null, 0, 0);
		host.until(() -> host.current() instanceof EKL0ResultActivity);
		assertTrue(AppHost.texts(host.settle()).containsAll(Arrays.asList("Weekly", "Party")));
	}

	@Test
	public void basketOwnListAndProductDataFromTheDetail() {
		Activity detail = search(openSearch("anna", "secret1"), "yoghurt", WST7DetailActivity.class);
		click(page(detail), R.id.wst7detail_basket);
		// An empty quantity is not accepted and the dialog stays open.
		quantity("");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		quantity("3");
		// Quantity 3 is written as a position of basket 9001 for article 1012.
		assertNotNull(row("positions", "BST_ID", "9001", "WST_ID", "1012", "BSP_MENGE", "3"));
		click(page(detail), R.id.wst7detail_ekl0);
		host.settle();
		click(page(detail), R.id.wst7detail_ekl0);
		host.settle();
		// After the second click on the own list button, the latest dialog asks which list to add
		// to.
		ShadowAlertDialog lists = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Add to which list?", lists.getTitle().toString());
		// The second entry adds the article to list 2.
		lists.clickOnItem(1);
		host.settle();
		assertNotNull(row("ekp0", "EKL_ID", "2", "WST_ID", "1012"));
		click(page(detail), R.id.wst7detail_plb);
		host.settle();
		// Requesting product data writes a counter of 1 for the article.
		assertEquals("1", row("plbs", "WST_ID", "1012").get("PLB_COUNT"));
		View page = page(detail);
		// After one request the button is disabled.
		assertFalse(page.findViewById(R.id.wst7detail_plb).isEnabled());
		// The state text joins, one per line, the basket quantity, the own list and the product
		// data count.
		assertEquals("in basket: 3\nin my list \"Party\"\nProduct data requested 1 times",
				((TextView) page.findViewById(R.id.wst7detail_state)).getText().toString());
	}

	@Test
	public void watchStatisticsAndProductDetailsFromTheDetail() throws Exception {
		List<Object> watches = record("_WSTXX/PRDABO_P_ABO_DML");
		Activity detail = search(openSearch("anna", "secret1"), "tomatoes", WST7DetailActivity.class);
		click(page(detail), R.id.wst7detail_abo);
		host.settle();
		// Each click toggles the watch button's label.
		assertEquals("Watch product", ((TextView) page(detail).findViewById(R.id.wst7detail_abo)).getText().toString());
		click(page(detail), R.id.wst7detail_abo);
		host.settle();
		assertEquals("Stop watching", ((TextView) page(detail).findViewById(R.id.wst7detail_abo)).getText().toString());
		assertArrayEquals(new String[] { "7001", "4" }, (String[]) watches.get(0));
		// The two toggles send the same first value with different second values, "4" first and
		// "3" after.
		assertArrayEquals(new String[] { "7001", "3" }, (String[]) watches.get(1));
		click(page(detail), R.id.wst7detail_statistics);
		Activity stats = host.until(() -> host.current() instanceof EKSDetailActivity);
		host.settle();
		// The statistics screen lists the customer number with its name.
		assertTrue(AppHost.texts(stats).contains("A-1001  Anna's Bistro"));
		detail = back();
		click(page(detail), R.id.wst7detail_prd_common);
		Activity product = host.until(() -> host.current() instanceof PRDDetailCommonActivity);
		host.settle();
		assertTrue(AppHost.texts(product).contains("4711 | Tomatoes"));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletNavigationListsFollowTheTransaction() {
		Activity detail = search(openSearch("anna", "secret1"), "milk", WST7DetailActivity.class);
		ListView navi = navi(detail);
		// The navigation list holds the 5 hits, with the shown article checked at 0.
		assertEquals(5, navi.getCount());
		assertEquals(0, navi.getCheckedItemPosition());
		navi.performItemClick(null, 3, 3);
		host.settle();
		// Clicking a row checks it and moves the pager to that article.
		assertEquals(3, navi.getCheckedItemPosition());
		assertTrue(texts(page(detail)).contains("Milk drink cocoa"));
		// at its end (this one fits on the screen) the list loads the next page of hits, which open as the first ones
		ListView hits = navi(search(back(), "fresh", WST7DetailActivity.class));
		host.until(() -> hits.getCount() == 13);
		hits.performItemClick(null, 10, 10);
		host.settle();
		// The hit from the later page opens at the checked position 10.
		assertEquals(10, hits.getCheckedItemPosition());
		assertTrue(texts(page(host.current())).contains("Gouda young sliced"));
		back();
		back();
		drawer(32, LIFResultActivity.class);
		((ListView) host.current().findViewById(R.id.lif_result_list)).performItemClick(null, 1, 1);
		host.until(() -> host.current() instanceof EKLResultActivity);
		back();
		back();
		Activity entries = drawer(32, WST4WGRDetailActivity.class);
		host.settle();
		assertTrue(AppHost.texts(entries).contains("Mineral water still"));
		ListView rows = find(entries.getWindow().getDecorView(), com.fortysevendeg.swipelistview.SwipeListView.class);
		// The group rows sit in a SwipeListView, found by type under the decor view.
		rows.performItemClick(null, 1, 1);
		detail = host.until(() -> host.current() instanceof WST7DetailActivity);
		host.settle();
		assertEquals(2, navi(detail).getCount());
		// Opened from the group rows, the detail's navigation list holds their 2 rows with row 1
		// checked.
		assertEquals(1, navi(detail).getCheckedItemPosition());
		assertTrue(texts(page(detail)).contains("Mineral water still"));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void groupDetailListOfTheCatalogue() {
		host.login("anna", "secret1");
		Activity catalogue = drawer(2048, WST4WGRDetailActivity.class);
		host.settle();
		ListView groups = navi(catalogue);
		// The catalogue's navigation list holds 4 groups; picking the second loads 8 article rows.
		assertEquals(4, groups.getCount());
		groups.performItemClick(null, 1, 1);
		host.settle();
		ListView rows = (ListView) catalogue.findViewById(R.id.wst4wgr_result_list);
		assertEquals(8, rows.getCount());
		assertTrue(AppHost.texts(catalogue).contains("Mozzarella"));
		View row = rows.getChildAt(0);
		// The touch is aimed at the middle of the first row, at 80% of the list width.
		float y = row.getTop() + row.getHeight() / 2f, x = rows.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		// Sends DOWN, MOVE and UP 10 ms apart at x, 2x/3 and x/3, a swipe to the left across two
		// thirds of the start point.
		for (int i = 0; i < 3; i++)
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x - i * x / 3, y, 0));
		// The swipe moves the row's front view to the left and records in the presentation model
		// that it was animated.
		assertTrue(((ViewGroup) row).getChildAt(1).getTranslationX() < 0);
		assertTrue(pm(catalogue).isWST4WGRSwipeLeftHasBeenAnimated());
		row.findViewById(R.id.wst4wgr_row_basket).performClick();
		quantity("4");
		// Quantity 4 is stored for article 1002 in basket 9001.
		assertNotNull(row("positions", "BST_ID", "9001", "WST_ID", "1002", "BSP_MENGE", "4"));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity detail = host.until(() -> host.current() instanceof WST7DetailActivity);
		host.settle();
		assertTrue(texts(page(detail)).contains("Whole milk 3.5%"));
		assertEquals(8, navi(detail).getCount());
		// The detail opened from the group gets its 8 rows as navigation list, with the tapped row
		// 1 checked.
		assertEquals(1, navi(detail).getCheckedItemPosition());
	}

	@Test
	public void limitedSearchSettingReachesTheServer() throws Exception {
		List<Object> searches = record("_WSTXX/WSTX4AS_C");
		host.login("anna", "secret1");
		Activity settings = drawer(16, SettingsActivity2.class);
		((CheckBoxPreference) ((PreferenceActivity) settings).findPreference("pref_Search_WSTX4AS_C_ELLOnly")).setChecked(true);
		back();
		Activity results = search(drawer(4, WST7SearchActivity.class), "bakery", WST7SearchResultActivity.class);
		assertEquals(2, ((ListView) results.findViewById(R.id.wst7_search_result_list)).getCount());
		// With the preference on, the request's second value is "true" and the result has 2 hits.
		assertArrayEquals(new String[] { "bakery", "true" }, (String[]) searches.get(0));
	}

	@Test
	public void failedSearchDoesNotBlockTheNextOne() throws Exception {
		Activity search = openSearch("anna", "secret1");
		StubServer.Call call = call("_WSTXX/WSTX4AS_C");
		int[] calls = new int[1];
		AppHost.server().on("_WSTXX/WSTX4AS_C", (s, p) -> {
			// Only the first request is refused; later ones reach the current answer.
			if (calls[0]++ == 0)
				throw new StubServer.Refusal("Search is down.");
			return call.answer(s, p);
		});
		search(search, "cream", WST7SearchActivity.class);
		Dialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The refusal's message is shown in an alert dialog.
		assertTrue(texts(error.getWindow().getDecorView()).toString().contains("Search is down."));
		error.dismiss();
		Activity detail = search(search, "cream", WST7DetailActivity.class);
		assertTrue(texts(page(detail)).contains("Cream 30%"));
		// The retry after the dialog works, so the server saw exactly two requests.
		assertEquals(2, calls[0]);
	}

	@Test
	public void ownListIsCreatedWhenThereIsNone() {
		// Deletes the user's own lists and the entries of list 3 before login, so no own list
		// exists.
		AppHost.server().data.table("ekl0").rows.removeIf(r -> "karl".equals(r.get("USERNAME")));
		AppHost.server().data.table("ekp0").rows.removeIf(r -> "3".equals(r.get("EKL_ID")));
		Activity detail = search(openSearch("karl", "pass22"), "yoghurt", WST7DetailActivity.class);
		click(page(detail), R.id.wst7detail_ekl0);
		host.settle();
		// The first click creates an empty list named "My articles".
		Row created = row("ekl0", "USERNAME", "karl");
		assertEquals("My articles", created.get("EKL_NAME"));
		assertNull(row("ekp0", "EKL_ID", created.get("EKL_ID")));
		click(page(detail), R.id.wst7detail_ekl0);
		host.settle();
		// The second click adds the article to the new list.
		assertNotNull(row("ekp0", "EKL_ID", created.get("EKL_ID"), "WST_ID", "1012"));
		assertEquals("in my list \"My articles\"", ((TextView) page(detail).findViewById(R.id.wst7detail_state)).getText().toString());
	}

	@Test
	public void productSearchAddsProductsTheArticlesLack() {
		Activity results = search(openSearch("anna", "secret1"), "salt", WST7SearchResultActivity.class);
		ListView list = (ListView) results.findViewById(R.id.wst7_search_result_list);
		assertEquals(2, list.getCount());
		assertEquals("Sea salt", ((ArticleItem) list.getItemAtPosition(0)).getName());
		// The 2 hits come in this order, and the hit whose name only contains the term comes
		// second.
		assertEquals("Butter unsalted", ((ArticleItem) list.getItemAtPosition(1)).getName());
	}
}
