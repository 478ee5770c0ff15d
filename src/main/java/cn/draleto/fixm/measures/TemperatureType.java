/*
 * Declares an empty temperature type with no fields or methods.
 */
package cn.draleto.fixm.measures;

public class TemperatureType {
}
