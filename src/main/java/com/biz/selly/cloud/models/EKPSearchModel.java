package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.EKP;

/**
 * Entries of a supplier's shopping list.
 */
public class EKPSearchModel extends EntityListModel<EKP> {
}
