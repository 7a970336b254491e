/*
 * Stateless static helpers shared across the app. The parsing helpers turn server text into
 * numbers without throwing and fall back to null or a given default. Package lookups swallow their
 * failures. The map helpers write a count followed by key-value pairs to a Parcel and read them
 * back in the same order, so each write must be paired with its matching read. Screenshots are
 * drawn into PNG files in the cache directory and read back as bytes.
 */
package com.biz.selly.cloud.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Parcel;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.biz.selly.cloud.app.FoodApp;

import dorviria.selly.a.a.ConnectionSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers of the app: device and package facts, parsing of server values, labels, the
 * picture URL, parcelling of maps and screenshots in the cache folder.
 */
public final class ModelUtils {

	private ModelUtils() {
	}

	/**
	 * How much larger than a phone the screen class is: the probe dimension (given per screen
	 * class in dp) against its phone value in dp; 1 on phones.
	 */
	public static float calculateScreenRatio(Context context, float dimensionPx, float reference) {
		// The caller passes a resource dimension already in pixels and the phone value in dp. At
		// density 2, a tablet value of 540 dp gives 1080 px; against a 360 dp reference (720 px)
		// that yields 1.5, while the phone value of 360 dp yields 1.
		return dimensionPx / (reference * context.getResources().getDisplayMetrics().density);
	}

	/** The name of the running process, e.g. "<package>:SellyFoodCloudApp"; null if unknown. */
	public static String getAppNameByPID(Context context) {
		// With no activity manager or no process list the result is null; otherwise the entry
		// whose pid equals this process's pid supplies the name.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo p : processes)
				if (p.pid == Process.myPid())
					return p.processName;
		return null;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Any lookup failure yields null, which makes getVersionCode return 0 and
			// getVersionName return null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : null;
	}

	/** A beta build names itself so in its version name. */
	public static boolean isBetaRelease(Context context) {
		String name = getVersionName(context);
		// The comparison ignores case, so "2.1-Beta" counts; a missing version name counts as no
		// beta.
		return name != null && name.toLowerCase().contains("beta");
	}

	/** The store the app was installed from. */
	public static DistributionChannel getDistributionChannel(Context context) {
		String installer = null;
		try {
			// If the lookup throws, installer stays null and the result is DIRECT, as it is for
			// any installer other than the two store ids below.
			installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		} catch (Exception e) {
			// not installed through a package installer
		}
		if ("com.android.vending".equals(installer))
			return DistributionChannel.GOOGLEPLAYSTORE;
		if ("com.amazon.venezia".equals(installer))
			return DistributionChannel.AMAZONAPPSTORE;
		return DistributionChannel.DIRECT;
	}

	/** A new random id for this installation. */
	public static String getUniquePseudoID() {
		// A new value on every call, so the caller must store it to keep the same id across
		// starts.
		return UUID.randomUUID().toString();
	}

	public static Point getScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	/** A Configuration.ORIENTATION_* value. */
	public static int getScreenOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}

	/** Joins the non-empty parts with the separator: ("A", " | ", "B") is "A | B", (null, " | ", "B") is "B". */
	public static String makeLabel(String head, String sep, String tail) {
		// When both parts are empty or null, the result is ""; the separator is added only between
		// two non-empty parts, e.g. ("A", " | ", "") gives "A".
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(head))
			sb.append(head);
		if (!TextUtils.isEmpty(tail)) {
			if (sb.length() > 0)
				sb.append(sep);
			sb.append(tail);
		}
		return sb.toString();
	}

	/** The id in the text; null when there is none or it is no number. */
	public static BigDecimal makeId(String value) {
		try {
			// The text is trimmed first, so " 12 " gives 12, while "12a" gives null; null and ""
			// are caught by isEmpty before parsing.
			return TextUtils.isEmpty(value) ? null : new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static int makeInteger(String value, int defaultValue) {
		try {
			// A null value throws NullPointerException at trim, and that is caught like a parse
			// failure, so null, "" and "7.5" all give the default, while " 7 " gives 7.
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static long makeLong(String value, long defaultValue) {
		try {
			// Same rule as makeInteger, for long values; text beyond the long range also falls
			// back to the default.
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** The number in the text; null for "null", an empty text or no number. */
	public static Double makeDouble(String value) {
		try {
			// "1,5" gives null because only a dot is accepted, while "NaN" parses to Double.NaN
			// rather than null.
			return Double.valueOf(value.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Whole days passed since the time stamp. */
	public static int getAgeInDays(long stamp) {
		// Integer division truncates toward zero, so a stamp 47 hours old gives 1, and a stamp in
		// the future gives 0 or a negative number.
		return (int) ((System.currentTimeMillis() - stamp) / DateUtils.DAY_IN_MILLIS);
	}

	/** "Updated 5 minutes ago" style label of the time stamp. */
	public static CharSequence makeTimeDifferenceLabel(Context context, long stamp) {
		// Reported with minutes as the finest unit, relative to the current clock.
		return DateUtils.getRelativeTimeSpanString(stamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * The picture URL of the server for a size, with "{0}" where the caller puts the picture id.
	 */
	public static String getImageServletURL(int width, int height) {
		// A null code base leaves the path starting with "/image". A trailing slash on the base is
		// removed so the join never doubles it.
		String base = ConnectionSettings.codeBase != null ? ConnectionSettings.codeBase : "";
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		return base + "/image?id={0}&width=" + width + "&height=" + height;
	}

	/** Digits only, as many as an EAN-8, UPC-A, EAN-13 or GTIN-14 has. */
	public static boolean mightBeGTIN(String code) {
		if (code == null)
			return false;
		String c = code.trim();
		// "12345678" and " 4006381333931 " pass, while "1234567" fails on length and "ABCDEFGH"
		// fails on the digit test.
		return (c.length() == 8 || c.length() == 12 || c.length() == 13 || c.length() == 14) && c.matches("[0-9]+");
	}

	/** Opens the link in the browser. */
	public static void openURL(FoodApp app, Activity activity, String url) {
		try {
			// A malformed link or a device with no viewer ends up in app.handleException instead
			// of propagating.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	public static void writeStringMap(Map map, Parcel dest) {
		// The format is a count, then key and value for each entry; keys and values must be
		// Strings, or the cast throws.
		dest.writeInt(map.size());
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			dest.writeString((String) e.getKey());
			dest.writeString((String) e.getValue());
		}
	}

	public static Map readStringMap(Parcel source) {
		Map map = new HashMap();
		// The loop reads as many pairs as the count says, in write order; a count of zero or less
		// gives an empty map.
		for (int n = source.readInt(); n > 0; n--)
			map.put(source.readString(), source.readString());
		return map;
	}

	public static void writeLongMap(Map map, Parcel dest) {
		dest.writeInt(map.size());
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			dest.writeString((String) e.getKey());
			// Values are unboxed to long, so each must be a non-null Long.
			dest.writeLong((Long) e.getValue());
		}
	}

	public static Map readLongMap(Parcel source) {
		Map map = new HashMap();
		for (int n = source.readInt(); n > 0; n--)
			map.put(source.readString(), source.readLong());
		return map;
	}

	/** Draws the view into a PNG file of the cache folder; nothing without a name or view. */
	public static void takeScreenshot(Activity activity, int viewId, String fileName) throws IOException {
		View view = activity.findViewById(viewId);
		// A view that is not yet laid out has width or height 0, and then no file is written.
		if (fileName == null || view == null || view.getWidth() == 0 || view.getHeight() == 0)
			return;
		// RGB_565 stores no alpha channel and uses two bytes per pixel.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		view.draw(new Canvas(bitmap));
		// A file of the same name in the cache directory is overwritten.
		OutputStream out = new FileOutputStream(new File(activity.getCacheDir(), fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
			// Recycling after compress frees the bitmap's pixels as soon as the PNG is written.
			bitmap.recycle();
		}
	}

	/** The screenshot file of the cache folder; null when there is none or it is empty. */
	public static byte[] readScreenshot(Context context, String fileName) throws IOException {
		File file = new File(context.getCacheDir(), fileName);
		if (!file.isFile() || file.length() == 0)
			return null;
		// The array is sized from the file's length when it is opened.
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			// Reads repeat until the array is full or read returns -1 or 0, because a single read
			// may return fewer bytes than were asked for.
			for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0;)
				off += n;
		} finally {
			in.close();
		}
		return data;
	}
}
