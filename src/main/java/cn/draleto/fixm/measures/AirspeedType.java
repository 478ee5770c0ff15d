/*
 * Declares an empty airspeed type with no fields or methods.
 */
package cn.draleto.fixm.measures;

public class AirspeedType {
}
