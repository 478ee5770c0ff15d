/*
 * Declares value conversion to a DataType, plus a default change test between two values that
 * handles null.
 */
package cn.draleto.fixm.typeconverter;

public interface IConverter {
	/**
	 * 将 obj 转换为 valuetype 类型
	 */
	public Object converterTo(Object obj, String convertway, DataType valuetype);

	/**
	 * 两个值是否不同
	 */
	public default boolean isCHGD(Object obj1, Object obj2) {
		if (obj1 == null && obj2 == null) {
			return false;
		}
		// A null first value against a non-null second counts as changed; otherwise equals
		// decides.
		return obj1 == null || !obj1.equals(obj2);
	}
}
