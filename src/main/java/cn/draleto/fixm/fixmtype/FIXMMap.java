/*
 * Renders each entry as a child element named by its key, in HashMap order; e.g. alt mapped to a
 * leaf giving 350 yields <alt>350</alt>.
 */
package cn.draleto.fixm.fixmtype;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FIXMMap extends IFIXMType {

	private Map<String, IFIXMType> fixmMap = new HashMap<String, IFIXMType>();

	public FIXMMap() {
		this.isLeaf = false;
	}

	public void put(String key, IFIXMType value) {
		this.fixmMap.put(key, value);
	}

	public IFIXMType get(String key) {
		return this.fixmMap.get(key);
	}

	public boolean isEmpty() {
		return this.fixmMap.isEmpty();
	}

	@Override
	protected String outputXML(String version) {
		StringBuilder sb = new StringBuilder();
		if (fixmMap == null || fixmMap.isEmpty()) {
			return "";
		} else {
			Iterator<String> it = fixmMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				IFIXMType type = fixmMap.get(key);
				// A null value, or a leaf whose XML is blank, becomes the empty element <key/>.
				// Non-leaf values are skipped and produce nothing.
				if (type == null) {
					sb.append("<");
					sb.append(key);
					sb.append("/>");
				} else if (type.isLeaf()) {
					String xml = type.getXML(version);
					if (xml == null || xml.trim().equals("")) {
						sb.append("<");
						sb.append(key);
						sb.append("/>");
					} else {
						sb.append("<");
						sb.append(key);
						sb.append(">");
						sb.append(xml);
						sb.append("</");
						sb.append(key);
						sb.append(">");
					}
				}
			}
		}
		return sb.toString();
	}

	@Override
	public boolean isLeaf() {
		// Returns the field rather than a constant, so setIsLeaf can change how a containing model
		// treats this map.
		return this.isLeaf;
	}

}
