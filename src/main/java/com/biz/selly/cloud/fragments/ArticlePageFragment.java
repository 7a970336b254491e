/*
 * Shows the article at the position given to newInstance, reading it again from the presentation
 * model's article list on every bind, and hands its taps to the host activity, which must
 * implement WST7DetailHost, ArticleItemActionListener and ItemSelectionListener. While resumed,
 * the page registers itself with the host for five kinds of data change and for thumbnail changes.
 * Each data notification binds again and posts a re-registration that runs after the notification.
 * onPause unregisters everything and drops any such pending post.
 */
package com.biz.selly.cloud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.NaviListRow;
import com.biz.selly.cloud.adapters.WST7SearchResultAdapter;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.listeners.ThumbnailChangeObserver;
import com.biz.selly.cloud.listeners.WST7DetailHost;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.receiver.ABOChangeObserver;
import com.biz.selly.cloud.receiver.LKDChangeObserver;
import com.biz.selly.cloud.receiver.PLBChangeObserver;
import com.biz.selly.cloud.receiver.PRDXChangeObserver;
import com.biz.selly.cloud.receiver.ESPChangeObserver;
import com.biz.selly.cloud.receiver.ItemSelectionListener;

/**
 * One page of the article detail: the article at its position of the article list with its
 * picture, its neighbours' thumbnails, price and state, and the buttons of its actions. While
 * shown it is told once of each data that arrives for the articles, and shows it.
 */
public class ArticlePageFragment extends AbstractCloudFragment implements View.OnClickListener, ABOChangeObserver,
		LKDChangeObserver, PLBChangeObserver, PRDXChangeObserver, ESPChangeObserver, ThumbnailChangeObserver {

	/**
	 * Every id must exist in the page layout: onCreateView0 sets this fragment as their click
	 * listener without a null check, and onClick tells them apart by id.
	 */
	private static final int[] BUTTONS = { R.id.wst7detail_basket, R.id.wst7detail_ekl0, R.id.wst7detail_abo,
			R.id.wst7detail_plb, R.id.wst7detail_statistics, R.id.wst7detail_prd_common, R.id.wst7detail_prd_ingredients,
			R.id.wst7listrow_icon, R.id.wst7detail_prev_thumbnail, R.id.wst7detail_next_thumbnail };

	/**
	 * Posted by refresh so the observers are registered again only after the host has finished the
	 * current notification; keeping one instance lets removeCallbacks cancel a pending post.
	 */
	private final Runnable reattach = this::attachObservers;

	private View view;

	private ArticleItem item;

	/**
	 * The position is kept in the arguments so a recreated page shows the same slot of the list;
	 * bind looks the article up each time instead of holding it across recreation.
	 */
	public static ArticlePageFragment newInstance(int position) {
		ArticlePageFragment f = new ArticlePageFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void onCreate0(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.wst7_detail_menue, menu);
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wst7_detail_page, container, false);
		for (int id : BUTTONS)
			view.findViewById(id).setOnClickListener(this);
		return view;
	}

	@Override
	protected void onResume0() {
		// Registers first and then draws the current state, so any data that arrives from now on
		// leads to another redraw.
		attachObservers();
		bind();
	}

	@Override
	public void onPause() {
		WST7DetailHost host = (WST7DetailHost) hostActivity;
		host.detachABOObserver(this);
		host.detachLKDObserver(this);
		host.detachPLBObserver(this);
		host.detachPRDXObserver(this);
		host.detachESPObserver(this);
		host.detachThumbnailChangeObserver(this);
		// view is null when no view was created; removing the pending reattach keeps a queued post
		// from registering the page while it is paused.
		if (view != null)
			view.removeCallbacks(reattach);
		super.onPause();
	}

	@Override
	public void onDetach() {
		// Cleared so that a reattach still queued finds no host and returns.
		hostActivity = null;
		app = null;
		super.onDetach();
	}

	private void attachObservers() {
		// A post from refresh can run after the page was paused or detached; in that case it does
		// nothing.
		if (hostActivity == null || !isResumed())
			return;
		WST7DetailHost host = (WST7DetailHost) hostActivity;
		host.attachABOObserver(this);
		host.attachLKDObserver(this);
		host.attachPLBObserver(this);
		host.attachPRDXObserver(this);
		host.attachESPObserver(this);
		host.attachThumbnailChangeObserver(this);
	}

	/** Shows the article again, and listens for the next data once the notification is over. */
	private void refresh() {
		bind();
		// Dropping an earlier pending post first leaves at most one reattach queued when several
		// notifications arrive in a row.
		view.removeCallbacks(reattach);
		view.post(reattach);
	}

	private void bind() {
		PresentationModel pm = app.getPresentationModel();
		int pos = getArguments().getInt("position");
		// A position past the end of the list, such as 3 in a list of three articles, gives no
		// article and an invisible page; INVISIBLE keeps the layout's space.
		item = pos < pm.getArticleListModel().size() ? pm.getArticleListModel().getItem(pos) : null;
		view.setVisibility(item != null ? View.VISIBLE : View.INVISIBLE);
		if (item == null)
			return;
		WST7SearchResultAdapter.bind(app, view, item);
		// The picture id travels on the center image's tag, so the host can read it from the view
		// passed to onCenterImageClicked.
		view.findViewById(R.id.wst7listrow_icon).setTag(R.id.wst7_detail_big_picture_picid, item.getPicIdStr());
		thumbnail(R.id.wst7detail_prev_thumbnail, item.isPrevThumbnailEnabled() ? item.getPrevThumbnail() : null);
		thumbnail(R.id.wst7detail_next_thumbnail, item.isNextThumbnailEnabled() ? item.getNextThumbnail() : null);
		WST wst = item.getWST();
		PLB plb = wst != null ? wst.getPLB() : null;
		// State lines are joined by newlines, with "{0}" in each resource replaced by its value:
		// an article in the basket twice and on a list gives two lines. When nothing applies, the
		// text is empty.
		StringBuilder state = new StringBuilder();
		if (item.getAdded2BasketME() > 0)
			state.append(getString(R.string.lists_in_basket).replace("{0}", String.valueOf(item.getAdded2BasketME())));
		if (item.getAdded2EKL0() != null)
			state.append(state.length() > 0 ? "\n" : "").append(
					getString(R.string.wst7detail_in_ekl0).replace("{0}", String.valueOf(item.getAdded2EKL0().getName())));
		if (plb != null && plb.getPLBCount() > 0)
			state.append(state.length() > 0 ? "\n" : "").append(
					getString(R.string.wst7detail_plb_count).replace("{0}", String.valueOf(plb.getPLBCount())));
		((TextView) view.findViewById(R.id.wst7detail_state)).setText(state);
		// An article counts as a product when its product id string is non-empty; this decides the
		// watch button and, together with getPRD, the PLB button.
		boolean product = item.getPrdIdStr() != null && item.getPrdIdStr().length() > 0;
		show(R.id.wst7detail_basket, wst != null);
		show(R.id.wst7detail_abo, product);
		((Button) view.findViewById(R.id.wst7detail_abo)).setText(isWatched() ? R.string.wst7detail_unwatch
				: R.string.wst7detail_watch);
		// PLB is offered only for an article with a WST that is not a product by id and has no
		// PRD; it is disabled once an existing PLB reports getCanRequest 0.
		show(R.id.wst7detail_plb, wst != null && !product && item.getPRD() == null);
		view.findViewById(R.id.wst7detail_plb).setEnabled(plb == null || plb.getCanRequest() != 0);
		show(R.id.wst7detail_prd_common, item.getPRD() != null);
		show(R.id.wst7detail_prd_ingredients, item.getPRD() != null);
	}

	/** The way toggleABO decides: a watch's state, else whether the statistics ask for it. */
	private boolean isWatched() {
		return item.getABO() != null ? item.getABO().isSubscription()
				: app.getPresentationModel().getABOStatistics().needsAcknowledgement(item);
	}

	private void show(int id, boolean visible) {
		view.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void thumbnail(int id, String picId) {
		ImageView v = (ImageView) view.findViewById(id);
		// INVISIBLE rather than GONE keeps the thumbnail's space in the layout when a side has no
		// picture.
		v.setVisibility(picId != null ? View.VISIBLE : View.INVISIBLE);
		// The image URL asks for a square whose side is 48 passed through fixIconDimensions, with
		// the picture id put in for "{0}".
		int size = app.fixIconDimensions(48);
		if (picId != null)
			app.getImageLoader().DisplayImage(ModelUtils.getImageServletURL(size, size).replace("{0}", picId), v);
	}

	@Override
	public void onClick(View v) {
		try {
			// Taps are ignored while the page shows no article.
			if (item == null)
				return;
			// The host must implement both interfaces; a failed cast, like any other exception in
			// this method, goes to app.handleException.
			ArticleItemActionListener actions = (ArticleItemActionListener) hostActivity;
			ItemSelectionListener rows = (ItemSelectionListener) hostActivity;
			// Buttons not handled by the branches below open a navigation row through the host.
			// Basket gives code 128, statistics 2, common product data 1 and anything else 4; the
			// row is titled with the Button's label and carries the article's PRD.
			int id = v.getId();
			if (id == R.id.wst7detail_prev_thumbnail)
				actions.onLeftThumbnailClicked(v);
			else if (id == R.id.wst7detail_next_thumbnail)
				actions.onRightThumbnailClicked(v);
			else if (id == R.id.wst7listrow_icon)
				actions.onCenterImageClicked(v);
			else if (id == R.id.wst7detail_ekl0) {
				actions.doEKL0AddArticle(new ArticleItem[] { item });
				// Drawn again at once, as after the watch and PLB actions below, so changes the
				// host made to the article show without waiting for a notification.
				bind();
			} else if (id == R.id.wst7detail_abo) {
				actions.toggleABO(item);
				bind();
			} else if (id == R.id.wst7detail_plb && item.getWST() != null) {
				PLB plb = item.getWST().getPLB();
				// A WST without a PLB gets a new one built from its id, 0 and 1; it is stored on
				// the WST so the following bind sees it.
				if (plb == null)
					item.getWST().setPLB(plb = new PLB(item.getWST().id, 0, 1));
				doPLBInsert(new PLB[] { plb });
				bind();
			} else
				rows.onItemSelected(new NaviListRow(id == R.id.wst7detail_basket ? 128 : id == R.id.wst7detail_statistics ? 2
						: id == R.id.wst7detail_prd_common ? 1 : 4, ((Button) v).getText().toString(), item.getPRD()));
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	/**
	 * Passed straight to the host, which performs the insert.
	 */
	@Override
	public void doPLBInsert(PLB[] plbs) {
		((WST7DetailHost) hostActivity).doPLBInsert(plbs);
	}

	@Override
	public void onNotifyABOChanged() {
		// Like the other four data notifications, this redraws the page and queues the
		// re-registration through refresh.
		refresh();
	}

	@Override
	public void onNotifyLKDChanged() {
		refresh();
	}

	@Override
	public void onNotifyPLBChanged() {
		refresh();
	}

	@Override
	public void onNotifyPRDXChanged() {
		refresh();
	}

	@Override
	public void onNotifyESPChanged() {
		refresh();
	}

	@Override
	public void onNotifyThumbnailsChanged() {
		// Thumbnail changes only redraw the page; no re-registration is posted.
		bind();
	}
}
