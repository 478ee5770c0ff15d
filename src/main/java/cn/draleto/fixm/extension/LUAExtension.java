/*
 * Runs functions from Lua scripts to produce text values. A static initializer reads the extension
 * directory from SysConfig and compiles every .lua file found there into loadsMap, all sharing one
 * Globals instance, _G. extension() picks the compiled chunk by file name, or compiles it on the
 * spot. It runs the chunk so its functions are defined in _G, then calls the named function with
 * the values map passed as a Lua table of strings built by typeConvert. A null, "nil" or blank
 * result comes back as null.
 */
package cn.draleto.fixm.extension;

import cn.draleto.fixm.utils.SysConfig;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LUAExtension implements IExtension {

	private static final String extensiondir;

	private static final Logger logger = Logger.getLogger(LUAExtension.class);

	static {
		SysConfig.getInstance();
		extensiondir = SysConfig.getNodeValue("/config/extensionpath", "./extension");
	}

	private static Globals _G = JsePlatform.standardGlobals();

	/**
	 * Only reported by getName; extension() resolves scripts from its own filename argument.
	 */
	private String filename;

	private static final SimpleDateFormat df = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Keyed by bare file name, e.g. "all.lua". This declaration, and those of _G and df, must stay
	 * above the static block that calls loadLua: static initializers run in textual order, so a
	 * block placed earlier would see them null.
	 */
	private static Map<String, LuaValue> loadsMap = new HashMap<String, LuaValue>();

	static {
		// 预先加载扩展目录下的所有lua文件
		loadLua(extensiondir);
	}

	public LUAExtension(String filename) {
		this.filename = filename;
	}

	@Override
	public String getName() {
		return filename;
	}

	@Override
	public String extension(Map values, String methodname, String filename) {
		if (filename == null || methodname == null)
			return null;
		LuaValue fileCall = null;
		if (loadsMap.containsKey(filename)) {
			fileCall = loadsMap.get(filename);
		} else {
			// A name missing from the preloaded map is compiled from extensiondir for this call
			// only and is not added to loadsMap.
			String fname = new File(extensiondir, filename).getPath();
			try {
				fileCall = _G.loadfile(fname);
			} catch (Exception ex) {
				logger.error("加载lua文件" + fname + "失败" + ex.getMessage());
				ex.printStackTrace();
				return null;
			}
		}
		// Running the chunk defines its global functions in the shared _G, which the lookups below
		// read. A function name defined by two scripts resolves to whichever script ran last.
		fileCall.call();

		String re = null;
		try {
			if (values != null && !values.isEmpty()) {
				LuaValue func = _G.get(LuaValue
						.valueOf(methodname));
				LuaTable luaValue = new LuaTable();
				Iterator it = values.keySet().iterator();
				while (it.hasNext()) {
					// Keys must be Strings; any other key type throws here, is caught below and
					// yields null.
					String key = (String) it.next();
					String value = typeConvert(values.get(key));
					luaValue.set(key, value);
				}
				re = func.invoke(luaValue).toString();
			} else {
				LuaValue func = _G.get(LuaValue
						.valueOf(methodname));
				re = func.call().toString();
			}
		} catch (Exception ex) {
			logger.error("执行lua文件 " + filename + " 失败" + ex.getMessage());
			ex.printStackTrace();
		}
		// Script errors leave re null, so both a failure and a Lua nil come back as null.
		if (re == null || "nil".equals(re) || "".equals(re.trim()))
			return null;
		return re.trim();
	}

	/**
	 * 数据库到xml
	 */
	private static String typeConvert(Object obj) {
		// Null becomes the empty string. Dates of any kind print as yyyy-MM-dd HH:mm:ss, so
		// fractional seconds are dropped. Byte arrays print each signed byte in decimal with no
		// separator, e.g. {1, -2} becomes "1-2".
		String res = "";
		if (obj != null) {
			if (obj instanceof Timestamp) {
				res = df.format((Timestamp) obj);
			} else if (obj instanceof Time) {
				res = df.format((Time) obj);
			} else if (obj instanceof Date) {
				res = df.format((Date) obj);
			} else if (obj instanceof Long) {
				return String.valueOf(obj);
			} else if (obj instanceof BigDecimal) {
				return String.valueOf(obj);
			} else if (obj instanceof Double) {
				return String.valueOf(obj);
			} else if (obj instanceof Float) {
				return String.valueOf(obj);
			} else if (obj instanceof BigInteger) {
				return String.valueOf(obj);
			} else if (obj instanceof Boolean) {
				return String.valueOf(obj);
			} else if (obj instanceof Integer) {
				return String.valueOf(obj);
			} else if (obj instanceof byte[]) {
				byte[] tmp = (byte[]) obj;
				StringBuffer sb = new StringBuffer();
				for (byte b : tmp) {
					sb.append(b);
				}
				res = sb.toString();
			} else if (obj instanceof java.util.Date) {
				res = df.format((java.util.Date) obj);
			} else {
				res = String.valueOf(obj);
			}
		}
		return res;
	}

	public static String hello() {
		return "hello, sky -- no transcoder ";
	}

	public static void loadLua(String dir) {
		try {
			String fname = null;
			// A null or blank dir falls back to extensiondir. Only .lua files directly inside the
			// directory are compiled, and a file that fails is skipped.
			if (dir != null && !dir.trim().equals("")) {
				fname = dir;
			} else {
				fname = extensiondir;
			}
			File f = new File(fname);
			if (f != null && f.isDirectory()) {
				File[] files = f.listFiles();
				if (files != null) {
					for (File tmp : files) {
						try {
							if (tmp.exists() && tmp.isFile()
									&& tmp.getName().endsWith(".lua")) {
								loadsMap.put(tmp.getName(), _G.loadfile(tmp.getPath()));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		} catch (Exception ex) {
			logger.error("加载lua文件失败" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		Map map = new HashMap();
		map.put("value", "F780");

		// 初始化Lua虚拟机
		Globals _G = JsePlatform.standardGlobals();

		// Uses its own Globals, separate from the static _G, and prints the milliseconds for 1000
		// hello() calls, then for 1000 no-argument calls of the script function.
		LuaValue transcoderObj = _G.loadfile("./extension/all.lua");
		transcoderObj.call();
		LuaValue func = transcoderObj.get(LuaValue.valueOf("speed"));

		LuaTable luaValue = new LuaTable();

		luaValue.set("value", "F780");

		func.invoke(luaValue).toString();
		int iter = 1000;
		long beg = System.currentTimeMillis();
		for (int i = 0; i < iter; i++) {
			hello();
		}
		long end = System.currentTimeMillis();
		System.out.println(end - beg);

		long abeg = System.currentTimeMillis();
		for (int i = 0; i < iter; i++) {
			func.call().toString();
		}
		long aend = System.currentTimeMillis();
		System.out.println(aend - abeg);
	}
}
