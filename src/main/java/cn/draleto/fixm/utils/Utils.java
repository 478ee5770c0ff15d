/*
 * Static helpers for the rest of the program: number parsing, splitting of slash- and
 * space-separated field and route text, an in-place quicksort of logic beans by xml key, dotted
 * version comparison, file writing and XML pretty-printing. Several return sentinels instead of
 * throwing: getInt gives -1, compareVersion gives -1 for malformed input, and the split and parse
 * methods give null for blank input. countMap is a shared static table read by isMulti and
 * getMultiCount.
 */
package cn.draleto.fixm.utils;

import cn.draleto.fixm.xsd.FIXM_LogicBean;

import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Utils {
	public static String NEW_LINE = System.getProperty("line.separator");

	// 版本号与数量的对应关系
	public static final Map countMap = new HashMap();

	static {
		countMap.put("core4.1", 2000);
		countMap.put("core4.2", 1);
	}

	/**
	 * core4.1 maps to 2000 and is multi, while core4.2 maps to 1 and is not. Unknown versions are
	 * not multi, and getMultiCount treats them as 1.
	 */
	public static boolean isMulti(String version) {
		if (countMap.containsKey(version)) {
			int count = (Integer) countMap.get(version);
			return count > 1;
		}
		return false;
	}

	public static int getMultiCount(String version) {
		if (countMap.containsKey(version)) {
			int count = (Integer) countMap.get(version);
			return count;
		}
		return 1;
	}

	/**
	 * Splits on "/" and takes the first piece as a key. In each inner piece, the last
	 * space-separated word becomes the next key and the rest is the current value. E.g. "PBN/A1
	 * DOF/180918 REG/XU707" gives PBN=A1, DOF=180918, REG=XU707. The final piece is kept whole,
	 * and an inner piece without a space overwrites the current key's value.
	 */
	public static Map<String, String> parseG18(String g18) {
		if (g18 == null || "".equals(g18.trim())) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		String[] arrs = g18.split("/");
		if (arrs.length < 2) {
			return null;
		}
		String key = arrs[0];
		for (int index = 1; index < arrs.length; index++) {
			if (arrs[index].contains(" ") && index < arrs.length - 1) {
				String[] tmparrs = arrs[index].split("\\s");
				// 最后一个单词是下一项的键，其余部分是当前项的值
				map.put(key,
						arrs[index].substring(0, arrs[index].length()-tmparrs[tmparrs.length - 1].length()-1));
				
				key = tmparrs[tmparrs.length - 1];
			} else {
				map.put(key, arrs[index]);
			}
		}
		return map;
	}

	/**
	 * Each piece must match grouppattern in full and yields its capture groups in order, or null
	 * if it does not match, so there is one entry per piece. E.g. "VYYF0123" with
	 * ([A-Z]{4})([0-9]{4}) gives [VYYF, 0123].
	 */
	public static List<List<String>> splitString(String ori, String regex, String grouppattern) {
		if (isEmpty(ori)) {
			return null;
		}

		Pattern p = Pattern.compile(grouppattern);
		String[] arr = ori.split(regex);
		List<List<String>> re = new ArrayList<List<String>>();
		int count;
		for (String s : arr) {
			Matcher m = p.matcher(s);
			if (m.matches()) {
				List<String> listm = new ArrayList<String>();
				count = m.groupCount();
				for (int i = 1; i <= count; i++) {
					listm.add(m.group(i));
				}
				re.add(listm);
			} else {
				re.add(null);
			}
		}
		return re;
	}

	public static List<String> splitString(String ori, String regex) {
		if (isEmpty(ori)) {
			return null;
		}
		String[] arr = ori.split(regex);
		List<String> list = new ArrayList<String>();
		for (String s : arr) {
			list.add(s);
		}
		return list;
	}

	/**
	 * Removes DCT, VFR and IFR words together with one adjacent space, then splits on single
	 * spaces. "A/B" becomes a map of A to B, and a plain word maps to "". E.g. "ABC DCT DEF/N045"
	 * gives [{ABC=}, {DEF=N045}].
	 */
	public static List<Map<String, String>> routeParse(String route) {
		if (isEmpty(route)) {
			return null;
		}
		if (route.contains("DCT")) {
			route = route.replace("DCT ", "").replace(" DCT", "");
		}
		if (route.contains("VFR")) {
			route = route.replace("VFR ", "").replace(" VFR", "");
		}

		if (route.contains("IFR")) {
			route = route.replace("IFR ", "").replace(" IFR", "");
		}

		String[] routearr = route.split(" ");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String one : routearr) {
			Map map = new HashMap<String, String>();
			if (one != null && one.contains("/")) {
				String[] arrs = one.split("/");
				map.put(arrs[0], arrs[1]);
			} else {
				map.put(one, "");
			}
			list.add(map);
		}
		return list;
	}

	// 快速排序
	public static void quickSort(List<FIXM_LogicBean> list, int left, int right) {
		if (left < right) {
			int p = logicPosition(list, left, right);
			quickSort(list, left, p - 1);
			quickSort(list, p + 1, right);
		}
	}

	// 快速排序的 partition 函数
	public static int logicPosition(List<FIXM_LogicBean> list, int left, int right) {
		int l = left;
		int r = right;

		FIXM_LogicBean temp = list.get(l); // 因为有中间有一个位置空了出来，所以要暂存这个值

		while (l < r) {
			while (list.get(r).getFixm_logic().getXmlkey().compareTo(temp.getFixm_logic().getXmlkey()) > 0 && l < r)
				r--; // 右边找到一个不大于比较基准的数
			if (l < r)
				list.set(l++, list.get(r)); // 填先右边那个小的数

			while (list.get(l).getFixm_logic().getXmlkey().compareTo(temp.getFixm_logic().getXmlkey()) < 0 && l < r)
				l++; // 左边找到一个不小于基准数的位置
			if (l < r)
				list.set(r--, list.get(l)); // 填坑
		}
		list.set(l, temp); // 此时l==r，将基准值放回中间坑位
		return l;
	}

	public static boolean isEmpty(String string) {
		if (string == null || "".equals(string.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * Any parse failure, including null, prints the trace and returns -1, so a genuine -1 cannot
	 * be told apart from an error.
	 */
	public static int getInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns a positive value when data_version is later than base_version. Both need exactly
	 * three dot-separated, non-blank parts, otherwise -1 is returned, which is indistinguishable
	 * from an "older" result. Only the third part may carry an "_" suffix, and suffixes are
	 * compared last.
	 */
	public static int compareVersion(String base_version, String data_version) {
		int re = 0;
		int error = -1;
		if (base_version == null || base_version.trim().length() <= 0 || !base_version.contains(".")) {
			return error;
		}
		if (data_version == null || data_version.trim().length() <= 0 || !data_version.contains(".")) {
			return error;
		}
		String[] base_group = base_version.split("\\.");
		String[] data_group = data_version.split("\\.");

		String sub_base = null, sub_data = null;

		String[] tmps;
		if (base_group.length != data_group.length || base_group.length != 3) {
			return error;
		}

		if (base_group[2] != null && base_group[2].contains("_")) {
			tmps = base_group[2].split("_");
			base_group[2] = tmps[0];
			sub_base = tmps[1];
		}
		if (data_group[2] != null && data_group[2].contains("_")) {
			tmps = data_group[2].split("_");
			data_group[2] = tmps[0];
			sub_data = tmps[1];
		}
		int i = 0;
		for (i = 0; i <= 2; i++) {
			if (base_group[i] == null || base_group[i].trim().length() <= 0) {
				return error;
			}
			if (data_group[i] == null || data_group[i].trim().length() <= 0) {
				return error;
			}

			// Parts of equal length compare as text, so the result may exceed 1 ("9" against "1"
			// gives 8). Parts of different length compare as integers, with non-numeric text
			// counting as 0, e.g. 4.11.1 against 4.2.0 gives 1.
			if (!base_group[i].equalsIgnoreCase(data_group[i])) {
				if (data_group[i].length() == base_group[i].length()) {
					re = data_group[i].compareTo(base_group[i]);
				} else {
					int data = 0;
					try {
						data = Integer.parseInt(data_group[i]);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					int base = 0;
					try {
						base = Integer.parseInt(base_group[i]);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (data > base) {
						re = 1;
					} else if (data < base) {
						re = -1;
					} else {
						re = 0;
					}
				}
				return re;
			}
		}
		// 没有后缀时按空串比较
		re = (sub_data == null ? "" : sub_data).compareTo(sub_base == null ? "" : sub_base);
		return re;
	}

	/**
	 * Overwrites savefile using FileWriter's default charset. Failures are printed, not thrown.
	 */
	public static void saveAsFileWriter(String content, String savefile) {
		FileWriter fwriter = null;
		try {
			fwriter = new FileWriter(savefile);
			fwriter.write(content);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fwriter != null) {
					fwriter.flush();
					fwriter.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Re-serialises the parsed document with two-space indentation. Any parse or transform failure
	 * returns null.
	 */
	public static String formatXML(String unformattedXml) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(unformattedXml));
			Document document = db.parse(is);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			Writer out = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void main(String[] args) {
		System.out.println(compareVersion("4.1.0", "4.2.1_A"));
		System.out.println(compareVersion("4.1.0_BETA", "4.1.0_ALPHA"));
		System.out.println(compareVersion("4.1.0", "4.2.1_C"));
		System.out.println(compareVersion("4.2.0", "4.11.1"));

		String KEYREGEX ="\\s*([A-Z]+)/([\\s0-9A-Z]+)()";
		Pattern p = Pattern.compile(KEYREGEX);
		Matcher m = p.matcher("PBN/A1B1C1D1O1S2T1 BSD/CDC");
		if (m.matches()) {
			System.out.println(true);
			System.out.println(m.group(0));
			System.out.println(m.group(1));
			System.out.println(m.group(2));
		}else{
			System.out.println(false);
		}
		
		splitString(
				"VYYF0123 VECF0203 VGFR0208 VECF0232 VABF0334 VIDF0437 OPKR0443 OIIX0543 OBBB0708", " ",
				"([A-Z]{4})([0-9]{4})");
		
		parseG18(
				"PBN/A1B1C1D1O1S2T1 DOF/180918 REG/XU707 EET/VLVT0130 VTBB0156 VLVT0157 VTBB0157 VDPP0227 OPR/SKY ANGKORAIR TALT/ZUCK RMK/AGCS EQUIPPED TCAS EQUIPPED");
		
		
	}

}
