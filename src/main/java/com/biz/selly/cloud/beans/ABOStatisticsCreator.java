/*
 * Unparcels into a new object, then swaps a stamp-0 result for the shared
 * CacheFileNames.emptyAboStatistics instance, so holders get that same instance back.
 */
package com.biz.selly.cloud.beans;

import com.biz.selly.cloud.model.CacheFileNames;

/**
 * Parcel creator of ABOStatistics; the "no statistics" marker (stamp 0) comes back as the marker itself.
 */
class ABOStatisticsCreator extends Beans.Creator<ABOStatistics> {

	ABOStatisticsCreator() {
		super(in -> {
			ABOStatistics s = new ABOStatistics(in);
			return s.getBeanStmp() == 0L ? CacheFileNames.emptyAboStatistics : s;
		}, ABOStatistics[]::new);
	}
}
