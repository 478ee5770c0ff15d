/*
 * Base of every node type. getXML sends the node to a script extension when one was set, and
 * otherwise to the subclass's outputXML. isLeaf tells a containing FIXMDataModel whether the node
 * may be written as an attribute.
 */
package cn.draleto.fixm.fixmtype;

import cn.draleto.fixm.especial.EspecialValueAction;
import cn.draleto.fixm.extension.IExtension;
import cn.draleto.fixm.extension.LUAExtension;
import cn.draleto.fixm.utils.Utils;

import java.util.Map;

import org.apache.log4j.Logger;

abstract public class IFIXMType {

	private Logger logger = Logger.getLogger(IFIXMType.class);

	/**
	 * Also read by FIXMDataModel, which appends extension output verbatim instead of as
	 * key="value".
	 */
	protected boolean extension = false;
	protected String extension_file;
	protected String extension_method;
	protected Map mapvalue;

	protected boolean isLeaf;

	protected EspecialValueAction especialValueAction = null;

	protected int level = 0;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMapvalue(Map mapvalue) {
		this.mapvalue = mapvalue;
	}

	public String getXML(String version) {
		if (extension) {
			return getExtensionXML(this.mapvalue);
		}
		return outputXML(version);
	}

	protected String getExtensionXML(Map map) {
		IExtension extension = null;
		// Only names ending in lua are handled. Creating a new LUAExtension per call is light,
		// because preloaded scripts are held statically by file name.
		if (extension_file.endsWith("lua")) {
			extension = new LUAExtension(extension_file);
		}
		if (extension == null) {
			logger.error("unsupported extension file -> " + extension_file);
			return null;
		}
		return extension.extension(map, extension_method, extension_file);
	}

	/**
	 * Default of null, which containers treat as no content.
	 */
	protected String outputXML(String version) {
		return null;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * 
	 * @param file
	 *            extension lua file name
	 * @param method
	 *            extension method name
	 * @param map
	 *            map value
	 */
	public void setExtension(String file, String method, Map map) {
		if (Utils.isEmpty(file) || Utils.isEmpty(method)) {
			logger.error("file and method exists empty, method -> " + method
					+ "  file -> " + file);
			// Invalid input is logged and leaves any earlier extension settings in place.
			return;
		}
		this.extension = true;
		this.extension_file = file;
		this.extension_method = method;
		this.mapvalue = map;
	}

	/**
	 * Keeps the current mapvalue, which setMapvalue can supply separately.
	 */
	public void setExtension(String file, String method) {
		if (Utils.isEmpty(file) || Utils.isEmpty(method)) {
			logger.error("file and method exists empty, method -> " + method
					+ "  file -> " + file);
			return;
		}
		this.extension = true;
		this.extension_file = file;
		this.extension_method = method;
	}

	public void setEspecialValueAction(EspecialValueAction action) {
		this.especialValueAction = action;
	}

}
