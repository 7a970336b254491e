/*
 * Shows the item's name with info from the WST, or from the item itself when no WST is given, and
 * a quantity field. OK hands the entered quantity to the host's doBSPDml together with the item,
 * session and LKD.
 */
package com.biz.selly.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.selly.cloud.adapters.WST7SearchResultAdapter;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.models.ABOServiceSession;

/**
 * The basket quantity dialog of an article: preset with the given quantity; adding puts the
 * entered quantity into the basket of the customer number (LKD) and tells the list it belongs to.
 */
public class BSPMeDialog extends Dialog implements View.OnClickListener {

	final DefaultDrawerActivity host;

	final ArticleItem item;

	final ABOServiceSession session;

	final LKD lkd;

	private final EditText meField;

	public BSPMeDialog(Activity context, DefaultDrawerActivity host, ArticleItem item, int me, WST wst,
			ABOServiceSession session, LKD lkd) {
		super(context);
		this.host = host;
		this.item = item;
		this.session = session;
		this.lkd = lkd;
		setContentView(R.layout.bsp_dml_dialog);
		setTitle(R.string.bsp_dml_dialog_title);
		((TextView) findViewById(R.id.bsp_dml_dialog_article)).setText(item.getName() + "\n"
				+ WST7SearchResultAdapter.info(wst != null ? wst : item));
		meField = (EditText) findViewById(R.id.bsp_dml_dialog_me);
		// A preset of 0 or less shows 1, and the cursor is put at the end so typing extends the
		// number.
		meField.setText(String.valueOf(me > 0 ? me : 1));
		meField.setSelection(meField.getText().length());
		findViewById(R.id.bsp_dml_dialog_ok).setOnClickListener(this);
		findViewById(R.id.bsp_dml_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.bsp_dml_dialog_ok) {
				String me = meField.getText().toString().trim();
				// Accepts one to six digits only, so "12" and "0" pass, while "-1", "1.5" and
				// "1234567" are rejected and the dialog stays open. At most 999999 keeps parseInt
				// within int range.
				if (!me.matches("[0-9]{1,6}"))
					return;
				host.doBSPDml(item, session, lkd, Integer.parseInt(me));
			}
			dismiss();
		} catch (Exception e) {
			host.app.handleException(e);
		}
	}
}
