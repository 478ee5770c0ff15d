/*
 * Leaf value that renders its stored int as decimal text, ignoring the version argument.
 */
package cn.draleto.fixm.fixmtype;

public class FIXMInt extends IFIXMType {
	private int value;

	public FIXMInt(int value) {
		this.value = value;
		this.isLeaf = true;
	}

	protected String outputXML(String version) {
		return Integer.toString(value);
	}
}
