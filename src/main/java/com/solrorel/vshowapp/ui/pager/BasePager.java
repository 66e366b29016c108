/*
 * Base for pagers: the constructor stores the context and builds baseView through initView, which
 * inflates base_pager and keeps fl_base_container for subclasses to fill in initData.
 */
package com.solrorel.vshowapp.ui.pager;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.solrorel.vshowapp.R;

/**
 * 抽象类 ，实现同一界面的通用功能
 */
public abstract class BasePager {
	protected Context context; 
	public FrameLayout fl_base_container;
	public View baseView;
	
	public BasePager(Context context){
		this.context=context;
		this.baseView=initView();
	}
	//BasePager的数据更新到页面上步骤
	//子类必须重写,实现自己想要的效果
	public abstract void initData();
	
	public View initView(){
		View base_pager = View.inflate(this.context, R.layout.base_pager, null);
		fl_base_container = (FrameLayout) base_pager.findViewById(R.id.fl_base_container);
		return base_pager;
	}
}
