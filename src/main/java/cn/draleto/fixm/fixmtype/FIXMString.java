/*
 * Leaf value holding a string whose XML output escapes the five XML special characters, so the
 * text cannot break the surrounding markup.
 */
package cn.draleto.fixm.fixmtype;

public class FIXMString extends IFIXMType {

	private String value;

	public FIXMString(String value) {
		this.value = value;
		this.isLeaf = true;
	}

	protected String outputXML(String version) {
		return escapeXml(value);
	}

	private static String escapeXml(String s) {
		// Null passes through as null, not as empty text.
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// For example, a<b&c becomes a&lt;b&amp;c.
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
