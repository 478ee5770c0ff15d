/*
 * Declares a public class with no fields, constructors or methods, so it carries no behavior or
 * state.
 */
package cn.draleto.fixm.xsd;

public class GenerateXML {

}
