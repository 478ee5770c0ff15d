/*
 * Exposes two public static strings, each set to its own field name.
 */
package cn.draleto.fixm.measures;

public class VerticalRateType {
	public static String FT_MIN = "FT_MIN";
	public static String M_SEC = "M_SEC";
}
