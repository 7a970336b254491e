package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.BSP;

/**
 * Positions of a basket, or of the local cold store.
 */
public class BSPListModel extends EntityListModel<BSP> {
}
