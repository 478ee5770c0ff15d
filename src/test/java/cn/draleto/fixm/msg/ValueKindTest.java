/*
 * Drives the XML mapping without a database. An in-memory FIXMConfigLocal holds hand-built
 * FIXM_Logic rows, JSONMSG parses a JSON change message against it, and trans2FIXM returns the XML
 * that is checked. The first test covers list, multi-value and Lua-extension rows, then calls
 * RouteValueAction and FIXMMap directly. The second covers number and date formatting, escaping,
 * self-closing elements, and attribute and child order taken from the order maps. The Lua file is
 * written to ./extension relative to the process working directory and removed afterwards.
 */
package cn.draleto.fixm.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.draleto.fixm.especial.RouteValueAction;
import cn.draleto.fixm.fixmtype.FIXMMap;
import cn.draleto.fixm.fixmtype.FIXMString;
import cn.draleto.fixm.fixmtype.IFIXMType;
import cn.draleto.fixm.xsd.FIXMConfigLocal;
import cn.draleto.fixm.xsd.FIXM_Logic;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * 映射行的取值方式：列表、多值、Lua 扩展，以及数值、转义与节点顺序
 */
public class ValueKindTest {

	/**
	 * Rows default to element output with the -> separator; callers turn a row into an attribute
	 * by setting isnode 0 and isproperty 1.
	 */
	private static FIXM_Logic logic(String xsdnode, String column) {
		FIXM_Logic logic = new FIXM_Logic();
		logic.setXsdnode(xsdnode);
		logic.setSrc_column(column);
		logic.setSplitsign("->");
		logic.setIsnode(1);
		logic.setIsvalid(1);
		return logic;
	}

	/** 映射只在 core4.2 / INTEGRATE / FLIGHT 下，每个字段一行；数据库中的 fixm_order 不用 */
	private static FIXMConfigLocal config(FIXM_Logic... rows) {
		// Rows are keyed by src_column, so two rows with the same column would leave only the
		// later one.
		Map<String, List<FIXM_Logic>> columns = new HashMap<String, List<FIXM_Logic>>();
		for (FIXM_Logic l : rows) {
			List<FIXM_Logic> one = new ArrayList<FIXM_Logic>();
			one.add(l);
			columns.put(l.getSrc_column(), one);
		}
		Map<String, Map<String, List<FIXM_Logic>>> tables = new HashMap<String, Map<String, List<FIXM_Logic>>>();
		tables.put("FLIGHT", columns);
		Map<String, Map<String, Map<String, List<FIXM_Logic>>>> dbs = new HashMap<String, Map<String, Map<String, List<FIXM_Logic>>>>();
		dbs.put("INTEGRATE", tables);
		// Nested by version, then database, then table, then column, matching the DC.DB and
		// DC.SQL.TABLE values sent by trans and the version it sets.
		Map<String, Map<String, Map<String, Map<String, List<FIXM_Logic>>>>> versions = new HashMap<String, Map<String, Map<String, Map<String, List<FIXM_Logic>>>>>();
		versions.put("core4.2", dbs);
		FIXMConfigLocal config = new FIXMConfigLocal();
		config.setFullDepthLogicMap(versions);
		// Empty order maps rather than null; the second test replaces them with real orders.
		config.setPropertyOrderMap(new HashMap<String, Map<String, List<String>>>());
		config.setNodeOrderMap(new HashMap<String, Map<String, List<String>>>());
		return config;
	}

	/**
	 * columns is a brace list such as {ROUTE,RMK,SPEED} and values is pasted raw into
	 * DC.MSG.CHANGE, so it must already be valid JSON members.
	 */
	private static String trans(FIXMConfigLocal config, String columns, String values) throws Exception {
		JSONMSG msg = new JSONMSG();
		msg.parser("{\"DC.DB\":\"INTEGRATE\",\"DC.SQL.TABLE\":\"FLIGHT\",\"DC.ATTRI1\":\"" + columns + "\",\"DC.MSG.CHANGE\":{" + values + "}}");
		msg.setFixm(config);
		msg.setVersion("core4.2");
		return msg.trans2FIXM();
	}

	/** 列表、多值、Lua 扩展，以及航路（RouteValueAction 的各项经 Lua 输出）与 FIXMMap 的条目 */
	@Test
	public void listMultiAndLuaRows() throws Exception {
		// A list row is expected to emit the whole value as one element, unsplit.
		FIXM_Logic list = logic("fx:Flight->fx:waypoints", "ROUTE");
		list.setIslist(1);
		FIXM_Logic multi = logic("fx:Flight->fx:remarks", "RMK");
		// The multi row splits on commas into numbered fx:element children starting at seqNum 0.
		multi.setIsmulti(1);
		multi.setValuesplit(",");
		FIXM_Logic lua = logic("fx:Flight->fx:cruisingSpeed", "SPEED");
		lua.setFileextension("fixmtest.lua");
		lua.setConvextension("speed");
		FIXMConfigLocal config = config(list, multi, lua);

		// 测试自己的 lua 文件，放在 config/extensionpath（./extension/）中
		File luafile = new File("./extension/fixmtest.lua");
		// mkdirs returns true only if it created the directory, so the finally block removes the
		// directory only when this test made it.
		boolean newdir = luafile.getParentFile().mkdirs();
		// speed drops the first character via string.sub(t.value, 2), so N0450 becomes 0450 inside
		// a KT element. route appends nextroute, using '' when it is nil.
		Files.write(luafile.toPath(), ("function speed(t)\n"
				+ "  return '<fx:cruisingSpeed uom=\"KT\">' .. string.sub(t.value, 2) .. '</fx:cruisingSpeed>'\n"
				+ "end\n"
				+ "function route(t)\n"
				+ "  return t.value .. ' ' .. (t.nextroute or '')\n"
				+ "end\n").getBytes("UTF-8"));
		try {
			String xml = trans(config, "{ROUTE,RMK,SPEED}", "\"ROUTE\":\"VYK A461 ZBAA\",\"RMK\":\"TCAS,RVSM\",\"SPEED\":\"N0450\"");
			assertTrue(xml.contains("<fx:waypoints>VYK A461 ZBAA</fx:waypoints>"), xml);
			assertTrue(xml.contains("<fx:remarks><fx:element seqNum = \"0\">TCAS</fx:element><fx:element seqNum = \"1\">RVSM</fx:element></fx:remarks>"), xml);
			assertTrue(xml.contains("<fx:cruisingSpeed uom=\"KT\">0450</fx:cruisingSpeed>"), xml);

			// 第一个点之后的航路是它的 nextroute
			IFIXMType route = new RouteValueAction().action("MOGEE Q124 BVL", null);
			route.setExtension("fixmtest.lua", "route");
			assertEquals("<fx:element seqNum = \"0\">MOGEE Q124</fx:element><fx:element seqNum = \"1\">BVL</fx:element>", route.getXML("core4.2"));
		} finally {
			luafile.delete();
			if (newdir) {
				luafile.getParentFile().delete();
			}
		}

		// The same key is put twice: the second put replaces the first, and an empty string value
		// yields a self-closing tag.
		FIXMMap map = new FIXMMap();
		map.put("fx:gate", new FIXMString("A1"));
		assertEquals("<fx:gate>A1</fx:gate>", map.getXML("core4.2"));
		map.put("fx:gate", new FIXMString(""));
		assertEquals("<fx:gate/>", map.getXML("core4.2"));
	}

	/** 数值类型、转义、fixm_order 的属性与子节点顺序 */
	@Test
	public void scalarValuesEscapingAndOrder() throws Exception {
		FIXM_Logic remarks = logic("fx:Flight->fx:remarks", "RMK");
		FIXM_Logic speed = logic("fx:Flight->fx:cruisingSpeed", "SPEED");
		FIXM_Logic level = logic("fx:Flight->fx:level", "LEVEL");
		// flightType and flightFiler become attributes of fx:Flight; the property order map below
		// lists flightFiler first, which fixes their order in the output.
		FIXM_Logic type = logic("fx:Flight->flightType", "FTYPE");
		type.setIsnode(0);
		type.setIsproperty(1);
		FIXM_Logic filer = logic("fx:Flight->flightFiler", "FILER");
		filer.setIsnode(0);
		filer.setIsproperty(1);
		FIXMConfigLocal config = config(remarks, speed, level, type, filer);
		Map<String, Map<String, List<String>>> props = new HashMap<String, Map<String, List<String>>>();
		props.put("core4.2", new HashMap<String, List<String>>());
		props.get("core4.2").put("fx:Flight", Arrays.asList("flightFiler", "flightType"));
		config.setPropertyOrderMap(props);
		Map<String, Map<String, List<String>>> nodes = new HashMap<String, Map<String, List<String>>>();
		nodes.put("core4.2", new HashMap<String, List<String>>());
		// The children are listed in reverse of their declaration order, so the output follows
		// this list and not the row order.
		nodes.get("core4.2").put("fx:Flight", Arrays.asList("fx:level", "fx:cruisingSpeed", "fx:remarks"));
		config.setNodeOrderMap(nodes);

		// SPEED is a JSON number and prints as 450, while LEVEL 12.5 prints as 12.500. FTYPE
		// arrives as S"X after Java and JSON unescaping and must come out as &quot;; & < > in RMK
		// become entities.
		String xml = trans(config, "{RMK,SPEED,LEVEL,FTYPE,FILER}",
				"\"RMK\":\"A&B <C>\",\"SPEED\":450,\"LEVEL\":12.5,\"FTYPE\":\"S\\\"X\",\"FILER\":\"ZBBB\"");
		// 顺序表之外的子节点（uniqueMessageIdentifier）不输出
		assertEquals("<fx:Flight flightFiler=\"ZBBB\" flightType=\"S&quot;X\"><fx:level>12.500</fx:level>"
				+ "<fx:cruisingSpeed>450</fx:cruisingSpeed><fx:remarks>A&amp;B &lt;C&gt;</fx:remarks></fx:Flight>", xml);

		// 有属性而值为空的节点自闭合
		FIXM_Logic lang = logic("fx:Flight->fx:remarks->lang", "LANG");
		// The attribute path ends under fx:remarks, so lang lands on that element while RMK is
		// empty.
		lang.setIsnode(0);
		lang.setIsproperty(1);
		xml = trans(config(remarks, lang), "{RMK,LANG}", "\"RMK\":\"\",\"LANG\":\"zh\"");
		assertTrue(xml.contains("<fx:remarks lang=\"zh\"/>"), xml);

		// 日期为 XML Schema dateTime，时区带冒号
		JSONMSG msg = new JSONMSG();
		// Fields are set directly instead of through parser, so the value can be a java.util.Date.
		// Date(0) is the epoch, and the regex accepts Z or a ±hh:mm offset because the local zone
		// varies.
		msg.setFixm(config(logic("fx:Flight->fx:eobt", "EOBT")));
		msg.setVersion("core4.2");
		msg.setDb("INTEGRATE");
		msg.setTable("FLIGHT");
		msg.setColumns(new String[] { "EOBT" });
		msg.setValueMap(Collections.singletonMap("EOBT", new Date(0)));
		xml = msg.trans2FIXM();
		assertTrue(xml.matches(".*<fx:eobt>\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(Z|[+-]\\d\\d:\\d\\d)</fx:eobt>.*"), xml);
	}
}
