/*
 * Builds one sample FIXM XML file for each requested version, defaulting to core4.2 and core4.1.
 * It walks FIXMConfig's nested logic map for the version and collects a source-column-to-value
 * map. That map goes to JSONMSG for conversion, and the result is pretty-printed and saved under
 * the version's configured XML directory. If FIXMConfig has test tables, only entries with a
 * non-empty test value for that version contribute. Otherwise every column is mapped to an empty
 * string.
 */
package cn.draleto.fixm;

import cn.draleto.fixm.msg.JSONMSG;
import cn.draleto.fixm.utils.DateUtils;
import cn.draleto.fixm.utils.SysConfig;
import cn.draleto.fixm.utils.Utils;
import cn.draleto.fixm.xsd.FIXMConfig;
import cn.draleto.fixm.xsd.FIXM_Logic;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GenTestDataXml {
    public static void main(String[] args) {
        String[] versions = null;
        if (args != null && args.length > 0) {
            versions = args;
        } else {
            versions = new String[] { "core4.2", "core4.1" };
        }
        // The test-table check is made once, before the loop, so every version in a run uses the
        // same value mode.
        boolean useTestValue = false;
        FIXMConfig fixm = new FIXMConfig();
        Map<String, Map<String, String>> tableMap = fixm.getTestTables();
        if (tableMap != null && !tableMap.isEmpty()) {
            useTestValue = true;
        }
        for (String vers : versions) {
            if (vers == null || vers.trim().equals("")) {
                continue;
            }
            // Each version gets a fresh map. Keys are source columns, so when two logic entries
            // share a column, the last one visited wins.
            Map<String, Object> valuesMap = new HashMap<String, Object>();
            Map<String, Map<String, Map<String, List<FIXM_Logic>>>> map0 = fixm
                    .getFullDepthLogicMap(vers);
            // A null logic map gives an empty iterator, so the version falls through to the empty
            // message instead of failing.
            Iterator it0 = map0 == null ? Collections.emptyIterator() : map0.keySet().iterator();
            while (it0.hasNext()) {
                String key0 = (String) it0.next();
                Map<String, Map<String, List<FIXM_Logic>>> map1 = map0
                        .get(key0);
                Iterator it1 = map1.keySet().iterator();
                while (it1.hasNext()) {
                    String key1 = (String) it1.next();
                    Map<String, List<FIXM_Logic>> map2 = map1.get(key1);
                    Iterator it2 = map2.keySet().iterator();
                    while (it2.hasNext()) {
                        String key2 = (String) it2.next();
                        List<FIXM_Logic> list = map2.get(key2);
                        for (FIXM_Logic logic : list) {
                            if (useTestValue) {
                                // In test-value mode, entries that belong to another version or
                                // have no test value are dropped. A version with no usable test
                                // values therefore prints the empty message.
                                if (!Utils.isEmpty(logic.getTestvalue())
                                        && vers.equals(logic.getVersion())) {
                                    valuesMap.put(logic.getSrc_column(), logic.getTestvalue());
                                }
                            } else {
                                // Without test tables the version field is not checked, so every
                                // column found in the tree is included with empty text.
                                valuesMap.put(logic.getSrc_column(), "");
                            }
                        }
                    }
                }
            }
            if (valuesMap.isEmpty()) {
                System.out.println(vers + "is empty!");
            } else {
                // The keys are copied into a String array because toArray returns Object[]. The
                // column order follows HashMap iteration.
                Object[] objs = valuesMap.keySet().toArray();
                String[] cols = new String[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    cols[i] = (String) objs[i];
                }
                JSONMSG msg = new JSONMSG();
                msg.setVersion(vers);
                msg.setFixm(fixm);
                msg.setHEAD_PRO_CONST(SysConfig.getInstance().getXsdheadMap().get(vers));
                msg.setDb("INTEGRATE");
                msg.setTable("INTEGRATE_FLIGHT_INFO");
                msg.setColumns(cols);
                msg.setValueMap(valuesMap);
                String tmp = msg.trans2FIXM();
                // i is never changed, so the file name is the date string followed by -0.xml.
                int i =0;
                String xmlpath = SysConfig.getInstance().getXmlpathMap()
                        .get(vers);
                File f = new File(xmlpath);
                if (!f.exists()) {
                    // mkdir creates only the last directory level, so the parent of the configured
                    // path must already exist.
                    f.mkdir();
                }
                tmp = Utils.formatXML(tmp);
                System.out.println(tmp);
                StringBuffer sb = new StringBuffer();
                sb.append(xmlpath);
                sb.append("/");
                sb.append(DateUtils.getFullDate(new Date()));
                sb.append("-");
                sb.append(i);
                sb.append(".xml");
                Utils.saveAsFileWriter(tmp, sb.toString());
            }
        }
        // The JVM is ended explicitly once all versions have been processed.
        System.exit(0);
    }

}
