/*
 * Implemented by the product detail host. NoOpPRDDetailIngredientsCallbacks takes its place while
 * none is attached.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.PRD;

/**
 * Host of PRDDetailIngredientsFragment: acknowledges a product's ingredient update and learns
 * when the page has shown its data.
 */
public interface PRDDetailIngredientsCallbacks {

	void acknowledgeIngredients(PRD product);

	void onFragmentReady(PRDDetailIngredientsFragment fragment);
}
