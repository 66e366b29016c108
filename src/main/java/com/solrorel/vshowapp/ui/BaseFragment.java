/*
 * onCreateView wraps the subclass hooks in an anonymous ContentView, starts it with initPage and
 * returns it as the fragment's view; onDestroyView drops it again. The contentView field also
 * serves as the test of whether the view exists, so a hint that arrives before onCreateView or
 * after onDestroyView calls neither onVisible nor onInVisible. Subclasses must supply only the two
 * abstract hooks and may override the visibility methods.
 */
package com.solrorel.vshowapp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrorel.vshowapp.ui.widgets.ContentView;

/**
 * Base of the tab and page fragments. Its view is a ContentView (loading / empty / error /
 * success) whose success page is createSuccessView() and whose data comes from loadData(), which
 * ContentView runs on a background thread. The pager's setUserVisibleHint calls onVisible (and
 * through it lazyLoad) or onInVisible, but only once the view exists.
 */
public abstract class BaseFragment extends Fragment {
	private ContentView contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The anonymous ContentView forwards its two hooks to this fragment, so each new view
		// calls the subclass again.
		contentView = new ContentView(getActivity()) {
			@Override
			protected Object loadData() {
				return BaseFragment.this.loadData();
			}

			@Override
			protected View createSuccessView() {
				return BaseFragment.this.createSuccessView();
			}
		};
		// initPage runs before the view is handed to the framework.
		contentView.initPage();
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Cleared so that a visibility hint for a fragment whose view is gone is ignored; the next
		// onCreateView makes a new ContentView.
		contentView = null;
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// super runs first, so getUserVisibleHint already holds the new value inside onVisible and
		// onInVisible.
		super.setUserVisibleHint(isVisibleToUser);
		if (contentView != null) {
			if (isVisibleToUser) {
				onVisible();
			} else {
				onInVisible();
			}
		}
	}

	/** The page became visible: loads what is loaded only on sight. */
	public void onVisible() {
		lazyLoad();
	}

	/** The page was left. */
	public void onInVisible() {
	}

	/** Loading done only when the page is shown. */
	public void lazyLoad() {
	}

	/** Builds the success page; called while the view is created, on the UI thread. */
	public abstract View createSuccessView();

	/** Loads the data on a background thread: null shows the error page, an empty List the empty page. */
	public abstract Object loadData();
}
