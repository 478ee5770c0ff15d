package cn.draleto.fixm.especial;

import cn.draleto.fixm.fixmtype.IFIXMType;

public interface EspecialValueAction {
	/**
	 * 特殊字段的活动实现
	 * 
	 * @param msg
	 * @param objects
	 *            所属fixm数据
	 * @return
	 */
	public IFIXMType action(String msg, Object[] objects);
}
