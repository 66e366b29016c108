/*
 * Holds a list of TagBean entries, read through getTagList, beside BaseBean's head.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class TagListBean extends BaseBean {

	private List<TagBean> body;
	
	public TagListBean(){
		
	}
	
	public List<TagBean> getTagList(){
		return body;
	}
}
