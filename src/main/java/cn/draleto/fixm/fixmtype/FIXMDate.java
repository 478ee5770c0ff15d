/*
 * Leaf node that prints its date with an ISO 8601 style pattern. The XXX part writes the zone
 * offset, such as +08:00, or Z for UTC.
 */
package cn.draleto.fixm.fixmtype;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FIXMDate extends IFIXMType {

	private Date date;

	private SimpleDateFormat dateformat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssXXX");

	public FIXMDate(Date date) {
		this.date = date;
		this.isLeaf = true;
	}

	public FIXMDate(Date date, String dateformat) {
		this.date = date;
		this.isLeaf = true;
		// A null pattern keeps the default.
		if (dateformat != null) {
			this.dateformat = new SimpleDateFormat(dateformat);
		}
	}

	protected String outputXML(String version) {
		return dateformat.format(date);
	}
}
