/*
 * Drives the app through AppHost over the watched products list, the product detail pages and the
 * purchase statistics, checking the texts on screen and the rows the app's actions leave in the
 * server's tables. Helpers chain the navigation: log in, open a dashboard tile or the drawer's
 * article search, reach the article detail pager, then press one of its buttons. Each step that
 * needs a server answer waits with host.until or host.settle, since answers reach the views only
 * when the host idles the main looper. Reading tables through AppHost.server() needs the in-JVM
 * server, not one named by stub.url.
 */
package com.biz.selly.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.menu.DrawerMenuItem;

import stubserver.Data.Row;

/** The jobs of watched products, product details and purchase statistics (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class AboJobsTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets a host with an empty
	 * activity stack.
	 */
	private final AppHost host = new AppHost();

	/** Logs anna in and opens a dashboard tile's watched products. */
	private ListView watched(int tile) {
		// login reuses the login screen when it is already on top, otherwise it starts the app
		// first.
		host.login("anna", "secret1");
		// Settling first lets the dashboard finish its own loading before the tile, given by its
		// view id, is clicked.
		host.settle().findViewById(tile).performClick();
		ListView list = (ListView) host.until(() -> host.current() instanceof ABOResultActivity).findViewById(R.id.abo_result_list);
		// The second settle lets content posted by background work fill the list before callers
		// read its items.
		host.settle();
		return list;
	}

	/** The watched products' row that shows the product, scrolled into view. */
	private View row(ListView list, String name) {
		// A one-element array, because the lambda can only capture effectively final locals; it
		// carries the found row out of the condition.
		View[] row = new View[1];
		host.until(() -> {
			// The whole adapter is scanned on every poll, since items can arrive later;
			// setSelection scrolls the item in, and its child index is the position minus the
			// first visible position, e.g. position 7 with 5 first visible gives child 2.
			for (int i = 0; i < list.getCount(); i++)
				if (name.equals(((ABO) list.getItemAtPosition(i)).getName())) {
					list.setSelection(i);
					row[0] = list.getChildAt(i - list.getFirstVisiblePosition());
				}
			// The row's own name text must also match, because until the list lays out again the
			// child at that index can still show another item.
			return row[0] != null && name.contentEquals(((TextView) row[0].findViewById(R.id.abo_result_row_name)).getText());
		});
		return row[0];
	}

	/** Opens the article detail from a row of the watched products. */
	private Activity detail(ListView list, String name) {
		// row is called again for the click so the view passed is the one showing the product at
		// that moment.
		int pos = list.getPositionForView(row(list, name));
		list.performItemClick(row(list, name), pos, pos);
		// Waits for the pager page as well as the activity, because the pages appear after the
		// activity is built.
		host.until(() -> host.current() instanceof WST7DetailActivity && page(host.current(), name) != null);
		return host.settle();
	}

	/** Logs in and finds the term with the drawer's article search; one article found opens its detail. */
	private Activity article(String term, String name) {
		host.login("anna", "secret1");
		// Clicks every drawer item whose id is 4; the next wait fails with AssertionError if none
		// of them leads to WST7SearchActivity.
		ListView drawer = (ListView) host.settle().findViewById(R.id.left_drawer_list);
		for (int i = 0; i < drawer.getCount(); i++)
			if (((DrawerMenuItem) drawer.getItemAtPosition(i)).id == 4)
				drawer.performItemClick(null, i, i);
		AutoCompleteTextView field = (AutoCompleteTextView) host.until(() -> host.current() instanceof WST7SearchActivity)
				.findViewById(R.id.wst7AutoCompleteText);
		field.setText(term);
		// Firing the search editor action is what the keyboard's search key would do; the text
		// must be set before it.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait holds only when the search opened the detail directly and its pager shows the
		// named article.
		host.until(() -> host.current() instanceof WST7DetailActivity && page(host.current(), name) != null);
		return host.settle();
	}

	/** The page of the article detail that shows the article. */
	private static View page(Activity detail, String name) {
		// Only the pager's current children are searched, not its adapter, so a page not yet
		// created gives null, which until keeps polling for.
		ViewGroup pager = (ViewGroup) detail.findViewById(R.id.wst7_detail_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.wst7listrow_name);
			if (t != null && name.contentEquals(t.getText()))
				return pager.getChildAt(i);
		}
		return null;
	}

	/** Presses a button of the article's detail page and waits for the screen it opens. */
	private Activity open(Activity detail, String name, int button, Class<? extends Activity> screen) {
		// Callers only get here after detail or article waited for this page; otherwise page
		// returns null and this line throws NullPointerException.
		page(detail, name).findViewById(button).performClick();
		host.until(() -> screen.isInstance(host.current()));
		return host.settle();
	}

	private static Row abo(String user, String prdId) {
		// Returns the first watch row of the user for the product, or null when there is none.
		for (Row r : AppHost.server().data.table("abos").where("USERNAME", user))
			if (r.get("PRD_ID").equals(prdId))
				return r;
		return null;
	}

	/** The quantity of the article in the customer number's basket at the server. */
	private static String quantity(String lkdId, String wstId) {
		// The customer number's basket must exist at the server, else basket is null and the next
		// line throws.
		Row basket = AppHost.server().data.table("baskets").first("LKD_ID", lkdId);
		// Matches positions to the basket by BST_ID and to the article by WST_ID; null when the
		// article is not in the basket.
		for (Row r : AppHost.server().data.table("positions").where("BST_ID", basket.get("BST_ID")))
			if (r.get("WST_ID").equals(wstId))
				return r.get("BSP_MENGE");
		return null;
	}

	private static Row esp(String eksId) {
		// First price watch row of the purchase statistic, or null once it has been deleted.
		return AppHost.server().data.table("esps").first("EKS_ID", eksId);
	}

	@Test
	public void watchedProductsOpenDetailAndIngredients() {
		ListView list = watched(R.id.dashboard_ingredient_watched);
		Activity screen = host.current();
		List<String> texts = AppHost.texts(screen);
		assertTrue(texts.toString(), texts.containsAll(List.of("Tomatoes", "Mozzarella", "Butter unsalted", "Baguette")));
		// Two of the four rows carry the updated-ingredients marker.
		assertEquals(2, Collections.frequency(texts, "Ingredients updated"));
		ABO butter = (ABO) list.getItemAtPosition(list.getPositionForView(row(list, "Butter unsalted")));
		// The product details are not loaded with the list: getPRD stays null until the
		// ingredients button is pressed.
		assertNull(butter.getPRD());
		row(list, "Butter unsalted").findViewById(R.id.abo_result_row_ingredients).performClick();
		Activity ingredients = host.until(() -> host.current() instanceof PRDDetailIngredientsActivity);
		host.settle();
		// The same ABO object now holds the details, so opening the page loaded them into the
		// list's item.
		assertNotNull(butter.getPRD());
		texts = AppHost.texts(ingredients);
		assertTrue(texts.toString(), texts.containsAll(List.of("Sweet cream (milk).", "with colouring; E160a", "Carotene")));
		assertFalse(texts.contains("Confirm"));
		// a view made anew for the same fragment gets the rows again
		Fragment fragment = ((FragmentActivity) ingredients).getSupportFragmentManager()
				.findFragmentById(R.id.prd_detail_ingredients_fragment);
		// A new view is built with a null container and onStart runs again, as after a view is
		// recreated; the fragment must fill the new container too.
		View again = fragment.onCreateView(ingredients.getLayoutInflater(), null, null);
		fragment.onStart();
		host.settle();
		int rows = ((ViewGroup) ingredients.findViewById(R.id.prddetail_ingredients_rows_container)).getChildCount();
		assertTrue(rows > 0);
		// Equal counts mean the second fill neither lost nor duplicated rows.
		assertEquals(rows, ((ViewGroup) again.findViewById(R.id.prddetail_ingredients_rows_container)).getChildCount());
		ingredients.onBackPressed();
		// Back must return to the same list activity instance, compared with ==, not a new one.
		host.until(() -> host.current() == screen);
		Activity detail = detail(list, "Mozzarella");
		// Opening a row sets the selected article in the app's presentation model.
		assertEquals("Mozzarella", ((FoodApp) detail.getApplication()).getPresentationModel().getArticleListModel()
				.getSelected().getName());
		assertTrue(page(detail, "Mozzarella").findViewById(R.id.wst7detail_prd_ingredients).isShown());
		Activity stats = open(detail, "Mozzarella", R.id.wst7detail_statistics, EKSDetailActivity.class);
		// Polled with until because the statistics text arrives after the screen opens.
		host.until(() -> AppHost.texts(stats).contains("Last bought 6 on 2024-12-05, now 8.40"));
	}

	@Test
	public void productDetailsCommonPage() {
		ListView list = watched(R.id.dashboard_ingredient_watched);
		Activity common = open(detail(list, "Tomatoes"), "Tomatoes", R.id.wst7detail_prd_common, PRDDetailCommonActivity.class);
		List<String> texts = AppHost.texts(common);
		assertTrue(texts.toString(), texts.containsAll(List.of("Vine tomatoes class I", "Green Valley Produce",
				"Green Valley | Vine tomatoes", "GlobalG.A.P. | Good agricultural practice", "Cool: 10 to 14 C",
				"Wash before use.", "Vegan; Vegetarian", "Fresh produce", "Euro pallet", "stackable", "120 x 80 x 160 cm",
				"Box", "6 kg box", "4001234000017", "0.4 kg")));
		// texts skips views that are not shown, so labels missing here are rows hidden for lack of
		// data.
		assertFalse(texts.contains("Package type"));
		assertFalse(texts.contains("Drained weight"));
	}

	@Test
	public void ingredientsPageAcknowledgesUpdate() {
		ListView list = watched(R.id.dashboard_ingredient_updates);
		Activity screen = host.current();
		List<String> texts = AppHost.texts(screen);
		// The updates tile lists only Tomatoes and Baguette, not Mozzarella, which the watched
		// tile shows.
		assertTrue(texts.toString(), texts.containsAll(List.of("Tomatoes", "Baguette")) && !texts.contains("Mozzarella"));
		row(list, "Baguette").findViewById(R.id.abo_result_row_ingredients).performClick();
		Activity page = host.until(() -> host.current() instanceof PRDDetailIngredientsActivity);
		host.settle();
		texts = AppHost.texts(page);
		assertTrue(texts.toString(), texts.containsAll(List.of("The ingredients of Baguette have changed.",
				"Wheat flour, water, yeast, salt, malted barley flour.", "Energy", "265", "kcal", "flour treatment agent",
				"E300", "Ascorbic acid", "E471", "Contains gluten.", "Cereals containing gluten (wheat, barley)", "yes",
				"Sesame traces", "Eggs", "no", "May contain traces of sesame.")) && !texts.contains("Fibre"));
		// the banner shows the contained allergens, with an icon where the code has one
		ViewGroup banner = (ViewGroup) page.findViewById(R.id.prd_detail_ingredients_allergens_banner_item_container);
		// Two contained allergens in the banner: the first has an icon background, the second
		// none.
		assertEquals(2, banner.getChildCount());
		assertNotNull(banner.getChildAt(0).findViewById(R.id.prd_detail_ingredients_allergens_banner_icon).getBackground());
		assertNull(banner.getChildAt(1).findViewById(R.id.prd_detail_ingredients_allergens_banner_icon).getBackground());
		View confirm = page.findViewById(R.id.prd_detail_ingredients_acknowledge_checkbox);
		// The acknowledge checkbox is enabled while the update is not yet confirmed.
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		// The click is confirmed at the server by the user's Baguette watch row (PRD_ID 7020)
		// getting ABO_STATE "0".
		host.until(() -> "0".equals(abo("anna", "7020").get("ABO_STATE")));
		// Once confirmed, the checkbox is disabled.
		assertFalse(confirm.isEnabled());
		page.onBackPressed();
		host.until(() -> host.current() == screen);
		host.settle();
		// After returning and settling, Baguette is gone, so the list shows the server's new
		// state.
		assertFalse(AppHost.texts(screen).contains("Baguette"));
	}

	@Test
	public void purchaseStatisticsWatchAlarmAcceptAndBasket() {
		Activity stats = open(article("tomatoes", "Tomatoes"), "Tomatoes", R.id.wst7detail_statistics, EKSDetailActivity.class);
		ListView rows = (ListView) stats.findViewById(R.id.eks_detail_list);
		List<String> texts = AppHost.texts(stats);
		// One row per customer number, with the last purchase, the price change and the alarm
		// limit.
		assertTrue(texts.toString(), texts.containsAll(List.of("A-1001  Anna's Bistro", "A-1002  Anna's Canteen",
				"Last bought 4 on 2024-12-02, now 11.90", "Price changed by 6.3 %", "Alarm at 5 %")));
		// watch the second customer number's price, which had no watch yet
		((CheckBox) rows.getChildAt(1).findViewById(R.id.eks_detail_row_watch)).performClick();
		// Waits for both the new server row and the row's limit button, which is enabled only
		// while the price is watched.
		host.until(() -> esp("8002") != null && rows.getChildAt(1).findViewById(R.id.eks_detail_row_limit).isEnabled());
		// The new watch stores the current price as its reference.
		assertEquals("11.90", esp("8002").get("ESP_PRZ"));
		// alarm limit of the first
		rows.getChildAt(0).findViewById(R.id.eks_detail_row_limit).performClick();
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ShadowAlertDialog) Shadow.extract(limit)).getView()).setText("3");
		limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The entered 3 reaches the server as 3.0.
		host.until(() -> "3.0".equals(esp("8001").get("ESA_MIN")));
		// accept the price change
		View accept = stats.findViewById(R.id.eks_detail_wstprse_checkbox);
		assertTrue(accept.isEnabled());
		accept.performClick();
		// Accepting the change stores the current price in the first watch.
		host.until(() -> "11.90".equals(esp("8001").get("ESP_PRZ")));
		// into the basket, the second time with the quantity of the first
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText me = (EditText) dialog.findViewById(R.id.bsp_dml_dialog_me);
		// The quantity dialog starts at 1 the first time.
		assertEquals("1", me.getText().toString());
		me.setText("4");
		dialog.findViewById(R.id.bsp_dml_dialog_ok).performClick();
		host.settle();
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		dialog = ShadowDialog.getLatestDialog();
		// The second dialog is prefilled with the 4 entered before.
		assertEquals("4", ((EditText) dialog.findViewById(R.id.bsp_dml_dialog_me)).getText().toString());
		dialog.findViewById(R.id.bsp_dml_dialog_ok).performClick();
		host.until(() -> AppHost.texts(stats).contains("Last bought 2 on 2024-11-28, now 11.90\n4 in the basket"));
		// Adding to the basket leaves the second row's watch checked.
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.eks_detail_row_watch)).isChecked());
		// Both customer numbers' baskets now hold 4 of article 1001.
		assertEquals(List.of("4", "4"), List.of(quantity("501", "1001"), quantity("502", "1001")));
		// its watch off removes it, on again stores one, and the reopened screen shows it
		((CheckBox) rows.getChildAt(1).findViewById(R.id.eks_detail_row_watch)).performClick();
		host.until(() -> esp("8002") == null);
		((CheckBox) rows.getChildAt(1).findViewById(R.id.eks_detail_row_watch)).performClick();
		host.until(() -> rows.getChildAt(1).findViewById(R.id.eks_detail_row_limit).isEnabled());
		// Off then on leaves exactly one watch row for the statistic, not a second copy.
		assertEquals(1, AppHost.server().data.table("esps").where("EKS_ID", "8002").size());
		stats.onBackPressed();
		ListView again = (ListView) open(host.settle(), "Tomatoes", R.id.wst7detail_statistics, EKSDetailActivity.class)
				.findViewById(R.id.eks_detail_list);
		// The reopened screen reads the stored watch again and enables the limit button.
		host.until(() -> again.getChildAt(1).findViewById(R.id.eks_detail_row_limit).isEnabled());
		// a view made anew for the same fragment lists each row once
		Fragment fragment = ((FragmentActivity) host.current()).getSupportFragmentManager()
				.findFragmentById(R.id.eks_detail_fragment);
		View view = fragment.onCreateView(host.current().getLayoutInflater(), null, null);
		// Rebuilding the view must give the list adapter 2 rows, one per customer number, not the
		// rows twice.
		assertEquals(2, ((ListView) view.findViewById(R.id.eks_detail_list)).getAdapter().getCount());
	}

	@Test
	public void watchedProductsEmpty() {
		// Runs before watched() starts the app, so every watch row of the user has ABO_STATE "32"
		// when the list is loaded.
		for (Row r : AppHost.server().data.table("abos").where("USERNAME", "anna"))
			r.set("ABO_STATE", "32");
		ListView list = watched(R.id.dashboard_ingredient_watched);
		// With those rows the list is empty and the empty text is shown instead.
		assertEquals(0, list.getCount());
		assertTrue(AppHost.texts(host.current()).contains("No watched products."));
	}

	@Test
	public void purchaseStatisticsEmptyViewsSwitchToWeb() {
		Activity stats = open(article("baguette", "Baguette"), "Baguette", R.id.wst7detail_statistics, EKSDetailActivity.class);
		// Baguette has no customer number at its supplier, so the empty view with the web switcher
		// is shown.
		assertTrue(AppHost.texts(stats).contains("You have no customer number at this supplier. Add one in the web version."));
		stats.findViewById(R.id.eks_detail_empty_no_lkds).findViewById(R.id.mobile2WebSwitcher).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnWebButton).performClick();
		// Peeked before any host step: a step would take the intent off the recorded list and, as
		// it names no activity of the app, drop it.
		Intent web = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The web intent opens the connection settings' code base.
		assertEquals(dorviria.selly.a.a.ConnectionSettings.codeBase, web.getDataString());
		stats.onBackPressed();
		// Back from the statistics and then from the detail returns to the search screen.
		host.settle().onBackPressed();
		AutoCompleteTextView field = (AutoCompleteTextView) host.until(() -> host.current() instanceof WST7SearchActivity)
				.findViewById(R.id.wst7AutoCompleteText);
		field.setText("olive oil");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.until(() -> host.current() instanceof WST7DetailActivity && page(host.current(), "Olive oil") != null);
		stats = open(host.settle(), "Olive oil", R.id.wst7detail_statistics, EKSDetailActivity.class);
		List<String> texts = AppHost.texts(stats);
		// Without purchases, the accept-price control is not shown either.
		assertTrue(texts.toString(), texts.contains("There are no purchases of this article yet.") && !texts.contains("Accept the price changes"));
	}

	@Test
	public void purchaseStatisticsWatchOffClearsAlarmAndWatch() {
		Activity stats = open(article("tomatoes", "Tomatoes"), "Tomatoes", R.id.wst7detail_statistics, EKSDetailActivity.class);
		ListView rows = (ListView) stats.findViewById(R.id.eks_detail_list);
		// a quantity of 0 adds nothing
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.bsp_dml_dialog_me)).setText("0");
		dialog.findViewById(R.id.bsp_dml_dialog_ok).performClick();
		assertTrue(dialog.isShowing());
		// an empty alarm limit removes the alarm
		rows.getChildAt(0).findViewById(R.id.eks_detail_row_limit).performClick();
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ShadowAlertDialog) Shadow.extract(limit)).getView()).setText("");
		limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An empty limit stores an empty ESA_MIN, and the row offers to set an alarm again.
		host.until(() -> esp("8001").get("ESA_MIN").isEmpty());
		assertTrue(AppHost.texts(stats).contains("Set an alarm"));
		// the watch off deletes the stored price watch
		((CheckBox) rows.getChildAt(0).findViewById(R.id.eks_detail_row_watch)).performClick();
		// Watch off deletes the stored price watch at the server.
		host.until(() -> esp("8001") == null);
		host.settle();
		assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.eks_detail_row_watch)).isChecked());
		// With no watch the row is unchecked and its limit button disabled.
		assertFalse(rows.getChildAt(0).findViewById(R.id.eks_detail_row_limit).isEnabled());
		assertEquals("2", quantity("501", "1001"));
	}
}
