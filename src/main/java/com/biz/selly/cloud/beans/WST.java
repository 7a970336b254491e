/*
 * Article bean built from a server result row, a full argument list or a parcel. fromRow maps
 * named columns onto the constructor and leaves the LIF and PRD links null; those links, ESP and
 * PLB are filled later through setters. Identity rests on the id alone. writeToParcel and the
 * parcel constructor must keep the same field order for a bean to survive a trip through a parcel.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

/**
 * An article of a supplier: the article master data, and what the services attach to it (product,
 * supplier with its customer accounts, price watch, price-list request, purchase statistics).
 * Equal by id; a null id is stored as zero ("unknown article").
 */
public class WST extends DefaultArticleBean {

	public static final Parcelable.Creator<WST> CREATOR = new Beans.Creator<WST>(WST::new, WST[]::new);

	public final BigDecimal id;
	public final String name;
	public final String bstNr;
	public final BigDecimal lifId;
	public final BigDecimal wrgId;
	public final BigDecimal vlsId;
	public final BigDecimal vstId;
	public final Double prse;
	public final String prdId;
	private final String lifName, pake, paki, pake1, picId, wrgCode, lstName, wgrName;
	private final Double prse1;
	/**
	 * Links that setters can replace after construction; all four are parceled after the plain
	 * fields.
	 */
	private LIF lif;
	private PRD prd;
	private ESP esp;
	private PLB plb;
	/**
	 * Raw list; unlike the other links it is not written to the parcel, so a copy rebuilt from a
	 * parcel has it null.
	 */
	private List eksList;

	/**
	 * The only constructor that maps a null id: it becomes zero, so equals never meets a null id
	 * from here. ESP and PLB are not taken and start null.
	 */
	public WST(BigDecimal id, String name, String lifName, String bstNr, BigDecimal lifId, BigDecimal wrgId,
			Double prse, String pake, String paki, Double prse1, String pake1, BigDecimal vlsId, BigDecimal vstId,
			String prdId, String picId, String wrgCode, LIF lif, String lstName, String wgrName, PRD prd) {
		this.id = id == null ? BigDecimal.ZERO : id;
		this.name = name;
		this.lifName = lifName;
		this.bstNr = bstNr;
		this.lifId = lifId;
		this.wrgId = wrgId;
		this.prse = prse;
		this.pake = pake;
		this.paki = paki;
		this.prse1 = prse1;
		this.pake1 = pake1;
		this.vlsId = vlsId;
		this.vstId = vstId;
		this.prdId = prdId;
		this.picId = picId;
		this.wrgCode = wrgCode;
		this.lif = lif;
		this.lstName = lstName;
		this.wgrName = wgrName;
		this.prd = prd;
	}

	/**
	 * Must read in the exact order writeToParcel writes. The id comes from Beans.readId without
	 * the null-to-zero step of the other constructor, and each link is read with its own class's
	 * loader.
	 */
	public WST(Parcel in) {
		super(in);
		id = Beans.readId(in);
		name = in.readString();
		lifName = in.readString();
		bstNr = in.readString();
		lifId = Beans.readId(in);
		wrgId = Beans.readId(in);
		// readValue pairs with writeValue, which stores a type tag, so a null price comes back as
		// null rather than zero.
		prse = (Double) in.readValue(null);
		pake = in.readString();
		paki = in.readString();
		prse1 = (Double) in.readValue(null);
		pake1 = in.readString();
		vlsId = Beans.readId(in);
		vstId = Beans.readId(in);
		prdId = in.readString();
		picId = in.readString();
		wrgCode = in.readString();
		lif = in.readParcelable(LIF.class.getClassLoader());
		lstName = in.readString();
		wgrName = in.readString();
		prd = in.readParcelable(PRD.class.getClassLoader());
		esp = in.readParcelable(ESP.class.getClassLoader());
		plb = in.readParcelable(PLB.class.getClassLoader());
	}

	/**
	 * Columns WST_ID, WST_NAME, LIF_NAME, WST_BSTNR, LIF_ID, WRG_ID, WST_PRSE, WST_PAKE, WST_PAKI,
	 * WST_PRSE1, WST_PAKE1, VLS_ID, VST_ID, PRD_ID, PIC_ID, WRG_CODE, LST_NAME, WGR_NAME; missing
	 * ones stay null.
	 */
	public static WST fromRow(String[] columns, String[] row) {
		// The two nulls leave the LIF and PRD links empty until a caller attaches them with setLIF
		// and setPRD.
		return new WST(Beans.id(columns, row, "WST_ID"), Beans.col(columns, row, "WST_NAME"),
				Beans.col(columns, row, "LIF_NAME"), Beans.col(columns, row, "WST_BSTNR"),
				Beans.id(columns, row, "LIF_ID"), Beans.id(columns, row, "WRG_ID"),
				Beans.dbl(columns, row, "WST_PRSE"), Beans.col(columns, row, "WST_PAKE"),
				Beans.col(columns, row, "WST_PAKI"), Beans.dbl(columns, row, "WST_PRSE1"),
				Beans.col(columns, row, "WST_PAKE1"), Beans.id(columns, row, "VLS_ID"),
				Beans.id(columns, row, "VST_ID"), Beans.col(columns, row, "PRD_ID"),
				Beans.col(columns, row, "PIC_ID"), Beans.col(columns, row, "WRG_CODE"), null,
				Beans.col(columns, row, "LST_NAME"), Beans.col(columns, row, "WGR_NAME"), null);
	}

	/**
	 * Returns itself, so code working on a DefaultArticleBean reaches the article without a cast.
	 */
	@Override
	public WST getWST() {
		return this;
	}

	@Override
	public String getPrdIdStr() {
		return prdId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getBSTNr() {
		return bstNr;
	}

	/**
	 * Group and category come from the WGR_NAME and LST_NAME columns, not from linked beans.
	 */
	@Override
	public String getGroup() {
		return wgrName;
	}

	@Override
	public String getCategory() {
		return lstName;
	}

	@Override
	public String getLIFName() {
		return lifName;
	}

	@Override
	public String getWRGCode() {
		return wrgCode;
	}

	@Override
	public String getPicIdStr() {
		return picId;
	}

	@Override
	public Double getPRSE() {
		return prse;
	}

	@Override
	public Double getPRSE1() {
		return prse1;
	}

	@Override
	public String getPAKE() {
		return pake;
	}

	@Override
	public String getPAKE1() {
		return pake1;
	}

	@Override
	public String getPAKI() {
		return paki;
	}

	@Override
	public PRD getPRD() {
		return prd;
	}

	@Override
	public void setPRD(PRD prd) {
		this.prd = prd;
	}

	public LIF getLIF() {
		return lif;
	}

	public void setLIF(LIF lif) {
		this.lif = lif;
	}

	public ESP getESP() {
		return esp;
	}

	public void setESP(ESP esp) {
		this.esp = esp;
	}

	public PLB getPLB() {
		return plb;
	}

	public void setPLB(PLB plb) {
		this.plb = plb;
	}

	/** The purchase statistics rows (EKS) of this article, null until loaded. */
	public List getEKSList() {
		return eksList;
	}

	public void setEKSList(List eksList) {
		this.eksList = eksList;
	}

	/**
	 * A zero id never matches, so two beans built with a null id are unequal unless they are the
	 * same object; two beans with id 12 are equal when Beans.same agrees.
	 */
	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof WST && id.signum() != 0 && Beans.same(id, ((WST) o).id);
	}

	@Override
	public int hashCode() {
		return Beans.hash(id);
	}

	/**
	 * The field order here is the contract with the parcel constructor: super state first, then
	 * the plain fields, then the LIF, PRD, ESP and PLB links written with the same flags.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		Beans.writeId(dest, id);
		dest.writeString(name);
		dest.writeString(lifName);
		dest.writeString(bstNr);
		Beans.writeId(dest, lifId);
		Beans.writeId(dest, wrgId);
		dest.writeValue(prse);
		dest.writeString(pake);
		dest.writeString(paki);
		dest.writeValue(prse1);
		dest.writeString(pake1);
		Beans.writeId(dest, vlsId);
		Beans.writeId(dest, vstId);
		dest.writeString(prdId);
		dest.writeString(picId);
		dest.writeString(wrgCode);
		dest.writeParcelable(lif, flags);
		dest.writeString(lstName);
		dest.writeString(wgrName);
		dest.writeParcelable(prd, flags);
		dest.writeParcelable(esp, flags);
		dest.writeParcelable(plb, flags);
	}
}
