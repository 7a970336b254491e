/*
 * Drives the app in Robolectric as a user would, from login through the drawer to the basket,
 * position, checkout and supplier screens, and checks each outcome both in the visible widgets and
 * in the stub server's tables. One AppHost per test instance provides login, the waits (until,
 * settle), the current activity and canned answers for outside intents. The private helpers turn
 * these into taps on drawer entries, sliding menu items and list rows. Server tables are read
 * through server(), which holds the stub server's lock while reading. The first group of tests
 * covers whole jobs; the group under "rules" pins edge cases such as empty baskets, refused
 * changes and the cold store staying local.
 */
package com.biz.selly.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.biz.selly.cloud.beans.BSP;
import com.biz.selly.cloud.menu.DrawerMenuItem;

import stubserver.Data.Row;

/** The jobs of the baskets, their positions, checkout and the supplier list, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

	/**
	 * JUnit 4 builds a new test instance for each test method, so each test gets its own host
	 * through this field.
	 */
	private final AppHost host = new AppHost();

	// ---- helpers ----

	/** Taps the drawer entry with this id. */
	private void drawer(int id) {
		// Lets pending work run before the drawer list is read, so its adapter belongs to the
		// screen now in front.
		host.settle();
		ListView list = (ListView) host.current().findViewById(R.id.left_drawer_list);
		// Matches on DrawerMenuItem.id, not on the position, so the order of drawer entries does
		// not matter; the first match is clicked and the method returns at once.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((DrawerMenuItem) list.getAdapter().getItem(i)).id == id) {
				// No row view is passed; the index serves as both the position and the id of the
				// click.
				list.performItemClick(null, i, i);
				return;
			}
		// Reached only when no entry matched; describe() puts the current screen into the failure
		// message.
		fail("no drawer entry " + id + " on " + host.describe());
	}

	/** Logs in as karl and opens the baskets from the drawer: his only basket opens at once. */
	private Activity karlsBasket() {
		host.login("karl", "pass22");
		drawer(128);
		// The wait also fixes the starting state that later tests compare against: basket 9003
		// holds article 1003 (olive oil) with quantity 3 and article 1001 (tomatoes) with quantity
		// 1.
		return host.until(() -> host.current() instanceof BSPResultActivity && listed("Olive oil", "3") && listed("Tomatoes", "1"));
	}

	/** Logs in as anna, opens her basket list from the drawer and the basket of this title. */
	private Activity openFromList(String title, String position) {
		host.login("anna", "secret1");
		drawer(128);
		// With several baskets the list screen comes first; the wait for the title matters because
		// tap() only searches rows that are already shown.
		host.until(() -> host.current() instanceof BSTResultActivity && shows(title));
		tap(R.id.bst_result_list, title);
		// A null quantity makes listed() match on the name alone.
		return host.until(() -> host.current() instanceof BSPResultActivity && listed(position, null));
	}

	/** Taps the sliding menu item with this id (1 checkout, 2 delete, 8 supplier, 16 customer number, 32/64 cold store). */
	private void menu(int id) {
		// The list is looked up in the current activity, so this only works while the position
		// screen is in front.
		ListView list = (ListView) host.current().findViewById(R.id.bsp_result_sliding_menue_items);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((SlidingMenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
				list.performItemClick(null, i, i);
				// Settles after the click so the dialog or panel it opens exists before the caller
				// inspects it; choose(), for example, reads the latest alert dialog.
				host.settle();
				return;
			}
		fail("no sliding menu item " + id + " on " + host.describe());
	}

	private boolean shows(String text) {
		// Returns false instead of throwing when no activity is current, so it can be polled
		// inside until().
		return host.current() != null && AppHost.texts(host.current()).contains(text);
	}

	/** Whether the position list holds a row of this name and quantity (rows below the screen included). */
	private boolean listed(String name, String quantity) {
		// A null list just yields false, so the check can be polled while another screen is still
		// in front.
		ListView list = (ListView) host.current().findViewById(R.id.bsp_list);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			BSP bsp = (BSP) list.getAdapter().getItem(i);
			// Reads adapter items rather than child views, so rows scrolled out of view count too;
			// the string is parsed and compared with getME() as a double, so "3" matches 3.0.
			if (bsp.getName().equals(name) && (quantity == null || bsp.getME() == Double.parseDouble(quantity)))
				return true;
		}
		return false;
	}

	/** The shown row of the list that holds this text. */
	private View row(int listId, String name) {
		host.settle();
		ListView list = (ListView) host.current().findViewById(listId);
		// Only attached children are searched, because the caller needs a real row view to press a
		// button inside it; a row below the screen throws here even when listed() would find it.
		for (int i = 0; i < list.getChildCount(); i++)
			if (find(list.getChildAt(i), name))
				return list.getChildAt(i);
		throw new AssertionError("no row " + name + " on " + host.describe());
	}

	/** Taps the row of the list that holds this text. */
	private void tap(int listId, String name) {
		View row = row(listId, name);
		ListView list = (ListView) host.current().findViewById(listId);
		// indexOfChild is relative to the first visible row, so the adapter position is their sum:
		// first visible 4 and child 2 give position 6.
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
	}

	private static boolean find(View v, String text) {
		// Needs an exact match of the whole text; a TextView whose text only contains the string
		// does not count.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		// Descends depth first through every ViewGroup and stops at the first hit.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	/** Types a code into the quick order field and adds it. */
	private void type(String code) {
		((EditText) host.current().findViewById(R.id.bsp_quick_order_txt)).setText(code);
		// The text is set first because the button reads the field when it is clicked.
		host.current().findViewById(R.id.bsp_quick_order_btn).performClick();
	}

	/** Scans this code with the scanner app the host stands in for. */
	private void scan(String code) {
		// The canned scan result is registered before the click, so it is in place when the
		// button's request reaches the host.
		host.answer("com.google.zxing.client.android.SCAN", new Intent().putExtra("SCAN_RESULT", code));
		host.current().findViewById(R.id.bsp_quick_order_scan_btn).performClick();
		host.settle();
	}

	private static <T> T server(Supplier<T> read) {
		// The read runs while holding the lock on the stub server object, so it is serialized with
		// any code that locks the same object.
		synchronized (AppHost.server()) {
			return read.get();
		}
	}

	/** The quantity of the article in the basket on the server, null when it is not there. */
	private static String quantity(String bstId, String wstId) {
		// Returns the BSP_MENGE of the first row of the basket with this article; null means the
		// row is gone, which the tests use to check a removal.
		return server(() -> {
			for (Row r : AppHost.server().data.table("positions").where("BST_ID", bstId))
				if (r.get("WST_ID").equals(wstId))
					return r.get("BSP_MENGE");
			return null;
		});
	}

	/** Checks out the open basket without a delivery date and confirms. */
	private void submit() {
		// The steps must run in this order: open checkout, wait until the submit screen shows,
		// submit, wait for the success text, then tap OK.
		menu(1);
		host.until(() -> shows("Submit order"));
		host.current().findViewById(R.id.bsp_result_content_submit_btn).performClick();
		host.until(() -> shows("Your order has been sent."));
		confirm();
	}

	/** Taps OK on the confirmation after submit. */
	private void confirm() {
		ArrayList<View> ok = new ArrayList<>();
		// Finds the OK button by its text inside the submit switcher and clicks the first hit;
		// get(0) throws when none is found.
		host.current().findViewById(R.id.bsp_result_content_submit_switcher).findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
	}

	/** Picks the date in the delivery date picker. */
	private void pickDate(LocalDate date) {
		host.current().findViewById(R.id.bsp_result_submit_select_ldate_lbl).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0 while LocalDate counts them from 1, so 5 March is
		// sent as updateDate(year, 2, 5).
		d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	/** Picks the entry of the latest single choice dialog that starts with this text. */
	private void choose(String label) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = d.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (String.valueOf(list.getAdapter().getItem(i)).startsWith(label)) {
				list.performItemClick(null, i, i);
				host.settle();
				return;
			}
		fail("no choice " + label);
	}

	// ---- jobs ----

	@Test
	public void basketsFromTheDrawer() {
		openFromList("H-77 Anna's Bistro", "Mineral water");
		assertFalse(listed("Tomatoes", null));
		// Back from the position screen returns to the basket list, which must still show the
		// other basket.
		host.current().onBackPressed();
		host.until(() -> host.current() instanceof BSTResultActivity && shows("A-1001 Anna's Bistro"));
	}

	@Test
	public void positionsChangeOnTheServerAndOpenTheirArticle() {
		karlsBasket();
		row(R.id.bsp_list, "Olive oil").findViewById(R.id.bsprow_plus).performClick();
		// The plus button raises olive oil from 3 to 4; both the server row and the list must
		// reach 4.
		host.until(() -> "4".equals(quantity("9003", "1003")) && listed("Olive oil", "4"));
		row(R.id.bsp_list, "Tomatoes").findViewById(R.id.bsprow_remove).performClick();
		// The remove button deletes the tomatoes row on the server, where quantity() then returns
		// null, and in the list.
		host.until(() -> quantity("9003", "1001") == null && !listed("Tomatoes", null));
		tap(R.id.bsp_list, "Olive oil");
		host.until(() -> host.current() instanceof WST7DetailActivity && shows("Olive oil"));
	}

	@Test
	public void quickOrderByCodeScanAndVoice() {
		karlsBasket();
		type("4712");
		// The typed code adds article 1002 with quantity 1.
		host.until(() -> "1".equals(quantity("9003", "1002")) && listed("Mozzarella", "1"));
		scan("4001234000048");
		// The scanned GTIN adds article 1004 with quantity 1.
		host.until(() -> "1".equals(quantity("9003", "1004")) && listed("Cucumbers", "1"));
		// spoken digit groups are joined: "47 16" is 4716
		host.answer(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("47 16"))));
		host.current().findViewById(R.id.bsp_quick_order_voice_btn).performClick();
		host.until(() -> "1".equals(quantity("9003", "1006")) && listed("Onions red", "1"));
		assertTrue(ShadowToast.showedToast("Searching GTIN 4001234000048…"));
		type("9999");
		host.until(() -> "9999 was not found".equals(ShadowToast.getTextOfLatestToast()));
		// Basket 9003 began with two positions and gained three from code, scan and voice; the
		// unknown code added none, so it holds 5.
		assertEquals(5, (int) server(() -> AppHost.server().data.table("positions").where("BST_ID", "9003").size()));
	}

	@Test
	public void coldStoreCollectsOfflineAndTransfers() {
		karlsBasket();
		menu(32);
		// Opening the cold store shows an empty collection while the basket is untouched.
		host.until(() -> shows("No scans collected yet."));
		scan("4001234000048");
		scan("4001234000048");
		type("B10");
		// Two scans of the same code add up to quantity 2 in one collected row; the collected
		// entries are shown by their raw codes.
		host.until(() -> listed("4001234000048", "2") && listed("B10", "1"));
		// Collecting works offline, so the server basket still lacks article 1004.
		assertNull("nothing reached the basket", quantity("9003", "1004"));
		host.current().findViewById(R.id.bsp_coldstore_transfer_btn).performClick();
		// the supplier's article went to the basket; the code it does not know stays collected
		host.until(() -> "2".equals(quantity("9003", "1004")) && !listed("4001234000048", null) && listed("B10", "1"));
		// Item 64 shows an empty collection again, and a new code is collected there on its own.
		menu(64);
		host.until(() -> shows("No scans collected yet."));
		type("B11");
		host.until(() -> listed("B11", "1"));
	}

	@Test
	public void checkoutWithDeliveryDateAndRemark() {
		Activity a = karlsBasket();
		menu(1);
		host.until(() -> shows("Next tour") && shows("Submit order"));
		View submit = a.findViewById(R.id.bsp_result_content_submit_btn);
		assertTrue(submit.isEnabled());
		// Today as delivery date disables submit; three days later enables it again.
		pickDate(LocalDate.now());
		assertFalse("today is too early", submit.isEnabled());
		LocalDate date = LocalDate.now().plusDays(3);
		pickDate(date);
		assertTrue(submit.isEnabled());
		((EditText) a.findViewById(R.id.bsp_result_content_remark_txt)).setText("Back door please");
		submit.performClick();
		host.until(() -> shows("Your order has been sent."));
		// Waited for rather than asserted, since the success text may appear before the server row
		// can be read.
		host.until(() -> server(() -> AppHost.server().data.table("orders").rows.size()) == 1);
		Row order = server(() -> AppHost.server().data.table("orders").rows.get(0));
		assertEquals(date.toString(), order.get("LDATE"));
		assertEquals("Back door please", order.get("REMARK"));
		// Positions are stored as article:quantity pairs joined by ';' in list order, here olive
		// oil 3 and tomatoes 1.
		assertEquals("1003:3;1001:1", order.get("POSITIONS"));
		// After ordering, the basket itself is gone from the server.
		assertNull(server(() -> AppHost.server().data.table("baskets").first("BST_ID", "9003")));
		confirm();
		// Tapping OK on the confirmation closes the position screen.
		host.until(() -> a.isFinishing());
	}

	@Test
	public void deleteBasketAfterConfirming() {
		Activity a = openFromList("A-1001 Anna's Bistro", "Tomatoes");
		menu(2);
		// The negative button cancels the delete, and the same screen stays in front.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertSame(a, host.current());
		menu(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the list shows only the remaining basket, and both the basket and its
		// positions are gone on the server.
		host.until(() -> host.current() instanceof BSTResultActivity && shows("H-77 Anna's Bistro") && !shows("A-1001 Anna's Bistro"));
		assertNull(server(() -> AppHost.server().data.table("baskets").first("BST_ID", "9001")));
		assertTrue(server(() -> AppHost.server().data.table("positions").where("BST_ID", "9001").isEmpty()));
	}

	@Test
	public void changeCustomerNumberAndSupplierFromTheSlidingMenu() {
		openFromList("A-1001 Anna's Bistro", "Tomatoes");
		menu(16);
		choose("A-1002");
		host.until(() -> shows("A-1002 Anna's Canteen") && !listed("Tomatoes", null));
		// Choosing the other customer number switches to a basket stored under LKD_ID 502.
		assertFalse(server(() -> AppHost.server().data.table("baskets").where("LKD_ID", "502").isEmpty()));
		menu(8);
		choose("Drinks Huber");
		// Choosing the other supplier switches to that supplier's basket, which holds 6 of mineral
		// water.
		host.until(() -> shows("H-77 Anna's Bistro") && listed("Mineral water", "6"));
	}

	@Test
	public void suppliersPickedWithTheirCustomerNumberOpenTheShoppingLists() {
		host.login("anna", "secret1");
		drawer(32);
		// Drawer entry 32 opens the supplier list here.
		host.until(() -> host.current() instanceof LIFResultActivity && shows("Fresh Foods North") && shows("Drinks Huber"));
		tap(R.id.lif_result_list, "Fresh Foods North");
		// two customer numbers at this supplier: the app asks which one
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		choose("A-1002");
		host.until(() -> host.current() instanceof EKLResultActivity && shows("Canteen"));
	}

	// ---- rules ----

	@Test
	public void coldStoreKeepsChangesLocalAndKnowsArticlesOrderedBefore() {
		karlsBasket();
		type("4712");
		host.until(() -> listed("Mozzarella", "1"));
		// Enters the cold store after the same code was already ordered into the basket.
		menu(32);
		type("4712");
		// The known code is shown by the article name, unlike an unknown code, which stays a raw
		// code.
		host.until(() -> listed("Mozzarella", "1"));
		row(R.id.bsp_list, "Mozzarella").findViewById(R.id.bsprow_plus).performClick();
		host.until(() -> listed("Mozzarella", "2"));
		row(R.id.bsp_list, "Mozzarella").findViewById(R.id.bsprow_remove).performClick();
		host.until(() -> shows("No scans collected yet."));
		// Plus and remove in the cold store changed only the local collection; the server still
		// holds quantity 1.
		assertEquals("1", quantity("9003", "1002"));
		host.current().onBackPressed();
		host.until(() -> listed("Olive oil", "3") && shows("Basket"));
		type("4714");
		// After going back, quick order writes to the server basket again.
		host.until(() -> "1".equals(quantity("9003", "1004")));
	}

	@Test
	public void submittingLeavesTheBasketListOnlyWhenItHeldOneBasket() {
		openFromList("H-77 Anna's Bistro", "Mineral water");
		submit();
		// The first submit leaves the list because it still held another basket; only the
		// submitted one disappears.
		host.until(() -> host.current() instanceof BSTResultActivity && shows("A-1001 Anna's Bistro") && !shows("H-77 Anna's Bistro"));
		tap(R.id.bst_result_list, "A-1001 Anna's Bistro");
		host.until(() -> host.current() instanceof BSPResultActivity && listed("Tomatoes", "2"));
		submit();
		// The second submit, with no basket left in the list, leads to the dashboard, and the
		// server now holds two orders.
		host.until(() -> host.current() instanceof DashboardActivity
				&& server(() -> AppHost.server().data.table("orders").rows.size()) == 2);
	}

	@Test
	public void emptyBasketOffersNoCheckoutAndDeletesNothing() {
		Activity a = karlsBasket();
		// With one customer number at the supplier, no choice dialog is shown.
		assertFalse("one customer number: nothing to choose", shows("Choose customer number"));
		menu(8);
		choose("Sunny Bakery");
		host.until(() -> shows("S-31 Karl's Grill") && shows("This basket is empty. Type, scan or speak an order number or GTIN."));
		menu(1);
		// With an empty basket the checkout item opens no submit screen.
		assertFalse(shows("Submit order"));
		menu(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.until(() -> a.isFinishing());
		// Confirming delete on the empty basket closes the screen, yet a basket with LKD_ID 502 is
		// not what is checked here: the rows under LKD_ID 505 still exist on the server.
		assertFalse(server(() -> AppHost.server().data.table("baskets").where("LKD_ID", "505").isEmpty()));
	}

	@Test
	public void supplierWithOneCustomerNumberOpensItsListsWithoutAsking() {
		host.login("anna", "secret1");
		drawer(32);
		host.until(() -> host.current() instanceof LIFResultActivity && shows("Drinks Huber"));
		tap(R.id.lif_result_list, "Drinks Huber");
		host.until(() -> host.current() instanceof EKLResultActivity && shows("Drinks"));
		// No alert dialog was ever created while opening the lists.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refusedChangeShowsTheServersMessage() {
		karlsBasket();
		// Removes the server row with BSP_ID 5 inside the lock while the screen still shows the
		// old list, so the next change is refused and the server's message must appear in an
		// alert.
		server(() -> AppHost.server().data.table("positions").rows.remove(AppHost.server().data.table("positions").first("BSP_ID", "5")));
		row(R.id.bsp_list, "Tomatoes").findViewById(R.id.bsprow_plus).performClick();
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("This position is no longer in the basket....",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
