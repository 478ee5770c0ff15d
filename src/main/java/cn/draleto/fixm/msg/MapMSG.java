/*
 * A map-typed message: the constructor sets its type tag, and setters fill the inherited
 * changed-column list and value map.
 */
package cn.draleto.fixm.msg;

import java.util.Map;

public class MapMSG extends AMSG {
	public MapMSG() {
		msgtype = "MAPMSG";
	}

	public void setChangedcolumns(String[] changedcolumns) {
		this.changedcolumns = changedcolumns;
	}

	public void setValueMap(@SuppressWarnings("rawtypes") Map vmap) {
		this.valueMap = vmap;
	}

	/**
	 * Returns a three-part key with two fixed leading segments; for example, key "A1" gives
	 * INTEGRATE, INTEGRATE_FLIGHT_INFO, A1.
	 */
	protected String[] generateKeys(String key) {
		String[] re = new String[3];
		re[0] = "INTEGRATE";
		re[1] = "INTEGRATE_FLIGHT_INFO";
		re[2] = key;
		return re;
	}

}
