/*
 * Returns null for every input and every target type.
 */
package cn.draleto.fixm.typeconverter;

public class MapConverter implements IConverter  {

	@Override
	public Object converterTo(Object obj, String convertway, DataType valuetype) {
		return null;
	}

}
