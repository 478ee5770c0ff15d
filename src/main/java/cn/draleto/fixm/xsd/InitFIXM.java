/*
 * Loads FIXM mapping rows from the "integrate" database into in-memory lookup maps and serves them
 * by version. The private constructor reads valid FIXM_Logic rows into a four-level map keyed by
 * version, source db, table and column. It reads valid FIXM_Order rows into two maps of ordering
 * lists, keyed by version and then by the xsd node with spaces removed. The getters only read
 * these maps; the DB and AFTN lookups first poll the loading flag. A failed load throws out of the
 * constructor, so getInstance stores no instance and the next call tries the load again.
 */
package cn.draleto.fixm.xsd;

import cn.draleto.fixm.db.HikariDAO;
import cn.draleto.fixm.db.HikariDB;
import cn.draleto.fixm.utils.SysConfig;
import cn.draleto.fixm.utils.Utils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The outer maps are synchronized wrappers, but the nested maps and lists are plain HashMap and
 * ArrayList instances; within this class they are filled only from the constructor.
 */
public class InitFIXM {
    private Logger logger = Logger.getLogger(InitFIXM.class);
    /**
     * True for the length of the constructor's load; the lookup methods poll it before reading the
     * maps.
     */
    private boolean isLoading = false;
    /**
     * 数据库类型消息全层级对象
     */
    private Map<String, Map<String, Map<String, Map<String, List<FIXM_Logic>>>>> fullDepthLogicMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * xsdnode、xsdnode类型、xsdnode字段顺序
     */
    //key version;value:key nspace字段 value:order_list
    private Map<String, Map<String, List<String>>> propertyOrderMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * xsdnode、xsdnode子节点顺序
     */
    //key version;value:key nspace字段 value:node_order_list
    private Map<String, Map<String, List<String>>> nodeOrderMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * AFTN消息逻辑对象
     */
    private Map<String, FIXM_AFTNLogic> aftnMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * The largest number of 2-second sleeps a lookup makes while isLoading is true; for example, a
     * value of 5 waits at most about 10 seconds.
     */
    private final int wait = SysConfig.getInstance().getDBWaitTimes();
    private static InitFIXM initFIXM;

    /**
     * Synchronized so that only one thread runs the constructor. If the constructor throws,
     * initFIXM stays null and the exception reaches the caller.
     */
    public static synchronized InitFIXM getInstance() {
        if (initFIXM == null)
            initFIXM = new InitFIXM();
        return initFIXM;
    }

    private InitFIXM() {
        Connection c = null;
        try {
            isLoading = true;
            HikariDB db = HikariDB.getDBInstance();
            HikariDAO dao = new HikariDAO();
            // Every mapping and order row is read through this one named connection, which the
            // finally block closes.
            c = db.getConnection("integrate");
            // A null or closed connection raises IllegalStateException, which the outer catch
            // wraps again before rethrowing.
            if (c != null && !c.isClosed()) {
                //FIXM字段全层级xml
                List<FIXM_Logic> list = dao.findAll(c, FIXM_Logic.class, " where isvalid=1 ");
                logger.debug("reload Logic FIXM_Logic:" + list.size());
                for (FIXM_Logic logic : list) {
                    // Null rows are skipped here; initFullDepthLogicMap also drops rows that lack
                    // a db, table or column.
                    if (logic != null) {
                        initFullDepthLogicMap(logic);
                    }
                }
                //FIXM字段顺序
                List<FIXM_Order> orderList = dao.findAll(c, FIXM_Order.class, " where isvalid=1 ");
                logger.debug("reload order FIXM_order:" + orderList.size());
                for (FIXM_Order order : orderList) {
                    // Each order row has its own try, so a row that fails is printed and skipped
                    // while the remaining rows still load.
                    try {
                        String version = order.getVersion();
                        if (order != null) {
                            if (!Utils.isEmpty(order.getProperty_order()) && !Utils.isEmpty(order.getVersion())) {
                                // String.split treats the split sign as a regular expression and
                                // drops trailing empty items, so "a,b," with "," gives [a, b]. The
                                // ArrayList wrapper makes the stored list resizable.
                                List<String> proList = new ArrayList<String>(Arrays.asList(order.getProperty_order().split(order.getSplitsign())));
                                // Spaces are stripped from the key, but getPropertyOrder and
                                // getNodeOrder look up the xsdnode exactly as passed, so callers
                                // must pass it without spaces.
                                String nspace = order.getXsdnode().replace(" ", "");
                                // A later row with the same version and node replaces the list
                                // stored by an earlier row.
                                if (propertyOrderMap.containsKey(version)) {
                                    propertyOrderMap.get(version).put(nspace, proList);
                                } else {
                                    Map<String, List<String>> orderMap = new HashMap<>();
                                    orderMap.put(nspace, proList);
                                    propertyOrderMap.put(version, orderMap);
                                }
                            }
                            // Node order is handled independently of property order, so one row
                            // can feed either map or both.
                            if (!Utils.isEmpty(order.getNode_order()) && !Utils.isEmpty(order.getVersion())) {
                                List<String> nodeList = new ArrayList<String>(Arrays.asList(order.getNode_order().split(order.getSplitsign())));
                                String nspace = order.getXsdnode().replace(" ", "");
                                if (nodeOrderMap.containsKey(version)) {
                                    nodeOrderMap.get(version).put(nspace, nodeList);
                                } else {
                                    Map<String, List<String>> orderMap = new HashMap<>();
                                    orderMap.put(nspace, nodeList);
                                    nodeOrderMap.put(version, orderMap);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                throw new IllegalStateException("integrate 数据库无可用连接");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // 映射未能加载，不生成空的实例
            throw new IllegalStateException("加载 FIXM 映射出错：" + ex.getMessage(), ex);
        } finally {
            // Closing in finally releases the connection on both the success path and the failure
            // path.
            try {
                if (c != null)
                    c.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached only after a successful load; on failure the constructor has already thrown.
        isLoading = false;
    }

    /**
     * FIXM字段顺序
     *
     * @param version 版本
     * @param xsdnode xsd节点
     * @return 字段顺序
     */
    public List<String> getPropertyOrder(String version, String xsdnode) {
        // Returns null when the version is unknown, the node is empty, or the node has no entry.
        // The stored list itself is returned, so a caller that changes it also changes what later
        // calls see.
        if (propertyOrderMap.containsKey(version) && !Utils.isEmpty(xsdnode))
            return propertyOrderMap.get(version).get(xsdnode);
        return null;
    }

    /**
     * FIXM子节点顺序
     *
     * @param version 版本
     * @param xsdnode xsd节点
     * @return 子节点顺序
     */
    public List<String> getNodeOrder(String version, String xsdnode) {
        // Follows the same rules as getPropertyOrder, applied to the child-node order map.
        if (nodeOrderMap.containsKey(version) && !Utils.isEmpty(xsdnode))
            return nodeOrderMap.get(version).get(xsdnode);
        return null;
    }

    /**
     * Only the version and db levels are checked; an unknown table yields null from the final get.
     * The column map that is returned is the live stored map.
     */
    public Map<String, List<FIXM_Logic>> getFullDepthLogicMap(String version, String db, String table) {
        if (fullDepthLogicMap.containsKey(version) && fullDepthLogicMap.get(version).containsKey(db)) {
            return fullDepthLogicMap.get(version).get(db).get(table);
        }
        return null;
    }

    /**
     * Builds a db to (table to table + "_TEST") map across every version. If two versions both
     * contain db X with table T, the result is a single entry {X: {T: "T_TEST"}}.
     */
    public Map<String, Map<String, String>> getTestTables() {
        Map<String, Map<String, String>> res = new HashMap<>();
        if (fullDepthLogicMap != null) {
            Iterator<String> it = fullDepthLogicMap.keySet().iterator();
            while (it.hasNext()) {
                String verkey = it.next();
                Map<String, Map<String, Map<String, List<FIXM_Logic>>>> map0 = fullDepthLogicMap.get(verkey);
                Iterator<String> it0 = map0.keySet().iterator();
                while (it0.hasNext()) {
                    String dbkey0 = it0.next();
                    Map<String, Map<String, List<FIXM_Logic>>> map1 = map0.get(dbkey0);
                    Iterator<String> it1 = map1.keySet().iterator();
                    while (it1.hasNext()) {
                        String tablekey = it1.next();
                        // The value depends only on the table name, so a repeat from another
                        // version is skipped without changing anything.
                        if (res.containsKey(dbkey0)) {
                            if (res.get(dbkey0).containsKey(tablekey)) {
                                continue;
                            } else {
                                res.get(dbkey0).put(tablekey, tablekey + "_TEST");
                            }
                        } else {

                            Map<String, String> tmpMap = new HashMap<>();
                            tmpMap.put(tablekey, tablekey + "_TEST");
                            res.put(dbkey0, tmpMap);
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Returns the whole db-to-table map for one version, or null if the version is unknown.
     */
    public Map<String, Map<String, Map<String, List<FIXM_Logic>>>> getFullDepthLogicMap(String version) {
        return fullDepthLogicMap.get(version);
    }

    /**
     * The first logic stored for a src_key wins; later entries with the same key are ignored.
     */
    private void initAFTNMap(FIXM_AFTNLogic logic) {
        if (aftnMap.containsKey(logic.getSrc_key())) {
            return;
        } else {
            aftnMap.put(logic.getSrc_key(), logic);
        }
    }

    /**
     * Rows with an empty db, table or column are dropped. Rows that share all four keys collect in
     * one list, in the order the query returned them.
     */
    private void initFullDepthLogicMap(FIXM_Logic logic) {
        if (Utils.isEmpty(logic.getSrc_db()) || Utils.isEmpty(logic.getSrc_table()) || Utils.isEmpty(logic.getSrc_column()))
            return;
        // Each branch creates the levels that are still missing below the deepest existing one and
        // then adds the logic to a new or existing column list.
        if (fullDepthLogicMap.containsKey(logic.getVersion())) {
            if (fullDepthLogicMap.get(logic.getVersion()).containsKey(logic.getSrc_db())) {
                if (fullDepthLogicMap.get(logic.getVersion()).get(logic.getSrc_db()).containsKey(logic.getSrc_table())) {
                    if (fullDepthLogicMap.get(logic.getVersion()).get(logic.getSrc_db()).get(logic.getSrc_table()).containsKey(logic.getSrc_column())) {
                        fullDepthLogicMap.get(logic.getVersion()).get(logic.getSrc_db()).get(logic.getSrc_table()).get(logic.getSrc_column()).add(logic);
                    } else {
                        List<FIXM_Logic> list = new ArrayList<>();
                        list.add(logic);
                        fullDepthLogicMap.get(logic.getVersion()).get(logic.getSrc_db()).get(logic.getSrc_table()).put(logic.getSrc_column(), list);
                    }
                } else {
                    Map<String, List<FIXM_Logic>> columnmap = new HashMap<>();
                    List<FIXM_Logic> list = new ArrayList<>();
                    list.add(logic);
                    columnmap.put(logic.getSrc_column(), list);
                    fullDepthLogicMap.get(logic.getVersion()).get(logic.getSrc_db()).put(logic.getSrc_table(), columnmap);
                }
            } else {
                Map<String, List<FIXM_Logic>> columnmap = new HashMap<>();
                List<FIXM_Logic> list = new ArrayList<>();
                list.add(logic);
                columnmap.put(logic.getSrc_column(), list);
                Map<String, Map<String, List<FIXM_Logic>>> tableMap = new HashMap<>();
                tableMap.put(logic.getSrc_table(), columnmap);
                fullDepthLogicMap.get(logic.getVersion()).put(logic.getSrc_db(), tableMap);
            }
        } else {
            Map<String, List<FIXM_Logic>> columnmap = new HashMap<>();
            List<FIXM_Logic> list = new ArrayList<>();
            list.add(logic);
            columnmap.put(logic.getSrc_column(), list);
            Map<String, Map<String, List<FIXM_Logic>>> tableMap = new HashMap<>();
            tableMap.put(logic.getSrc_table(), columnmap);
            Map<String, Map<String, Map<String, List<FIXM_Logic>>>> dbMap = new HashMap<>();
            dbMap.put(logic.getSrc_db(), tableMap);
            fullDepthLogicMap.put(logic.getVersion(), dbMap);
        }
    }

    /**
     * 获得FIXM消息处理逻辑
     *
     * @param type FIXM消息类型
     * @param keys 字段元组
     * @return 逻辑设置
     */
    public List<AbstractLogic> getFIXMLogic(String version, String type, String[] keys) {
        // A null or empty type, or a missing or empty key array, gives null before any lookup.
        if (Utils.isEmpty(type) || keys == null || keys.length == 0)
            return null;
        // JSONMSG and MAPMSG both use keys[0], keys[1] and keys[2] as db, table and column, so
        // keys needs at least three entries. AFTNMSG and any other type return null.
        if (type.equals("JSONMSG"))
            return getFIXMDBLogic(version, keys[0], keys[1], keys[2]);
        else if (type.equals("AFTNMSG"))
            return null;
        else if (type.equals("MAPMSG"))
            return getFIXMDBLogic(version, keys[0], keys[1], keys[2]);
        return null;
    }

    /**
     * 获得FIXM-AFTN消息处理逻辑
     *
     * @param key AFTN逻辑键
     * @return 逻辑设置
     */
    public FIXM_AFTNLogic getFIXMAFTNLogic(String key) {
        if (Utils.isEmpty(key))
            return null;
        int lcount = 0;
        // Polls every 2 seconds for at most wait rounds, then reads the map whether or not loading
        // has finished. An interrupt is printed and still counts as a round.
        while (isLoading && lcount < wait) {
            try {
                Thread.sleep(2000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            lcount++;
        }
        if (aftnMap.containsKey(key))
            return aftnMap.get(key);
        return null;
    }

    /**
     * 获得FIXM-DB消息处理逻辑
     *
     * @return 逻辑设置
     */
    public List<AbstractLogic> getFIXMDBLogic(String version, String db, String table, String column) {
        // All four keys are required; any empty one gives null without waiting.
        if (Utils.isEmpty(version) || Utils.isEmpty(db) || Utils.isEmpty(table) || Utils.isEmpty(column))
            return null;
        int lcount = 0;
        while (isLoading && lcount < wait) {
            try {
                Thread.sleep(2000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            lcount++;
        }
        // Each level is checked before descending, so a missing db, table or column gives null
        // rather than a NullPointerException.
        if ((fullDepthLogicMap.containsKey(version) && fullDepthLogicMap.get(version).containsKey(db)) &&
                (fullDepthLogicMap.get(version).get(db).containsKey(table)) &&
                fullDepthLogicMap.get(version).get(db).get(table).containsKey(column)) {
            // The raw List type lets the stored list be returned as List<AbstractLogic>. Callers
            // receive the stored list itself, so changes they make are visible to later lookups.
            List logics = fullDepthLogicMap.get(version).get(db).get(table).get(column);
            return logics;
        }
        return null;
    }
}
