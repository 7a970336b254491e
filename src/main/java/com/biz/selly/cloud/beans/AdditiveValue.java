/*
 * Plain holder of public fields, read and filled directly by other code; it has no methods or
 * checks.
 */
package com.biz.selly.cloud.beans;

/**
 * An additive of a product.
 */
public class AdditiveValue {

	public String code, name, description;
}
