/*
 * Holds shared string constants for reuse: destination kinds, payload kinds, message-format
 * labels, XML syntax fragments and a database label.
 */
package cn.draleto.fixm.utils;

public class Constants {
	public static final String MQ_QUEUE = "QUEUE";
	public static final String MQ_TOPIC = "TOPIC";
	
	public static final String TRANS_BYTES="BYTES";
	public static final String TRANS_TEXT="TEXT";
	public static final String TRANS_STREAM="STREAM";
	public static final String TRANS_OBJECT="OBJECT";
	
	public static final String AFTNMSG="AFTNMSG";
	public static final String JSONMSG="JSONMSG";
	public static final String MAPMSG="MAPMSG";
	
	public static final String XML_SPACE = " ";
	public static final String XML_LEFTARRAY = "<";
	public static final String XML_RIGHTARRAY = ">";
	public static final String XML_LEFTEND = "</";
	public static final String XML_RIGHTEND = "/>";
	/**
	 * Concatenating a name, this opener, a value and XML_COMMA forms an attribute, e.g. id + ="+ 5
	 * + " gives id="5".
	 */
	public static final String XML_PROEQUAL = "=\"";
	public static final String XML_COMMA = "\"";
	public static final String DB_INTEGRATE = "integrate";
}
