/*
 * Holds one row of node-ordering configuration for an XSD node: the node path, a validity flag,
 * property and child-node orderings, a separator, two reserved fields and a version. The node and
 * both ordering setters strip every space on input, so stored values are compact strings. The
 * separator getter falls back to a default when none is set. Values are only held here, not
 * parsed.
 */
package cn.draleto.fixm.xsd;

import cn.draleto.fixm.utils.Utils;

/**
 * FIXM节点排序表
 */
public class FIXM_Order {
    /** 主键id*/
    private long id;
    /** 节点*/
    private String xsdnode;
    /** 是否有效*/
    private int isvalid;
    /** 属性和注释属性过滤*/
    private String property_order;
    /** 子节点过滤*/
    private String node_order;
    /** 分隔符号*/
    private String splitsign;
    /** 保留1*/
    private String res1;
    /** 保留2*/
    private String res2;
    /** XSD版本 */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getXsdnode() {
        return xsdnode;
    }

    public void setXsdnode(String xsdnode) {
        // Removes all spaces, so "a -> b" is stored as "a->b"; null is stored as null instead of
        // raising an error.
        if(xsdnode != null)
            this.xsdnode = xsdnode.replace(" ","");
        else
            this.xsdnode = xsdnode;
    }

    public int getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(int isvalid) {
        this.isvalid = isvalid;
    }

    public String getProperty_order() {
        return property_order;
    }

    public void setProperty_order(String property_order) {
        if(property_order != null)
            this.property_order = property_order.replace(" ","");
        else
            this.property_order = property_order;
    }

    public String getNode_order() {
        return node_order;
    }

    public void setNode_order(String node_order) {
        if(node_order != null)
            this.node_order = node_order.replace(" ","");
        else
            this.node_order = node_order;
    }

    /** 未设置分隔符时默认使用"->" */
    public String getSplitsign() {
        if(Utils.isEmpty(splitsign))
            return "->";
        return splitsign;
    }

    /**
     * Unlike the node and ordering setters, this keeps any spaces exactly as given.
     */
    public void setSplitsign(String splitsign) {
        this.splitsign = splitsign;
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
}
