/*
 * Loads the program's settings once from files under ./conf and serves them through static
 * lookups. getInstance creates the single instance, whose constructor parses config.xml into the
 * shared static document. It then fills the four maps from the xsdversion, xsdfield and xmlpath
 * property files and the xsdhead XML. The static getNode* methods and the MQ builders query that
 * document by path, so getInstance must run first; until then, or if config.xml failed to load,
 * the value getters return their defaults.
 */
package cn.draleto.fixm.utils;

import cn.draleto.fixm.mq.MQParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class SysConfig {

	static Logger logger = Logger.getLogger(SysConfig.class);
	private static File file;
	private static SAXReader saxReader;
	private static Document document;
	private static SysConfig config;
	private static Map<String, String> xsdversionMap;
	private static Map<String, String> xsdfieldMap;
	private static Map<String, String> xsdheadMap;

	private static Map<String, String> xmlpathMap;



	/**
	 * Synchronized so that concurrent first calls build only one instance. Every later call reuses
	 * the static fields it set.
	 */
	public static synchronized SysConfig getInstance() {
		if (config ==null){
			config = new SysConfig();
		}
		return config;
	}
	
	
	private SysConfig(){
		// Chains to the String constructor first, so the document is parsed before the map files
		// are read. Each map is null when its file could not be read.
		this("./conf/config.xml");
		xsdversionMap = readProperty("./conf/xsdversion.properties");
		xsdfieldMap = readProperty("./conf/xsdfield.properties");
		xsdheadMap = readHead("./conf/xsdhead.xml");
		
		xmlpathMap = readProperty("./conf/xmlpath.properties");
		
	}
	

	public Map<String, String> getXmlpathMap() {
		return xmlpathMap;
	}

	public Map<String, String> getXsdversionMap() {
		return xsdversionMap;
	}
	
	public Map<String, String> getXsdfieldMap() {
		return xsdfieldMap;
	}
	
	public Map<String, String> getXsdheadMap() {
		return xsdheadMap;
	}
	
	/**
	 * Maps each child element name of the root to its text, and a repeated name keeps the last
	 * text. Returns null when the file cannot be read or parsed.
	 */
	private Map<String,String> readHead(String filename ){
		Map<String,String> map = null;
		List<Element> list ;
		try{
			 File f = new File(filename);
			 SAXReader reader = new SAXReader();
			 Element element = reader.read(f).getRootElement();
			 if(element!=null){
				 list = element.elements();
				 if(list==null){
					 return map;
				 }
				 map = new HashMap<String,String>();
				 for (Element element1 : list) {
					if(element1!=null){
						map.put(element1.getName(), element1.getText());
					}
				}
			 } 		            
            logger.info("config.xml配置路径：" + document.getName());
           
		}catch(Exception e){
			logger.error("不能读取配置文件. 请确保 config.xml 在 conf 目录中" + e);
		}finally{
			list = null;
		}
		return map;
	}
	
	
	/**
	 * Copies every property into a String map. A missing or unreadable file prints the stack trace
	 * and returns null rather than an empty map.
	 */
	public static Map<String, String> readProperty(String path){
		Properties properties = new Properties();
		Map<String,String> map = null;
		Set<Object> keys;
		Iterator<Object> it;
		Object k;
		String v;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(path);
			properties.load(inputStream);
			keys = properties.keySet();
			map = new HashMap<String, String>();
			it = keys.iterator();
			while(it.hasNext()){
				k = it.next();
				v = (String) properties.get(k);
				map.put((String)k, v);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return map;
	
	}
	
	private SysConfig(String filename) {
        configure(filename);
	}
	
	private void configure(String filename ){
		try{
			 file = new File(filename);
             saxReader = new SAXReader();
             document = saxReader.read(file);
             
            logger.info("config.xml配置路径：" + document.getName());
           
		}catch(Exception e){
			logger.info("不能读取配置文件. 请确保 config.xml 在 conf 目录中" + e);
		}
	    
	
	}



	/**
	 * dom4j returns null for a path with no match, so getText throws and the catch returns "". The
	 * same happens before the document is loaded.
	 */
	public static String getNodeValue(String nodeStr) { //xml配置值
		Node node = null;
		String nodeValue = "";
		try {
			node = document.selectSingleNode(nodeStr);
			nodeValue = node.getText();
		} catch (Exception e) {
			logger.info("读取 XML 错误:" + nodeStr + ":"+ e);
		}
		return nodeValue;
	}

	/**
	 * Same lookup, but the given default survives any failure. For example, a missing transtype
	 * node gives "TEXT".
	 */
	public static String getNodeValue(String nodeStr,String def) { //xml配置值
		Node node = null;
		String nodeValue = def;
		try {
			node = document.selectSingleNode(nodeStr);
			nodeValue = node.getText();
		} catch (Exception e) {
			logger.info("读取 XML 错误:" + nodeStr + ":" + e);
		}
		return nodeValue;
	}
	
	public static String getMessageHeadConst() {
		return SysConfig.getNodeValue("config/message/const");
	}
	

	
	/**
	 * Unlike the value getters, this has no catch, so an unloaded document or an invalid path
	 * throws to the caller.
	 */
	public static List getNodes(String nodes) {
		return document.selectNodes(nodes);
	}

	
	public static boolean getNodeBoolean(String nodeStr) { //xml配置值
		boolean b = false;
		try {
			// parseBoolean yields true only for "true" in any letter case. A missing node reads as
			// "" and so gives false.
			b = Boolean.parseBoolean(getNodeValue(nodeStr));
		} catch (Exception ex) {
			logger.info("读取节点" + nodeStr+ "的Boolean属性时出错：" + ex);
		}
		return b;
	}

	public static int getNodeInt(String nodeStr, int def) {//xml配置值
		int i = def;
		try {
			// A missing node reads as "", which parseInt rejects, so def is returned. For example,
			// getDBWaitTimes then gives 5.
			i = Integer.parseInt(getNodeValue(nodeStr));
		} catch (Exception ex) {
			logger.info("读取节点" + nodeStr + "的Integer属性时出错：" + ex);
		}
		return i;
	}
	
	public String getLocalIP() {
		return SysConfig.getNodeValue("config/localip");
	}
	
	public int getDBWaitTimes() {
		return SysConfig.getNodeInt("config/wait", 5);
	}
	
	/**
	 * Reads each field from config/mqrcv. Absent fields become empty strings, except transtype,
	 * which defaults to TEXT.
	 */
	public static MQParameters getMQRCVConfig(){
		MQParameters param = new MQParameters();
		param.setPassword( getNodeValue("config/mqrcv/password"));
		param.setUrl(getNodeValue("config/mqrcv/connecturl"));
		param.setUsername(getNodeValue("config/mqrcv/username"));
		param.setType(getNodeValue("config/mqrcv/type"));
		param.setName(getNodeValue("config/mqrcv/name"));
		param.setTranstype(getNodeValue("config/mqrcv/transtype","TEXT"));
		return param;
	}
	/**
	 * Same as getMQRCVConfig, but reads from config/mqsnd.
	 */
	public static MQParameters getMQSNDConfig(){
		MQParameters param = new MQParameters();
		param.setPassword( getNodeValue("config/mqsnd/password"));
		param.setUrl(getNodeValue("config/mqsnd/connecturl"));
		param.setUsername(getNodeValue("config/mqsnd/username"));
		param.setType(getNodeValue("config/mqsnd/type"));
		param.setName(getNodeValue("config/mqsnd/name"));
		param.setTranstype(getNodeValue("config/mqsnd/transtype","TEXT"));
		return param;
	}

    public static void main(String[] args) {
    	SysConfig.getInstance();
	}

	
}
