/*
 * A BSP made from an article and a current count. It adds only constructors to BSP.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class BSPHistory extends BSP
{

    public static final Parcelable.Creator CREATOR = new BSPHistoryCreator();

    public BSPHistory(Parcel in)
    {
        super(in);
    }

    public BSPHistory(WST article, int currentCount)
    {
        // The count is converted to BigDecimal, the article and its id are passed on, 0 comes
        // first, and the other arguments are null.
        super(0, article.id, null, article, null, BigDecimal.valueOf(currentCount), null);
    }

}
