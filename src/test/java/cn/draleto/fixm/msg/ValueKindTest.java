package cn.draleto.fixm.msg;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.draleto.fixm.xsd.FIXMConfigLocal;
import cn.draleto.fixm.xsd.FIXM_Logic;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * 映射行的取值方式：列表、多值、Lua 扩展
 */
public class ValueKindTest {

	private static FIXM_Logic logic(String xsdnode, String column) {
		FIXM_Logic logic = new FIXM_Logic();
		logic.setXsdnode(xsdnode);
		logic.setSrc_column(column);
		logic.setSplitsign("->");
		logic.setIsnode(1);
		logic.setIsvalid(1);
		return logic;
	}

	@Test
	public void listMultiAndLuaRows() throws Exception {
		FIXM_Logic list = logic("fx:Flight->fx:waypoints", "ROUTE");
		list.setIslist(1);
		FIXM_Logic multi = logic("fx:Flight->fx:remarks", "RMK");
		multi.setIsmulti(1);
		multi.setValuesplit(",");
		FIXM_Logic lua = logic("fx:Flight->fx:cruisingSpeed", "SPEED");
		lua.setFileextension("fixmtest.lua");
		lua.setConvextension("speed");
		Map<String, List<FIXM_Logic>> columns = new HashMap<String, List<FIXM_Logic>>();
		for (FIXM_Logic l : new FIXM_Logic[] { list, multi, lua }) {
			List<FIXM_Logic> one = new ArrayList<FIXM_Logic>();
			one.add(l);
			columns.put(l.getSrc_column(), one);
		}
		Map<String, Map<String, List<FIXM_Logic>>> tables = new HashMap<String, Map<String, List<FIXM_Logic>>>();
		tables.put("FLIGHT", columns);
		Map<String, Map<String, Map<String, List<FIXM_Logic>>>> dbs = new HashMap<String, Map<String, Map<String, List<FIXM_Logic>>>>();
		dbs.put("INTEGRATE", tables);
		Map<String, Map<String, Map<String, Map<String, List<FIXM_Logic>>>>> versions = new HashMap<String, Map<String, Map<String, Map<String, List<FIXM_Logic>>>>>();
		versions.put("core4.2", dbs);
		FIXMConfigLocal config = new FIXMConfigLocal();
		config.setFullDepthLogicMap(versions);

		// 测试自己的 lua 文件，放在 config/extensionpath（./extension/）中
		File luafile = new File("./extension/fixmtest.lua");
		boolean newdir = luafile.getParentFile().mkdirs();
		Files.write(luafile.toPath(), ("function speed(t)\n"
				+ "  return '<fx:cruisingSpeed uom=\"KT\">' .. string.sub(t.value, 2) .. '</fx:cruisingSpeed>'\n"
				+ "end\n").getBytes("UTF-8"));
		try {
			JSONMSG msg = new JSONMSG();
			msg.parser("{\"DC.DB\":\"INTEGRATE\",\"DC.SQL.TABLE\":\"FLIGHT\",\"DC.ATTRI1\":\"{ROUTE,RMK,SPEED}\","
					+ "\"DC.MSG.CHANGE\":{\"ROUTE\":\"VYK A461 ZBAA\",\"RMK\":\"TCAS,RVSM\",\"SPEED\":\"N0450\"}}");
			msg.setFixm(config);
			msg.setVersion("core4.2");
			String xml = msg.trans2FIXM();
			assertTrue(xml.contains("<fx:waypoints>VYK A461 ZBAA</fx:waypoints>"), xml);
			assertTrue(xml.contains("<fx:remarks><fx:element seqNum = \"0\">TCAS</fx:element><fx:element seqNum = \"1\">RVSM</fx:element></fx:remarks>"), xml);
			assertTrue(xml.contains("<fx:cruisingSpeed uom=\"KT\">0450</fx:cruisingSpeed>"), xml);
		} finally {
			luafile.delete();
			if (newdir) {
				luafile.getParentFile().delete();
			}
		}
	}
}
