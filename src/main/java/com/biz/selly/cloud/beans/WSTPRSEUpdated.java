/*
 * Describes one article's price update: several ids, descriptive text, an alarm code, three prices
 * set after construction, and a limit. Equality and hash use only wstId, which is also the key
 * EKSStatistics uses in its lookup map. Instances come from the constructor, from a thirteen-entry
 * string array or from a Parcel. The two limit checks decide whether an update goes into the
 * above-limit or below-limit lists.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.selly.cloud.model.ModelUtils;

import java.math.BigDecimal;

public class WSTPRSEUpdated extends DefaultDataBean {
    public static final Parcelable.Creator CREATOR = new ArticlePriceUpdateCreator();
    public final BigDecimal lifId;
    public final BigDecimal lfkId;
    private final String key;
    public final BigDecimal wstId;
    public final BigDecimal vlsId;
    public final String label;
    public final String unit;
    public final String group;
    public final int alarmCode;
    /**
     * The three prices have no constructor parameter and stay null until their setters run.
     */
    private Double prseIst;
    private Double prseSoll;
    private Double prseDiff;
    public final BigDecimal limitValue;

    /**
     * Reads in the order writeToParcel writes. A price that was not set comes back as null.
     */
    public WSTPRSEUpdated(Parcel source) {
        super(source);
        lifId = new BigDecimal(source.readString());
        lfkId = new BigDecimal(source.readString());
        key = source.readString();
        wstId = new BigDecimal(source.readString());
        vlsId = new BigDecimal(source.readString());
        label = source.readString();
        unit = source.readString();
        group = source.readString();
        alarmCode = source.readInt();
        // readValue with a null class loader is enough for Double, which Parcel writes as a
        // built-in value type.
        prseIst = (Double) source.readValue(null);
        prseSoll = (Double) source.readValue(null);
        prseDiff = (Double) source.readValue(null);
        limitValue = new BigDecimal(source.readString());
    }

    /**
     * Null ids and a null limit become BigDecimal.ZERO, so writeToParcel can call toPlainString
     * and the limit checks never meet null. key, label, unit and group may stay null.
     */
    public WSTPRSEUpdated(BigDecimal lifId, BigDecimal lfkId, String key, BigDecimal wstId,
            BigDecimal vlsId, String label, String unit, String group, int alarmCode, BigDecimal limitValue) {
        this.lifId = lifId == null ? BigDecimal.ZERO : lifId;
        this.lfkId = lfkId == null ? BigDecimal.ZERO : lfkId;
        this.key = key;
        this.wstId = wstId == null ? BigDecimal.ZERO : wstId;
        this.vlsId = vlsId == null ? BigDecimal.ZERO : vlsId;
        this.label = label;
        this.unit = unit;
        this.group = group;
        this.alarmCode = alarmCode;
        this.limitValue = limitValue == null ? BigDecimal.ZERO : limitValue;
    }


    /**
     * Array layout: 0 lifId, 1 lfkId, 2 key, 3 wstId, 4 vlsId, 5 label, 6 unit, 7 group, 8 alarm
     * code, 9 limit, 10 prseIst, 11 prseSoll, 12 prseDiff. Fewer than thirteen entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public static WSTPRSEUpdated fromSerializedString(String[] saveArray) {
        WSTPRSEUpdated wu = new WSTPRSEUpdated(ModelUtils.makeId(saveArray[0]),
                ModelUtils.makeId(saveArray[1]), saveArray[2],
                ModelUtils.makeId(saveArray[3]), ModelUtils.makeId(saveArray[4]), saveArray[5],
                saveArray[6], saveArray[7], ModelUtils.makeInteger(saveArray[8],
                        0), ModelUtils.makeId(saveArray[9]));
        wu.setPrseIst(ModelUtils.makeDouble(saveArray[10]));
        wu.setPrseSoll(ModelUtils.makeDouble(saveArray[11]));
        wu.setPrseDiff(ModelUtils.makeDouble(saveArray[12]));
        return wu;
    }

    /**
     * @see com.biz.selly.cloud.beans.DefaultDataBean#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        // Only wstId is compared, so updates that differ in price or alarm code are still equal.
        WSTPRSEUpdated other = (WSTPRSEUpdated) o;
        if (wstId == null) {
            if (other.wstId != null)
                return false;
        } else if (!wstId.equals(other.wstId))
            return false;
        return true;
    }

    public Double getPrseDiff() {
        return prseDiff;
    }

    public Double getPrseIst() {
        return prseIst;
    }


    public Double getPrseSoll() {
        return prseSoll;
    }


    /**
	 * @see com.biz.selly.cloud.beans.DefaultDataBean#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash depends on wstId alone, matching equals.
		result = prime * result + ((wstId == null) ? 0 : wstId.hashCode());
		return result;
	}

    /**
     * A zero limitValue, which is also what a null limit becomes, disables both checks, whatever
     * its scale (0.00 too). alarmCode 1 marks above the limit and 2 below.
     */
    public boolean isNotifyRequired4AboveLimt() {
        return (limitValue.signum() != 0 && alarmCode == 1);
    }

    public boolean isNotifyRequired4BelowLimt() {
        return (limitValue.signum() != 0 && alarmCode == 2);
    }

    public void setPrseDiff(Double prseDiff) {
        this.prseDiff = prseDiff;
    }

    public void setPrseIst(Double prseIst) {
        this.prseIst = prseIst;
    }

    public void setPrseSoll(Double prseSoll) {
        this.prseSoll = prseSoll;
    }

    /**
	 * @see com.biz.selly.cloud.beans.DefaultDataBean#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // toPlainString keeps ids free of exponent notation, so the Parcel constructor's new
        // BigDecimal reads back the same value. writeString accepts the null text fields, and
        // readString returns them as null.
        dest.writeString(lifId.toPlainString());
        dest.writeString(lfkId.toPlainString());
        dest.writeString(key);
        dest.writeString(wstId.toPlainString());
        dest.writeString(vlsId.toPlainString());
        dest.writeString(label);
        dest.writeString(unit);
        dest.writeString(group);
        dest.writeInt(alarmCode);
        // prseIst, prseSoll and prseDiff are written as values, so a price not set stays null.
        dest.writeValue(prseIst);
        dest.writeValue(prseSoll);
        dest.writeValue(prseDiff);
        dest.writeString(limitValue.toPlainString());
    }
}
