package com.biz.selly.cloud.beans;

/**
 * Parcel creator of ABOStatistics.
 */
class ABOStatisticsCreator extends Beans.Creator<ABOStatistics> {

	ABOStatisticsCreator() {
		super(ABOStatistics::new, ABOStatistics[]::new);
	}
}
