/*
 * Singleton that wires the service together: initService sets up log4j from ./conf, obtains the
 * HikariDB instance and loads SysConfig. start then configures and starts the MQ receiver,
 * followed by the publisher, using parameters from SysConfig, and close closes both. The receiver
 * and publisher singletons are captured when this instance is constructed, so initService should
 * run before start so that logging and configuration are ready. collectInfo reports the
 * construction time as JSON.
 */
package cn.draleto.fixm.service;

import cn.draleto.fixm.db.HikariDB;
import cn.draleto.fixm.mq.PublishMQMsg;
import cn.draleto.fixm.mq.ReceiveMQMsg;
import cn.draleto.fixm.utils.SysConfig;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.json.simple.JSONObject;

public class EntryService {

	
	/**
	 * Created lazily in getInstance, which is synchronized so that concurrent first calls share
	 * one instance.
	 */
	private static EntryService entry;
	private final static Logger logger = Logger.getLogger(EntryService.class);
	private  ReceiveMQMsg rcv = ReceiveMQMsg.getInstance();
	private  PublishMQMsg snd = PublishMQMsg.getInstance();
	/**
	 * Construction time of the singleton, reported as starttime by collectInfo.
	 */
	private Date startDate = new Date();
	private HikariDB db;

	public static synchronized EntryService getInstance() {
		if (entry == null) {
			entry = new EntryService();
		}
		return entry;
	}

	private EntryService() {
		
	}
	
	public int initService(){
		loadConfig();
		
	
		loadLogic();
		// Returns -1 on every path.
		return -1;
	}

	
	public int start(){
		
		
		
		try {
			// The receiver is set up before the publisher, and a failure in either ends the JVM
			// with status -1 instead of returning.
			rcv.setParameters(SysConfig.getMQRCVConfig());
			rcv.init();
			rcv.start();
			
			snd.setParameters(SysConfig.getMQSNDConfig());
			snd.init();
			snd.start();

		} catch (Exception ex) {
			logger.error("MQ 接收消息报错：" + ex.getMessage());
			logger.error("FIXM服务退出！");
			ex.printStackTrace();
			System.exit(-1);
		}
        

		return -1;
	}

	public int close() {
		rcv.close();
		snd.close();
		
		return -1;
	}

	public void loadConfig() {
		try {
			
			

			System.out.println("FIXM服务工作目录：" + System.getProperty("user.dir"));

			// The relative path resolves against the working directory printed just above.
			PropertyConfigurator.configure("./conf/log4j.properties");

		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error(ex.getMessage());
		}
		
		db = HikariDB.getDBInstance();
		SysConfig.getInstance();
	}

	public  void loadLogic() {
		SysConfig.getInstance();
	}

	public void loadCheckLocal(){
		try {
			
			// Try-with-resources closes the statement and the connection even when a query throws.
			try (Connection c = HikariDB.getDBInstance().getConnection("integrate");
					Statement st = c.createStatement()) {

				st.execute("select src_db,src_table from integrate_addrecord where delflag=0 group by src_db,src_table");
		
				st.execute("select src_db,src_table,max(moddate) from integrate_idrecord where delflag=0 group by src_db,src_table");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	public JSONObject collectInfo(){

		JSONObject json = new JSONObject();
		
		json.put("starttime", startDate);
		json.put("svcvm", "svcvm");
		json.put("svccpu", "svccpu");
		return json;
		
		
	}

}
