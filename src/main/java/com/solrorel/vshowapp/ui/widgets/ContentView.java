/*
 * Abstract frame that stacks four full-size pages (loading, empty, error and the subclass's
 * success view) and shows exactly the one that matches mState. initPage adds the pages and shows
 * the loading page. It then calls loadDataAndRefreshView, which runs the subclass's loadData off
 * the UI thread, maps the result to a state with checkData and shows that page on the UI thread.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.tools.CommonUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义Frame
 * 
 */
public abstract class ContentView extends FrameLayout {

	private FrameLayout.LayoutParams params;
	/** 枚举变量 */
	public enum PageState {
		/**
		 * The int values are only returned by getValue; nothing else in this class reads them.
		 */
		STATE_LOADING(0), STATE_EMPTY(1), STATE_ERROR(2), STATE_SUCCESS(3);

		private int value = 0;

		// 定义构造函数，枚举类型只能为私有
		private PageState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	private PageState mState = PageState.STATE_LOADING;
	private View loadingView;
	private View emptyView;
	private View errorView;
	private View successView;

	public ContentView(Context context) {
		super(context);
	}

	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 1.创建视图content 2.根据视图状态动态显示对应的页面 3.加载服务器数据，并且根据服务器数据决定状态，更新视图
	 * Called once by whoever creates the view, after construction, so that a subclass's own fields
	 * are set before createSuccessView and loadData use them.
	 */
	public void initPage() {
		// 1.创建视图conten
		// 帧布局参数适配
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		if (loadingView == null) {
			loadingView = View.inflate(getContext(), R.layout.page_loading, null);
		}
		addView(loadingView, params);

		if (emptyView == null) {
			emptyView = View.inflate(getContext(), R.layout.page_empty, null);
		}
		addView(emptyView, params);

		if (errorView == null) {
			errorView = View.inflate(getContext(), R.layout.page_error, null);
		}
		addView(errorView, params);

		if (successView == null) {
			successView = createSuccessView();
		}
		// createSuccessView must return a view; a null fails here, before any data is loaded.
		if (successView == null) {
			throw new IllegalArgumentException(
					"The method createSuccessView() can not return null!");
		}
		addView(successView, params);
		// 2.根据视图状态动态显示对应的页面
		showPage();
		// 3.加载服务器数据，并且根据服务器数据决定状态，更新视图
		loadDataAndRefreshView();
	}

	/**
	 * Can be called again to reload; mState is not set back to STATE_LOADING, so the page from the
	 * last result stays shown until the new result arrives. Each call creates a new single-thread
	 * executor.
	 */
	public void loadDataAndRefreshView() {
		// 将耗时操作放子线程处理
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			public void run() {
				// 1.加载数据
				Object data = loadData();
				// 3.从服务器返回的数据决定状态
				mState = checkData(data);
				// 4.更新视图
				CommonUtil.runOnUIThread(new Runnable() {
					public void run() {
						// 2.根据视图状态动态显示对应的页面
						showPage();
					}
				});
			}
		});
	}

	/**
	 * 3.用户重写，加载服务器数据
	 */
	protected abstract Object loadData();

	/**
	 * 根据加载结果决定页面状态
	 */
	private PageState checkData(Object result) {

		// Example: null gives STATE_ERROR, an empty ArrayList gives STATE_EMPTY, and a list of 3
		// items or any non-list object gives STATE_SUCCESS.
		if (result == null) {
			// 访问服务器失败
			return PageState.STATE_ERROR;
		} else {
			// 有返回值，判断是否是列表
			if (result instanceof List) {
				List<?> list = (List<?>) result;
				if (list.size() == 0) {
					return PageState.STATE_EMPTY;
				} else {
					return PageState.STATE_SUCCESS;
				}
			} else {
				// 其他对象
				return PageState.STATE_SUCCESS;
			}

		}
	}

	/**
	 * 4.用户重写，创建成功的视图
	 */
	protected abstract View createSuccessView();

	/**
	 * 2.根据视图状态动态显示对应的页面
	 */
	private void showPage() {
		// INVISIBLE keeps the hidden pages laid out in the frame while only the page for mState is
		// drawn.
		loadingView.setVisibility((mState == PageState.STATE_LOADING) ? View.VISIBLE
				: View.INVISIBLE);
		emptyView.setVisibility((mState == PageState.STATE_EMPTY) ? View.VISIBLE
				: View.INVISIBLE);
		errorView.setVisibility((mState == PageState.STATE_ERROR) ? View.VISIBLE
				: View.INVISIBLE);
		successView
				.setVisibility((mState == PageState.STATE_SUCCESS) ? View.VISIBLE
						: View.INVISIBLE);

	}

}
