/*
 * Holds two private per-instance strings, each set to its own field name.
 */
package cn.draleto.fixm.measures;

public class GroundSpeedType {
	private String KM_H = "KM_H";
	private String KT = "KT";
}
