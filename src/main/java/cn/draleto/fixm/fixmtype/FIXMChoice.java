/*
 * Holds alternative child nodes and renders them by concatenating each child's XML with no
 * separator; a null or empty list yields an empty string.
 */
package cn.draleto.fixm.fixmtype;

import java.util.ArrayList;
import java.util.List;

public class FIXMChoice extends IFIXMType {

	private List<IFIXMType> list = new ArrayList<IFIXMType>();

	public FIXMChoice(List list) {
		// Replaces the default list; a null argument is tolerated because add() recreates the
		// list.
		this.list = list;
		this.isLeaf = false;
	}

	public void add(IFIXMType fixm) {
		if (list == null) {
			list = new ArrayList<IFIXMType>();
		}
		list.add(fixm);
	}

	protected String outputXML(String version) {
		if (list == null || list.size() < 1)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).getXML(version));
		}
		return sb.toString();
	}

	public boolean isLeaf() {
		return false;
	}
}
