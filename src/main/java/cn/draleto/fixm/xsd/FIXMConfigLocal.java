/*
 * Adds public setters that assign whole map references to three protected fields inherited from
 * FIXMConfig. The maps are stored as passed, with no copying, so later changes to a passed map
 * show through the config.
 */
package cn.draleto.fixm.xsd;

import java.util.List;
import java.util.Map;

public class FIXMConfigLocal extends FIXMConfig{

    public void setFullDepthLogicMap(Map<String, Map<String, Map<String, Map<String, List<FIXM_Logic>>>>> fullDepthLogicMap) {
        this.fullDepthLogicMap = fullDepthLogicMap;
    }

    public void setPropertyOrderMap(Map<String, Map<String, List<String>>> propertyOrderMap) {
        this.propertyOrderMap = propertyOrderMap;
    }

    public void setNodeOrderMap(Map<String, Map<String, List<String>>> nodeOrderMap) {
        this.nodeOrderMap = nodeOrderMap;
    }
}
