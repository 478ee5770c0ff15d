/*
 * Extends AbstractLogic with a numeric id, three src_ strings and a testvalue. Its overrides
 * repeat the base class bodies, so flag behaviour is the same as in AbstractLogic.
 */
package cn.draleto.fixm.xsd;

public class FIXM_Logic extends AbstractLogic {
 	
	private long id;


	/**
	 * These start as empty strings, so the getters return "" rather than null until a setter runs.
	 * The setters still accept null.
	 */
	private String src_db = "";
	private String src_table = "";
	private String src_column = "";


	private String testvalue;
	
	public String getTestvalue() {
		return testvalue;
	}


	public void setTestvalue(String testvalue) {
		this.testvalue = testvalue;
	}
	
	/**
	 * Same result as AbstractLogic.isList; editing an override here changes only FIXM_Logic
	 * instances.
	 */
	@Override
	public boolean isList() {
		return this.islist == 1 ;
	}
	@Override
	public boolean isNode() {
		return this.isnode == 1 ;
	}
	@Override
	public boolean isProperty() {
		return this.isproperty == 1;
	}
	@Override
	public int getIsnode() {
		return isnode;
	}
	@Override
	public void setIsnode(int isnode) {
		this.isnode = isnode;
	}
	@Override
	public int getIsproperty() {
		return isproperty;
	}
	@Override
	public void setIsproperty(int isproperty) {
		this.isproperty = isproperty;
	}
	@Override
	public int getIsvalid() {
		return isvalid;
	}
	@Override
	public void setIsvalid(int isvalid) {
		this.isvalid = isvalid;
	}
	/**
	 * The id defaults to 0 until setId is called.
	 */
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getSrc_db() {
		return src_db;
	}
	public void setSrc_db(String src_db) {
		this.src_db = src_db;
	}
	public String getSrc_table() {
		return src_table;
	}
	public void setSrc_table(String src_table) {
		this.src_table = src_table;
	}
	public String getSrc_column() {
		return src_column;
	}
	public void setSrc_column(String src_column) {
		this.src_column = src_column;
	}



}
