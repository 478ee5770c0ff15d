/*
 * Calls Extension.converter with a FIXM_Logic holding only src_db and convextension. It covers
 * pattern extraction, time offsets and SQL lookups.
 */
package cn.draleto.fixm.xsd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * Extension.converter：pattern、time、sql 三种转换
 */
public class ExtensionTest {

	private static Object convert(String convextension, Object value) {
		FIXM_Logic logic = new FIXM_Logic();
		logic.setSrc_db("INTEGRATE");
		logic.setConvextension(convextension);
		return Extension.converter("STRING", value, logic, "STRING");
	}

	@Test
	public void patternTimeAndSql() {
		// The capture group before "/" yields ZBAA from ZBAA/0800; with no match the result is
		// null.
		assertEquals("ZBAA", convert("pattern([A-Z]{4})/", "ZBAA/0800"));
		assertNull(convert("pattern([A-Z]{4})/", "0800"));

		Timestamp eobt = Timestamp.valueOf("2026-12-10 08:00:00");
		// time3600 adds 3600 seconds, moving 08:00 to 09:00 on the same day.
		assertEquals(Timestamp.valueOf("2026-12-10 09:00:00"), convert("time3600", eobt));

		// [__replace__] 替换为字段值，在 src_db 的库中查询（setConvextension 去掉空格，语句不能依赖空格）
		assertEquals("ZBAA", convert("sqlselect(concat('Z','" + Extension.REPLACE_SQLSTR + "'))", "BAA"));
		// 字段值作为参数，带引号的值原样查询
		assertEquals("ZBA'A", convert("sqlselect(concat('Z','" + Extension.REPLACE_SQLSTR + "'))", "BA'A"));
	}
}
