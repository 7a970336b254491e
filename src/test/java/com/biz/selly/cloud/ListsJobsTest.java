/*
 * Walks the list screens through the same AppHost and stub server. It checks own lists, their
 * entries, a supplier's shopping lists and copying a list into the basket. Helpers find rows and
 * views by their text, so tests name what the user sees rather than positions. Results are read
 * back from the stub tables: ownLists sorts by the stored sort column, entries and basket read
 * list entries and basket positions. module and shoppingLists do the login and navigation that
 * each test needs first.
 */
package com.biz.selly.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.biz.selly.cloud.menu.DrawerMenuItem;

import stubserver.Data.Row;

/** The jobs of the list screens: own lists, their entries, suppliers' shopping lists, copy to order. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {

	/**
	 * A new host per test instance keeps every test's app and stub data apart.
	 */
	final AppHost host = new AppHost();

	/** Logs anna in and opens a drawer module (2 own lists, 4 search, 32 shopping lists); waits for its screen. */
	Activity module(int id, Class<?> screen) {
		// Only the main drawer list is searched. If no entry has the id nothing is clicked, and
		// the wait for the screen never succeeds.
		host.login("anna", "secret1");
		ListView list = (ListView) host.settle().findViewById(R.id.left_drawer_list);
		for (int i = 0; i < list.getCount(); i++)
			if (((DrawerMenuItem) list.getItemAtPosition(i)).id == id)
				list.performItemClick(null, i, i);
		return host.until(() -> screen.isInstance(host.current()));
	}

	/** Taps the sliding menu entry with the id. */
	static void slide(Activity a, int listId, int itemId) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++)
			if (((SlidingMenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no sliding menu entry " + itemId);
	}

	/** The position of the list's row that shows the text. */
	static int row(ListView list, String text) {
		// A fresh row view is built for each adapter position with no view to reuse, so rows
		// scrolled out of sight are found too. The result is an adapter position, not a child
		// index.
		for (int i = 0; i < list.getCount(); i++)
			if (find(list.getAdapter().getView(i, null, list), text, false) != null)
				return i;
		throw new AssertionError("no row " + text);
	}

	static void tap(ListView list, String name) {
		int i = row(list, name);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Enters the text into the latest name dialog and confirms it. */
	static void name(String text) {
		// The first EditText found depth-first in the dialog is used. Idling the main looper
		// afterwards runs the work the positive button posted.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = findEdit(d.getWindow().getDecorView());
		input.setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first over all children, so the first EditText in layout order wins, whether shown or
	 * not.
	 */
	static EditText findEdit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	static List<String> texts(Activity a) {
		return AppHost.texts(a);
	}

	/** The quantity of the article in the basket of the customer number, or null. */
	static String basket(String lkdId, String wstId) {
		// Only the first basket of the customer number is read. Null comes back both when there is
		// no basket and when the article has no position in it.
		Row b = AppHost.server().data.table("baskets").first("LKD_ID", lkdId);
		if (b != null)
			for (Row p : AppHost.server().data.table("positions").where("BST_ID", b.get("BST_ID")))
				if (p.get("WST_ID").equals(wstId))
					return p.get("BSP_MENGE");
		return null;
	}

	static void swipeLeft(ListView list, int position) {
		// The position is a child index among the rows on screen. With x at 80% of the width, the
		// three events run down at x, move at 2x/3 and up at x/3, 10 ms apart.
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x - i * x / 3, y, 0));
	}

	/** Clicks the shown view that carries the text. */
	static void click(Activity a, String text) {
		// Only shown views are searched, so a hidden view with the same text cannot be clicked by
		// mistake.
		View v = find(a.getWindow().getDecorView(), text, true);
		assertNotNull("no view " + text, v);
		v.performClick();
	}

	static View find(View v, String text, boolean shown) {
		// A hidden view hides its whole subtree from the search, since children are not visited.
		if (shown && !v.isShown())
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, shown);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The names of the user's own lists on the server, by sort. */
	static List<String> ownLists(String user) {
		List<Row> rows = AppHost.server().data.table("ekl0").where("USERNAME", user);
		// Sorts numerically by sort value, with the list id as tie-breaker. A non-numeric value
		// throws NumberFormatException.
		rows.sort(java.util.Comparator.comparingLong((Row r) -> Long.parseLong(r.get("SORT")))
				.thenComparingLong(r -> Long.parseLong(r.get("EKL_ID"))));
		List<String> names = new java.util.ArrayList<>();
		for (Row r : rows)
			names.add(r.get("EKL_NAME"));
		return names;
	}

	/** Clicks a button (up, delete) in the edit row of the list's entry. */
	static void rowButton(ListView list, String name, int id) {
		int i = row(list, name);
		// The adapter position is turned into a child index by subtracting the first visible
		// position, so the row must be on screen.
		list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(id).performClick();
	}

	static boolean bold(ListView list, String text) {
		android.graphics.Typeface t = ((TextView) find(list.getChildAt(row(list, text)), text, false)).getTypeface();
		// A row whose text has no typeface set counts as not bold.
		return t != null && t.getStyle() == android.graphics.Typeface.BOLD;
	}

	/** Opens the shopping lists: the supplier is chosen from the list, its customer number asked for. */
	Activity shoppingLists(String supplier, int customer) {
		// Settling before the tap lets the supplier list fill. The customer dialog is waited for
		// as shown, not merely created, before an item is picked.
		Activity lifs = module(32, LIFResultActivity.class);
		host.settle();
		tap((ListView) lifs.findViewById(R.id.lif_result_list), supplier);
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		pick(customer);
		Activity lists = host.until(() -> host.current() instanceof EKLResultActivity);
		host.settle();
		return lists;
	}

	static void pick(int index) {
		// Clicks the item at the index in the latest alert dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	@Test
	public void shoppingListsOfASupplier() {
		Activity eklScreen = shoppingLists("Fresh Foods North", 0);
		assertTrue(texts(eklScreen).containsAll(List.of("Standard order", "Weekend")));
		// another supplier with one customer number: its lists show
		slide(eklScreen, R.id.ekl_result_sliding_menue_items, 1);
		pick(1);
		host.until(() -> texts(eklScreen).contains("Drinks"));
		// back to the supplier with two customer numbers: the user is asked for one
		slide(eklScreen, R.id.ekl_result_sliding_menue_items, 1);
		pick(0);
		// Waits both for the customer dialog to show and for the earlier lists, then picks the
		// second customer number.
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && texts(eklScreen).contains("Standard order"));
		pick(1);
		host.until(() -> texts(eklScreen).contains("Canteen"));
		tap((ListView) eklScreen.findViewById(R.id.lists_list), "Canteen");
		Activity ekpScreen = host.until(() -> host.current() instanceof EKPResultActivity);
		host.settle();
		assertNotNull(find(ekpScreen.findViewById(R.id.ekp_result_header), "Canteen", true));
		assertTrue(texts(ekpScreen).contains("Mozzarella"));
		ListView entries = (ListView) ekpScreen.findViewById(R.id.ekp_result_list);
		tap(entries, "Mozzarella");
		host.until(() -> host.current() instanceof WST7DetailActivity && texts(host.current()).contains("Mozzarella"));
		host.current().onBackPressed();
		assertEquals(ekpScreen, host.settle());
		// a swipe opens the row's actions; the quantity dialog, preset with the entry's quantity,
		// adds it to the basket and is then preset with the quantity ordered
		swipeLeft(entries, 0);
		// The swipe slides the row's second child left and marks the swipe animation as seen in
		// the presentation model.
		assertTrue(((ViewGroup) entries.getChildAt(0)).getChildAt(1).getTranslationX() < 0);
		assertTrue(((com.biz.selly.cloud.model.PresentationModel) ((com.biz.selly.cloud.app.FoodApp) ekpScreen.getApplication())
				.getPresentationModel()).isEKPSwipeLeftHasBeenAnimated());
		entries.getChildAt(0).findViewById(R.id.ekp_row_basket).performClick();
		Dialog me = ShadowDialog.getLatestDialog();
		EditText field = (EditText) me.findViewById(R.id.bsp_dml_dialog_me);
		// The dialog starts with the entry's quantity of 3; after 5 is ordered, reopening shows 5.
		assertEquals("3", field.getText().toString());
		field.setText("5");
		me.findViewById(R.id.bsp_dml_dialog_ok).performClick();
		host.until(() -> "5".equals(basket("502", "1002")));
		entries.getChildAt(0).findViewById(R.id.ekp_row_basket).performClick();
		assertEquals("5", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bsp_dml_dialog_me)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
	public void shoppingListOpensItsEntriesOnATablet() {
		tap((ListView) shoppingLists("Fresh Foods North", 0).findViewById(R.id.lists_list), "Weekend");
		Activity entries = host.until(() -> host.current() instanceof WST4WGRDetailActivity);
		// The tablet shows the list's entries in the group detail, and the other list's entry must
		// not appear.
		host.until(() -> texts(entries).containsAll(List.of("Weekend", "Tomatoes")) && !texts(entries).contains("Mozzarella"));
	}

	@Test
	public void ownListsShowOpenCreateAndEdit() {
		EKL0ResultActivity lists = (EKL0ResultActivity) module(2, EKL0ResultActivity.class);
		host.settle();
		assertTrue(texts(lists).containsAll(List.of("Weekly", "Party")));
		ListView rows = (ListView) lists.findViewById(R.id.lists_list);
		tap(rows, "Party");
		Activity entries = host.until(() -> host.current() instanceof EKP0ResultActivity);
		host.settle();
		assertEquals("Party", entries.getTitle().toString());
		assertTrue(texts(entries).contains("Mineral water"));
		entries.onBackPressed();
		assertEquals(lists, host.settle());
		// a name in use is refused, a new one is created
		slide(lists, R.id.ekl0_result_sliding_menue_items, 2);
		// The create entry refuses a name already in use with a toast and then creates the new
		// one.
		name("Weekly");
		assertTrue(ShadowToast.showedToast(lists.getString(R.string.lists_name_exists)));
		slide(lists, R.id.ekl0_result_sliding_menue_items, 2);
		name("Snacks");
		host.until(() -> texts(lists).contains("Snacks"));
		// The new list comes first in the server's sort order, ahead of the two existing lists.
		assertEquals(List.of("Snacks", "Weekly", "Party"), ownLists("anna"));
		// edit mode: rename, reorder and delete, saved as one batch
		slide(lists, R.id.ekl0_result_sliding_menue_items, 1);
		host.settle();
		ListView edit = (ListView) lists.findViewById(R.id.lists_list);
		tap(edit, "Party");
		name("Drinks");
		rowButton(edit, "Drinks", R.id.lists_row_up);
		host.settle();
		rowButton(edit, "Snacks", R.id.lists_row_delete);
		host.settle();
		click(lists, "Save");
		host.until(() -> ownLists("anna").equals(List.of("Drinks", "Weekly")));
		// The up button vanishing shows the screen has left edit mode.
		host.until(() -> texts(lists).containsAll(List.of("Drinks", "Weekly")) && !texts(lists).contains("Snacks")
				&& lists.findViewById(R.id.lists_row_up) == null);
		// cancel sends nothing and leaves the lists as they were
		slide(lists, R.id.ekl0_result_sliding_menue_items, 1);
		host.settle();
		tap((ListView) lists.findViewById(R.id.lists_list), "Drinks");
		name("Beverages");
		rowButton((ListView) lists.findViewById(R.id.lists_list), "Weekly", R.id.lists_row_delete);
		click(lists, "Cancel");
		host.settle();
		assertTrue(texts(lists).containsAll(List.of("Drinks", "Weekly")));
		assertEquals(List.of("Drinks", "Weekly"), ownLists("anna"));
	}

	@Test
	public void copyListToOrder() {
		tap((ListView) shoppingLists("Fresh Foods North", 0).findViewById(R.id.lists_list), "Standard order");
		Activity ekp = host.until(() -> host.current() instanceof EKPResultActivity);
		host.settle();
		// an entry the user excludes is left out like one excluded on the server (Olive oil)
		ListView entries = (ListView) ekp.findViewById(R.id.ekp_result_list);
		// The exclude button is on a row child found by text, so the row must be visible.
		entries.getChildAt(row(entries, "Mozzarella")).findViewById(R.id.ekp_row_exclude).performClick();
		slide(ekp, R.id.ekp_result_sliding_menue_items, 1);
		// The copy fills basket 501 with 4 of one article and 1 of another. The third article gets
		// no position.
		host.until(() -> "4".equals(basket("501", "1001")));
		assertEquals("1", basket("501", "1002"));
		assertEquals(null, basket("501", "1003"));
		host.settle();
		assertTrue(host.describe(), texts(ekp).contains("box 6 kg  11.90  x2  in basket: 2"));
	}

	/** The article ids of an own list's entries on the server. */
	static List<String> entries(String eklId) {
		// Article ids in the order the stub table returns its rows.
		List<String> ids = new java.util.ArrayList<>();
		for (Row r : AppHost.server().data.table("ekp0").where("EKL_ID", eklId))
			ids.add(r.get("WST_ID"));
		return ids;
	}

	@Test
	public void ownListEntries() {
		module(2, EKL0ResultActivity.class);
		host.settle();
		tap((ListView) host.current().findViewById(R.id.lists_list), "Weekly");
		EKP0ResultActivity list = (EKP0ResultActivity) host.until(() -> host.current() instanceof EKP0ResultActivity);
		host.settle();
		assertTrue(texts(list).containsAll(List.of("Tomatoes", "Mozzarella")));
		// a row's basket button works on the freshly opened list
		ListView rows = (ListView) list.findViewById(R.id.lists_list);
		rowButton(rows, "Tomatoes", R.id.lists_row_basket);
		Dialog me = ShadowDialog.getLatestDialog();
		// The row's basket button has to bring up the quantity dialog, showing, on a list just
		// opened.
		assertTrue(me instanceof BSPMeDialog && me.isShowing());
		((EditText) me.findViewById(R.id.bsp_dml_dialog_me)).setText("7");
		me.findViewById(R.id.bsp_dml_dialog_ok).performClick();
		host.until(() -> "7".equals(basket("501", "1001")));
		// an entry opens its detail
		tap((ListView) list.findViewById(R.id.lists_list), "Mozzarella");
		host.until(() -> host.current() instanceof WST7DetailActivity && texts(host.current()).contains("Mozzarella"));
		host.current().onBackPressed();
		assertEquals(list, host.settle());
		// an article found by search is added to the list
		slide(list, R.id.ekp0_result_sliding_menue_items, 1);
		Activity search = host.until(() -> host.current() instanceof WST7SearchActivity);
		host.settle();
		TextView input = (TextView) search.findViewById(R.id.wst7AutoCompleteText);
		input.setText("Cucumbers");
		// A search with a single match goes straight to the article detail.
		input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		Activity detail = host.until(() -> host.current() instanceof WST7DetailActivity && texts(host.current()).contains("Cucumbers"));
		host.settle();
		click(detail, detail.getString(R.string.wst7detail_ekl0));
		// The article is added on the server before the screens are left, and the list shows it
		// after the way back.
		host.until(() -> entries("1").contains("1004"));
		detail.onBackPressed();
		host.settle();
		search.onBackPressed();
		assertEquals(list, host.settle());
		host.until(() -> texts(list).contains("Cucumbers"));
		// edit mode: an entry is moved up and one removed, saved as one batch
		slide(list, R.id.ekp0_result_sliding_menue_items, 4);
		host.settle();
		ListView edit = (ListView) list.findViewById(R.id.lists_list);
		rowButton(edit, "Mozzarella", R.id.lists_row_up);
		host.settle();
		rowButton(edit, "Tomatoes", R.id.lists_row_delete);
		host.settle();
		click(list, "Save");
		// After Save the server holds the moved entry and the added article in that order, and the
		// removed one is gone.
		host.until(() -> entries("1").equals(List.of("1002", "1004")));
		host.until(() -> !texts(list).contains("Tomatoes") && list.findViewById(R.id.lists_row_up) == null);
	}

	@Test
	public void priceUpdatesView() {
		Activity dashboard = host.login("anna", "secret1");
		host.settle().findViewById(R.id.dashboard_wstprse_updates).performClick();
		EKP0ResultActivity updates = (EKP0ResultActivity) host.until(() -> host.current() instanceof EKP0ResultActivity);
		host.settle();
		assertEquals(dashboard.getString(R.string.dashboard_header_wstprse_updates), updates.getTitle().toString());
		assertTrue(host.describe(), texts(updates).contains("box 6 kg  11.90 (+6.30)  x2"));
		// the updates view offers no list actions
		assertEquals(0, ((ListView) updates.findViewById(R.id.ekp0_result_sliding_menue_items)).getCount());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void listNamesWhileEditing() {
		EKL0ResultActivity lists = (EKL0ResultActivity) module(2, EKL0ResultActivity.class);
		host.settle();
		slide(lists, R.id.ekl0_result_sliding_menue_items, 1);
		host.settle();
		ListView edit = (ListView) lists.findViewById(R.id.lists_list);
		// the name of another list and an empty name are refused, the list's own name is kept
		tap(edit, "Party");
		name("Weekly");
		assertTrue(ShadowToast.showedToast(lists.getString(R.string.lists_name_exists)));
		tap(edit, "Party");
		name(" ");
		assertTrue(ShadowToast.showedToast(lists.getString(R.string.lists_name_empty)));
		// Keeping a list's own name in the rename shows no new toast, so the count must not
		// change.
		int toasts = ShadowToast.shownToastCount();
		tap(edit, "Weekly");
		name("Weekly");
		assertEquals(toasts, ShadowToast.shownToastCount());
		// a list made while editing joins the edited lists and is saved with them
		slide(lists, R.id.ekl0_result_sliding_menue_items, 2);
		name("Party");
		assertTrue(ShadowToast.showedToast(lists.getString(R.string.lists_name_exists)));
		slide(lists, R.id.ekl0_result_sliding_menue_items, 2);
		name("Bar");
		host.settle();
		assertTrue(texts(lists).contains("Bar"));
		assertEquals(List.of("Weekly", "Party"), ownLists("anna"));
		click(lists, "Save");
		host.until(() -> ownLists("anna").equals(List.of("Bar", "Weekly", "Party")));
		// the first changed list, here the new one, becomes the active one (its row is bold)
		host.until(() -> texts(lists).contains("Bar") && lists.findViewById(R.id.lists_row_up) == null);
		ListView browse = (ListView) lists.findViewById(R.id.lists_list);
		host.settle();
		assertTrue(bold(browse, "Bar"));
		assertFalse(bold(browse, "Weekly"));
	}

	/** Without own lists the article detail has one created, and the next tap adds the article to it. */
	@Test
	public void firstOwnListFromArticleDetail() {
		// All own lists of the user are removed on the server before login.
		AppHost.server().data.table("ekl0").rows.removeIf(r -> r.get("USERNAME").equals("anna"));
		Activity search = module(4, WST7SearchActivity.class);
		host.settle();
		TextView input = (TextView) search.findViewById(R.id.wst7AutoCompleteText);
		input.setText("Cucumbers");
		input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		Activity detail = host.until(() -> host.current() instanceof WST7DetailActivity && texts(host.current()).contains("Cucumbers"));
		host.settle();
		// The first tap only creates a list with the default title; the second tap adds the
		// article to it.
		click(detail, detail.getString(R.string.wst7detail_ekl0));
		String title = detail.getString(R.string.ekl0_create_new_category_title);
		host.until(() -> ownLists("anna").equals(List.of(title)));
		host.settle();
		click(detail, detail.getString(R.string.wst7detail_ekl0));
		String id = AppHost.server().data.table("ekl0").first("EKL_NAME", title).get("EKL_ID");
		host.until(() -> entries(id).equals(List.of("1004")));
	}

	/** Without own lists the dashboard has one created and opens its entries at once. */
	@Test
	public void firstOwnListFromDashboard() {
		AppHost.server().data.table("ekl0").rows.removeIf(r -> r.get("USERNAME").equals("anna"));
		// The own-lists entry opens the created list's entries straight away, with the default
		// title as screen title.
		Activity entries = module(2, EKP0ResultActivity.class);
		host.settle();
		String title = entries.getString(R.string.ekl0_create_new_category_title);
		assertEquals(List.of(title), ownLists("anna"));
		assertEquals(title, entries.getTitle().toString());
	}
}
