/*
 * Leaf node printing the value rounded to trunc decimal places. Locale.ROOT keeps the separator a
 * dot, e.g. 3.14159 with trunc 2 gives "3.14".
 */
package cn.draleto.fixm.fixmtype;

import java.util.Locale;

public class FIXMDouble extends IFIXMType {

	private double value;

	private int trunc;

	public FIXMDouble(double value, int trunc) {
		this.value = value;
		this.trunc = trunc;
		this.isLeaf = true;
	}

	@Override
	protected String outputXML(String version) {
		return String.format(Locale.ROOT, "%." + trunc + "f", value);
	}

}
