/*
 * Holds watched, updated and duplicate product counts plus a list of INGREDIENTUpdated entries.
 * Every constructor indexes the entries by product id and records their smallest age.
 * needsAcknowledgement uses the index to look up an article. The counts and entries can be saved
 * to SharedPreferences under a name prefix and restored from there, with the id and age lists
 * joined by ';'. They also travel through a Parcel, where each side restores the superclass fields
 * first.
 */
package com.biz.selly.cloud.beans;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.biz.selly.cloud.model.CacheFileNames;
import com.biz.selly.cloud.model.ModelUtils;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class ABOStatistics extends DefaultDataBean
{
    public static final Parcelable.Creator CREATOR = new ABOStatisticsCreator();

    public final int watchedCount;

    public final int updatedCount;

    public final int duplicateCount;

    public final INGREDIENTUpdated[] updatedIngredients;

    /**
     * Built from updatedIngredients in every constructor and never parceled or stored. Keys are
     * product ids, read back as BigDecimal in equals. If two entries share a prdId, the later one
     * replaces the earlier.
     */
    private final Hashtable updatedByPrdId;

    /**
     * Smallest entry age seen when the instance was built. With no entries it keeps its start
     * value, which is the current epoch time.
     */
    private final long minAgeMillis;

    public ABOStatistics(int watchedProductCount, int updatedProductCount,
            int duplicateProductCount,
            INGREDIENTUpdated[] updatedIngredients)
    {
        super();
        this.watchedCount = watchedProductCount;
        this.updatedCount = updatedProductCount;
        this.duplicateCount = duplicateProductCount;
        this.updatedIngredients = updatedIngredients;
        this.updatedByPrdId = new Hashtable();
        // updatedIngredients must not be null, because the for-each loop in indexUpdatedAndMinAge
        // walks it.
        this.minAgeMillis = indexUpdatedAndMinAge(updatedByPrdId,
                updatedIngredients);
    }

    private ABOStatistics(long beanStmp, int watchedProductCount,
            int updatedProductCount,
            int duplicateProductCount,
            INGREDIENTUpdated[] updatedIngredients)
    {
        this(watchedProductCount, updatedProductCount, duplicateProductCount,
                updatedIngredients);
        // this() has already stamped the bean with the current time through DefaultDataBean. This
        // line replaces that with the stored stamp.
        setBeanStmp(beanStmp);
    }

    public ABOStatistics(Parcel in)
    {
        super(in);
        this.watchedCount = in.readInt();
        this.updatedCount = in.readInt();
        this.duplicateCount = in.readInt();
        // The reads must follow writeToParcel's order: superclass fields, then three ints, then
        // the typed array.
        this.updatedIngredients = (INGREDIENTUpdated[]) in
                .createTypedArray(INGREDIENTUpdated.CREATOR);
        this.updatedByPrdId = new Hashtable();
        this.minAgeMillis = indexUpdatedAndMinAge(updatedByPrdId,
                updatedIngredients);
    }

    private static long indexUpdatedAndMinAge(Hashtable updatedByPrdId,
            INGREDIENTUpdated[] updatedIngredients)
    {
        long minAgeMillis = System.currentTimeMillis();

        for (INGREDIENTUpdated ig : updatedIngredients)
        {
            updatedByPrdId.put(ig.prdId, ig);
            minAgeMillis = Math.min(ig.getAgeInMillis(), minAgeMillis);
        }
        return minAgeMillis;
    }

    private static void putStringList(SharedPreferences.Editor editor,
            String key, List stringList)
    {
        // Joins the entries with ';' and estimates about ten characters each, so an empty list
        // stores "". Entries must not contain ';', or they would split apart when read back; plain
        // ids and decimal longs never do.
        StringBuffer buf = new StringBuffer(stringList.size() * 10);
        for (int i = 0; i < stringList.size(); i++)
        {
            if (i > 0)
            {
                buf.append(";");
            }
            buf.append((String) stringList.get(i));
        }
        editor.putString(key, buf.toString());
    }

    private static String[] splitStrings(String list)
    {
        // StringTokenizer skips empty tokens. So "" gives no entries, and "7;;9" gives two: "7"
        // and "9".
        StringTokenizer strtok = new StringTokenizer(list, ";", false);
        Vector v = new Vector();
        while (strtok.hasMoreTokens())
        {
            v.add(strtok.nextToken());
        }

        return (String[]) v.toArray(new String[0]);
    }

    public static ABOStatistics instanceFromPreferences(
            SharedPreferences preferences, String namePrefix)
    {
        // Nothing stored yet means no statistics, not fresh ones.
        if (!preferences.contains(namePrefix + ".beanStmp"))
            return CacheFileNames.emptyAboStatistics;
        // A count missing from the preferences comes back as -1.
        int watched = preferences.getInt(namePrefix + ".watchedProductCount",
                -1);
        int updated = preferences.getInt(namePrefix + ".updatedProductCount",
                -1);
        int duplicate = preferences.getInt(namePrefix
                + ".duplicateProductCount",
                -1);
        long beanStmp = preferences.getLong(namePrefix + ".beanStmp",
                System.currentTimeMillis());

        String prdIdsConcat = preferences.getString(namePrefix
                + ".ingrUpdated.prdIds", "");
        String agesConcat = preferences.getString(namePrefix
                + ".ingrUpdated.ages", "");
        String[] prdIds = splitStrings(prdIdsConcat);
        String[] ages = splitStrings(agesConcat);
        Vector<INGREDIENTUpdated> ialist = new Vector<INGREDIENTUpdated>();
        // The time is read once, so every restored entry uses the same reference.
        long currentTimeMillis = System.currentTimeMillis();
        // Each prdId is paired with the ages entry at the same index, which gives back its creation
        // stamp, so ages needs at least as many entries. putPreferences writes both lists together.
        for (int i = 0; i < prdIds.length; i++)
        {
            // For example, a stored age of "5000" read at currentTimeMillis 1,000,000 gives
            // 995,000.
            INGREDIENTUpdated ia = new INGREDIENTUpdated(ModelUtils
                    .makeId(prdIds[i]),
                    currentTimeMillis - ModelUtils.makeLong(ages[i],
                            0L));
            ialist.add(ia);
        }
        return new ABOStatistics(beanStmp, watched, updated, duplicate,
                ialist.toArray(
                        new INGREDIENTUpdated[0]));

    }

    @Override
    public boolean equals(Object obj)
    {
        /*
         * equal if the update count matches and every updated product id of
         * the other instance is known here as well
         */
        boolean rv;
        if (this == obj)
        {
            rv = true;
        }
        else if (obj == null)
        {
            rv = false;
        }
        else if (getClass() != obj.getClass())
        {
            rv = false;
        }
        else
        {
            ABOStatistics other = (ABOStatistics) obj;
            // Only updatedCount and the product id keys decide equality. Watched and duplicate
            // counts and the ages play no part.
            if (this.updatedCount == other.updatedCount)
            {
                rv = true;
                for (Iterator i = other.updatedByPrdId.keySet().iterator(); i
                        .hasNext();)
                {
                    BigDecimal prdId = (BigDecimal) i.next();
                    if (!this.updatedByPrdId.containsKey(prdId))
                    {
                        rv = false;
                        break;
                    }
                }
            }
            else
            {
                rv = false;
            }
        }

        return rv;
    }

    public long getMinAgeInMillis()
    {
        // Adds the time that passed since the bean stamp. For example, minAgeMillis 2000, beanStmp
        // 10,000 and current time 15,000 give 7000.
        return minAgeMillis + (System.currentTimeMillis() - getBeanStmp());
    }

    @Override
    public int hashCode()
    {
        // Only the updated count enters the hash, as equals compares no other count; the
        // ingredient entries don't.
        final int prime = 31;
        int result = 1;
        result = prime * result + updatedCount;

        return result;
    }

    public boolean needsAcknowledgement(ArticleItem item)
    {
        boolean rv = false;

        if (item != null)
        {
            BigDecimal itemId = ModelUtils.makeId(item.getPrdIdStr());

            // A null or zero id is never looked up, so the result stays false.
            if (itemId != null && !itemId.equals(BigDecimal.ZERO))
            {
                INGREDIENTUpdated ig = (INGREDIENTUpdated) updatedByPrdId
                        .get(itemId);
                if (ig != null)
                {
                    /*
                     * there are changes in the ingredients of the provided
                     * item, thus indicate an acknowledgement.
                     */
                    rv = true;
                }
            }
        }
        return rv;
    }

    public void putPreferences(SharedPreferences preferences, String namePrefix)
    {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(namePrefix + ".watchedProductCount", watchedCount);
        editor.putInt(namePrefix + ".updatedProductCount", updatedCount);
        editor.putInt(namePrefix + ".duplicateProductCount",
                duplicateCount);
        // instanceFromPreferences checks for this key to decide whether anything was stored.
        editor.putLong(namePrefix + ".beanStmp", getBeanStmp());
        Vector prdIds = new Vector();
        Vector ages = new Vector();

        // Both lists are filled in the same loop, so the id and age at a given index belong
        // together, as restoring expects.
        for (INGREDIENTUpdated ia : updatedIngredients)
        {
            prdIds.add(ia.prdId.toPlainString());
            ages.add(String.valueOf(ia.getAgeInMillis()));
        }
        putStringList(editor, namePrefix + ".ingrUpdated.prdIds", prdIds);
        putStringList(editor, namePrefix + ".ingrUpdated.ages", ages);
        // commit blocks until the values are written.
        editor.commit();
    }

    @Override
    public String toString()
    {
        return "ABOStatistics [watchedProductCount=" + watchedCount
                + ", updatedProductCount=" + updatedCount + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Must match the read order in the Parcel constructor.
        dest.writeInt(watchedCount);
        dest.writeInt(updatedCount);
        dest.writeInt(duplicateCount);
        dest.writeTypedArray(updatedIngredients, 0);
    }
}
