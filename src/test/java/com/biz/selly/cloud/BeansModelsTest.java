/*
 * Checks the rules of the beans, list models, the presentation model and one transaction, with
 * each test building its own beans through the small factory helpers below. Selections and lookups
 * are driven directly through ListModel subclasses. Beans are sent through an Intent and a Parcel
 * to check that their creators rebuild them. The article-list and edit-copy tests go through the
 * application's shared PresentationModel, so they act on state the app itself holds. Main-thread
 * notification is checked by idling the main Looper after a change made on another thread.
 */
package com.biz.selly.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABOStatistics;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BSPHistory;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.beans.INGREDIENTUpdated;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.RowFlags;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.beans.WSTPRSEUpdated;
import com.biz.selly.cloud.model.CacheFileNames;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.models.ArticleListModel;
import com.biz.selly.cloud.models.BSPHistoryModel;
import com.biz.selly.cloud.models.EKL0SearchModel;
import com.biz.selly.cloud.models.ELLSearchModel;
import com.biz.selly.cloud.models.ListModel;
import com.biz.selly.cloud.models.PendingRowSet;
import com.biz.selly.cloud.transactions.EKLTransaction;
import com.biz.selly.cloud.transactions.WST7ViewDetails4SearchResultTransaction;

/**
 * Rules of the beans, list models and transactions that the screens and services rest on:
 * selections kept across changes, lookups by id, beans crossing processes, the article list and
 * the edit copies of lists.
 */
@RunWith(RobolectricTestRunner.class)
public class BeansModelsTest {

	/**
	 * Ids are BigDecimals, so tests can build ids that differ only in scale ("101" and "101.0")
	 * and check that lookups compare them by numeric value; BigDecimal.equals would also compare
	 * the scale.
	 */
	private static BigDecimal id(String s) {
		return new BigDecimal(s);
	}

	/**
	 * Builds an article from a row of column names and a row of values; its supplier column is
	 * always 101, the supplier the other tests use.
	 */
	private static WST wst(String id, String name) {
		return WST.fromRow(new String[] { "WST_ID", "WST_NAME", "LIF_ID" }, new String[] { id, name, "101" });
	}

	/**
	 * Every account built here belongs to supplier 101 and is named from its number, so two calls
	 * with the same arguments give separate beans that compare equal.
	 */
	private static LKD lkd(String id, String nr) {
		return new LKD(id(id), id("101"), nr, null, "Account " + nr, false);
	}

	/**
	 * The shared presentation model of the application that Robolectric creates for each test, so
	 * changes to its models are the ones the app's own code sees.
	 */
	private static PresentationModel pm() {
		return ((FoodApp) RuntimeEnvironment.getApplication()).getPresentationModel();
	}

	/** Sends the beans the way the services do, in an intent's extras parceled to another process. */
	private static Parcelable[] crossProcess(Parcelable... beans) {
		// Writing the whole Intent forces each bean through its writeToParcel and then back
		// through its CREATOR.
		Intent sent = new Intent("x").putExtra("result", beans);
		Parcel p = Parcel.obtain();
		try {
			sent.writeToParcel(p, 0);
			// Rewinds to the first byte written; without it the read would start at the end of the
			// data.
			p.setDataPosition(0);
			Intent received = Intent.CREATOR.createFromParcel(p);
			// The receiving side needs a class loader that can see the bean classes before the
			// extras are unparceled.
			received.setExtrasClassLoader(BeansModelsTest.class.getClassLoader());
			return received.getParcelableArrayExtra("result");
		} finally {
			// The Parcel comes from a pool, so it is returned even when reading throws.
			p.recycle();
		}
	}

	@Test
	public void selectionFollowsTheEqualItemAcrossChanges() {
		ELLSearchModel ell = new ELLSearchModel();
		LIF north = new LIF(id("101"), "North"), huber = new LIF(id("102"), "Huber");
		ell.add(north, false);
		assertNull(ell.getSelected());
		// The second argument true both adds and selects, which puts the selection at position 1;
		// the earlier add with false left the selection empty.
		ell.add(huber, true);
		assertSame(huber, ell.getSelected());
		assertEquals(1, ell.getSelectedPos());

		// A refresh brings new beans: the selection moves to the new equal one, ids by value.
		LIF north2 = new LIF(id("101"), "North"), huber2 = new LIF(id("102.0"), "Huber");
		// huber2's id 102.0 has a different scale from 102, so the selection moving to it shows a
		// match by value. The lookup of 101.00 with no name also finds north2, so names play no
		// part in the match.
		ell.setItems(Arrays.asList(north2, huber2));
		assertSame(huber2, ell.getSelected());
		assertEquals(1, ell.getSelectedPos());
		assertSame(north2, ell.getItem(new LIF(id("101.00"), null)));

		// No new bean equals the selected one, so the selection is dropped and its position
		// becomes -1.
		ell.setItems(Arrays.asList(new LIF(id("103"), "Bakery")));
		assertNull("a supplier no longer listed is not selected", ell.getSelected());
		assertEquals(-1, ell.getSelectedPos());
		ell.setSelected(ell.getItem(0));
		ell.clear();
		assertNull(ell.getSelected());
		assertTrue(ell.getList().isEmpty());
	}

	@Test
	public void observersAreToldOnTheMainThreadAndNotWhileSilenced() throws Exception {
		ListModel<WST> model = new ListModel<WST>();
		List<Thread> told = new ArrayList<Thread>();
		// The observer records the thread it ran on. The null observer registered next must not
		// break the later notifications that the test counts.
		model.registerObserver(list -> told.add(Thread.currentThread()));
		model.registerObserver(null);

		// A change made on the test's own thread, the main thread under Robolectric, is reported
		// at once.
		model.add(wst("1", "Milk"), false);
		assertEquals(Arrays.asList(Thread.currentThread()), told);

		// A change made on a transfer thread reaches the observers later, on the main thread.
		Thread transfer = new Thread(() -> model.add(wst("2", "Bread"), false));
		transfer.start();
		// join guarantees the add has finished, so the unchanged count shows that the notification
		// was posted and not delivered on the transfer thread.
		transfer.join();
		assertEquals(1, told.size());
		// Running the main looper's queued tasks delivers the posted notification.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, told.size());
		assertSame(Looper.getMainLooper().getThread(), told.get(1));

		// While notification is off, add, remove and clear change the list without telling anyone.
		// notifyDataHasChanged sends one notification and, as the last assert shows, turns
		// notifying back on.
		model.setNotifyObservers(false);
		model.add(wst("3", "Eggs"), false);
		model.remove(model.getItem(0));
		model.clear();
		assertEquals(2, told.size());
		model.notifyDataHasChanged();
		assertEquals(3, told.size());
		model.add(wst("4", "Salt"), false);
		assertEquals("the silence ends with notifyDataHasChanged", 4, told.size());
	}

	@Test
	public void lookupsById() {
		// The supplier list: a supplier and its accounts, a basket's account through it.
		LKD bistro = lkd("501", "A-1001"), canteen = lkd("502", "A-1002");
		LIF north = new LIF(id("101"), "North");
		ELLSearchModel ell = new ELLSearchModel();
		ell.add(north, false);
		// LIF.instance finds the supplier by numeric id. For an id that is not listed (109) it
		// returns a new supplier with only that id and no accounts, not null.
		assertSame(north, LIF.instance(id("101.0"), ell.getList()));
		LIF unknown = LIF.instance(id("109"), ell.getList());
		assertEquals(id("109"), unknown.id);
		assertNull(unknown.getLKDs());

		// The basket holds supplier 101 and account 502. Its account is found through the
		// supplier, so the lookup is null until the supplier's accounts are set.
		BST basket = new BST(id("9"), id("101"), id("502"), "Monday", "North", 2);
		assertNull("accounts not loaded yet", basket.getLKD(ell.getList()));
		north.setLKDs(new LKD[] { bistro, canteen });
		assertSame(north, basket.getLIF(ell.getList()));
		assertSame(canteen, basket.getLKD(ell.getList()));
		// Supplier 102 is not in the list at all, so the account lookup gives null rather than
		// failing.
		assertNull(new BST(id("10"), id("102"), id("503"), null, null, 0).getLKD(ell.getList()));

		// The account in use stays while listed (as the new equal bean) and else none is in use,
		// so that the user is asked when there are several.
		assertNull(north.getCurrentlySelectedLKD());
		north.setCurrentlySelectedLKD(canteen);
		// The new accounts are equal to the old ones, so the account in use stays. The next set
		// has no account 502, which clears it.
		north.setLKDs(new LKD[] { lkd("501", "A-1001"), lkd("502", "A-1002") });
		assertEquals(canteen, north.getCurrentlySelectedLKD());
		north.setLKDs(new LKD[] { bistro, lkd("504", "A-1004") });
		assertNull(north.getCurrentlySelectedLKD());

		// The quantity last put into a basket is found for any bean of the same article.
		BSPHistoryModel history = new BSPHistoryModel();
		// History entries are matched by article id alone: article 7001 under another name finds
		// the quantity 4, while 7003 finds nothing.
		history.add(new BSPHistory(wst("7001", "Milk"), 4), false);
		history.add(new BSPHistory(wst("7002", "Bread"), 1), false);
		assertEquals(4.0, history.getItem(new BSPHistory(wst("7001", "Milk 1l"), 0)).getME(), 0.0);
		assertNull(history.getItem(new BSPHistory(wst("7003", "Salt"), 0)));

		// New own lists (id zero) are told apart, so removing one keeps the other.
		EKL0SearchModel lists = new EKL0SearchModel();
		// Both new lists have null ids. A lookup with a fresh list of the same fields finds
		// nothing, and removing b leaves a, so unsaved lists are not matched by their fields.
		EKL a = new EKL(null, "A", 1L, null, null, null, 0, null, 0), b = new EKL(null, "B", 2L, null, null, null, 0, null, 0);
		lists.add(a, false);
		lists.add(b, false);
		assertNull(lists.getItem(new EKL(null, "A", 1L, null, null, null, 0, null, 0)));
		lists.remove(b);
		assertEquals(Arrays.asList(a), lists.getList());
	}

	@Test
	public void beansCrossProcessesThroughTheirCreators() {
		// The "no statistics yet" markers come back as themselves, so identity checks hold.
		Parcelable[] markers = crossProcess(CacheFileNames.emptyEksStatistics, CacheFileNames.emptyAboStatistics);
		assertSame(CacheFileNames.emptyEksStatistics, markers[0]);
		assertSame(CacheFileNames.emptyAboStatistics, markers[1]);

		// This price update for article 7001 carries a difference of 12.5; the unpriced update for
		// 7002 sets only the actual price.
		WSTPRSEUpdated update = new WSTPRSEUpdated(id("101"), id("501"), "k", id("7001"), id("1"), "Milk", "l", "g", 2, id("5"));
		update.setPrseDiff(12.5);
		update.setPrseIst(1.35);
		update.setPrseSoll(1.2);
		EKSStatistics eks = new EKSStatistics(3, 1, 0, new WSTPRSEUpdated[] { update }, id("44"),
				new EKL[] { new EKL(id("44"), "Weekly", 1L, id("101"), id("501"), "North", 3, null, 1) });
		ABOStatistics abo = new ABOStatistics(2, 1, 0, new INGREDIENTUpdated[] { new INGREDIENTUpdated(id("9001"), 0L) });
		LIF north = new LIF(id("101"), "North");
		north.setLKDs(new LKD[] { lkd("501", "A-1001"), lkd("502", "A-1002") });
		north.setCurrentlySelectedLKD(north.getLKDs()[1]);
		WSTPRSEUpdated unpriced = new WSTPRSEUpdated(id("101"), id("501"), "k", id("7002"), id("1"), "Bread", "l", "g", 0, null);
		unpriced.setPrseIst(2.1);

		Parcelable[] back = crossProcess(eks, abo, north, unpriced);
		EKSStatistics eks2 = (EKSStatistics) back[0];
		assertNotSame(CacheFileNames.emptyEksStatistics, eks2);
		assertEquals(eks.getBeanStmp(), eks2.getBeanStmp());
		assertEquals(3, eks2.watchedCount);
		assertEquals(12.5, eks2.getDiff4Article(wst("7001", "Milk")), 0.0);
		// Article 7002 has no update in the statistics, so its difference is 0.0.
		assertEquals(0.0, eks2.getDiff4Article(wst("7002", "Bread")), 0.0);
		// List 44 has one updated entry. An unknown list gives -1, which keeps "not in the
		// statistics" apart from a count of zero.
		assertEquals(1, eks2.getUpdatedEKPCount4EKL(new EKL(id("44"), null, null, null, null, null, null, null, 0)));
		assertEquals(-1, eks2.getUpdatedEKPCount4EKL(new EKL(id("45"), null, null, null, null, null, null, null, 0)));

		ABOStatistics abo2 = (ABOStatistics) back[1];
		assertNotSame(CacheFileNames.emptyAboStatistics, abo2);
		assertEquals(1, abo2.updatedCount);
		// A product row with product id 9001 matches the ingredient update for 9001, so it needs
		// acknowledgement.
		ArticleItem product = WST.fromRow(new String[] { "WST_ID", "PRD_ID" }, new String[] { "7001", "9001" });
		assertTrue(abo2.needsAcknowledgement(product));

		LIF north2 = (LIF) back[2];
		assertEquals(north, north2);
		assertEquals("North", north2.getName());
		assertEquals(2, north2.getLKDs().length);
		// The selected account comes back as the second of the parceled accounts.
		assertEquals("A-1002", north2.getCurrentlySelectedLKD().lfkNr);

		// prices not set cross as none
		WSTPRSEUpdated unpriced2 = (WSTPRSEUpdated) back[3];
		// A price that was never set comes back as null rather than 0.0, so a missing price is not
		// read as zero.
		assertEquals(Double.valueOf(2.1), unpriced2.getPrseIst());
		assertNull(unpriced2.getPrseSoll());
		assertNull(unpriced2.getPrseDiff());
	}

	@Test
	public void articleListIsFilledFromAListAndPaged() {
		PresentationModel pm = pm();
		ArticleListModel articles = pm.getArticleListModel();
		PendingRowSet page1 = new PendingRowSet();
		WST milk = wst("1", "Milk"), bread = wst("2", "Bread"), eggs = wst("3", "Eggs");
		page1.setItems(Arrays.asList(milk, bread, eggs));

		// The arguments are the rows, the article to select, true to replace the list, and a
		// filter. The filter drops Eggs and Bread is selected.
		pm.fillArticleList(page1, bread, true, item -> !"Eggs".equals(item.getName()));
		assertEquals(Arrays.asList(milk, bread), articles.getList());
		assertSame(bread, articles.getSelected());

		// The next page is appended and the article chosen stays selected.
		PendingRowSet page2 = new PendingRowSet();
		page2.setItems(Arrays.asList(wst("4", "Salt")));
		// false appends the page and keeps the selection; with no filter every row is taken.
		pm.fillArticleList(page2, null, false, null);
		assertEquals(3, articles.size());
		assertEquals("Salt", articles.getItem(2).getName());
		assertSame(bread, articles.getSelected());

		// A new list replaces the articles and its selection.
		pm.fillArticleList(page2, null, true, null);
		assertEquals(1, articles.size());
		assertNull(articles.getSelected());
	}

	@Test
	public void editCopiesRecordChangesAndLeaveTheListAlone() {
		PresentationModel pm = pm();
		EKL0SearchModel own = new EKL0SearchModel();
		EKL weekly = new EKL(id("31"), "Weekly", 1L, null, null, null, 4, null, 0);
		EKL party = new EKL(id("32"), "Party", 2L, null, null, null, 2, null, 0);
		own.setItems(Arrays.asList(weekly, party));
		EKL0SearchModel edit = new EKL0SearchModel();
		List<ListModel> told = new ArrayList<ListModel>();
		// The edit model is filled with copies of the own lists, and the callback is told once,
		// about the target model.
		pm.transferListElements(own, edit, told::add);
		assertEquals(Arrays.asList((ListModel) edit), told);

		EKL weeklyCopy = edit.getItem(0), partyCopy = edit.getItem(1);
		// The copies are equal to the originals but are separate beans, so edits to them cannot
		// reach the lists.
		assertNotSame(weekly, weeklyCopy);
		assertEquals(weekly, weeklyCopy);
		weeklyCopy.setName("Weekly shop");
		// party already has sort 2, so setting 2 records no change and the DML value stays -1.
		// Setting 1 then marks it changed, just as the rename marks weekly.
		partyCopy.setSort(2L);
		assertEquals("a new sort only counts when it differs", -1, RowFlags.getDmlInt(partyCopy.getRowflag()));
		partyCopy.setSort(1L);
		assertEquals(1, RowFlags.getDmlInt(weeklyCopy.getRowflag()));
		assertEquals(1, RowFlags.getDmlInt(partyCopy.getRowflag()));

		// Cancelling the edit drops the copies: the lists themselves are untouched.
		assertEquals("Weekly", weekly.getName());
		assertEquals(2L, party.getSort());
		assertFalse(RowFlags.isRowChanged(weekly.getRowflag()) || RowFlags.isRowChanged(party.getRowflag()));
	}

	@Test
	public void detailTransactionKeepsTheHitsAndReselectsItsArticle() {
		FoodApp app = (FoodApp) RuntimeEnvironment.getApplication();
		ArticleListModel articles = app.getPresentationModel().getArticleListModel();
		WST milk = wst("1", "Milk"), bread = wst("2", "Bread");
		articles.setItems(Arrays.asList(milk, bread));
		articles.setPagingEnabled(true);
		// The transaction is created while the shared article list still holds both hits with
		// paging on. getFilteredModel returns what the transaction kept from that list.
		EKLTransaction t = new WST7ViewDetails4SearchResultTransaction(app, bread, null, "Bread", null);

		// The detail screen shows only the hit in the shared list; the hits stay the navigation.
		articles.clear();
		articles.add(bread, true);
		ArticleListModel hits = (ArticleListModel) t.getFilteredModel();
		assertEquals(Arrays.asList(milk, bread), hits.getList());
		assertTrue(hits.isPagingEnabled());
		assertSame(bread, hits.getSelectedArticle());

		hits.setSelected(milk);
		// resetStatus reselects the transaction's own article even after another one has been
		// chosen.
		t.resetStatus();
		assertSame(bread, hits.getSelectedArticle());
		// Positions are found by id: a different bean with id 2 is at position 1.
		assertEquals(1, hits.getArticlePos(wst("2", "other bean")));
	}
}
