/*
 * Parses JSON into a BaseBean and returns its head, or null if parsing gives null.
 */
package com.solrorel.vshowapp.tools;

import com.solrorel.vshowapp.bean.BaseBean;

public class BaseBeanHeadUtil {
	public static BaseBean.Head getHead(String json){
		BaseBean bb=JsonUtil.parseJsonToBean(json, BaseBean.class);
		BaseBean.Head head=null;
		if(bb!=null){
			head=bb.getHead();
		}
		return head;
	}
}
