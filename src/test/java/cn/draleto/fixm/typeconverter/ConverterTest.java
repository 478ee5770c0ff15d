/*
 * Gets converters from ConverterFactory and checks boolean-to-number conversion, boolean change
 * detection, and date-to-int conversion.
 */
package cn.draleto.fixm.typeconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * 类型转换：布尔值的转换与变化判断、日期转 int
 */
public class ConverterTest {

	@Test
	public void booleanAndDateConverters() {
		IConverter bool = ConverterFactory.getInstance().getConverter(DataType.BOOLEAN);
		assertEquals(Long.valueOf(1), bool.converterTo(true, null, DataType.LONG));
		assertEquals(Double.valueOf(0), bool.converterTo(false, null, DataType.DOUBLE));
		assertTrue(bool.isCHGD(true, false));
		assertFalse(bool.isCHGD(true, true));

		IConverter date = ConverterFactory.getInstance().getConverter(DataType.DATE);
		// Date(1000) is 1000 ms after the epoch, which fits in an int and converts to 1000.
		assertEquals(Integer.valueOf(1000), date.converterTo(new Date(1000), null, DataType.INT));
		// 当前时间的毫秒数超出 int，不能截断成别的数
		assertNull(date.converterTo(new Date(), null, DataType.INT));
	}
}
