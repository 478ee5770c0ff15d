/*
 * Parses a JSON change message: the db and table names, the changed column names from a
 * brace-wrapped comma list, and the values object. FIXM logic is then looked up by db, table and
 * column together.
 */
package cn.draleto.fixm.msg;

import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JSONMSG extends AMSG {

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	private String table = "";
	private String db = "";
	public static final String JSON_KEY_DB = "DC.DB";
	public static final String JSON_KEY_TABLE = "DC.SQL.TABLE";
	public static final String JSON_KEY_COLUMN = "DC.SQL.COLUMN";
	public static final String JSON_KEY_KEYS = "DC.ATTRI1";
	public static final String JSON_KEY_VALUES = "DC.MSG.CHANGE";

	/**
	 * setColumns and setValueMap let callers fill the message without calling parser.
	 */
	public void setColumns(String[] columns) {
		this.changedcolumns = columns;
	}

	public void setValueMap(@SuppressWarnings("rawtypes") Map map) {
		this.valueMap = map;
	}

	public JSONMSG() {
		msgtype = "JSONMSG";
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void parser(String jsonmsg) throws Exception {
		try {
			JSONParser parser = new JSONParser();

			// If the top-level JSON is not an object, the cast throws; every exception is printed
			// and rethrown.
			JSONObject data = (JSONObject) parser.parse(jsonmsg);
			if (data.containsKey(JSON_KEY_DB)) {
				db = (String) data.get(JSON_KEY_DB);
			}

			if (data.containsKey(JSON_KEY_TABLE)) {
				table = (String) data.get(JSON_KEY_TABLE);
			}
			if (data.containsKey(JSON_KEY_KEYS)) {
				String keys = (String) data.get(JSON_KEY_KEYS);
				if (keys != null) {
					// For example, "{A,B}" gives ["A","B"]; pieces are not trimmed, so "{A, B}"
					// gives "A" and " B".
					changedcolumns = keys.replace("{", "").replace("}", "")
							.split(",");
				}
			}

			if (data.containsKey(JSON_KEY_VALUES)) {
				// The nested JSON object replaces valueMap, and its values keep their parsed JSON
				// types. If this key is absent, the earlier map stays.
				valueMap = (Map<String, Object>) data.get(JSON_KEY_VALUES);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

	}

	/**
	 * With db and table in the key, the same column name in different tables can map to different
	 * logic.
	 */
	protected String[] generateKeys(String key) {
		String[] re = new String[3];
		re[0] = db;
		re[1] = table;
		re[2] = key;
		return re;
	}

}
