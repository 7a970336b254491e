/*
 * Unparcels into a new object, then swaps a stamp-0 result for the shared
 * CacheFileNames.emptyEksStatistics instance, so holders get that same instance back.
 */
package com.biz.selly.cloud.beans;

import com.biz.selly.cloud.model.CacheFileNames;

/**
 * Parcel creator of EKSStatistics; the "no statistics" marker (stamp 0) comes back as the marker itself.
 */
class ArticleStatisticsCreator extends Beans.Creator<EKSStatistics> {

	ArticleStatisticsCreator() {
		super(in -> {
			EKSStatistics s = new EKSStatistics(in);
			return s.getBeanStmp() == 0L ? CacheFileNames.emptyEksStatistics : s;
		}, EKSStatistics[]::new);
	}
}
