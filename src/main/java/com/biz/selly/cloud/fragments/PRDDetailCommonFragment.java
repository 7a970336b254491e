/*
 * Builds a fragment that shows the common product details of the article selected in the app's
 * presentation model. onAttach reads that article's PRD and registers an event consumer for the
 * initialization event, and onStart0 sends a request of the same event type through the app.
 * onCreateView0 fills the fixed header views and address rows from the PRD's base info, while the
 * static populateDetails appends every further section into the same vertical container. Each
 * section goes through addRowWithSeparator, which puts a separator or spacer view before it, and
 * empty or blank values are left out. onDetach unregisters the consumer and drops every reference
 * taken on attach.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BaseInfo;
import com.biz.selly.cloud.beans.Certification;
import com.biz.selly.cloud.beans.GeneralInfo;
import com.biz.selly.cloud.beans.LabeledValue;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.beans.PackagingUnit;
import com.biz.selly.cloud.beans.PalletteUnit;
import com.biz.selly.cloud.beans.UnitInfo;
import com.biz.selly.cloud.beans.UserSpecificInfo;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.util.image.ImageLoader;

import java.util.List;

public class PRDDetailCommonFragment extends AbstractCloudFragment {

  /**
   * Event types used both to register the event consumer in onAttach and to unregister it in
   * onDetach; onStart0 sends its request with the one type listed here.
   */
  private static final ServerEventType[] serverEvents = {
    ServerEventType4FoodApp.PRD_DETAILCOMMON_INITIALIZATION,
  };

  /**
   * Shared callbacks object that the callbacks field holds before attach and again after onDetach,
   * so the field is not left pointing at a detached activity.
   */
  private static FragmentCallbacks defaultCallbacks = new NullFragmentCallbacks();

  /**
   * Joins two parts, putting sep between them only when both are non-empty. For example, ("A", " |
   * ", "B") gives "A | B", (null, " | ", "B") gives "B", ("A", " | ", "") gives "A", and two empty
   * parts give "".
   */
  private static final String joinNonEmpty(final String head, final String sep, final String tail) {
    StringBuffer sb = new StringBuffer();
    if (!TextUtils.isEmpty(head)) {
      sb.append(head);
    }
    if (!TextUtils.isEmpty(tail)) {
      if (sb.length() > 0) {
        sb.append(sep);
      }
      sb.append(tail);
    }
    return sb.toString();
  }

  /**
   * Non-null only between onAttach and onDetach; the null check in onAttach keeps it from being
   * registered twice.
   */
  private ServerEventConsumer serverEventConsumer;

  private FragmentCallbacks callbacks = defaultCallbacks;

  PRD prd;
  int imageWidth;
  int imageHeight;
  LayoutInflater inflater;
  View rootView;

  /**
   * Set to true by populateDetails once a non-null PRD is being rendered.
   */
  boolean populated = false;

  /**
   * Appends one table per palette, individual-package or trading unit; units of any other type
   * fall through the switch and add nothing.
   */
  private void addUnitRows(final LayoutInflater inflater, LinearLayout verticalLayout) {
    // Turns false only after a table has actually shown rows. If a palette table has every value
    // empty, nothing is added, and the next unit table still gets the separator instead of a
    // spacer.
    boolean first = true;
    for (final LabeledValue lv : prd.getUnits()) {
      final UnitInfo ui = (UnitInfo) lv;
      switch (ui.getUnitType()) {
      case UNITTYPE_PALETTE:
        UnitInfo ui_dup = ui;
        PalletteUnit pu = (PalletteUnit) ui_dup;
        View row_container = inflater.inflate(R.layout.prd_detail_common_row_palette_table, verticalLayout, false);
        TableLayout tl = (TableLayout) row_container.findViewById(R.id.prddetail_common_row_palette_table);

        // Values and headers are paired by array index in addTableRows, so the two arrays must
        // keep the same order and length.
        String[] m_vals = new String[] {
          pu.d, pu.b, pu.e, pu.f, pu.c, pu.a, pu.g
        };
        String[] m_hdrs = new String[] {
          hostActivity.getResources().getString(R.string.prd_detail_common_palette_typ),
          hostActivity.getResources().getString(R.string.prd_detail_common_palette_handling),
          hostActivity.getResources().getString(R.string.prd_detail_common_palette_num_trading_units_palette),
          hostActivity.getResources().getString(R.string.prd_detail_common_palette_num_trading_units_layer),
          hostActivity.getResources().getString(R.string.prd_detail_common_palette_num_layers_palette),
          hostActivity.getResources().getString(R.string.prd_detail_common_palette_dimension),
          hostActivity.getResources().getString(R.string.prd_detail_common_palette_weight)
        };

        boolean mt = addTableRows(inflater, verticalLayout, row_container, tl, m_vals, m_hdrs,
                                  R.layout.prd_detail_common_row_palette_table_row, first);
        if (mt) {
          first = false;
        }
        break;
      case UNITTYPE_INDIVIDUALPACKAGE:
        ui_dup = ui;
        PackagingUnit pack = (PackagingUnit) ui_dup;
        row_container = inflater.inflate(R.layout.prd_detail_common_row_unitpack_table, verticalLayout, false);
        tl = (TableLayout) row_container.findViewById(R.id.prddetail_common_row_unitpack_table);

        m_vals = new String[] {
          pack.d, pack.a, pack.b, pack.e, pack.m, pack.i, pack.q, pack.c
        };
        m_hdrs = new String[] {
          hostActivity.getResources().getString(R.string.prd_detail_common_unit_pack_typ),
          hostActivity.getResources().getString(R.string.prd_detail_common_unit_pack_gtin),
          hostActivity.getResources().getString(R.string.prd_detail_common_unit_pack_2tradingunit),
          hostActivity.getResources().getString(R.string.prd_detail_common_unit_pack_brutto_weight),
          hostActivity.getResources().getString(R.string.prd_detail_common_unit_pack_netto_weight),
          hostActivity.getResources().getString(R.string.prd_detail_common_unit_pack_drained_weight),
          hostActivity.getResources().getString(R.string.prd_detail_common_unit_pack_package_weight),
          hostActivity.getResources().getString(R.string.prd_detail_common_unit_pack_dimension)
        };

        mt = addTableRows(inflater, verticalLayout, row_container, tl, m_vals, m_hdrs,
                          R.layout.prd_detail_common_row_unitpack_table_row, first);
        if (mt) {
          first = false;
        }
        break;
      case UNITTYPE_TRADINGUNIT:
        ui_dup = ui;
        pack = (PackagingUnit) ui_dup;
        row_container = inflater.inflate(R.layout.prd_detail_common_row_tradingunit_table, verticalLayout, false);
        tl = (TableLayout) row_container.findViewById(R.id.prddetail_common_row_tradingunit_table);

        // This array and the header array below must stay the same length, because addTableRows
        // reads m_hdrs[i] for every non-empty m_vals[i].
        m_vals = new String[] {
          pack.d, pack.b, pack.a, pack.e, pack.m, pack.i, pack.q, pack.c, null
        };
        m_hdrs = new String[] {
          hostActivity.getResources().getString(R.string.prd_detail_common_trading_unit_typ),
          hostActivity.getResources().getString(R.string.prd_detail_common_trading_unit_info),
          hostActivity.getResources().getString(R.string.prd_detail_common_trading_unit_gtin),
          hostActivity.getResources().getString(R.string.prd_detail_common_trading_unit_brutto_weight),
          hostActivity.getResources().getString(R.string.prd_detail_common_trading_unit_netto_weight),
          hostActivity.getResources().getString(R.string.prd_detail_common_trading_unit_drained_weight),
          hostActivity.getResources().getString(R.string.prd_detail_common_trading_unit_package_weight),
          hostActivity.getResources().getString(R.string.prd_detail_common_trading_unit_dimension),
          hostActivity.getResources().getString(R.string.prd_detail_common_trading_unit_grams_factor)
        };

        mt = addTableRows(inflater, verticalLayout, row_container, tl, m_vals, m_hdrs,
                          R.layout.prd_detail_common_row_tradingunit_table_row, first);
        if (mt) {
          first = false;
        }
        break;
      }
    }
  }

  /**
   * Inflates a separator before the row when first is true and a spacer otherwise, then adds both
   * to the container, so the divider always sits directly above its row.
   */
  final static void addRowWithSeparator(final LayoutInflater inflater, final LinearLayout verticalLayout,
                                        View row_container, boolean first) {
    View tmp;
    if (first) {
      tmp = inflater.inflate(R.layout.prd_detail_common_list_separator, verticalLayout, false);
    } else {
      tmp = inflater.inflate(R.layout.prd_detail_common_list_spacer, verticalLayout, false);
    }
    verticalLayout.addView(tmp);
    verticalLayout.addView(row_container);
  }

  /**
   * Builds a single header/value row from the row1 layout and adds it with a leading separator or
   * spacer chosen by first.
   */
  final static void addKeyValueRow(final LayoutInflater inflater, final LinearLayout verticalLayout,
                                   final String key, final String value,
                                   final boolean first) {
    final View row_container = inflater.inflate(R.layout.prd_detail_common_row1, verticalLayout, false);
    final TextView tv_hdr = (TextView) row_container.findViewById(R.id.prddetail_common_row_header);
    final TextView tv_val = (TextView) row_container.findViewById(R.id.prddetail_common_row_value);
    tv_hdr.setText(key);
    tv_val.setText(value);
    addRowWithSeparator(inflater, verticalLayout, row_container, first);
  }

  // Adds the detail rows below the header rows built in onCreateView0.
  static void populateDetails(final PRDDetailCommonFragment fragment, final LayoutInflater inflater,
                              final View rootView) {
    if (fragment.prd == null) {
      return;
    }
    fragment.populated = true;
    LinearLayout verticalLayout = (LinearLayout) rootView.findViewById(R.id.prddetail_common_rows_container);
    // Uses only the first general-info entry for the title, storage and preparations rows; gi is
    // null when the list is empty, and every use below checks for that.
    final GeneralInfo gi = (GeneralInfo) (fragment.prd.getGeneralInfo().size() > 0
        ? (LabeledValue) fragment.prd.getGeneralInfo().get(0) : null);
    if (fragment.prd.getBaseInfo().size() > 0) {
      fragment.prd.getBaseInfo().get(0);
    }

    // The title row is added only when the value is non-empty after trimming, so a whitespace-only
    // value adds no row.
    if (gi != null && !TextUtils.isEmpty(gi.p) && !TextUtils.isEmpty(gi.p.trim())) {
      final String title = gi.p.trim();
      View row_container = inflater.inflate(R.layout.prd_detail_common_row0, verticalLayout, false);
      ((TextView) row_container.findViewById(R.id.prddetail_common_row_value)).setText(title);
      addRowWithSeparator(inflater, verticalLayout, row_container, true);
    }

    final List<LabeledValue> certifications = fragment.prd.getCertifications();
    final ImageLoader imageLoader = fragment.app.getImageLoader();
    final View cert_container = inflater.inflate(R.layout.prd_detail_common_row_certifications_banner_row,
                                                 verticalLayout, false);
    final LinearLayout cert_items = (LinearLayout) cert_container
        .findViewById(R.id.prd_detail_common_row_certifications_banner_item_container);
    // The servlet URL is a template: each certification's image key replaces its "{0}"
    // placeholder.
    final String imageServletURL = ModelUtils.getImageServletURL(fragment.imageWidth, fragment.imageHeight);
    boolean hasCertifications = false;
    // Each certification's item view goes into the banner's own item container. The banner itself
    // joins the page only if at least one certification exists.
    for (final LabeledValue lv : certifications) {
      final Certification cert = (Certification) lv;
      final View item = inflater.inflate(R.layout.prd_detail_common_row_certifications_banner_item,
                                         cert_items, false);
      final TextView tv_lbl = (TextView) item.findViewById(R.id.prd_detail_common_row_certifications_banner_lbl);
      final ImageView iv_icon = (ImageView) item.findViewById(R.id.prd_detail_common_row_certifications_banner_icon);
      // The label joins the two certification fields with " | ", dropping either one when it is
      // empty.
      tv_lbl.setText(joinNonEmpty(cert.b, " | ", cert.a));
      if (!TextUtils.isEmpty(cert.c)) {
        imageLoader.DisplayImage(imageServletURL.replace("{0}", cert.c), iv_icon);
      } else {
        imageLoader.DisplayImage("http://assets.example/images/apps/css/Platzhalter_Artikelsuche.png",
          iv_icon);
      }
      cert_items.addView(item);
      hasCertifications = true;
    }
    if (hasCertifications) {
      addRowWithSeparator(inflater, verticalLayout, cert_container, true);
    }

    // Joins the two trimmed storage values with ": ". For example, " Cool " and "dry" give "Cool:
    // dry"; if only the second value is set, the result is just "dry".
    final StringBuffer sb = new StringBuffer();
    if (gi != null) {
      if (!TextUtils.isEmpty(gi.k) && !TextUtils.isEmpty(gi.k.trim())) {
        sb.append(gi.k.trim());
      }
      if (!TextUtils.isEmpty(gi.l) && !TextUtils.isEmpty(gi.l.trim())) {
        if (sb.length() > 0) {
          sb.append(": ");
        }
        sb.append(gi.l.trim());
      }
    }
    if (sb.length() > 0) {
      addKeyValueRow(inflater, verticalLayout,
                     fragment.getResources().getString(R.string.prd_detail_common_storage_instructions_lbl),
                     sb.toString(), true);
    }
    if (gi != null && !TextUtils.isEmpty(gi.m) && !TextUtils.isEmpty(gi.m.trim())) {
      addKeyValueRow(inflater, verticalLayout,
                     fragment.getResources().getString(R.string.prd_detail_common_preparations_lbl),
                     gi.m.trim(), true);
    }

    fragment.addDietTypeRow(inflater, verticalLayout);
    fragment.addUserInfoRows(inflater, verticalLayout);

    // Each set flag adds its resource string to a ", "-separated list. For example, only h and e
    // set gives the cash-and-carry string followed by ", " and the direct-distribution string.
    for (final LabeledValue lv : fragment.prd.getGeneralInfo()) {
      final View table_container = inflater.inflate(R.layout.prd_detail_common_row_general_table,
                                                    verticalLayout, false);
      final TableLayout tl = (TableLayout) table_container.findViewById(R.id.prddetail_common_row_general_table);
      final GeneralInfo info = (GeneralInfo) lv;
      final StringBuilder sources = new StringBuilder();
      if (info.f) {
        if (sources.length() > 0) {
          sources.append(", ");
        }
        sources.append(fragment.hostActivity.getResources()
            .getString(R.string.prd_detail_common_general_specializedWholesaleTrade));
      }
      if (info.h) {
        if (sources.length() > 0) {
          sources.append(", ");
        }
        sources.append(fragment.hostActivity.getResources()
            .getString(R.string.prd_detail_common_general_cashnCarry));
      }
      if (info.g) {
        if (sources.length() > 0) {
          sources.append(", ");
        }
        sources.append(fragment.hostActivity.getResources()
            .getString(R.string.prd_detail_common_general_onlineShopping));
      }
      if (info.e) {
        if (sources.length() > 0) {
          sources.append(", ");
        }
        sources.append(fragment.hostActivity.getResources()
            .getString(R.string.prd_detail_common_general_directDistribution));
      }
      // Null rather than "" when no flag is set; either way addTableRows treats the value as empty
      // and skips the sources row.
      final String sourcesText = sources.length() > 0 ? sources.toString() : null;

      String[] m_vals = new String[] {
        info.a, info.b, info.c, info.d, info.j, sourcesText, info.s, info.i
      };
      String[] m_hdrs = new String[] {
        fragment.hostActivity.getResources().getString(R.string.prd_detail_common_general_prins_group),
        fragment.hostActivity.getResources().getString(R.string.prd_detail_common_general_prins_subgroup),
        fragment.hostActivity.getResources().getString(R.string.prd_detail_common_general_manufacturer_group),
        fragment.hostActivity.getResources().getString(R.string.prd_detail_common_general_manufacturer_subgroup),
        fragment.hostActivity.getResources().getString(R.string.prd_detail_common_general_category),
        fragment.hostActivity.getResources().getString(R.string.prd_detail_common_general_sources),
        fragment.hostActivity.getResources().getString(R.string.prd_detail_common_general_remaining_life),
        fragment.hostActivity.getResources().getString(R.string.prd_detail_common_general_shelf_life)
      };
      addTableRows(inflater, verticalLayout, table_container, tl, m_vals, m_hdrs,
                   R.layout.prd_detail_common_row_general_table_row, true);
      // only the first general info entry is shown
      break;
    }

    fragment.addUnitRows(inflater, verticalLayout);
  }

  /**
   * Adds one table row per non-empty value, using the header at the same index. The table
   * container is added to the page only if at least one row was created. The return value tells
   * callers whether anything was shown, so they can decide whether the next section is still
   * "first".
   */
  final static boolean addTableRows(final LayoutInflater inflater, final LinearLayout verticalLayout,
                                    View row_container, TableLayout tl,
                                    String[] m_vals, String[] m_hdrs,
                                    int tablerow_layout_res, boolean first) {
    boolean mt = false;
    int rowIndex = 0;
    for (int i = 0; i < m_vals.length; i++) {
      if (!TextUtils.isEmpty(m_vals[i])) {
        TableRow tr = (TableRow) inflater.inflate(tablerow_layout_res, tl, false);
        final TextView tv_hdr = (TextView) tr.findViewById(R.id.column1);
        final TextView tv_val = (TextView) tr.findViewById(R.id.column2);

        // The stripe follows rowIndex, which counts only the rows actually added, not array
        // positions. For values [x, null, y], x is row 0 with the default background and y is row
        // 1 with the odd-row background.
        if (rowIndex % 2 == 1) {
          tr.setBackgroundResource(R.drawable.shape_table_row_odd_color);
        }
        rowIndex++;

        tv_hdr.setText(m_hdrs[i]);
        tv_val.setText(m_vals[i]);
        tl.addView(tr);

        mt = true;
      }
    }

    if (mt) {
      addRowWithSeparator(inflater, verticalLayout, row_container, first);
    }

    return mt;
  }

  /**
   * Adds one key/value row per user-specific entry, using the trimmed b as the key and the trimmed
   * c as the value.
   */
  final void addUserInfoRows(final LayoutInflater inflater, LinearLayout verticalLayout) {
    boolean first = true;

    for (final LabeledValue lv : prd.getUserSpecificInfos()) {
      final UserSpecificInfo ui = (UserSpecificInfo) lv;
      // Entries whose key or value is empty or whitespace are skipped without consuming the first
      // flag, so the first row actually shown gets the separator.
      if (TextUtils.isEmpty(ui.b) || TextUtils.isEmpty(ui.b.trim())
          || TextUtils.isEmpty(ui.c) || TextUtils.isEmpty(ui.c.trim())) {
        continue;
      }

      addKeyValueRow(inflater, verticalLayout, ui.b.trim(), ui.c.trim(), first);
      first = false;
    }
  }

  /**
   * Joins the trimmed diet-type values with "; " into a single row. For example, ["vegan", " ", "
   * halal "] gives "vegan; halal". The capacity of size * 15 is only an initial sizing hint.
   */
  final void addDietTypeRow(final LayoutInflater inflater, LinearLayout verticalLayout) {
    final StringBuffer sb = new StringBuffer(prd.getDietTypes().size() * 15);
    for (final LabeledValue lv : prd.getDietTypes()) {
      if (TextUtils.isEmpty(lv.getValue()) || TextUtils.isEmpty(lv.getValue().trim())) {
        continue;
      }
      if (sb.length() > 0) sb.append("; ");
      sb.append(lv.getValue().trim());
    }
    if (sb.length() > 0) {
      addKeyValueRow(inflater, verticalLayout, getResources().getString(R.string.prd_detail_common_diettypes_lbl),
                     sb.toString(), true);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement FragmentCallbacks; otherwise attach fails at once with an
    // IllegalStateException.
    if (! (activity instanceof FragmentCallbacks) ) {
      throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }
    callbacks = (FragmentCallbacks) activity;
    hostActivity = activity;
    app = (FoodApp) activity.getApplication();
    final PresentationModel presentationModel = app.getPresentationModel();
    final ArticleItem article = presentationModel.getArticleListModel().getSelected();
    // prd stays null when no article is selected. onCreateView0 then returns the bare layout, and
    // populateDetails returns without adding anything.
    prd = article != null ? article.getPRD() : null;

    if (serverEventConsumer == null) {
      serverEventConsumer = new PRDDetailCommonEventConsumer(this);
      presentationModel.registerServerEventConsumer(serverEventConsumer, serverEvents);
    }
  }

  @Override
  protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.prd_detail_common, container, false);
    if (prd == null) {
      return rootView;
    }

    // The +0.5f rounds the dimension to the nearest pixel before the int cast. For example, 47.6
    // becomes 48 instead of 47.
    imageWidth = app.fixIconDimensions((int) (hostActivity.getResources().getDimension(R.dimen.image_list_item_width)+0.5f));
    imageHeight = app.fixIconDimensions((int) (hostActivity.getResources().getDimension(R.dimen.image_list_item_height)+0.5f));

    final PRD prd = this.prd;
    final ImageLoader imageLoader = app.getImageLoader();

    final TextView manufacturer = (TextView) rootView.findViewById(R.id.prd_detail_common_manufacturer_val);
    final TextView brand = (TextView) rootView.findViewById(R.id.prd_detail_common_brand_val);
    final ImageView brand_icon = (ImageView) rootView.findViewById(R.id.prd_detail_common_brand_icon);

    final List<BaseInfo> cis = prd.getBaseInfo();
    String image_url = null;
    if (cis.size() > 0) {
      final BaseInfo bi = cis.get(0);

      manufacturer.setText(bi.e);
      String tmp = joinNonEmpty(bi.g, " | ", bi.b);
      if (!TextUtils.isEmpty(tmp)) {
        brand.setText(tmp);
      } else {
        brand.setVisibility(View.GONE);
      }
      // The icon URL comes from the first non-empty of o, m and i, in that order. If all three are
      // empty, the fallback image is shown.
      if (!TextUtils.isEmpty(bi.o)) {
        image_url = bi.o;
      } else if (!TextUtils.isEmpty(bi.m)) {
        image_url = bi.m;
      } else if (!TextUtils.isEmpty(bi.i)) {
        image_url = bi.i;
      }
    }

    // Image loading errors go to app.handleException, so a failed icon does not stop the address
    // rows below from being built.
    try {
      if (!TextUtils.isEmpty(image_url)) {
        imageLoader.DisplayImage(ModelUtils.getImageServletURL(imageWidth, imageHeight).replace("{0}", image_url),
                brand_icon);
      } else {
        imageLoader.DisplayImage("http://assets.example/images/apps/css/Platzhalter_Artikelsuche.png",
          brand_icon);
      }
    } catch (Exception e) {
      app.handleException(e);
    }

    // The inflater and root view from this call are kept in fields so they can later be passed to
    // populateDetails; onDetach clears them.
    this.inflater = inflater;
    this.rootView = rootView;

    LinearLayout verticalLayout = (LinearLayout) rootView.findViewById(R.id.prddetail_common_rows_container);
    for (final LabeledValue lv : prd.getBaseInfo()) {
      final BaseInfo ci = (BaseInfo) lv;
      // Base-info entries with an empty or whitespace-only address are skipped. Each remaining
      // entry is inflated as a header row, preceded by a separator.
      if (TextUtils.isEmpty(ci.c) || TextUtils.isEmpty(ci.c.trim())) {
        continue;
      }
      final String addr = ci.c;

      View row_container = this.inflater.inflate(R.layout.prd_detail_common_row_header, verticalLayout, false);

      final TextView tv = (TextView) row_container.findViewById(R.id.prddetail_common_row_value);
      tv.setText(addr);
      addRowWithSeparator(inflater, verticalLayout, row_container, true);
    }

    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Unregisters with the same event array used for registration and clears the field, so a later
    // onAttach registers a fresh consumer.
    if (serverEventConsumer != null) {
      final PresentationModel presentationModel = app.getPresentationModel();
      presentationModel.removeServerEventConsumer(serverEventConsumer, serverEvents);
      serverEventConsumer = null;
    }

    callbacks = defaultCallbacks;

    // Clearing these references means any use of app, prd or hostActivity after detach fails with
    // a NullPointerException rather than working on a stale activity.
    hostActivity = null;
    app = null;
    prd = null;
    inflater = null;
    rootView = null;
  }

  @Override
  protected void onStart0() {
    super.onStart0();
    try {
      // Sends the initialization request on every start; any exception from sending it goes to
      // app.handleException and is not rethrown.
      app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.PRD_DETAILCOMMON_INITIALIZATION));
    } catch (Exception e) {
      app.handleException(e);
    }
  }

}
