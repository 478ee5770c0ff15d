/*
 * Base class for message parsers. A subclass's parser fills changedcolumns and valueMap.
 * trans2FIXM then looks up the configured logic for each column through fixm, builds a tree of
 * FIXMDataModel nodes along each logic's xsdnode path, and returns that tree rendered as XML for
 * version. fixm and version must be set before trans2FIXM is called. Subclasses override
 * generateKeys to change the lookup key.
 */
package cn.draleto.fixm.msg;

import cn.draleto.fixm.fixmtype.FIXMDataModel;
import cn.draleto.fixm.fixmtype.FIXMString;
import cn.draleto.fixm.fixmtype.IFIXMType;
import cn.draleto.fixm.utils.SysConfig;
import cn.draleto.fixm.utils.Utils;
import cn.draleto.fixm.xsd.AbstractLogic;
import cn.draleto.fixm.xsd.FIXMConfig;
import cn.draleto.fixm.xsd.FIXM_LogicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 消息解析抽象类
 */
public abstract class AMSG {
	// 消息类型
	protected String msgtype = "";
	// 消息字段
	protected String[] changedcolumns;
	// 字段值
	protected Map<String, Object> valueMap;
	// 消息头
	protected String HEAD_PRO_CONST = null;
	/**
	 * Supplies the logic lookups and is handed to every FIXMDataModel that is built.
	 */
	protected FIXMConfig fixm = null;
	protected String version;

	public String getVersion() {
		return version;
	}

	public void setHEAD_PRO_CONST(String hEAD_PRO_CONST) {
		HEAD_PRO_CONST = hEAD_PRO_CONST;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The default does nothing; subclasses fill changedcolumns and valueMap here.
	 */
	public void parser(String msgcontent) throws Exception {

	}

	public AMSG() {

	}

	public void setFixm(FIXMConfig fixm) {
		this.fixm = fixm;
	}

	/**
	 * 拼装消息entry
	 *
	 * @return entry的xml格式
	 */
	public String trans2FIXM() {

		// If no parser has set changedcolumns, no XML is built and null is returned; MultiMSG
		// skips such messages.
		if (changedcolumns != null) {
			List<FIXM_LogicBean> list = new ArrayList<FIXM_LogicBean>();
			for (String column : changedcolumns) {

				// A column can map to several logics, and each one becomes its own bean carrying
				// the same value from valueMap.
				List<AbstractLogic> fixmLogicList = fixm
						.getFIXMLogic(version, msgtype, generateKeys(column));
				for (AbstractLogic logic : fixmLogicList) {
					if (logic == null)
						continue;
					FIXM_LogicBean logicBean = new FIXM_LogicBean();
					Object obj = valueMap.get(column);
					logicBean.setFixm_logic(logic);
					logicBean.setObject(obj);
					list.add(logicBean);
				}

			}
			// dataModel is the root, and lastModel is the cursor that walks down one path at a
			// time.
			FIXMDataModel dataModel = new FIXMDataModel(fixm);

			FIXMDataModel lastModel = dataModel;
			for (FIXM_LogicBean logicBean : list) {
				if (Utils.isEmpty(logicBean.getFixm_logic().getXsdnode()))
					continue;
				String keys = logicBean.getFixm_logic().getXsdnode();
				// The split follows String.split, so splitsign is a regular expression; for
				// example, "a/b/c" with "/" gives ["a","b","c"].
				String[] keynodes = keys.split(logicBean.getFixm_logic()
						.getSplitsign());
				String xmlkey = logicBean.getFixm_logic().getXmlkey();

				// Trace for ["a","b","c"]. At i=0 the root is named "a". At i=1 the child "b" is
				// reused or created. At i=2 joinDataModel hangs leaf "c" under "b", and the cursor
				// returns to the root.
				for (int i = 0; i < keynodes.length; i++) {
					if (keynodes[i] == null)
						break;
					String keyn = keynodes[i].trim();
					// 最顶级节点
					if (i == 0) {
						// The cursor is on the root here, so a later path whose first node differs
						// renames the root instead of adding a sibling.
						if (!keyn.equals(dataModel.getKey())) {
							lastModel.setXmlkey(xmlkey);
							lastModel.setKey(keyn);
							String fullpath = getFullpath(keynodes,
									logicBean.getFixm_logic().getSplitsign(), i);
							lastModel.setFullpath(fullpath);
						}

						// 最底层节点
						if (i == keynodes.length - 1) {
							// A one-segment path attaches its value straight to the root, and the
							// cursor stays on the root.
							String fullpath = getFullpath(keynodes,
									logicBean.getFixm_logic().getSplitsign(), i);
							joinDataModel(lastModel, logicBean, keyn, fullpath);
						}
					} else {
						// 最底层节点
						if (i == keynodes.length - 1) {
							String fullpath = getFullpath(keynodes,
									logicBean.getFixm_logic().getSplitsign(), i);
							// Resetting the cursor after each leaf makes the next path start again
							// from the root.
							joinDataModel(lastModel, logicBean, keyn, fullpath);
							// 每个字段拼装完毕之后，重新指向根节点
							lastModel = dataModel;

						} else { // 中间层节点不断除新增节点之外，复用已经存在的节点
							// Intermediate nodes are found by segment name among the current
							// node's children, so paths sharing a prefix share the same nodes.
							if (lastModel != null
									&& lastModel.getSubFIXMMap().containsKey(
											keyn)) {
								lastModel = (FIXMDataModel) lastModel.getSubFIXMMap().get(keyn);
							} else {
								// dataModel父模型维护xmlkey、key、valuetype、value、子节点，一级节点嵌套子节点，一层一层往里递归到值
								FIXMDataModel subFixmDataModel = new FIXMDataModel(
										fixm);
								subFixmDataModel.setXmlkey(xmlkey);
								subFixmDataModel.setKey(keyn);
								// The level is the segment's index in the path.
								subFixmDataModel.setLevel(i);
								String fullpath = getFullpath(keynodes,
										logicBean.getFixm_logic().getSplitsign(), i);
								subFixmDataModel.setFullpath(fullpath);
								lastModel.addSubFIXM(keyn, subFixmDataModel);
								lastModel = subFixmDataModel;
							}
						}
					}
				}
			}
			// 完成消息头拼装
			if (HEAD_PRO_CONST != null && !HEAD_PRO_CONST.trim().equals(""))
				dataModel.setProperty_const(HEAD_PRO_CONST);
			// 拼装消息传送唯一标识uniqueMessageIdentifier
			if (SysConfig.getNodeBoolean("config/uuid")) {
				// When config/uuid is true, each call adds a fresh random UUID with codeSpace
				// "urn:uuid" as a root child.
				FIXMDataModel uuidDataModel = new FIXMDataModel(fixm);
				uuidDataModel.addProperty("codeSpace", new FIXMString(
						"urn:uuid"));
				UUID uuid = UUID.randomUUID();
				IFIXMType uuid_fixm = new FIXMString(uuid.toString());
				uuidDataModel.setFixmValue(uuid_fixm);
				// The element name is the version's configured field prefix followed by
				// ":uniqueMessageIdentifier".
				String uuidkey = SysConfig.getInstance().getXsdfieldMap()
						.get(version)
						+ ":uniqueMessageIdentifier";
				uuidDataModel.setXmlkey(uuidkey);
				uuidDataModel.setKey(uuidkey);
				// The node is put directly into the child map under its full name.
				dataModel.getSubFIXMMap().put(uuidkey, uuidDataModel);
			}

			return dataModel.getXML(version);
		}

		return null;
	}

	/**
	 * Joins the first level+1 nodes with splitsign; for example, ["a","b","c"] with "/" at level 1
	 * gives "a/b". Returns null for null nodes or an empty sign, and "" when level is past the
	 * end.
	 */
	protected String getFullpath(String[] keynodes, String splitsign, int level) {
		if (keynodes == null || Utils.isEmpty(splitsign))
			return null;
		if (level >= keynodes.length)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= level; i++) {
			if (i == 0)
				sb.append(keynodes[i]);
			else {
				sb.append(splitsign);
				sb.append(keynodes[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds the leaf under dataModel at one level below it. Extension logic wraps the value in a
	 * map, keyed by the extension key or by "value", with "key" holding the node name. Other logic
	 * converts the value with transObjectValue. Whether the leaf becomes a child node or a
	 * property depends on isNode or isProperty; if neither is set, an error is printed and nothing
	 * is added.
	 */
	protected void joinDataModel(FIXMDataModel dataModel,
			FIXM_LogicBean logicBean, String key, String fullpath) {
		// 扩展字段
		if (logicBean.getFixm_logic().isExtension()) {
			Map<String, Object> map = new HashMap<String, Object>();
			if(Utils.isEmpty(logicBean.getFixm_logic().getExtensionkey())){
				map.put("value",logicBean.getObject());
				map.put("key",key);
			}else{
				map.put(logicBean.getFixm_logic().getExtensionkey(),logicBean.getObject());
				map.put("key",key);
			}
			FIXMDataModel subFixmDataModel = new FIXMDataModel(fixm);
			subFixmDataModel.setXmlkey(key);
			subFixmDataModel.setKey(key);
			subFixmDataModel.setExtension(logicBean.getFixm_logic()
					.getFileextension(), logicBean.getFixm_logic()
					.getConvextension(), map);
			subFixmDataModel.setIsLeaf(true);
			subFixmDataModel.setFullpath(fullpath);
			subFixmDataModel.setLevel(dataModel.getLevel() + 1);
			if (logicBean.getFixm_logic().isNode())
				dataModel.addSubFIXM(key, subFixmDataModel);
			else if (logicBean.getFixm_logic().isProperty())
				dataModel.addProperty(key, subFixmDataModel);
			else
				System.err.println(logicBean.getFixm_logic().getXmlkey()
						+ " is not valid config!");
		} else {

			if (logicBean.getFixm_logic().isNode()) {
				FIXMDataModel subFixmDataModel = new FIXMDataModel(fixm);
				subFixmDataModel.setXmlkey(key);
				subFixmDataModel.setKey(key);
				subFixmDataModel.setFixmValue(logicBean
						.transObjectValue(dataModel.getLevel() + 1));
				subFixmDataModel.setLevel(dataModel.getLevel() + 1);
				subFixmDataModel.setFullpath(fullpath);
				dataModel.addSubFIXM(key, subFixmDataModel);
			} else if (logicBean.getFixm_logic().isProperty())
				dataModel.addProperty(key,
						logicBean.transObjectValue(dataModel.getLevel() + 1));
			else
				System.err.println(logicBean.getFixm_logic().getXmlkey()
						+ " is not valid config!");
		}
	}

	/**
	 * The lookup key is just the column name.
	 */
	protected String[] generateKeys(String key) {
		String[] re = new String[1];
		re[0] = key;
		return re;
	}

}
