/*
 * Converts a source value according to the prefix of a rule's conversion extension: a regex
 * capture, a time offset in seconds, or a single-value SQL lookup on the rule's source database.
 * Each converter catches its own errors, prints them, and returns null or a fallback instead of
 * throwing.
 */
package cn.draleto.fixm.xsd;

import cn.draleto.fixm.db.HikariDB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Extension {

	private static final String PATTERN="pattern";
	private static final String TIME="time";
	private static final String SQL="sql";
	public static final String REPLACE_SQLSTR = "[__replace__]";

	public void init() {
		
	}
	
	/**
	 * Prefixes are tested in the order pattern, time, sql, and an extension matching none of them
	 * gives null. A null extension throws NullPointerException from startsWith.
	 */
	public static Object converter(String oritype, Object obj, FIXM_Logic logicbean, String retype) {
		String extension = logicbean.getConvextension();
		if(extension.startsWith(PATTERN)) {
			return converterPattern(oritype, obj, extension, retype);
		} else if(extension.startsWith(TIME)) {
			return converterTIME(oritype, obj, extension, retype);
		} else if(extension.startsWith(SQL)) {
			return converterSQL(oritype, obj, logicbean, retype);
		}
		return null;
	}
	
	public static Object converterTIME(String oritype, Object obj, String extension, String retype) {
		try {
			if(obj==null) return null;
			// The offset is added in place, so the caller's Timestamp is changed and returned. For
			// example, "time3600" adds 3,600,000 ms.
			Timestamp ori = (Timestamp) obj;
			String tmp = extension.substring(TIME.length());
			try {
				long timediff = Long.parseLong(tmp)*1000;
				ori.setTime(ori.getTime()+timediff);
				return ori;

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A suffix that is not a whole number gives the current time.
			return new Timestamp(new Date().getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object converterSQL(String oritype, Object obj, FIXM_Logic logicbean, String retype) {
		try {
			if(obj==null) return null;
			String ori = (String) obj;
			String tmp = logicbean.getConvextension().substring(SQL.length());
			// [__replace__]（可带引号）作为语句参数，字段值不拼入 SQL
			String sql = tmp.replace("'" + REPLACE_SQLSTR + "'", REPLACE_SQLSTR);
			// "x=[__replace__] or y=[__replace__]" splits into three pieces, giving two parameters
			// that are both bound to the same value.
			int count = sql.split(Pattern.quote(REPLACE_SQLSTR), -1).length - 1;
			sql = sql.replace(REPLACE_SQLSTR, "?");
			Object re = null;
			Connection src_connect = HikariDB.getDBInstance().getConnection(logicbean.getSrc_db());
			ResultSet rs = null;
			try {
				PreparedStatement ps = src_connect.prepareStatement(sql);
				for (int i = 1; i <= count; i++) {
					ps.setString(i, ori);
				}
				rs = ps.executeQuery();
				if(rs!=null) {
					while(rs.next()) {
						// Only the first column of the first row is returned, and no rows gives
						// null.
						re = rs.getObject(1);
						return re;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(rs!=null) rs.close();
				if(src_connect!=null) src_connect.close();
			}
			return re;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static String converterPattern(String oritype, Object obj, String extension, String retype) {
		try {
			String ori = (String) obj;
			String tmp = extension.substring(PATTERN.length());
			
			Pattern pattern = null;
			String findstr = null;
			try {
				// "patternAB(\d+)" on "AB12" gives "12". A regex without a group, a bad regex or a
				// null value leaves null.
				pattern = Pattern.compile(tmp);
				Matcher m = pattern.matcher(ori);
				if(m.find()) {
					findstr = m.group(1);
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return findstr;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
