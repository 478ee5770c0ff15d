/*
 * Holds one mapping entry's settings, pairing an XSD node name (xsdnode) with an XML key (xmlkey),
 * plus extension strings and integer flags. The flags are stored as ints, and the boolean
 * accessors such as isList, isNode and isChoice return true only when the value is exactly 1, so
 * 0, 2 or -1 all read as false. The setters for xsdnode, xmlkey, convextension and valueextension
 * strip spaces before storing. The other setters store their argument unchanged. No call order is
 * required.
 */
package cn.draleto.fixm.xsd;

import cn.draleto.fixm.utils.Utils;

import java.util.Date;

public abstract class AbstractLogic {

	protected String xsdnode;
	protected String xmlkey;
	
	protected String convextension;
	protected String valueextension;
	protected String extensionkey;
	/**
	 * Each int flag from here to containref is set through a setter and tested against 1 by its
	 * boolean accessor.
	 */
	protected int isnode;
	protected int isproperty;
	protected int isvalid;
	protected int islist;
	protected int ismulti;
	protected int ischoice;
	protected String valuesplit;
	protected int containref;		

	protected String version;
	protected String fileextension;

    private String splitsign;

    private String res1;
    private String res2;
    private String res3;
    private String res4;
	private Date lastmodified;

	public String getValuesplit() {
		return valuesplit;
	}

	public void setValuesplit(String valuesplit) {
		this.valuesplit = valuesplit;
	}
	/**
	 * islist, ismulti and ischoice have setters but no int getters, so they are read only through
	 * isList, isMulti and isChoice.
	 */
	public void setIslist(int islist) {
		this.islist = islist;
	}

	public void setIsmulti(int ismulti) {
		this.ismulti = ismulti;
	}

	public void setIschoice(int ischoice) {
		this.ischoice = ischoice;
	}

	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getExtensionkey() {
		return extensionkey;
	}
	public void setExtensionkey(String extensionkey) {
		this.extensionkey = extensionkey;
	}
	public String getFileextension() {
		return fileextension;
	}
	public void setFileextension(String fileextension) {
		this.fileextension = fileextension;
	}
	/**
	 * True only when Utils.isEmpty rejects both fileextension and convextension; valueextension
	 * and extensionkey play no part.
	 */
	public boolean isExtension(){
		return !Utils.isEmpty(fileextension)  && !Utils.isEmpty(convextension);
	}
	public boolean isList() {
		return this.islist == 1 ;
	}
	public int getContainref() {
		return containref;
	}
	public void setContainref(int containref) {
		this.containref = containref;
	}
	/**
	 * A method may share the field's name because Java keeps fields and methods in separate
	 * namespaces.
	 */
	public boolean containref() {
        return this.containref == 1 ;
    }
	
	public boolean isMulti() {
		return this.ismulti== 1 ;
	}

	public boolean isChoice() {
		return this.ischoice== 1 ;
	}


	public boolean isNode() {
		return this.isnode == 1 ;
	}
	public boolean isProperty() {
		return this.isproperty == 1;
	}
	public int getIsnode() {
		return isnode;
	}
	public void setIsnode(int isnode) {
		this.isnode = isnode;
	}
	public int getIsproperty() {
		return isproperty;
	}
	public void setIsproperty(int isproperty) {
		this.isproperty = isproperty;
	}
	public int getIsvalid() {
		return isvalid;
	}
	public void setIsvalid(int isvalid) {
		this.isvalid = isvalid;
	}
	public Date getLastmodified() {
		return lastmodified;
	}
	public void setLastmodified(Date lastmodified) {
		this.lastmodified = lastmodified;
	}
	
	public String getXsdnode() {
		return xsdnode;
	}

	/**
	 * replace removes every plain space, not tabs or newlines, so "flight Plan" is stored as
	 * "flightPlan". The null check keeps null as null instead of throwing from replace.
	 */
	public void setXsdnode(String xsdnode) {
		if(xsdnode != null) {
			this.xsdnode = xsdnode.replace(" ", "");
		} else {
			this.xsdnode = xsdnode;
		}
		
	}

	public String getXmlkey() {
		return xmlkey;
	}
	/**
	 * Same space stripping as setXsdnode, so keys that differ only by spaces end up equal.
	 */
	public void setXmlkey(String xmlkey) {
		if(xmlkey!=null) {
			this.xmlkey = xmlkey.replace(" ", "");
		} else {
			this.xmlkey = xmlkey;
		}
	}
	public String getConvextension() {
		return convextension;
	}
	/**
	 * A value made only of spaces is stored as the empty string after stripping, which then
	 * reaches the isExtension test.
	 */
	public void setConvextension(String convextension) {
		if(convextension != null) {
			this.convextension = convextension.replace(" ", "");
		} else {
			this.convextension = convextension;
		}
	}
	public String getValueextension() {
		return valueextension;
	}
	public void setValueextension(String valueextension) {
		if(valueextension!=null) {
			this.valueextension = valueextension.replace(" ", "");
		} else {
			this.valueextension = valueextension;
		}
	}
	public String getRes1() {
		return res1;
	}
	public void setRes1(String res1) {
		this.res1 = res1;
	}
	public String getRes2() {
		return res2;
	}
	public void setRes2(String res2) {
		this.res2 = res2;
	}
	public String getRes3() {
		return res3;
	}
	public void setRes3(String res3) {
		this.res3 = res3;
	}
	public String getRes4() {
		return res4;
	}
	public void setRes4(String res4) {
		this.res4 = res4;
	}

    public String getSplitsign() {
        return splitsign;
    }

    /**
     * Stored as given, unlike the space-stripped string setters above.
     */
    public void setSplitsign(String splitsign) {
        this.splitsign = splitsign;
    }

}
