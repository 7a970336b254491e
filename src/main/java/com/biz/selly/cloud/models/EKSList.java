package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.EKS;

/**
 * Purchase statistics rows (EKS) of one article.
 */
public class EKSList extends ListModel<EKS> {
}
