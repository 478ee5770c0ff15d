/*
 * Declares a named extension that builds a string from a map, a method name and a file name.
 */
package cn.draleto.fixm.extension;

import java.util.Map;

public interface IExtension {
	public String getName();
	public String extension(Map map,String methodname,String filename);
}
