/*
 * Turns an XSD message entry described by a FIXM_Logic into a FIXMDataModel. It splits the logic's
 * xmlkey on its separator into node names and walks them, singling out the last node.
 */
package cn.draleto.fixm.xsd;

import cn.draleto.fixm.fixmtype.FIXMDataModel;

/**
 * XSD中消息体转DataModel
 */
public class XSDDataMapping {

    /**
     * 按分隔符拆分逻辑的xmlkey并逐个遍历节点，返回得到的FIXMDataModel
     */
    public static FIXMDataModel genFIXMDataModel(FIXM_Logic fixmLogic, Object obj){
        if(fixmLogic == null)
            return null;
        String xmlkey = fixmLogic.getXmlkey();
        // String.split treats the separator as a regular expression and drops trailing empty
        // pieces.
        String[] keynodes = xmlkey.split(fixmLogic.getSplitsign());
        FIXMDataModel root = null;
        FIXMDataModel temp = null;
        int index = -1;

        for (int i = 0; i < keynodes.length; i++) {
            if(i == keynodes.length -1){
                // 最后一个节点

            }
        }
        return root;
    }


}
