/*
 * Keeps a PRD's id string and raw XML, and parses the XML on the first getter call into a map of
 * item lists keyed by tag, with all unit elements gathered under "unit". Only the id and the XML
 * travel through a Parcel, so an unparcelled instance parses again on demand. The name, order
 * number and picture id come from the prd element's attributes during that same parse, so their
 * getters trigger the parse first.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A product with its information, kept as the XML the server sends:
 * {@code <prd id name bstnr pic>} holding elements base, general, palette, package, tradingunit,
 * cert, userinfo, diet, nutrient, additivelabel, additive, allergen and albaallergen, whose
 * attributes are the public fields of BaseInfo, GeneralInfo, ... (value for diet and additive
 * labels). Equal by product id.
 */
public class PRD extends DefaultArticleBean {

	public static final Parcelable.Creator<PRD> CREATOR = new Beans.Creator<PRD>(PRD::new, PRD[]::new);

	private final String prdIdStr;
	private final String xml;
	private Map<String, List> parts;
	private String name, bstNr, picId;

	public PRD(String prdIdStr, String xml) {
		this.prdIdStr = prdIdStr;
		this.xml = xml;
	}

	public PRD(Parcel in) {
		super(in);
		prdIdStr = in.readString();
		xml = in.readString();
		// Links this product back into its ABO when that ABO has none yet; getABO is inherited.
		if (getABO() != null && getABO().getPRD() == null) {
			getABO().setPRD(this);
		}
	}

	public String getXML() {
		return xml;
	}

	/**
	 * Synchronized so that concurrent first calls parse only once. parts is created before
	 * parsing, so null or broken XML still leaves an empty map, and the parse is not retried. A
	 * tag without items yields a fresh empty list that is not kept in the map.
	 */
	private synchronized List part(String tag) {
		if (parts == null) {
			parts = new HashMap<String, List>();
			if (xml != null) {
				parse();
			}
		}
		List list = parts.get(tag);
		return list != null ? list : new ArrayList();
	}

	private void parse() {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			// Only start tags matter: text, end tags and nesting are ignored, so every element of
			// a known tag anywhere in the document becomes one item.
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				Object item;
				if ("prd".equals(tag)) {
					name = parser.getAttributeValue(null, "name");
					bstNr = parser.getAttributeValue(null, "bstnr");
					picId = parser.getAttributeValue(null, "pic");
					// The prd element fills the header fields and is never stored as an item, so
					// part("prd") always returns an empty list.
					continue;
				} else if ("base".equals(tag)) {
					item = new BaseInfo();
				} else if ("general".equals(tag)) {
					item = new GeneralInfo();
				} else if ("palette".equals(tag)) {
					item = new PalletteUnit();
				} else if ("package".equals(tag)) {
					item = new PackagingUnit(UnitInfo.UnitType.UNITTYPE_INDIVIDUALPACKAGE);
				} else if ("tradingunit".equals(tag)) {
					item = new PackagingUnit(UnitInfo.UnitType.UNITTYPE_TRADINGUNIT);
				} else if ("cert".equals(tag)) {
					item = new Certification();
				} else if ("userinfo".equals(tag)) {
					item = new UserSpecificInfo();
				} else if ("nutrient".equals(tag)) {
					item = new NutrientValue();
				} else if ("additive".equals(tag)) {
					item = new AdditiveValue();
				} else if (tag.endsWith("allergen")) {
					item = new AllergenValue();
				} else {
					// Any other tag, such as diet or additivelabel, becomes a plain LabeledValue.
					item = new LabeledValue();
				}
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					set(item, parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				// Pallets, packages and trading units share the "unit" list, in document order.
				String key = item instanceof UnitInfo ? "unit" : tag;
				if (!parts.containsKey(key)) {
					parts.put(key, new ArrayList());
				}
				parts.get(key).add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void set(Object item, String field, String value) throws IllegalAccessException {
		try {
			// getField finds public fields including inherited ones, so the value attribute sets
			// LabeledValue.value; attributes without a matching field are skipped.
			Field f = item.getClass().getField(field);
			if (f.getType() == boolean.class) {
				f.setBoolean(item, "true".equals(value) || "1".equals(value));
			} else if (f.getType() == int.class) {
				// Text that is not numeric throws NumberFormatException out of set, which ends the
				// parse.
				f.setInt(item, Integer.parseInt(value.trim()));
			} else if (f.getType() == Double.class) {
				f.set(item, Double.valueOf(value.trim()));
			} else {
				f.set(item, value);
			}
		} catch (NoSuchFieldException e) {
			// an attribute this app does not show
		}
	}

	public List<BaseInfo> getBaseInfo() {
		return part("base");
	}

	public List<GeneralInfo> getGeneralInfo() {
		return part("general");
	}

	public List<UnitInfo> getUnits() {
		return part("unit");
	}

	public List<LabeledValue> getCertifications() {
		return part("cert");
	}

	public List<UserSpecificInfo> getUserSpecificInfos() {
		return part("userinfo");
	}

	public List<LabeledValue> getDietTypes() {
		return part("diet");
	}

	public List<NutrientValue> getNutrients() {
		return part("nutrient");
	}

	public List<LabeledValue> getAdditiveLabels() {
		return part("additivelabel");
	}

	public List<AdditiveValue> getAdditives() {
		return part("additive");
	}

	public List<AllergenValue> getAllergens() {
		return part("allergen");
	}

	public List<AllergenValue> getAlbaAllergens() {
		return part("albaallergen");
	}

	@Override
	public PRD getPRD() {
		return this;
	}

	@Override
	public String getPrdIdStr() {
		return prdIdStr;
	}

	@Override
	public String getName() {
		part("prd");
		return name;
	}

	@Override
	public String getBSTNr() {
		part("prd");
		return bstNr;
	}

	@Override
	public String getPicIdStr() {
		part("prd");
		return picId;
	}

	@Override
	public boolean equals(Object o) {
		// A null id equals only the same instance.
		return o == this || o instanceof PRD && prdIdStr != null && prdIdStr.equals(((PRD) o).prdIdStr);
	}

	@Override
	public int hashCode() {
		return prdIdStr == null ? 0 : prdIdStr.hashCode();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(prdIdStr);
		dest.writeString(xml);
	}
}
