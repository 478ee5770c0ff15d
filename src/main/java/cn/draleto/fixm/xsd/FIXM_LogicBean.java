/*
 * Pairs one mapping rule with a raw value and wraps the value as an IFIXMType. The rule's list,
 * multi or choice flag is checked first, and any of them splits the value's text into string
 * items. Otherwise the value's Java type selects a numeric, date or string wrapper, and the
 * requested level is then set on the result.
 */
package cn.draleto.fixm.xsd;

import cn.draleto.fixm.fixmtype.FIXMChoice;
import cn.draleto.fixm.fixmtype.FIXMDate;
import cn.draleto.fixm.fixmtype.FIXMDouble;
import cn.draleto.fixm.fixmtype.FIXMFloat;
import cn.draleto.fixm.fixmtype.FIXMInt;
import cn.draleto.fixm.fixmtype.FIXMList;
import cn.draleto.fixm.fixmtype.FIXMLong;
import cn.draleto.fixm.fixmtype.FIXMMulti;
import cn.draleto.fixm.fixmtype.FIXMString;
import cn.draleto.fixm.fixmtype.IFIXMType;
import cn.draleto.fixm.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FIXM_LogicBean {

	private AbstractLogic fixm_logic;
	private Object object;
	/**
	 * Passed as the second constructor argument of both FIXMDouble and FIXMFloat.
	 */
	private static final int TRUNC=3;
	
	public AbstractLogic getFixm_logic() {
		return fixm_logic;
	}
	public void setFixm_logic(AbstractLogic fixm_logic) {
		this.fixm_logic = fixm_logic;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * A null value throws NullPointerException, because every branch a null can reach calls
	 * toString.
	 */
	public IFIXMType transObjectValue(int level) {
		IFIXMType ifixmType = null;
		if(fixm_logic.isList()){
			String v = object.toString();
			ifixmType = new FIXMList(splitFIXMString(v));
		} else if(fixm_logic.isMulti()){
			String v = object.toString();
			ifixmType = new FIXMMulti(splitFIXMString(v));
		} else if(fixm_logic.isChoice()){
			String v = object.toString();
			ifixmType = new FIXMChoice(splitFIXMString(v));
		}  else if(object instanceof Integer) {
			Integer v = (Integer)object;
			ifixmType = new FIXMInt(v);
		} else if(object instanceof Double) {
			Double v = (Double)object;
			ifixmType = new FIXMDouble(v, TRUNC);
		} else if(object instanceof Date) {
			Date v = (Date)object;
			ifixmType = new FIXMDate(v);
		} else if(object instanceof Float) {
			Float v = (Float)object;
			ifixmType = new FIXMFloat(v, TRUNC);
		} else if(object instanceof Long) {
			Long v = (Long)object;
			ifixmType = new FIXMLong(v);
		} else {
			// Any other type, such as BigDecimal or String, is kept as its text.
			String v = object.toString();
			ifixmType = new FIXMString(v);
		} 
		if(ifixmType != null) {
			ifixmType.setLevel(level);
		}
		return ifixmType;
	}

	/**
	 * 按 valuesplit（默认空格）拆分值，每项为 FIXMString
	 */
	private List<IFIXMType> splitFIXMString(String v) {
		// When Utils.splitString returns null, this returns null too, so the wrapper receives a
		// null item list.
		List<String> items = Utils.splitString(v, (fixm_logic.getValuesplit()==null ? " " :fixm_logic.getValuesplit()));
		if (items == null)
			return null;
		List<IFIXMType> list = new ArrayList<IFIXMType>();
		for (String item : items) {
			list.add(new FIXMString(item));
		}
		return list;
	}

	
	
}
