package cn.draleto.fixm.fixmtype;

import java.util.List;

/**
 * 
 * 使用此类可以判断枚举具体的值
 * 
 */
public class FIXMEnum extends IFIXMType {
	private String type;
	/**
	 * the enum list
	 */
	public List<String> list;

	public List<String> getList() {
		return list;
	}

	/**
	 * set enum list
	 */
	public void setList(List list) {
		this.list = list;
	}

	/**
	 * if the enum in list then return the value else return null.
	 */
	public String pickOne(String key) {
		if (list != null) {
			for (String k : list) {
				if (k != null && k.equals(key))
					return key;
			}
		}
		return null;
	}

	/**
	 * if the enum in list then return true else return false.
	 */
	public boolean isOne(String key) {
		if (list != null) {
			for (String k : list) {
				if (k != null && k.equals(key))
					return true;
			}
		}
		return false;
	}

	@Override
	protected String outputXML(String version) {
		return null;
	}

	public boolean isLeaf() {
		return false;
	}
}
