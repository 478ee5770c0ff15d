/*
 * Wraps several AMSG messages in one mesg:MessageCollection element whose opening tag carries the
 * header attributes configured for version.
 */
package cn.draleto.fixm.msg;

import cn.draleto.fixm.utils.SysConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 多条MSG组合{@link AMSG}
 *
 */

public class MultiMSG {

	/**
	 * setList may set this to null; addMSG recreates it on demand.
	 */
	private List<AMSG> list = new ArrayList<AMSG>();
	private static final String MULTINODE = "mesg:MessageCollection";
	private String version;

	public void setList(List<AMSG> list) {
		this.list = list;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public MultiMSG() {

	}

	/**
	 * A null list counts as empty.
	 */
	public boolean isEmpty() {
		if (list != null)
			return list.isEmpty();
		return true;
	}

	public MultiMSG(String version) {

		this.version = version;
	}

	public MultiMSG(List<AMSG> list, String version) {

		this.list = list;
		this.version = version;

	}

	public void addMSG(AMSG msg) {
		if (list == null)
			list = new ArrayList<AMSG>();
		list.add(msg);

	}

	/**
	 * Messages are appended in list order, and any whose trans2FIXM returns null are left out, so
	 * a collection with no usable messages is still written as an empty wrapper.
	 */
	public String trans2XML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<");
		sb.append(MULTINODE);
		sb.append(" ");
		sb.append(SysConfig.getInstance().getXsdheadMap().get(version));
		sb.append(">");
		if (list != null) {
			for (AMSG msg : list) {
				String xml = msg.trans2FIXM();
				if (xml != null)
					sb.append(xml);
			}
		}
		sb.append("</");
		sb.append(MULTINODE);
		sb.append(">");
		return sb.toString();
	}

}
