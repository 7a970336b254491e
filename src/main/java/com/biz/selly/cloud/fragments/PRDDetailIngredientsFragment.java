/*
 * Shows the ingredient details of the product selected in the article list. These are a free-text
 * ingredients row, a nutrient table, additive and allergen sections with an icon banner and
 * tables, a closing note, and an acknowledge button. onAttach takes the product from the selection
 * and registers an event consumer. onCreateView0 inflates the layout and sets up the acknowledge
 * header, and onStart0 sends the initialization request. When that request succeeds, the consumer
 * fills the rows container once per created view, refreshes the acknowledge state and tells the
 * host the fragment is ready. onDetach unregisters the consumer and drops the stored activity,
 * app, product and view references.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABOStatistics;
import com.biz.selly.cloud.beans.AdditiveValue;
import com.biz.selly.cloud.beans.AllergenValue;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BaseInfo;
import com.biz.selly.cloud.beans.GeneralInfo;
import com.biz.selly.cloud.beans.LabeledValue;
import com.biz.selly.cloud.beans.NutrientValue;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.model.CacheFileNames;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import java.util.Iterator;
import java.util.List;

public class PRDDetailIngredientsFragment	extends AbstractCloudFragment { 
	/**
	 * The one event type the consumer is registered for in onAttach and removed for in onDetach;
	 * both calls pass this same array.
	 */
	private static final ServerEventType[] eventTypes = {
		ServerEventType4FoodApp.PRD_DETAILINGREDIENTS_INITIALIZATION
	};
	/**
	 * Shared do-nothing callbacks, assigned before attach and after detach so callbacks never has
	 * to be null-checked.
	 */
	private static PRDDetailIngredientsCallbacks noOpCallbacks = new NoOpPRDDetailIngredientsCallbacks();
	
	private PRDDetailIngredientsEventConsumer serverEventConsumer;
	PRDDetailIngredientsCallbacks callbacks = noOpCallbacks;
	/**
	 * Set by renderIngredients and reset to false by onCreateView0, so each new view gets its rows
	 * once even if the initialization event arrives again after a restart.
	 */
	boolean rendered = false;
	
	/**
	 * The three acknowledge views are bound in onCreateView0 only when a product exists, and
	 * setAcknowledgeEnabled needs them bound.
	 */
	private Button acknowledgeCheckbox;
	private View acknowledgeHeader;
	private TextView acknowledgeMsg;
	/**
	 * Taken from the current article selection in onAttach; when nothing is selected it stays null
	 * and no rows or acknowledge state are produced.
	 */
	PRD product;
	/**
	 * The inflater and root view are kept from onCreateView0 so the event consumer can render
	 * later; both are cleared on detach.
	 */
	LayoutInflater layoutInflater;
	View rootView;

	/**
	 * Puts exactly one divider before each content block: a separator layout when the block opens
	 * a new section, a spacer layout when it continues the current one. Callers pass true for the
	 * first block of a section and false after.
	 */
	private static void addSeparatedView(
			LayoutInflater layoutInflater, LinearLayout parentView,
			View contentView, boolean renderSeparator
	) {
		if (renderSeparator) {
			View separatorView = layoutInflater.inflate(R.layout.prd_detail_common_list_separator, parentView, false);
			parentView.addView(separatorView);
		} else {
			parentView.addView(layoutInflater.inflate(R.layout.prd_detail_common_list_spacer, parentView, false));
		}
		parentView.addView(contentView);
	}
	
	/**
	 * Adds a single-value text row with no header, used for free-text descriptions and notes, with
	 * the same separator or spacer choice as addSeparatedView.
	 */
	private static void addTextRow(
			LayoutInflater layoutInflater, LinearLayout viewPanel,
			String label, boolean renderSeparator
	) {
		View view = layoutInflater.inflate(
				R.layout.prd_detail_common_row0, viewPanel, false);
		TextView textView =
				(TextView)view.findViewById(R.id.prddetail_common_row_value);
		textView.setText(label);
		addSeparatedView(layoutInflater, viewPanel, view, renderSeparator);
	}
	
	/**
	 * Builds all rows in a fixed order: ingredients text, nutrients, additive section, allergen
	 * section, then the ingredients note. Returns early without setting rendered when there is no
	 * product.
	 */
	private void renderIngredients(LayoutInflater inflater, View view) {
		if (product == null) {
			return;
		}
		rendered = true;
		LinearLayout viewPanel =
			(LinearLayout)view.findViewById(R.id.prddetail_ingredients_rows_container);
		// Only the first GeneralInfo entry is used; the descriptions and the note below are all
		// read from it and skipped when it is absent.
		GeneralInfo genInfo = (product.getGeneralInfo().size() > 0) ?
			product.getGeneralInfo().get(0) : null;
		// Both checks are needed so text that is only whitespace counts as missing; the trimmed
		// value is what is shown.
		if (genInfo != null && !TextUtils.isEmpty(genInfo.ingredientsDescription)
				&& !TextUtils.isEmpty(genInfo.ingredientsDescription.trim())) {
			String headerTxt = getResources().getString(R.string.prd_detail_ingredients_lbl);
			String valueTxt = genInfo.ingredientsDescription.trim();
			View rowView = inflater.inflate(R.layout.prd_detail_ingredients_row2, viewPanel, false);
			TextView headerView = (TextView)rowView.findViewById(R.id.prddetail_ingredients_row_header);
			TextView valueView = (TextView)rowView.findViewById(R.id.prddetail_ingredients_row_value);
			headerView.setText(headerTxt);
			valueView.setText(valueTxt);
			// As the first block it gets a spacer rather than a separator.
			addSeparatedView(inflater, viewPanel, rowView, false);
		}
		
		String nutrientsTxt = getResources().getString(R.string.prd_detail_ingredients_nutrients_lbl);
		List nutrients = product.getNutrients();
		if (nutrients != null && nutrients.size() > 0) {
			View rowView = inflater.inflate(R.layout.prd_detail_ingredients_nutrients_row, viewPanel, false);
			TextView headerView = (TextView)rowView.findViewById(R.id.prddetail_ingredients_nutrients_row_header);
			headerView.setText(nutrientsTxt);
			TableLayout table = (TableLayout)rowView.findViewById(R.id.prddetail_ingredients_nutrients_row_table);
			int rowCounter = 0;
			// Entries with an empty code are skipped, and rowCounter counts only shown rows, so
			// striping still alternates. With codes A, empty, B, rows A and B get indexes 0 and 1,
			// and only B gets the odd-row background.
			for (Iterator i = nutrients.iterator(); i.hasNext();) {
				NutrientValue nutrient = (NutrientValue)i.next();
				if (TextUtils.isEmpty(nutrient.code)) {
					continue;
				}
				TableRow row = (TableRow) inflater.inflate(R.layout.prd_detail_ingredients_nutrients_table_row, table, false);
				TextView column1View = (TextView)row.findViewById(R.id.column1);
				TextView column2View = (TextView)row.findViewById(R.id.column2);
				TextView column3View = (TextView)row.findViewById(R.id.column3);
				if ((rowCounter % 2) == 1) {
					row.setBackgroundResource(R.drawable.shape_table_row_odd_color);
				}
				++rowCounter;
				column1View.setText(nutrient.name);
				// A null amount shows as an empty cell instead of formatted text.
				column2View.setText((nutrient.amount != null) ?
					CacheFileNames.nutrientFormat.format(nutrient.amount) : "");
				column3View.setText(nutrient.unit);
				table.addView(row);
			}
			// The nutrient block is added even if every entry was skipped, leaving only its
			// header.
			addSeparatedView(inflater, viewPanel, rowView, true);
		}
		
		// Joins the trimmed non-blank label values with "; ", so values "A ", "  " and "B" give
		// "A; B". The capacity is only an initial size guess.
		StringBuffer additiveLabels = new StringBuffer(product.getAdditiveLabels().size() * 15);
		for (Iterator i = product.getAdditiveLabels().iterator(); i.hasNext();) {
			LabeledValue label = (LabeledValue)i.next();
			if (!TextUtils.isEmpty(label.getValue()) && !TextUtils.isEmpty(label.getValue().trim())) {
				if (additiveLabels.length() > 0) {
					additiveLabels.append("; ");
				}
				additiveLabels.append(label.getValue().trim());
			}
		}
		// true starts a new section with a separator, false continues the current one after a spacer
		boolean newSection = true;
		// The additive section runs labels row, description row, then additive table, and
		// whichever appears first gets the separator. For example, with no labels but a
		// description, the description opens the section and the table follows after a spacer.
		if (additiveLabels.length() > 0) {
			String headerTxt = getResources().getString(R.string.prd_detail_ingredients_additivelabels_lbl);
			String valueTxt = additiveLabels.toString();
			View rowView = inflater.inflate(R.layout.prd_detail_ingredients_row1, viewPanel, false);
			TextView headerView = (TextView)rowView.findViewById(R.id.prddetail_ingredients_row_header);
			TextView valueView = (TextView)rowView.findViewById(R.id.prddetail_ingredients_row_value);
			headerView.setText(headerTxt);
			valueView.setText(valueTxt);
			addSeparatedView(inflater, viewPanel, rowView, true);
			newSection = false;
		}
		if (genInfo != null && !TextUtils.isEmpty(genInfo.additivesDescription)
				&& !TextUtils.isEmpty(genInfo.additivesDescription.trim())) {
			addTextRow(inflater, viewPanel, genInfo.additivesDescription.trim(), newSection);
			newSection = false;
		}
		// Its result is ignored because nothing else follows it in this section.
		addAdditiveTable(inflater, viewPanel,
			getResources().getString(R.string.prd_detail_ingredients_additives_lbl),
			product.getAdditives(), newSection);
		
		// Starts the allergen section: description, icon banner, allergen table, then the alba
		// allergen table, with the same first-block-gets-separator rule.
		newSection = true;
		if (genInfo != null && !TextUtils.isEmpty(genInfo.allergensDescription)
				&& !TextUtils.isEmpty(genInfo.allergensDescription.trim())) {
			// Passes true directly because it can only be the first block of the section.
			addTextRow(inflater, viewPanel, genInfo.allergensDescription.trim(), true);
			newSection = false;
		}
		// The banner and the first table both read getAllergens; the banner is added only when at
		// least one allergen is marked contained.
		if (addAllergenBanner(inflater, viewPanel, product.getAllergens(), newSection)) {
			newSection = false;
		}
		if (addAllergenTable(inflater, viewPanel,
				getResources().getString(R.string.prd_detail_ingredients_allergens_lbl),
				product.getAllergens(), newSection)) {
			newSection = false;
		}
		addAllergenTable(inflater, viewPanel,
			getResources().getString(R.string.prd_detail_ingredients_allergensalba_lbl),
			product.getAlbaAllergens(), newSection);
		// The note always opens its own section with a separator.
		if (genInfo != null && !TextUtils.isEmpty(genInfo.ingredientsNote)
				&& !TextUtils.isEmpty(genInfo.ingredientsNote.trim())) {
			addTextRow(inflater, viewPanel, genInfo.ingredientsNote.trim(), true);
		}
	}
	
	/**
	 * Makes the acknowledge button visible and sets whether it can be pressed. Enabled tints the
	 * header and shows the acknowledge message; disabled uses the neutral tint and clears the
	 * message. Header visibility is not touched, so a header hidden in onCreateView0 stays hidden.
	 */
	private void setAcknowledgeEnabled(boolean enabled) {
		if (acknowledgeCheckbox.getVisibility() != View.VISIBLE) {
			acknowledgeCheckbox.setVisibility(View.VISIBLE);
		}
		acknowledgeCheckbox.setEnabled(enabled);
		if (enabled) {
			acknowledgeHeader.setBackgroundResource(
				R.color.pin_ingredients_solid_pale);
			acknowledgeMsg.setText(R.string.prd_detail_ingredients_acknowledge_msg_txt);
		} else {
			acknowledgeHeader.setBackgroundResource(
				R.color.pin_neutral_solid_pale);
			acknowledgeMsg.setText("");
		}
	}
	
	/**
	 * Adds a header plus a striped table with one row per allergen and returns whether anything
	 * was added, so the caller knows whether a later block must open the section. A null or empty
	 * list adds nothing and returns false.
	 */
	final boolean addAllergenTable(
			LayoutInflater layoutInflater, LinearLayout viewPanel,
			String headerTxt, List allergens, boolean renderSeparator
	) {
		int rowCounter;
		if ( allergens == null || allergens.size() < 1) {
			return false;
		}
		View view = layoutInflater.inflate(R.layout.prd_detail_ingredients_allergens_row, viewPanel, false);
		TextView headerView = (TextView)view.findViewById(R.id.prddetail_ingredients_allergens_row_header);
		headerView.setText(headerTxt);
		TableLayout table = (TableLayout)view.findViewById(R.id.prddetail_ingredients_allergens_row_table);
		Resources resources = hostActivity.getResources();
		String yesString = resources.getString(R.string.yes);
		String noString = resources.getString(R.string.no);
		AllergenValue allergen;
		
		rowCounter = 0;
		// rowCounter advances in the loop header for every item, so rows alternate plain and
		// striped, starting with a plain row.
		for (Iterator i = allergens.iterator(); i.hasNext(); ++rowCounter) {
			allergen = (AllergenValue)i.next();
			TableRow row = (TableRow) layoutInflater.inflate(R.layout.prd_detail_ingredients_allergens_table_row, table, false);
			TextView column1View = (TextView)row.findViewById(R.id.column1);
			TextView column2View = (TextView)row.findViewById(R.id.column2);
			TextView column3View = (TextView)row.findViewById(R.id.column3);
			if ((rowCounter % 2) == 1) {
				row.setBackgroundResource(R.drawable.shape_table_row_odd_color);
			}
			String detailString;
			// With a detail, name and detail are joined by a space, dropping whichever is empty:
			// name "A" and detail "B" give "A B", an empty name gives "B". Without a detail only
			// the name is shown.
			if (allergen.hasDetail) {
				String allergenName = allergen.name, allergenDetail = allergen.detail;
				StringBuffer nameDetail = new StringBuffer();
				if (!TextUtils.isEmpty(allergenName)) {
					nameDetail.append(allergenName);
				}
				if (!TextUtils.isEmpty(allergenDetail)) {
					if (nameDetail.length() > 0) {
						nameDetail.append(" ");
					}
					nameDetail.append(allergenDetail);
				}
				detailString = nameDetail.toString();
			} else {
				detailString = allergen.name;
			}
			column1View.setText(detailString);
			// contained 0 fills the yes column and 1 fills the no column; any other value leaves
			// both columns empty.
			column2View.setText((allergen.contained == 0) ? yesString : "");
			column3View.setText((allergen.contained == 1) ? noString : "");
			table.addView(row);
		}
		addSeparatedView(layoutInflater, viewPanel, view, renderSeparator);
		return true;
	}

	
	/**
	 * Builds a row of labelled icons for the allergens whose contained is 0, adds it to the panel
	 * only when there is at least one, and returns that same flag.
	 */
	private boolean addAllergenBanner(
			LayoutInflater layoutInflater, LinearLayout viewPanel,
			List allergens, boolean renderSeparator
	) {
		boolean contained = false;
		int drawableIds[];
		// The _2 drawables are chosen when fixIconDimensions changes the value it is given. In
		// either array, the icon at index i is used for the allergen id at index i of
		// CacheFileNames.allergenIds.
		boolean doubleRes = 
					(app.fixIconDimensions(50) != 50);
		if (doubleRes) {
			drawableIds = new int[] {
					R.drawable.allergen_1000_2, R.drawable.allergen_1001_2,
					R.drawable.allergen_1002_2, R.drawable.allergen_1003_2,
					R.drawable.allergen_1004_2, R.drawable.allergen_1005_2,
					R.drawable.allergen_1006_2, R.drawable.allergen_1007_2,
					R.drawable.allergen_1008_2, R.drawable.allergen_1009_2,
					R.drawable.allergen_1010_2, R.drawable.allergen_1011_2,
					R.drawable.allergen_1012_2, R.drawable.allergen_1013_2,
					R.drawable.allergen_1107_2, R.drawable.allergen_1108_2,
					R.drawable.allergen_1138_2, R.drawable.allergen_1139_2,
					R.drawable.allergen_1140_2, R.drawable.allergen_1141_2,
					R.drawable.allergen_1143_2, R.drawable.allergen_1144_2,
					R.drawable.allergen_1145_2, R.drawable.allergen_1146_2,
					R.drawable.allergen_1147_2, R.drawable.allergen_1148_2,
					R.drawable.allergen_1149_2, R.drawable.allergen_1150_2,
					R.drawable.allergen_1151_2
			};
		} else {
			drawableIds = new int[] {
					R.drawable.allergen_1000, R.drawable.allergen_1001,
					R.drawable.allergen_1002, R.drawable.allergen_1003,
					R.drawable.allergen_1004, R.drawable.allergen_1005,
					R.drawable.allergen_1006, R.drawable.allergen_1007,
					R.drawable.allergen_1008, R.drawable.allergen_1009,
					R.drawable.allergen_1010, R.drawable.allergen_1011,
					R.drawable.allergen_1012, R.drawable.allergen_1013,
					R.drawable.allergen_1107, R.drawable.allergen_1108,
					R.drawable.allergen_1138, R.drawable.allergen_1139,
					R.drawable.allergen_1140, R.drawable.allergen_1141,
					R.drawable.allergen_1143, R.drawable.allergen_1144,
					R.drawable.allergen_1145, R.drawable.allergen_1146,
					R.drawable.allergen_1147, R.drawable.allergen_1148,
					R.drawable.allergen_1149, R.drawable.allergen_1150,
					R.drawable.allergen_1151
			};
		}
		View bannerView = layoutInflater.inflate(R.layout.prd_detail_ingredients_allergens_banner_row, viewPanel, false);
		LinearLayout itemContainer = (LinearLayout)bannerView.findViewById(R.id.prd_detail_ingredients_allergens_banner_item_container);
		AllergenValue allergen;
		for (Iterator i = allergens.iterator(); i.hasNext();) {
			allergen = (AllergenValue)i.next();
			// Entries not marked contained are skipped and get no banner item.
			if (allergen.contained == 0) {
				contained = true;
			} else {
				continue;
			}
			View iconView = layoutInflater.inflate(
					R.layout.prd_detail_ingredients_allergens_banner_item,
					itemContainer, false);
			TextView itemLabel = (TextView)iconView.findViewById(
				R.id.prd_detail_ingredients_allergens_banner_lbl);
			ImageView itemIcon = (ImageView)iconView.findViewById(
				R.id.prd_detail_ingredients_allergens_banner_icon);
			itemLabel.setText(allergen.name);
			// The icon index is the id's position in CacheFileNames.allergenIds. An unknown id
			// (index -1) or a position past the array leaves the item with a label but no icon.
			int idx = CacheFileNames.allergenIds.indexOf(Integer.valueOf(allergen.id));
			if (idx >= 0 && idx < drawableIds.length) {
				itemIcon.setBackgroundResource(drawableIds[idx]);
			}
			itemContainer.addView(iconView);
		}
		if (contained) {
			addSeparatedView(
				layoutInflater, viewPanel, bannerView, renderSeparator);
		}
		return contained;
	}
	
	/**
	 * Same pattern as addAllergenTable: a header, a striped table with code, name and description
	 * per additive, and a boolean telling whether a block was added.
	 */
	static boolean addAdditiveTable(LayoutInflater layoutInflater, LinearLayout viewPanel, String headerTxt,
			List additives, boolean renderSeparator) {
		if (additives == null || additives.size() < 1) {
			return false;
		}
		View view = layoutInflater.inflate(R.layout.prd_detail_ingredients_additives_row, viewPanel, false);
		TextView headerView = (TextView)view.findViewById(R.id.prddetail_ingredients_additives_row_header);
		headerView.setText(headerTxt);
		TableLayout table = (TableLayout)view.findViewById(R.id.prddetail_ingredients_additives_row_table);
		AdditiveValue additive;
		int rowCounter = 0;
		for (Iterator i = additives.iterator(); i.hasNext(); ++rowCounter) {
			additive = (AdditiveValue)i.next();
			TableRow row = (TableRow) layoutInflater.inflate(R.layout.prd_detail_ingredients_additives_table_row, table, false);
			TextView column1View = (TextView)row.findViewById(R.id.column1);
			TextView column2View = (TextView)row.findViewById(R.id.column2);
			TextView column3View = (TextView)row.findViewById(R.id.column3);
			if ((rowCounter % 2) == 1) {
				row.setBackgroundResource(R.drawable.shape_table_row_odd_color);
			}
			column1View.setText(additive.code);
			column2View.setText(additive.name);
			column3View.setText(additive.description);
			table.addView(row);
		}
		addSeparatedView(layoutInflater, viewPanel, view, renderSeparator);
		return true;
	}

	/**
	 * The product's own ABO decides when present. Otherwise the shared ABO statistics decide,
	 * unless they are the CacheFileNames.emptyAboStatistics instance (compared by reference). With
	 * neither, the button is shown disabled.
	 */
	private void updateAcknowledgeState() {
		if (product == null) {
			return;
		}
		ABOStatistics aboStats = app.getPresentationModel().getABOStatistics();
		if (product.getABO() != null) {
			setAcknowledgeEnabled(product.getABO().needsAcknowledgement());
		} else if (aboStats != CacheFileNames.emptyAboStatistics) {
			setAcknowledgeEnabled(aboStats.needsAcknowledgement(product));
		} else {
			setAcknowledgeEnabled(false);
		}
	}

	/**
	 * Handles the initialization success event; other event types fall through the switch. Any
	 * exception while rendering or notifying goes to app.handleException instead of propagating.
	 */
	private class PRDDetailIngredientsEventConsumer  extends ServerEventConsumer {
		@Override
		public void objectRequestSucceeded(
			ObjectRequestSucceeded event
		) {
			try {
				switch ((ServerEventType4FoodApp)event.serverEventType) {
				case PRD_DETAILINGREDIENTS_INITIALIZATION:
					// rootView is null until a view exists, so rendering waits for it. The
					// acknowledge update and the ready callback run on every such event.
					if (!rendered && rootView != null) {
						renderIngredients(layoutInflater, rootView);
					}
					updateAcknowledgeState();
					callbacks.onFragmentReady(PRDDetailIngredientsFragment.this);
					break;
				}
			} catch (Exception e) {
				app.handleException(e);
			}
		}
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement PRDDetailIngredientsCallbacks; the fragment cannot be attached to any
		// other activity.
		if (!(activity instanceof  PRDDetailIngredientsCallbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		// hostActivity and app are set here and used by the rendering and request code, so they
		// are valid only between attach and detach.
		callbacks = (PRDDetailIngredientsCallbacks)activity;
		hostActivity = activity;
		app = (FoodApp)activity.getApplication();
		Object curSelection = 
			app.getPresentationModel()
			.getArticleListModel().getSelected();
		// Expects the selection to be an ArticleItem; a null selection leaves product null.
		product = (curSelection != null) ? 
			((ArticleItem)curSelection).getPRD() : null;
		// The consumer is registered only once, even if onAttach runs again before onDetach.
		if (serverEventConsumer == null) {
			serverEventConsumer = new PRDDetailIngredientsEventConsumer();
			app.getPresentationModel().registerServerEventConsumer(
				serverEventConsumer, eventTypes);
		}
	}
	
	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.prd_detail_ingredients, container, false);
		if (product != null) {
			
			PRD prd = product;
			app.getImageLoader();

			if (prd != null) {
				TextView headerTextView = (TextView)view.findViewById(R.id.prd_detail_ingredients_acknowledge_header_val);
				TextView msgTextView = (TextView)view.findViewById(R.id.prd_detail_ingredients_acknowledge_msg_val);

				List baseInfoList = product.getBaseInfo();
				if (baseInfoList.size() > 0) {
					BaseInfo baseInfo = (BaseInfo)baseInfoList.get(0);
					String name = baseInfo.productName;
					if (!TextUtils.isEmpty(name)) {
						// The header text is a resource string with its {0} placeholder replaced
						// by the product name; without a name the header text view is hidden. With
						// no BaseInfo entry, both text views keep their layout text.
						headerTextView.setText(
							getResources().getString(R.string.prd_detail_ingredients_acknowledge_header_txt).replace("{0}", name));
					} else {
						headerTextView.setVisibility(View.GONE);
					}
					msgTextView.setText(
						R.string.prd_detail_ingredients_acknowledge_msg_txt);
				}

				acknowledgeHeader = view.findViewById(R.id.prd_detail_ingredients_acknowledge_header);
				acknowledgeMsg = msgTextView;
				acknowledgeCheckbox = (Button)view.findViewById(R.id.prd_detail_ingredients_acknowledge_checkbox);
				// The button starts disabled until updateAcknowledgeState runs on the
				// initialization event.
				acknowledgeCheckbox.setEnabled(false);
				acknowledgeCheckbox.setOnClickListener(
					new AcknowledgeClickListener(this, prd));
				// Hides the acknowledge header using the same order of decisions as
				// updateAcknowledgeState. The product's ABO is checked first, then the statistics;
				// the header is hidden outright when they are the empty instance.
				ABOStatistics aboStats = app.getPresentationModel().getABOStatistics();
				if (product.getABO() != null) {
					if (!product.getABO().needsAcknowledgement()) {
						acknowledgeHeader.setVisibility(View.GONE);
					}
				} else {
					if (aboStats == CacheFileNames.emptyAboStatistics) {
						acknowledgeHeader.setVisibility(View.GONE);
					} else {
						if (!aboStats.needsAcknowledgement(prd)) {
							acknowledgeHeader.setVisibility(View.GONE);
						}
					}
				}
			}
			
			// These are kept so that the event consumer can render later, outside onCreateView0; a
			// new view has no rows yet.
			layoutInflater = inflater;
			rootView = view;
			rendered = false;
		}
		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (serverEventConsumer != null) {
			app.getPresentationModel().removeServerEventConsumer(
				serverEventConsumer, eventTypes);
			serverEventConsumer = null;
		}
		// Callbacks go back to the no-op object so nothing keeps calling the detached activity.
		// The other references are dropped so the fragment no longer holds the activity, app,
		// product or view.
		callbacks = noOpCallbacks;
		hostActivity = null;
		app = null;
		product = null;
		layoutInflater = null;
		rootView = null;
	}
	
	@Override
	protected void onStart0() {
		super.onStart0();
		
		try {
			// Each start sends a new initialization request with a null first argument, and its
			// success is what triggers rendering in the event consumer. Failures to send go to
			// app.handleException.
			app.executeRequest(new ServerRequest(null,
				ServerEventType4FoodApp.PRD_DETAILINGREDIENTS_INITIALIZATION));
		} catch (Exception e) {
			app.handleException(e);
		}
	}
}
