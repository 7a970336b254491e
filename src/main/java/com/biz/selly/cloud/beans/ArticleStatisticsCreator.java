package com.biz.selly.cloud.beans;

/**
 * Parcel creator of EKSStatistics.
 */
class ArticleStatisticsCreator extends Beans.Creator<EKSStatistics> {

	ArticleStatisticsCreator() {
		super(EKSStatistics::new, EKSStatistics[]::new);
	}
}
