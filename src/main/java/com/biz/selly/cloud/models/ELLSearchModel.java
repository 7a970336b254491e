/*
 * Holds suppliers in an ELLList and hands it back with that type.
 */
package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.LIF;

/**
 * The user's suppliers (the ELL list) with the selected one.
 */
public class ELLSearchModel extends ListModel<LIF> {

	public ELLSearchModel() {
		super(new ELLList());
	}

	@Override
	public ELLList getList() {
		// The cast holds because the only constructor stores an ELLList.
		return (ELLList) list;
	}
}
