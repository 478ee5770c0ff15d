/*
 * Parses AFTN-style text into valueMap and changedcolumns, which the inherited trans2FIXM then
 * maps to FIXM. The input is split into records on "},{", and each record is split on ":= " and
 * then into "key -> value" pairs.
 */
package cn.draleto.fixm.msg;

import cn.draleto.fixm.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AFTN报文解析，将"键 -> 值"形式的字段拆分到valueMap中
 *
 */
public class AFTNMSG extends AMSG {

	public AFTNMSG() {
		msgtype = "AFTNMSG";
		valueMap = new HashMap<String, Object>();
	}

	@Override
	public void parser(String aftnmsg) {

		if (Utils.isEmpty(aftnmsg))
			return;
		List<String> chglist = new ArrayList<String>();
		// Splitting on "},{" and then stripping all braces turns "{A:= X -> 1},{B:= Y -> 2}" into
		// the records "A:= X -> 1" and "B:= Y -> 2".
		String[] tmparr = aftnmsg.split("\\},\\{");
		for (String tmp : tmparr) {
			tmp = tmp.replace("{", "").replace("}", "");

			Map<String, String> tmpMap = new HashMap<String, String>();
			String[] aftns = tmp.split(":=" + " ");
			if (aftns != null && aftns.length > 1) {
				// Only the text after the first ":= " is read, so a record with no ":= "
				// contributes nothing.
				String aftn = aftns[1];
				String[] groups = aftn.split(", ");

				for (String group : groups) {
					String[] kv = group.split(" -> ");
					if (kv != null && kv.length == 2) {
						// Values stay as strings, and a key that appears again in a later record
						// overwrites the earlier value.
						tmpMap.put(kv[0], kv[1]);
						chglist.add(kv[0]);
					}
				}
				if (!tmpMap.isEmpty()) {
					valueMap.putAll(tmpMap);
					// chglist spans every record read so far, so changedcolumns is rebuilt after
					// each useful record and ends with all keys in input order, including any
					// duplicates.
					changedcolumns = new String[chglist.size()];
					for (int i = 0; i < chglist.size(); i++) {
						changedcolumns[i] = chglist.get(i);
					}
				}
			}
		}

	}
}
