/*
 * Holds the result of a price-watch run: watched, updated and duplicate counts, an EKL id, the
 * price updates and the EKL items. It also keeps two lookup tables, which every constructor
 * rebuilds from the arrays. The state travels three ways. It moves through a Parcel via
 * writeToParcel and the Parcel constructor. It moves through semicolon-joined lists under a key
 * prefix via putPreferences and instanceFromPreferences. It is also read through getters that
 * answer per article by WST id or per EKL by id. The tables are never parceled or stored, so a new
 * constructor must fill them the same way.
 */
package com.biz.selly.cloud.beans;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

/**
 * Main container for statistics.
 *
 */
public class EKSStatistics extends DefaultDataBean {
    public static final Parcelable.Creator CREATOR = new ArticleStatisticsCreator();
    public final WSTPRSEUpdated[] priceUpdates;
    public final BigDecimal eklId;
    public final EKL[] eklItems;
    public final int watchedCount;
    public final int updatedCount;
    public final int duplicateCount;
    /**
     * Maps each EKL id to its updatedEkpCount; getUpdatedEKPCount4EKL reads it and equals compares
     * its keys.
     */
    private final Hashtable eklCounts;
    /**
     * Maps each WST id to its price update. removeWST deletes entries here only, so priceUpdates
     * and the limit counts still hold a removed update.
     */
    private final Hashtable updatesByArticle;

    /**
     * Creates the statistics and builds the lookup maps for the EKLs and the price updates.
     */
    public EKSStatistics(int watchedArticleCount, int updatedArticleCount, int duplicateArticleCount,
            WSTPRSEUpdated[] priceUpdates, BigDecimal eklId, EKL[] eklItems) {
        watchedCount = watchedArticleCount;
        updatedCount = updatedArticleCount;
        duplicateCount = duplicateArticleCount;
        this.priceUpdates = priceUpdates;
        this.eklId = eklId;
        this.eklItems = eklItems;
        // Now set up the two maps!
        eklCounts = new Hashtable();
        updatesByArticle = new Hashtable();
        // The arrays must be assigned before the maps are filled, and a null array throws
        // NullPointerException in the for-each loops.
        fillEklMap(eklCounts, eklItems);
        fillUpdateMap(updatesByArticle, priceUpdates);
    }

    /**
     * Called only from instanceFromPreferences, to put back the stored stamp after the regular
     * constructor has built the maps.
     */
    private EKSStatistics(long beanStmp, int watchedArticleCount, int updatedArticleCount, int duplicateArticleCount,
            WSTPRSEUpdated[] priceUpdates, BigDecimal eklId, EKL[] eklItems) {
        this(watchedArticleCount, updatedArticleCount, duplicateArticleCount, priceUpdates, eklId, eklItems);
        this.setBeanStmp(beanStmp);
    }

    /**
     * Reads in exactly the order writeToParcel writes: base bean, three counts, price updates,
     * eklId as a plain string, then the EKLs. Changing one side alone misaligns every later read.
     */
    public EKSStatistics(Parcel source) {
        super(source);
        watchedCount = source.readInt();
        updatedCount = source.readInt();
        duplicateCount = source.readInt();
        priceUpdates = (WSTPRSEUpdated[]) source.createTypedArray(WSTPRSEUpdated.CREATOR);
        eklId = new BigDecimal(source.readString());
        eklItems = source.createTypedArray(EKL.CREATOR);
        // Now set up the two maps!
        eklCounts = new Hashtable();
        updatesByArticle = new Hashtable();
        fillEklMap(eklCounts, eklItems);
        fillUpdateMap(updatesByArticle, priceUpdates);
    }

    /**
     * Hashtable rejects null keys and values, so a null id or count throws NullPointerException
     * here.
     */
    private static void fillEklMap(Hashtable targetMap, EKL[] eklItems) {
        for (EKL ekl : eklItems) {
            targetMap.put(ekl.id, ekl.updatedEkpCount);
        }
    }

    /**
     * Neither WSTPRSEUpdated constructor leaves wstId null. When two updates share a wstId, the
     * later one in the array wins.
     */
    private static void fillUpdateMap(Hashtable targetMap, WSTPRSEUpdated[] priceUpdates) {
        for (WSTPRSEUpdated wstpe : priceUpdates) {
            targetMap.put(wstpe.wstId, wstpe);
        }
    }

    /**
     * Restores what putPreferences wrote under the same prefix. Missing counts come back as -1 and
     * a missing stamp as the current time. Nothing stored, or any exception, yields
     * CacheFileNames.emptyEksStatistics, never null.
     */
    public static EKSStatistics instanceFromPreferences(SharedPreferences prefs, String prefix) {
        try {
            // The stamp key alone decides whether anything was stored; putPreferences writes it
            // unconditionally.
            if (!prefs.contains(prefix + ".beanStmp"))
                return CacheFileNames.emptyEksStatistics;
            // First try to read the simple entries ...
            int watchedArticleCount = prefs.getInt(prefix + ".watchedArticleCount", -1);
            int updatedArticleCount = prefs.getInt(prefix + ".updatedArticleCount", -1);
            int duplicateArticleCount = prefs.getInt(prefix + ".duplicateArticleCount", -1);
            long beanStmp = prefs.getLong(prefix + ".beanStmp", System.currentTimeMillis());
            BigDecimal eklId = ModelUtils.makeId(prefs.getString(prefix + ".wstPrseUpdatedEKLId", "0"));
            // Now try to read the beans ...
            // Hm... I know that's not good design!!! :-/
            String[] wstPrseUpdLifIds = splitIds(prefs.getString(prefix + ".prseUpdated.lifIds", ""));
            String[] wstPrseUpdLfkIds = splitIds(prefs.getString(prefix + ".prseUpdated.lfkIds", ""));
            String[] wstPrseUpdWstIds = splitIds(prefs.getString(prefix + ".prseUpdated.wstIds", ""));
            String[] wstPrseUpdVlsIds = splitIds(prefs.getString(prefix + ".prseUpdated.vlsIds", ""));
            String[] wstPrseUpdPrseIsts = splitIds(prefs.getString(prefix + ".prseUpdated.prseIsts", ""));
            String[] wstPrseUpdPrseSolls = splitIds(prefs.getString(prefix + ".prseUpdated.prseSolls", ""));
            String[] wstPrseUpdPrseDiffs = splitIds(prefs.getString(prefix + ".prseUpdated.prseDiffs", ""));
            String[] wstPrseUpdAlarmCodes = splitIds(prefs.getString(prefix + ".prseUpdated.alarmCodes", ""));
            // General list ...
            Vector wstPrsesUpdated = new Vector();
            for (int loop = 0; loop < wstPrseUpdLifIds.length; loop++) {
                // key, label, unit and group come back null and the limit becomes BigDecimal.ZERO,
                // because none of them is stored. With a zero limit, both isNotifyRequired checks
                // are false for every restored update.
                WSTPRSEUpdated wu = new WSTPRSEUpdated(ModelUtils.makeId(wstPrseUpdLifIds[loop]),
                        ModelUtils.makeId(wstPrseUpdLfkIds[loop]), null, ModelUtils.makeId(wstPrseUpdWstIds[loop]),
                        ModelUtils.makeId(wstPrseUpdVlsIds[loop]), null, null, null, ModelUtils.makeInteger(
                                wstPrseUpdAlarmCodes[loop], 0), null);
                wu.setPrseIst(ModelUtils.makeDouble(wstPrseUpdPrseIsts[loop]));
                wu.setPrseSoll(ModelUtils.makeDouble(wstPrseUpdPrseSolls[loop]));
                wu.setPrseDiff(ModelUtils.makeDouble(wstPrseUpdPrseDiffs[loop]));
                wstPrsesUpdated.add(wu);
            }
            // EKLs ...
            String[] eklUpdEklIds = splitIds(prefs.getString(prefix + ".prseUpdated.eklIds", ""));
            String[] eklUpdEklCls = splitIds(prefs.getString(prefix + ".prseUpdated.ekl.cl", ""));
            Vector eArts = new Vector();
            for (int eLoop = 0; eLoop < eklUpdEklIds.length; eLoop++) {
                // Only the id and the updated count are restored; every other constructor argument
                // is null.
                EKL ee = new EKL(ModelUtils.makeId(eklUpdEklIds[eLoop]), null, null, null, null, null, null, null,
                        ModelUtils.makeInteger(eklUpdEklCls[eLoop], 0));
                eArts.add(ee);
            }
            // Return the full statistics!
            return new EKSStatistics(beanStmp, watchedArticleCount, updatedArticleCount, duplicateArticleCount,
                    (WSTPRSEUpdated[]) wstPrsesUpdated.toArray(new WSTPRSEUpdated[0]), eklId,
                    (EKL[]) eArts.toArray(new EKL[0]));
        } catch (Exception ex) {
            return CacheFileNames.emptyEksStatistics;
        }
    }

    /**
     * Joins the entries' toString values with ';'. For example, ["7", "12"] becomes "7;12" and an
     * empty list becomes "". Entries must not contain ';' themselves.
     */
    private static void putStringList(Editor persister, String key, List list) {
        StringBuffer buffer = new StringBuffer(list.size() * 10);
        for (int loop = 0; loop < list.size(); loop++) {
            if (loop > 0) {
                buffer.append(";");
            }
            buffer.append(list.get(loop));
        }
        persister.putString(key, buffer.toString());
    }

    /**
     * Inverse of putStringList. StringTokenizer drops empty tokens, so "" gives an empty array and
     * "7;;12" gives ["7", "12"].
     */
    private static String[] splitIds(String listString) {
        StringTokenizer st = new StringTokenizer(listString, ";", false);
        Vector token = new Vector();
        while (st.hasMoreTokens()) {
            token.add(st.nextToken());
        }
        String[] result = (String[]) token.toArray(new String[0]);
        return result;
    }

    /**
     * @see com.biz.selly.cloud.beans.DefaultDataBean#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        EKSStatistics other = (EKSStatistics) obj;
        // Objects are equal when updatedCount matches, the EKL arrays have the same length, and
        // every EKL id and WST id key of the other object is also a key here. The other counts,
        // the prices and the map values are not compared, and keys are checked in one direction
        // only.
        if (updatedCount != other.updatedCount) {
            return false;
        }
        if (this.eklItems.length != other.eklItems.length) {
            return false;
        }
        Iterator iter = other.eklCounts.keySet().iterator();
        while (iter.hasNext()) {
            if (!this.eklCounts.containsKey(iter.next())) {
                return false;
            }
        }
        iter = other.updatesByArticle.keySet().iterator();
        while (iter.hasNext()) {
            if (!this.updatesByArticle.containsKey(iter.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends each update that passes isNotifyRequired4AboveLimt to targetList, which is not
     * cleared first. Returns how many were appended, not the list size.
     */
    public int getAboveLimitCount(List targetList) {
        int cnt = 0;
        for (WSTPRSEUpdated updWstPrse : priceUpdates) {
            if (updWstPrse.isNotifyRequired4AboveLimt()) {
                targetList.add(updWstPrse);
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Same as getAboveLimitCount, but for updates that pass isNotifyRequired4BelowLimt.
     */
    public int getBelowLimitCount(List targetList) {
        int cnt = 0;
        for (WSTPRSEUpdated updWstPrse : priceUpdates) {
            if (updWstPrse.isNotifyRequired4BelowLimt()) {
                targetList.add(updWstPrse);
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Returns 0.0 when the article has no WST or no update for that WST id. Returns null when an
     * update exists but its prseDiff was never set.
     */
    public Double getDiff4Article(ArticleItem article) {
        WST wst = article.getWST();
        Double diff = 0.0;
        if (wst != null) {
            WSTPRSEUpdated updArt = (WSTPRSEUpdated) updatesByArticle.get(wst.id);
            if (updArt != null) {
                diff = updArt.getPrseDiff();
            } else {
                diff = 0.0;
            }
        }
        return diff;
    }

    /**
     * Same lookup and same 0.0 and null cases as getDiff4Article, but returns prseIst.
     */
    public Double getIst4Diff4Article(ArticleItem article) {
        WST wst = article.getWST();
        Double diff = 0.0;
        if (wst != null) {
            WSTPRSEUpdated updArt = (WSTPRSEUpdated) updatesByArticle.get(wst.id);
            if (updArt != null) {
                diff = updArt.getPrseIst();
            } else {
                diff = 0.0;
            }
        }
        return diff;
    }

    /**
     * Returns -1 for an EKL id that is not in eklCounts, so a missing EKL is told apart from one
     * with zero updated EKPs.
     */
    public int getUpdatedEKPCount4EKL(EKL eklData) {
        Integer count = (Integer) eklCounts.get(eklData.id);
        if (count == null) {
            return -1;
        }
        return count;
    }

    /**
     * @see com.biz.selly.cloud.beans.DefaultDataBean#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses only updatedCount, which equals also requires to match, so equal objects hash
        // alike; for example, updatedCount 4 gives 31 * 1 + 4 = 35.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + updatedCount;
        return result;
    }

    /**
     * Writes every field under the prefix through one Editor and commits once at the end.
     * toPlainString avoids exponent notation, so 1E+3 is stored as "1000".
     */
    public void putPreferences(SharedPreferences preferences, String prefix) {
        Editor edit = preferences.edit();
        edit.putInt(prefix + ".watchedArticleCount", watchedCount);
        edit.putInt(prefix + ".updatedArticleCount", updatedCount);
        edit.putInt(prefix + ".duplicateArticleCount", duplicateCount);
        edit.putLong(prefix + ".beanStmp", this.getBeanStmp());
        edit.putString(prefix + ".wstPrseUpdatedEKLId", eklId.toPlainString());
        // Now also write the prseIsts, prseSolls, prseDiffs and the lif-, wst-, vls-and lfk-Ids!
        List wstPrseUpdLifIds = new Vector();
        List wstPrseUpdLfkIds = new Vector();
        List wstPrseUpdWstIds = new Vector();
        List wstPrseUpdVlsIds = new Vector();
        List wstPrseUpdPrseIsts = new Vector();
        List wstPrseUpdPrseSolls = new Vector();
        List wstPrseUpdPrseDiffs = new Vector();
        List wstPrseUpdAlarmCodes = new Vector();
        // Each update adds one entry to every list, which keeps the eight lists aligned by
        // position for the index-based read-back. String.valueOf turns a null price into the text
        // "null".
        for (WSTPRSEUpdated wu : priceUpdates) {
            wstPrseUpdLifIds.add(wu.lifId.toPlainString());
            wstPrseUpdLfkIds.add(wu.lfkId.toPlainString());
            wstPrseUpdWstIds.add(wu.wstId.toPlainString());
            wstPrseUpdVlsIds.add(wu.vlsId.toPlainString());
            wstPrseUpdPrseIsts.add(String.valueOf(wu.getPrseIst()));
            wstPrseUpdPrseSolls.add(String.valueOf(wu.getPrseSoll()));
            wstPrseUpdPrseDiffs.add(String.valueOf(wu.getPrseDiff()));
            wstPrseUpdAlarmCodes.add(String.valueOf(wu.alarmCode));
        }
        putStringList(edit, prefix + ".prseUpdated.lifIds", wstPrseUpdLifIds);
        putStringList(edit, prefix + ".prseUpdated.lfkIds", wstPrseUpdLfkIds);
        putStringList(edit, prefix + ".prseUpdated.wstIds", wstPrseUpdWstIds);
        putStringList(edit, prefix + ".prseUpdated.vlsIds", wstPrseUpdVlsIds);
        putStringList(edit, prefix + ".prseUpdated.prseIsts", wstPrseUpdPrseIsts);
        putStringList(edit, prefix + ".prseUpdated.prseSolls", wstPrseUpdPrseSolls);
        putStringList(edit, prefix + ".prseUpdated.prseDiffs", wstPrseUpdPrseDiffs);
        putStringList(edit, prefix + ".prseUpdated.alarmCodes", wstPrseUpdAlarmCodes);
        // Also put the EKL-Ids and the 'count of articles' for each EKL!!!
        List eklUpdEklIds = new Vector();
        List eklUpdEklCls = new Vector();
        for (EKL ekl : eklItems) {
            eklUpdEklIds.add(ekl.id.toPlainString());
            eklUpdEklCls.add(String.valueOf(ekl.updatedEkpCount));
        }
        putStringList(edit, prefix + ".prseUpdated.eklIds", eklUpdEklIds);
        putStringList(edit, prefix + ".prseUpdated.ekl.cl", eklUpdEklCls);
        edit.commit();
    }

    /**
     * Afterwards, getDiff4Article and getIst4Diff4Article return 0.0 for that WST. priceUpdates is
     * unchanged, so the limit counts, putPreferences and writeToParcel still include the update.
     */
    public void removeWST(WST wst) {
        if (wst == null) {
            return;
        }
        updatesByArticle.remove(wst.id);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "EKSStatistics [watchedArticleCount=" + watchedCount + ", updatedArticleCount=" + updatedCount
                + ", duplicateArticleCount=" + duplicateCount + "]";
    }

    /**
     * @see com.biz.selly.cloud.beans.DefaultDataBean#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The maps are not written because the Parcel constructor rebuilds them from priceUpdates,
        // so a WST removed with removeWST is back after a round trip.
        super.writeToParcel(dest, flags);
        dest.writeInt(watchedCount);
        dest.writeInt(updatedCount);
        dest.writeInt(duplicateCount);
        dest.writeTypedArray(priceUpdates, 0);
        dest.writeString(eklId.toPlainString());
        dest.writeTypedArray(eklItems, 0);
    }
}
