/*
 * Declares an empty pressure type with no fields or methods.
 */
package cn.draleto.fixm.measures;

public class PressureType {
}
