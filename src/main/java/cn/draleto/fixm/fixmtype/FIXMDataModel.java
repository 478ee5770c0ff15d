/*
 * Renders one XML element named by key. Leaf entries of propertyFIXMMap become attributes, and
 * entries of subFIXMMap become child elements. fixmValue becomes text content only when there are
 * no children. Both maps are written in the order FIXMConfig returns for the current version and
 * fullpath, falling back to HashMap iteration order when it returns nothing. Rendering them needs
 * the FIXMConfig that only the first constructor sets.
 */
package cn.draleto.fixm.fixmtype;

import cn.draleto.fixm.xsd.FIXMConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FIXMDataModel extends IFIXMType {

	private FIXMConfig fixmConfig;

	public FIXMDataModel(FIXMConfig fixmConfig) {
		this.key = "";
		this.fixmConfig = fixmConfig;
	}

	public FIXMDataModel(String[] modelkeys) {
	}

	private Map<String, IFIXMType> propertyFIXMMap = new HashMap<String, IFIXMType>();

	public Map<String, IFIXMType> getPropertyFIXMMap() {
		return propertyFIXMMap;
	}

	private String property_const;

	public String getProperty_const() {
		return property_const;
	}

	public void setProperty_const(String property_const) {
		this.property_const = property_const;
	}

	public void addProperty(String key, IFIXMType value) {
		if (propertyFIXMMap == null) {
			propertyFIXMMap = new HashMap<String, IFIXMType>();
		}
		this.propertyFIXMMap.put(key, value);
	}

	public void setPropertyFIXMMap(Map<String, IFIXMType> propertyFIXMMap) {
		this.propertyFIXMMap = propertyFIXMMap;
	}

	public void addSubFIXM(String key, IFIXMType value) {
		if (subFIXMMap == null) {
			subFIXMMap = new HashMap<String, IFIXMType>();
		}
		this.subFIXMMap.put(key, value);
	}

	public Map<String, IFIXMType> getSubFIXMMap() {
		return subFIXMMap;
	}

	public void setSubFIXMMap(Map<String, IFIXMType> subFIXMMap) {
		this.subFIXMMap = subFIXMMap;
	}

	private Map<String, IFIXMType> subFIXMMap = new HashMap<String, IFIXMType>();

	private IFIXMType fixmValue;
	private String key;
	private String xmlkey;// 用来保存节点的原始名
	private String fullpath;

	public IFIXMType getFixmValue() {
		return fixmValue;
	}

	public void setFixmValue(IFIXMType fixmValue) {
		this.fixmValue = fixmValue;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getFullpath() {
		return fullpath;
	}

	public void setFullpath(String fullpath) {
		if (fullpath != null) {
			// Spaces are stripped so config lookups use the compact form, e.g. "a / b" becomes
			// "a/b".
			this.fullpath = fullpath.replace(" ", "");
		} else {
			this.fullpath = fullpath;
		}
	}

	public String getXmlkey() {
		return xmlkey;
	}

	public void setXmlkey(String xmlkey) {
		this.xmlkey = xmlkey;
	}

	@Override
	protected String outputXML(String version) {
		StringBuilder resb = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		boolean hasValue = false;

		// The constant text is appended raw, ahead of every computed attribute.
		if (property_const != null) {
			sb.append(" ");
			sb.append(property_const);
		}
		if (propertyFIXMMap != null && !propertyFIXMMap.isEmpty()) {
			List<String> orderlist = fixmConfig.getPropertyOrder(version,
					getFullpath());
			// With an order list, properties not named in it are omitted, and named keys with no
			// entry are skipped.
			if (orderlist != null && !orderlist.isEmpty()) {
				for (String key : orderlist) {
					if (propertyFIXMMap.containsKey(key)) {
						IFIXMType type = propertyFIXMMap.get(key);
						if (type == null || !type.isLeaf())
							continue;
						String xml = type.getXML(version);
						if (xml == null || xml.trim().equals(""))
							continue;
						sb.append(" ");
						// Extension output is taken as complete attribute text and appended
						// without a key="..." wrapper.
						if(type.extension){
							sb.append(xml);
							continue;
						}
						sb.append(key);
						sb.append("=\"");
						sb.append(xml);
						sb.append("\"");
					}
				}
			} else {
				Iterator<String> it = propertyFIXMMap.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					IFIXMType type = propertyFIXMMap.get(key);
					if (type == null || !type.isLeaf())
						continue;
					String xml = type.getXML(version);
					if (xml == null || xml.trim().equals(""))
						continue;
					sb.append(" ");
					if(type.extension){
						sb.append(xml);
						continue;
					}
					sb.append(key);
					sb.append("=\"");
					sb.append(xml);
					sb.append("\"");
				}
			}
		}
		if (subFIXMMap != null && !subFIXMMap.isEmpty()) {
			// The tag is opened even if every child renders nothing, so the element is then closed
			// with an explicit end tag. Child entries must not be null, since getXML is called on
			// each without a check.
			sb.append(">");
			List<String> orderlist = fixmConfig.getNodeOrder(version,
					getFullpath());
			if (orderlist != null && !orderlist.isEmpty()) {
				for (String key : orderlist) {
					if (subFIXMMap.containsKey(key)) {
						IFIXMType type = subFIXMMap.get(key);
						String xml = type.getXML(version);
						if (xml != null)
							sb.append(xml);
					}
				}
			} else {
				Iterator<String> it = subFIXMMap.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					IFIXMType type = subFIXMMap.get(key);
					String xml = type.getXML(version);
					if (xml != null)
						sb.append(xml);
				}
			}

		} else if (fixmValue != null) {// 如果有值则直接将值作为节点内容（不是属性）
			// Blank text counts as no value: no > is written and hasValue stays false.
			String xml = fixmValue.getXML(version);
			if (xml != null && !xml.trim().equals("")) {
				sb.append(">");
				sb.append(xml);
				hasValue = true;
			}
		}
		// With no attributes, children or value, the element is left out entirely and "" is
		// returned. Example: key speed, with property uom giving KT and value 250, yields <speed
		// uom="KT">250</speed>. Attributes alone give a self-closing tag.
		if (sb != null && sb.length() > 0) {
			resb.append("<");
			resb.append(key);
			resb.append(sb);
			if ((subFIXMMap == null || subFIXMMap.isEmpty())
					&& !hasValue) {
				resb.append("/>");
			} else {
				resb.append("</");
				resb.append(key);
				resb.append(">");
			}
		}
		return resb.toString();
	}

	/**
	 * 
	 * key比较
	 * 
	 */
	public static FIXMDataModel mergeFIXMDataModel(FIXMDataModel dataModel1,
			FIXMDataModel dataModel2) {
		// When either argument is null the other is returned; in every other case the result is
		// null.
		if (dataModel1 == null || dataModel2 == null) {
			if (dataModel1 == null) {
				return dataModel2;
			} else if (dataModel2 == null)
				return dataModel1;
		} else if ((dataModel1.getKey() == null || dataModel2.getKey() == null)
				|| (!dataModel1.getKey().equals(dataModel2.getKey()))) {
			return null;
		}
		return null;
	}
}
