/*
 * Leaf node for float values: trunc sets the number of decimal places and Locale.ROOT keeps the
 * dot separator.
 */
package cn.draleto.fixm.fixmtype;

import java.util.Locale;

public class FIXMFloat extends IFIXMType {

	private float value;

	private int trunc;

	public FIXMFloat(float value, int trunc) {
		this.value = value;
		this.trunc = trunc;
		this.isLeaf = true;
	}

	@Override
	protected String outputXML(String version) {
		return String.format(Locale.ROOT, "%." + trunc + "f", value);
	}

}
