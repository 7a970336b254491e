/*
 * Shows the article's bstNr and name from the WST and presets the quantity field. OK passes the
 * parsed quantity to EKSDetailActivity.addToBasket, while Cancel only closes the dialog.
 */
package com.biz.selly.cloud;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.models.EKSList;

/**
 * Asks for the quantity with which the article of a purchase statistics row goes into the basket,
 * preset from the basket history; a quantity above 0 is added.
 */
final class BSPDmlDialog extends Dialog implements View.OnClickListener {

	final EKSDetailActivity host;

	final EKS eks;

	final EKSList list;

	private final EditText meView;

	BSPDmlDialog(EKSDetailActivity context, EKSDetailActivity host, EKS item, int presetME, WST wst, EKS eks,
			EKSList list) {
		super(context);
		this.host = host;
		this.eks = eks;
		this.list = list;
		setTitle(R.string.bsp_dml_dialog_title);
		setContentView(R.layout.bsp_dml_dialog);
		((TextView) findViewById(R.id.bsp_dml_dialog_article)).setText(wst.bstNr + "  " + wst.name);
		meView = (EditText) findViewById(R.id.bsp_dml_dialog_me);
		meView.setText(String.valueOf(presetME));
		findViewById(R.id.bsp_dml_dialog_ok).setOnClickListener(this);
		findViewById(R.id.bsp_dml_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.bsp_dml_dialog_ok) {
				String text = meView.getText().toString().trim();
				// Empty text counts as 0, and text that is not a number throws
				// NumberFormatException, which is reported while the dialog stays open.
				int me = text.isEmpty() ? 0 : Integer.parseInt(text);
				// Returning here skips dismiss, so the dialog stays open: "" or "0" keep it open,
				// while "3" adds 3 and closes it.
				if (me <= 0)
					return;
				EKSDetailActivity.addToBasket(host, eks, list, me);
			}
			dismiss();
		} catch (Exception e) {
			host.app.handleException(e);
		}
	}
}
