/*
 * Leaf value that renders its stored long as decimal text, ignoring the version argument.
 */
package cn.draleto.fixm.fixmtype;

public class FIXMLong extends IFIXMType {

	private long value;

	public FIXMLong(long v) {
		value = v;
		this.isLeaf = true;
	}

	@Override
	protected String outputXML(String version) {
		return Long.toString(value);
	}
}
