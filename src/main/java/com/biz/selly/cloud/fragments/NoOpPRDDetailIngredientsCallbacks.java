/*
 * Both callbacks are empty. An acknowledgement or a ready notice given while detached has no
 * effect and sends nothing.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.PRD;

/**
 * Stands in for the host of PRDDetailIngredientsFragment while none is attached: nothing is
 * acknowledged.
 */
class NoOpPRDDetailIngredientsCallbacks implements PRDDetailIngredientsCallbacks {

	@Override
	public void acknowledgeIngredients(PRD product) {
	}

	@Override
	public void onFragmentReady(PRDDetailIngredientsFragment fragment) {
	}
}
