/*
 * Keeps one watch entry built from a server row, from a PRD or from a parcel, and serves it as an
 * ArticleItem from its own copies of the article data. The state is the only mutable value besides
 * the linked PRD, which is never parceled, while the WST travels with it. isSubscription and
 * needsAcknowledgement read the state, and equals and hashCode use prdId only.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A product the user watches for ingredient changes (ABO), with the article data to list it and
 * the article (WST) when the row names one.
 * State 0 watched, 1 watched with changes not yet acknowledged, 32 no longer watched. Equal by
 * product id.
 */
public class ABO extends DefaultArticleBean {

	public static final Parcelable.Creator<ABO> CREATOR = new Beans.Creator<ABO>(ABO::new, ABO[]::new);

	public final BigDecimal prdId;
	/**
	 * Own copies of the article data, so the getters need no linked article.
	 */
	private final String name, bstNr, lifName, pake, paki, picId, wrgCode, group, category;
	private int state;
	public final long createdMillis;
	private PRD prd;
	private WST wst;

	public ABO(BigDecimal prdId, String name, String bstNr, String lifName, String pake, String paki, String picId,
			String wrgCode, String group, String category, BigDecimal state, long createdMillis) {
		this.prdId = prdId;
		this.name = name;
		this.bstNr = bstNr;
		this.lifName = lifName;
		this.pake = pake;
		this.paki = paki;
		this.picId = picId;
		this.wrgCode = wrgCode;
		this.group = group;
		this.category = category;
		// A missing state means watched, and intValue drops any fraction, e.g. 1.0 gives 1.
		this.state = state == null ? 0 : state.intValue();
		this.createdMillis = createdMillis;
	}

	/** The watch of the given product. */
	public ABO(PRD prd, int state, long createdMillis) {
		// Only name, number and picture come from the product; supplier, packing, currency, group
		// and category stay null, and a product without an id gives a null prdId.
		this(prd.getPrdIdStr() == null ? null : new BigDecimal(prd.getPrdIdStr()), prd.getName(), prd.getBSTNr(),
				null, null, null, prd.getPicIdStr(), null, null, null, BigDecimal.valueOf(state), createdMillis);
		this.prd = prd;
	}

	/** The product is not parceled, as it parcels this watch. */
	public ABO(Parcel in) {
		// Reads in exactly the order writeToParcel writes; changing one side breaks the other.
		super(in);
		prdId = Beans.readId(in);
		name = in.readString();
		bstNr = in.readString();
		lifName = in.readString();
		pake = in.readString();
		paki = in.readString();
		picId = in.readString();
		wrgCode = in.readString();
		group = in.readString();
		category = in.readString();
		state = in.readInt();
		createdMillis = in.readLong();
		wst = in.readParcelable(WST.class.getClassLoader());
	}

	/**
	 * Columns PRD_ID, WST_NAME, WST_BSTNR, LIF_NAME, WST_PAKE, WST_PAKI, PIC_ID, WRG_CODE,
	 * WGR_NAME, LST_NAME, ABO_STATE, ABO_STMP (millis); with WST_ID also the article's (WST.fromRow).
	 */
	public static ABO fromRow(String[] columns, String[] row) {
		// The stamp is read as a number and defaults to 0 when absent.
		BigDecimal stmp = Beans.id(columns, row, "ABO_STMP");
		ABO abo = new ABO(Beans.id(columns, row, "PRD_ID"), Beans.col(columns, row, "WST_NAME"),
				Beans.col(columns, row, "WST_BSTNR"), Beans.col(columns, row, "LIF_NAME"),
				Beans.col(columns, row, "WST_PAKE"), Beans.col(columns, row, "WST_PAKI"),
				Beans.col(columns, row, "PIC_ID"), Beans.col(columns, row, "WRG_CODE"),
				Beans.col(columns, row, "WGR_NAME"), Beans.col(columns, row, "LST_NAME"),
				Beans.id(columns, row, "ABO_STATE"), stmp == null ? 0L : stmp.longValue());
		// The article is built only when WST_ID is present, so a watch row without an article
		// keeps a null WST.
		abo.wst = Beans.id(columns, row, "WST_ID") == null ? null : WST.fromRow(columns, row);
		return abo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** True while the product is watched. */
	public boolean isSubscription() {
		// Every state except 32 counts, so both 0 and 1 are watched.
		return state != 32;
	}

	/** True while ingredient changes wait for the user's acknowledgement. */
	public boolean needsAcknowledgement() {
		return state == 1;
	}

	@Override
	public ABO getABO() {
		return this;
	}

	@Override
	public WST getWST() {
		return wst;
	}

	@Override
	public PRD getPRD() {
		return prd;
	}

	@Override
	public void setPRD(PRD prd) {
		this.prd = prd;
	}

	@Override
	public String getPrdIdStr() {
		return prdId == null ? null : prdId.toPlainString();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getBSTNr() {
		return bstNr;
	}

	@Override
	public String getLIFName() {
		return lifName;
	}

	@Override
	public String getPAKE() {
		return pake;
	}

	@Override
	public String getPAKI() {
		return paki;
	}

	@Override
	public String getPicIdStr() {
		return picId;
	}

	@Override
	public String getWRGCode() {
		return wrgCode;
	}

	@Override
	public String getGroup() {
		return group;
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public boolean equals(Object o) {
		// Two watches of the same product are equal whatever their states; Beans.same decides how
		// null ids compare.
		return o == this || o instanceof ABO && Beans.same(prdId, ((ABO) o).prdId);
	}

	@Override
	public int hashCode() {
		// Matches equals, which also uses prdId only.
		return Beans.hash(prdId);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		Beans.writeId(dest, prdId);
		dest.writeString(name);
		dest.writeString(bstNr);
		dest.writeString(lifName);
		dest.writeString(pake);
		dest.writeString(paki);
		dest.writeString(picId);
		dest.writeString(wrgCode);
		dest.writeString(group);
		dest.writeString(category);
		dest.writeInt(state);
		dest.writeLong(createdMillis);
		dest.writeParcelable(wst, flags);
	}
}
