/*
 * Shows the EKS rows of the article selected in the presentation model, one row per EKS in a list
 * with an accept header above it. On attach it reads the selected WST, that WST's LIF and the
 * LIF's LKDs, creates an EKSList observed by the fragment, and runs an LkdInitTask on the app's
 * thread executor. Row consumers registered through registerRowConsumers fill the list from server
 * events, and each change reruns refreshListVisibility. When the view is built, rows already
 * cached on the WST go straight into the list and a new adapter. Detach removes the consumers by
 * event-type group and unlinks every observer.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.EKSAdapter;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.models.EKSList;
import com.biz.selly.cloud.models.WstRowBuffer;
import com.biz.selly.cloud.model.CacheFileNames;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p />
 * Activities containing this fragment MUST implement the
 * {@link EKSDetailCallbacks} interface.
 */
public class EKSDetailFragment extends AbstractCloudFragment implements DataSetChangeListener {
	
	/**
	 * WST row consumers are registered under this group and removed as a whole in onDetach.
	 */
	static final ServerEventType[] wstRowEventTypes = new ServerEventType[] { ServerEventType4FoodApp.EKS_DETAIL_WSTROW_INITIALIZATION };
	/**
	 * ESP consumers listen to both event types, and onDetach removes them together through this
	 * same array.
	 */
	static final ServerEventType[] espEventTypes = new ServerEventType[] { 
		ServerEventType4FoodApp.EKS_DETAIL_ESPROW_INITIALIZATION,
		ServerEventType4FoodApp.ESP_DML_WITHINEKSDETAIL_FRAGMENT };

	/**
	 * Fallback implementation of the {@link EKSDetailCallbacks} interface, used
	 * while this fragment is not attached to an activity.
	 */
	private static EKSDetailCallbacks noOpCallbacks = new NoOpEKSDetailCallbacks ();

	/**
	 * Created anew in every onAttach, so it never holds rows from an earlier attachment.
	 */
	EKSList eksList = null;
	/**
	 * Stays null unless onCreateView0 finds rows already cached on the selected WST.
	 */
	EKSAdapter eksAdapter = null;
	WST selectedWst = null;
	
	/**
	 * Set when the selected WST has no LIF, the LIF has no LKDs, or the LKD array is empty.
	 */
	private boolean noLkds = false;
	/**
	 * When the list is empty and both flags are set, the no-WST-rows view wins because
	 * refreshListVisibility checks this flag last.
	 */
	boolean noWstRows = false;
	
	/**
	 * The fragment's current callback object.
	 */
	EKSDetailCallbacks callbacks = noOpCallbacks;
	ListView listView;
	private Button acceptButton;
	private TextView acceptTextView;
	private View headerView;
	private View emptyNoLkdsView;
	private View emptyNoWstRowsView;
	
	/**
	 * Registers the server event consumers for the WST and ESP rows of the
	 * given LKDs and, when no adapter exists yet, requests their initialization.
	 * Returns the number of registered consumers.
	 */
	static int registerRowConsumers(EKSDetailFragment fragment, LKD[] lkds, boolean noLkds, WST wst, EKSAdapter adapter) {
		// With no LKDs the array may be null, so this check guards the loop, and the method
		// returns 0 without registering anything.
		if (!noLkds) {
			int count = 0;
			for (int index = 0; index < lkds.length; index++) {
				LKD lkd = lkds[index];
				// WST row consumers are needed only when the WST has no cached EKS list, because
				// cached rows are copied directly in onCreateView0.
				if (wst.getEKSList() == null) {
					WstRowBuffer rowBuffer = new WstRowBuffer();
					// Marks only the final LKD; with three LKDs, only index 2 gets true.
					boolean last = index == lkds.length - 1;
					fragment.app.getPresentationModel()
						.registerServerEventConsumer(new WstRowConsumer(fragment, wst, lkd, rowBuffer,
							new WstRowInitListener(fragment, lkd, rowBuffer, last)), wstRowEventTypes);
					count++;
				}
				// ESP consumers are registered whether or not WST rows are cached.
				if (lkd.hasEspRows) {
					fragment.app.getPresentationModel()
						.registerServerEventConsumer(new EspRowConsumer(fragment, wst, lkd,
							new EspRowInitListener(fragment, lkd)), espEventTypes);
					count++;
				}
			}
			// Both initialization requests go out only when no adapter exists, and they are sent
			// even if count is 0.
			if (adapter == null) {
				fragment.app.executeRequest(new ServerRequest(null,
					ServerEventType4FoodApp.EKS_DETAIL_WSTROW_INITIALIZATION));
				fragment.app.executeRequest(new ServerRequest(null,
					ServerEventType4FoodApp.EKS_DETAIL_ESPROW_INITIALIZATION));
				return count;
			}
		}
		return 0;
	}
	
	/**
	 * Makes the button visible on first use and enables it only when price changes are pending;
	 * the header colour and label follow the same flag.
	 */
	private void setAcceptState(boolean checked) {
		if (acceptButton.getVisibility() != View.VISIBLE) {
			acceptButton.setVisibility(View.VISIBLE);
		}
		acceptButton.setEnabled(checked);
		if (checked) {
			headerView.setBackgroundResource(R.color.pin_wstprse_solid_pale);
			acceptTextView.setText(R.string.eks_accept_prse_changes);	
		} else {
			headerView.setBackgroundResource(R.color.pin_neutral_solid_pale);
			acceptTextView.setText("");
		}
	}
	
	/**
	 * Enables the accept button if any EKS has an ESP with a price difference.
	 */
	static void updateAcceptState(EKSDetailFragment fragment) {
		// Stops at the first EKS whose ESP price difference against its row price is nonzero, so
		// an empty list or all-zero differences leave the button disabled.
		for (EKS eks : (Iterable<EKS>) fragment.eksList.getList()) {
			if (eks.getESP() != null && eks.getESP().getPrzDifference(eks.row.prz).doubleValue() != 0.0) {
				fragment.setAcceptState(true);
				return;
			}
		}
		fragment.setAcceptState(false);
	}
	
	/**
	 * Does nothing until the view is built and a host is attached; with an empty list and neither
	 * flag set, both empty views keep their current visibility.
	 */
	private void refreshListVisibility() {
		if (listView != null && hostActivity != null) {
			if ((eksList == null) || eksList.isEmpty()) {
				if (listView.getVisibility() == View.VISIBLE) {
					listView.setVisibility(View.GONE);
				}
				if (this.noLkds) {
					if (emptyNoLkdsView.getVisibility() != View.VISIBLE) {
						emptyNoLkdsView.setVisibility(View.VISIBLE);
					}
					if (emptyNoWstRowsView.getVisibility() == View.VISIBLE) {
						emptyNoWstRowsView.setVisibility(View.GONE);
					}
				} 
				if (this.noWstRows) {
					if (emptyNoLkdsView.getVisibility() == View.VISIBLE) {
						emptyNoLkdsView.setVisibility(View.GONE);
					}
					if (emptyNoWstRowsView.getVisibility() != View.VISIBLE) {
						emptyNoWstRowsView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (listView.getVisibility() != View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
				}
				if (emptyNoLkdsView.getVisibility() == View.VISIBLE) {
					emptyNoLkdsView.setVisibility(View.GONE);
				}
				if (emptyNoWstRowsView.getVisibility() == View.VISIBLE) {
					emptyNoWstRowsView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * A list change only re-evaluates which view is shown; it does not touch the accept state.
	 */
	@Override
	public void notifyDataSetChanged(final java.util.List changedList) {
		refreshListVisibility();
	}


	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public EKSDetailFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof EKSDetailCallbacks)) {
			// Thrown after super.onAttach has already run.
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		callbacks = (EKSDetailCallbacks) activity;
		hostActivity = activity;
		app = (FoodApp) activity.getApplication();
		
		// Registering the fragment as an observer lets rows added later by the consumers switch
		// the list on.
		eksList = new EKSList();
		eksList.registerObserver(this);
		
		final ArticleItem ai = app.getPresentationModel().getArticleListModel().getSelected();
		final WST selected = ai.getWST();
		// A null WST or LIF falls through to a null LKD array, which sets noLkds.
		final LIF lif = selected == null ? null : selected.getLIF();
		final LKD[] lkds = lif == null ? null : lif.getLKDs();
		
		this.selectedWst = selected;
		// For example, an empty LKD array gives noLkds = true.
		this.noLkds = lkds == null || lkds.length <= 0;

		// eksAdapter is null here, both on first attach and after onDetach.
		final LkdInitTask initTask = new LkdInitTask(this, lkds, this.noLkds, this.selectedWst, eksAdapter);
		app.executeThread(initTask);
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.eks_detail, container, false);
		
		// Unlinks the adapter of an earlier view before the new layout replaces it.
		if (eksList != null && eksAdapter != null) {
			eksList.unregisterObserver(eksAdapter);
		}
		eksAdapter = null;
		
		headerView = rootView.findViewById(R.id.eks_detail_header);
		acceptTextView = (TextView) rootView.findViewById(R.id.eks_detail_wstprse_checktxt);
		
		// Hide the header when there are no statistics or no difference for the selected WST
		if (selectedWst != null) {
			final EKSStatistics eksStats = app.getPresentationModel().getEKSStatistics();
			// An identity check against the shared empty-statistics constant means no statistics
			// are loaded, so the header is hidden.
			if (eksStats == CacheFileNames.emptyEksStatistics) {
				headerView.setVisibility(View.GONE);
			} else {
				// The header is also hidden when the selected article's difference is exactly
				// zero.
				if (eksStats.getDiff4Article(selectedWst).doubleValue() == 0d) {
					headerView.setVisibility(View.GONE);
				}
			}
		}		
			
		listView = (ListView) rootView.findViewById(R.id.eks_detail_list);
		
		emptyNoLkdsView =  rootView.findViewById(R.id.eks_detail_empty_no_lkds);
		emptyNoWstRowsView =  rootView.findViewById(R.id.eks_detail_empty_no_wst_rows);
		
		((Button) emptyNoLkdsView.findViewById(R.id.mobile2WebSwitcher)).setOnClickListener(new NoLkdsClickListener (this));
		((Button) emptyNoWstRowsView.findViewById(R.id.mobile2WebSwitcher)).setOnClickListener(new NoWstRowsClickListener (this));
		
		acceptButton = (Button) rootView.findViewById(R.id.eks_detail_wstprse_checkbox);
		// Stays disabled until updateAcceptState finds a nonzero difference.
		acceptButton.setEnabled(false);
		acceptButton.setOnClickListener(new AcceptClickListener (this));

		listView.setOnItemClickListener(new EksItemClickListener (this));

		// Rows already loaded for the WST are shown at once, in place of those of an earlier view;
		// otherwise the list is filled through the registered row consumers.
		if (selectedWst != null && selectedWst.getEKSList() != null) {
			// Clearing first keeps rows from an earlier view from being shown twice.
			eksList.clear();
			for (final EKS target : (List<EKS>) selectedWst.getEKSList()) {
				eksList.add(target, false);
			}
			eksAdapter = new EKSAdapter(app, hostActivity, selectedWst, eksList, app.getImageLoader());
			listView.setAdapter(eksAdapter);
		}

		// Runs last so the shown view matches the list even if consumers filled it before this
		// view existed.
		refreshListVisibility();
		
		return rootView;
	}

	@Override
	public void onDetach() {
		// Removal goes by the same event-type arrays that were used at registration.
		app.getPresentationModel().removeServerEventConsumer(wstRowEventTypes);
		app.getPresentationModel().removeServerEventConsumer(espEventTypes);
		
		if (eksList != null) {
			eksList.unregisterObserver(this);}
		if (eksList != null && eksAdapter != null) {
			eksList.unregisterObserver(eksAdapter);
		}
		eksAdapter = null;
		// Reset the active callbacks interface to the fallback implementation.
		callbacks = noOpCallbacks;
		// With hostActivity null, later list changes no longer alter views in
		// refreshListVisibility.
		hostActivity = null;
		app = null;
		super.onDetach();
	}

}
