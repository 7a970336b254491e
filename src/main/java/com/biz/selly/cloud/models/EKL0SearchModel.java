package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.EKL;

/**
 * The user's own lists (EKL0), or a copy of them being edited.
 */
public class EKL0SearchModel extends ListModel<EKL> {
}
