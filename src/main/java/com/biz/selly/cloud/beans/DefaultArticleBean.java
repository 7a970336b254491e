/*
 * Base for article beans. It holds neighbour thumbnail names with enable flags, an ABO, a basket
 * quantity with a just-added flag, and an EKL. Only the ABO, the quantity, the flag and the EKL
 * are parceled, after the superclass fields. Thumbnails and their flags are lost when the bean
 * goes through a Parcel.
 */
package com.biz.selly.cloud.beans;

import android.content.Context;
import android.os.Parcel;

public abstract class DefaultArticleBean extends DefaultDataBean implements
        SellyArticleIf,
        ArticleCommon
{
    private boolean nextThumbnailEnabled;
    private boolean prevThumbnailEnabled;
    private String prevThumbnail;
    private String nextThumbnail;
    private ABO abo = null;
    /**
     * Starts at -1 until a quantity is set.
     */
    private int added2BasketME = -1;
    private boolean justAdded2BasketME = false;
    private EKL added2EKL;

    protected DefaultArticleBean()
    {
        super();
    }

    protected DefaultArticleBean(Parcel in)
    {
        super(in);
        // The order here must match writeToParcel: abo, quantity, flag, EKL.
        abo = (ABO) in
                .readParcelable(
                        ABO.class.getClassLoader());
        added2BasketME = in.readInt();
        justAdded2BasketME = in.readInt() != 0;
        added2EKL = (EKL) in.readParcelable(EKL.class.getClassLoader());
    }

    /**
     * @return the abo
     */
    @Override
    public ABO getABO()
    {
        return abo;
    }

    @Override
    public int getAdded2BasketME()
    {
        return added2BasketME;
    }

    @Override
    public EKL getAdded2EKL0()
    {
        return added2EKL;
    }

    @Override
    public final String getNextThumbnail()
    {
        return nextThumbnail;
    }

    @Override
    public final String getPrevThumbnail()
    {
        return prevThumbnail;
    }

    @Override
    public int getPrimarySelectionImage(Context ctx)
    {
        return 0; // return 0 as default
    }

    public boolean isJustAdded2BasketME()
    {
        return justAdded2BasketME;
    }

    @Override
    public final boolean isNextThumbnailEnabled()
    {
        return nextThumbnailEnabled;
    }

    @Override
    public final boolean isPrevThumbnailEnabled()
    {
        return prevThumbnailEnabled;
    }

    @Override
    public boolean isRemarkOrHeader()
    {
        return false;
    }

    public void resetJustAdded2BasketME()
    {
        this.justAdded2BasketME = false;
    }

    /**
     * @param abo
     *            the abo to set
     */
    @Override
    public void setABO(ABO abo)
    {
        this.abo = abo;
        PRD prd = getPRD();
        // The prd != this check keeps a bean that is its own PRD from calling itself again. An ABO
        // the PRD already has is never replaced.
        if (prd != null && prd != this && prd.getABO() == null)
        {
            // pass the abo on to the PRD if it has none yet
            prd.setABO(abo);
        }
    }

    @Override
    public void setAdded2BasketME(int added2BasketME)
    {
        // Counts as a non-silent change, so the just-added flag becomes true.
        setAdded2BasketME(added2BasketME, false);
    }

    public void setAdded2BasketME(int added2BasketME, boolean silent)
    {
        this.added2BasketME = added2BasketME;
        // For example, (3, false) stores 3 and sets the flag, while (3, true) stores 3 and clears
        // it. resetJustAdded2BasketME also clears the flag.
        justAdded2BasketME = !silent;
    }

    @Override
    public void setAdded2EKL0(EKL added2EKL)
    {
        this.added2EKL = added2EKL;
    }

    @Override
    public final void setNextThumbnail(String nextThumbnail)
    {
        this.nextThumbnail = nextThumbnail;
        // Setting a thumbnail also enables it, even when the name is null. To disable it, call
        // setNextThumbnailEnabled afterwards.
        nextThumbnailEnabled = true;
    }

    @Override
    public final void setNextThumbnailEnabled(boolean nextThumbnailEnabled)
    {
        this.nextThumbnailEnabled = nextThumbnailEnabled;
    }

    @Override
    public final void setPrevThumbnail(String prevThumbnail)
    {
        this.prevThumbnail = prevThumbnail;
        prevThumbnailEnabled = true;
    }

    @Override
    public final void setPrevThumbnailEnabled(boolean prevThumbnailEnabled)
    {
        this.prevThumbnailEnabled = prevThumbnailEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(abo, 0);
        dest.writeInt(added2BasketME);
        // Stored as 1 or 0 and read back as a value not equal to 0.
        dest.writeInt(justAdded2BasketME ? 1 : 0);
        dest.writeParcelable(added2EKL, 0);
    }
}
