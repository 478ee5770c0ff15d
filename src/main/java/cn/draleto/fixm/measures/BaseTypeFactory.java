/*
 * Declares a class whose only member is a private static field of its own type.
 */
package cn.draleto.fixm.measures;

public class BaseTypeFactory {
	private static BaseTypeFactory factory;
}
