/*
 * Enumerates the value kinds a converter may target, including UNKNOWN.
 */
package cn.draleto.fixm.typeconverter;

public enum DataType {
	INT, LONG, DOUBLE, BOOLEAN, STRING, BYTES, DATE, UNKNOWN, BIGDECIMAL
}
