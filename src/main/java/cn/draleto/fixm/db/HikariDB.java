/*
 * Keeps one process-wide set of Hikari connection pools, one for each properties file in
 * ./conf/db/, keyed by the upper-cased file base name. On construction, reload builds every pool,
 * caches the upper-cased column names of each base table per schema, and starts a background
 * thread. That thread probes each pool every five seconds and rebuilds any pool that yields no
 * connection. getConnection and getDataSource look pools up case-insensitively, close stops the
 * probe loop and shuts the pools, and collectInfo reports each key's JDBC URL or its load error.
 */
package cn.draleto.fixm.db;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.ArrayListHandler;
import org.apache.log4j.Logger;

public class HikariDB {

	/** 写日志 **/
	private Logger logger = Logger.getLogger(HikariDB.class);

	/** 数据库池 **/
	private Map<String, HikariDataSource> dsMap = Collections.synchronizedMap(new HashMap<String, HikariDataSource>());
	/** 数据库连接信息 **/
	private Map<String, String> urlMap = Collections.synchronizedMap(new HashMap<String, String>());
	/** 连接异常信息 **/
	private Map<String, Exception> expMap = Collections.synchronizedMap(new HashMap<String, Exception>());

	/***实例*/
	private static HikariDB hdb;
	
	/**数据库配置路径**/
	private static final String DBPropDIR = "./conf/db/";
	/**数据库配置文件结尾**/
	private static final String PROPERTYEND = ".properties";

	/**
	 * Nested cache from schema key to upper-cased table name to upper-cased column names;
	 * initColumn fills it and getColumns reads it, and being static it is shared by every
	 * instance.
	 */
	private static Map<String, Map<String, List<String>>> columnsMap = Collections.synchronizedMap(new HashMap<String, Map<String, List<String>>>());
	
	/**
	 * Loop condition of the maintenance thread: reload sets it true before starting the thread,
	 * and close sets it false so the thread leaves after its current pass and sleep.
	 */
	private boolean flag = false;

	/**
	 * 获得实例
	 */
	public static synchronized HikariDB getDBInstance() {
		// Created lazily under the class lock, so the constructor's pool creation and thread start
		// run once per process through this path.
		if (hdb == null)
			hdb = new HikariDB();
		return hdb;
	}

	private HikariDB() {
		reload();
	}

	/**
	 * 取得连接池
	 * 
	 **/
	public void reload() {
		// A null filter makes init load every properties file in the directory.
		init(null);
		// 初始化表信息和字段信息
		if (dsMap != null) {
			Iterator<String> it = dsMap.keySet().iterator();
			while (it.hasNext()) {
				String db = it.next();
				try {
					// A failure for one schema is printed and does not stop the cache refresh of
					// the others.
					initTableInfo(db);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		//设置开始标志
		flag =true;
		//启动库维护线程
		DBMaintainThread m = new DBMaintainThread();
		m.start();
	}

	/**
	 * 初始化表格信息，获得字段信息
	 * 
	 **/
	private void initTableInfo(String db) {
		QueryRunner qryRun = new QueryRunner();
		try (Connection c = getConnection(db)) {
			// 首先初始化表格信息
			ResultSetHandler hand = new ArrayListHandler();
			// Lists only base tables, not views, of the schema whose name equals the key;
			// ArrayListHandler returns each row as an Object[], so element 0 is the table name.
			List<Object> tablelist = (List<Object>) qryRun.query(c, "SELECT table_name FROM  information_schema.tables WHERE table_schema=? and table_type='BASE TABLE'", hand, db);
			// 如果表格不为空
			if (tablelist != null && !tablelist.isEmpty()) {
				String table = "";
				Object[] obj1;
				for (Object obj : tablelist) {
					obj1 = (Object[]) obj;
					if (obj1 != null && obj1.length > 0) {
						table = (String) obj1[0];
						// 初始化字段信息
						initKeyANDColumn(c, db, table.toUpperCase());
					} else {
						System.err.println("表名为空！");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public List<String> getColumns(String db, String table) {
		// Both arguments are upper-cased to match how keys are stored; null comes back when either
		// the schema or the table is not cached.
		if(columnsMap.containsKey(db.toUpperCase())){
			if(columnsMap.get(db.toUpperCase()).containsKey(table.toUpperCase())){
				return columnsMap.get(db.toUpperCase()).get(table.toUpperCase());
			}else{
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * 初始化字段信息
	 * 
	 **/
	public void initKeyANDColumn(Connection c, String db, String table) {
		initColumn(c, db, table);
	}

	/**
	 * 初始化字段信息
	 * 
	 **/
	private void initColumn(Connection c, String db, String table) {
		if (c == null) {
			logger.error("Connection is null when initColumn");
		}
		if(db == null){
			logger.error("db is null when initColumn");
		}
		if(table == null){
			logger.error("table is null when initColumn");
		}
		ResultSet rs1 = null;
		DatabaseMetaData dbmb = null;
		// Holding the cache lock keeps a refresh from reload and one from the maintenance thread
		// from both creating the inner map for the same schema.
		synchronized (columnsMap) {
			try {
				try {
					dbmb = c.getMetaData();
				} catch (SQLException e) {
					logger.error("初始化错误",e);
				}
				// db is passed as both catalog and schema pattern, and "%" matches every column of
				// the table; each row's name is read by the label Column_name.
				rs1 = dbmb.getColumns(db, db, table, "%");
				List<String> columnList = new ArrayList<String>();
				while (rs1.next()) {
					String column = rs1.getString("Column_name");
					if(column != null){
						columnList.add(column.toUpperCase());
					}
				}
				// Only a non-empty list is stored, so a table returning no columns leaves any
				// earlier entry for it unchanged.
				if(columnList.size()>0){
					if(columnsMap.containsKey(db)){
						columnsMap.get(db).put(table, columnList);
					}else{
						Map tableMap = new HashMap<String,List<String>>();
						tableMap.put(table, columnList);
						columnsMap.put(db, tableMap);
					}
				}else{
					logger.error(db+table+" has no primary_key");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (rs1 != null) {
					try {
						rs1.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	public Connection getConnection(String key) {
		try {
			String tmp = null;
			if (key != null)
				tmp = key.toUpperCase();
			// Upper-casing makes the lookup case-insensitive; null is returned for an unknown key,
			// a key whose pool failed to build and so maps to null, or a closed pool.
			HikariDataSource ds = dsMap.get(tmp);

			if (ds == null || ds.isClosed()) {
				return null;
			}
			// Each call borrows a connection from the pool, and the caller must close it to hand
			// it back.
			return ds.getConnection();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Same lookup rules as getConnection, but returns the pool itself so callers can borrow
	 * connections on their own.
	 */
	public DataSource getDataSource(String key) {
		try {
			String tmp = null;
			if (key != null)
				tmp = key.toUpperCase();
			HikariDataSource ds = dsMap.get(tmp);

			if (ds == null || ds.isClosed()) {
				return null;
			}
			return ds;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private void init(String special) {
		try {
			File f = new File(DBPropDIR);
			File[] files = null;
			if (f.exists() && f.isDirectory()) {
				files = f.listFiles();
				for (File tmp : files) {
					String name = tmp.getName();
					// The base name must be non-empty; for example "aims.properties" yields the
					// key "AIMS".
					if (name != null && name.endsWith(PROPERTYEND) && name.length() > PROPERTYEND.length()) {
						String key = name.substring(0, name.length() - PROPERTYEND.length()).toUpperCase();
						// A non-null special limits loading to that one key, compared ignoring
						// case; the maintenance thread uses this to rebuild a single pool.
						if (special == null || special.equalsIgnoreCase(key))
							try (InputStream in = new BufferedInputStream(new FileInputStream(tmp))) {
								Properties properties = new Properties();
								properties.load(in);
								HikariConfig config = new HikariConfig(properties);
								// The URL is recorded before the pool is built, so collectInfo can
								// still show it when building the pool throws.
								urlMap.put(key, config.getJdbcUrl());
								HikariDataSource ds = new HikariDataSource(config);
								// 连接池
								dsMap.put(key, ds);
							} catch (Exception ex) {
								ex.printStackTrace();
								expMap.put(key, ex);
								// A failed key keeps a null entry, so it stays in dsMap and every
								// maintenance pass retries it, while the exception goes to expMap
								// for collectInfo.
								dsMap.put(key, null);
							}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Probe loop: for each key it borrows and returns one connection, and when none is available
	 * it closes the old pool, rebuilds it from its file and refreshes the column cache.
	 */
	private class DBMaintainThread extends Thread {
		
		public DBMaintainThread(){
		}
		
		@Override
		public void run(){
			while(flag){
				try{
					///测试数据库量接通情况
					if(dsMap!=null){
						Iterator<String> it = dsMap.keySet().iterator();
						while(it.hasNext()){
							String db = it.next();
							try{
								//测试是否出现异常并重新连接
								Connection c = getConnection(db);
								HikariDataSource source = null;
								// Getting a connection proves the pool works, so it is closed at
								// once to return it.
								if(c!=null){
									if(!c.isClosed()){
										c.close();
									}
								}else{
									// A null connection means the pool is missing, closed or
									// failed to hand one out; the old pool is closed before init
									// replaces its map entry.
									source = dsMap.get(db);
									logger.error(db+" is not connect,try reconnect.");
									//关闭原连接池后重新连接
									if(source!=null&&!source.isClosed()){
										source.close();
									}
									init(db);
									if(dsMap.containsKey(db)){
										source = dsMap.get(db);
										// The column cache is refreshed only when the rebuilt pool
										// exists and is open.
										if(source!=null&&!source.isClosed()){
											initTableInfo(db);
										}
									}
								}
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
					//暂停5秒
					sleep(5000);
				}catch(Exception ex){
					logger.error("db maintain error:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}
	}
	
	public void close(){
		// Cleared first so the maintenance thread stops looping while the pools are shut.
		flag = false;
		try{
			if(dsMap!=null){
				Iterator<String> it = dsMap.keySet().iterator();
				while(it.hasNext()){
					String db = it.next();
					try{
						HikariDataSource source = dsMap.get(db);
						if(source!=null){
							if(!source.isClosed()){
								source.close();
							}
						}
						// Removing the key through the iterator makes later getConnection calls
						// for it return null; urlMap keeps its entry.
						it.remove();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				expMap.clear();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			logger.error("close error:"+ex.getMessage());
		}
	}

	/**
	 * Manual check that borrows a connection from the "aims" pool and prints its auto-commit
	 * setting; any exception is printed.
	 */
	public static void main(String[] args) {
		try {
			HikariDB db = HikariDB.getDBInstance();
			Connection c = db.getConnection("aims");
			System.out.println(c.getAutoCommit());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public Map<String,Object> collectInfo(){
		Map<String,Object> map = new HashMap<String,Object>();
		//DB数据连接配置
		if(dsMap!=null&&!dsMap.isEmpty()){
			Iterator<String> it = dsMap.keySet().iterator();
			Map<String,String> inmap = new HashMap<String,String>();
			while(it.hasNext()){
				try{
					String key = it.next();
					HikariDataSource source = dsMap.get(key);
					String value = null;
					// A key whose pool failed to build is reported as its URL followed by "
					// Exception:" and the recorded exception; a working pool is reported by its
					// JDBC URL.
					if(source == null && expMap.containsKey(key)){
						value = urlMap.get(key);
						value = value+" Exception:"+expMap.get(key);
					}else{
						value = source.getJdbcUrl();
					}
					inmap.put(key, value);
				}catch(Exception ex){
					logger.error("collectInfo error:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
			// "dbConf" maps each key to its description, or holds null when no pools are
			// registered.
			map.put("dbConf", inmap);
		}else{
			map.put("dbConf", null);
		}
		return map;
	}
}
