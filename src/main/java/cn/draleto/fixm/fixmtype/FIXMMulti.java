/*
 * Non-leaf node holding a list of child values. Its XML output wraps each child's getXML result in
 * an fx:element tagged with the child's zero-based index, and setExtension hands the file and
 * method on to every child.
 */
package cn.draleto.fixm.fixmtype;

import cn.draleto.fixm.utils.Utils;

import java.util.List;

import org.apache.log4j.Logger;

public class FIXMMulti extends IFIXMType {

	private static final Logger logger = Logger.getLogger(FIXMMulti.class);

	private List<IFIXMType> list;

	public FIXMMulti(List list) {
		this.list = list;
		this.isLeaf = false;
	}

	@Override
	protected String outputXML(String version) {
		// A null or empty list renders as empty text, with no element tags.
		if (list == null || list.size() < 1)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append("<fx:element seqNum = \"");
			sb.append(i);
			sb.append("\">");
			sb.append(list.get(i).getXML(version));
			sb.append("</fx:element>");
		}
		return sb.toString();
	}

	@Override
	public void setExtension(String file, String method) {
		// If either name is empty, log it and leave every child unchanged.
		if (Utils.isEmpty(file) || Utils.isEmpty(method)) {
			logger.error("file and method exists empty, method -> " + method
					+ "  file -> " + file);
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			IFIXMType fixm = list.get(i);
			fixm.setExtension(file, method);
		}

	}

}
