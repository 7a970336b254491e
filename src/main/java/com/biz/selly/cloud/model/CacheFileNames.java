/*
 * Shared constants of the model: the cache names of the screenshots, the two empty-statistics
 * markers that PresentationModel starts from and compares by identity, the history type keys, the
 * allergen code order and two number formats whose decimal separator follows the default locale.
 */
package com.biz.selly.cloud.model;

import com.biz.selly.cloud.beans.ABOStatistics;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.beans.INGREDIENTUpdated;
import com.biz.selly.cloud.beans.WSTPRSEUpdated;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Constants of the model: cache file names, markers and formats.
 */
public final class CacheFileNames {

	/**
	 * Holds constants only and is never instantiated.
	 */
	private CacheFileNames() {
	}

	/** The screenshot files in the cache directory, uploaded to the report server. */
	public static final String[] screenshotFileNames = { "selly_screenshot_0.png", "selly_screenshot_1.png" };

	/** "No EKS statistics yet"; compared by identity. */
	public static final EKSStatistics emptyEksStatistics = new EKSStatistics(0, 0, 0, new WSTPRSEUpdated[0],
			BigDecimal.ZERO, new EKL[0]);

	/** "No ABO statistics yet"; compared by identity. */
	public static final ABOStatistics emptyAboStatistics = new ABOStatistics(0, 0, 0, new INGREDIENTUpdated[0]);

	/** The markers' stamp 0 tells their Creators to hand back the marker itself in another process. */
	static {
		// Static initialisers run in text order, so this block sees both marker fields already
		// built; placed above their declarations it would meet null.
		emptyEksStatistics.setBeanStmp(0L);
		emptyAboStatistics.setBeanStmp(0L);
	}

	/** History kinds of the supplier lists (EKL) and assortments (LST) chosen last. */
	public static final String EKL_HISTORY_TYPE = "ekl", LST_HISTORY_TYPE = "lst";

	/** Allergen codes, in the order of the allergen drawables. */
	public static final List<Integer> allergenIds = Arrays.asList(1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007,
			1008, 1009, 1010, 1011, 1012, 1013, 1107, 1108, 1138, 1139, 1140, 1141, 1143, 1144, 1145, 1146, 1147,
			1148, 1149, 1150, 1151);

	/** Nutrient amounts. */
	public static final NumberFormat nutrientFormat = new DecimalFormat("0.##");

	/** Price differences in percent. */
	public static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
}
