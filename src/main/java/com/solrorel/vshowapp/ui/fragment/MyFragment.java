/*
 * loadData has nothing to fetch, so the page appears at once. onResume then fills it from the
 * stored user and, for a signed-in user, queues a request for the unread count on the
 * single-thread pool and posts the result to the badge. onClick sends the user row to
 * UserCenterActivity or LoginActivity depending on sign-in, and the other two rows to their
 * screens.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UnReadMessageBean;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.activity.FeedBackActivity;
import com.solrorel.vshowapp.ui.activity.LoginActivity;
import com.solrorel.vshowapp.ui.activity.MessageActiivty;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.widgets.FragmentMyItem;

import java.io.File;

/**
 * 个人中心 ("me" tab, FragmentFactory position 3).
 * The "me" tab: the user's entry (avatar and name to UserCenterActivity, or
 * sign-in when signed out) and FragmentMyItem rows for messages (with the unread badge) and
 * feedback. The state is read again on every resume.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
	private ImageView civ_my_avatar;
	private TextView tv_my_username;
	private FragmentMyItem fmi_my_message;

	@Override
	public View createSuccessView() {
		View view = View.inflate(getActivity(), R.layout.fragment_me, null);
		civ_my_avatar = (ImageView) view.findViewById(R.id.civ_my_avatar);
		tv_my_username = (TextView) view.findViewById(R.id.tv_my_username);
		fmi_my_message = (FragmentMyItem) view.findViewById(R.id.fmi_my_message);
		view.findViewById(R.id.rl_my_user).setOnClickListener(this);
		fmi_my_message.setOnClickListener(this);
		view.findViewById(R.id.fmi_my_feedback).setOnClickListener(this);
		// All three clicks go to this fragment's onClick, which tells them apart by id.
		return view;
	}

	@Override
	public Object loadData() {
		// Returns at once with a non-null value that is not a List, so the success page shows
		// without a background load.
		return 1;
	}

	@Override
	public void onResume() {
		// Read on every resume, so a sign-in, sign-out or profile edit made in another screen
		// shows when the user returns.
		super.onResume();
		UserBean user = PreferencesManager.getInstance().getUser();
		String user_path = user.getUser_path();
		// A local avatar file wins over the icon URL, as on the user's own page.
		if (!TextUtils.isEmpty(user_path) && new File(user_path).exists()) {
			ImageLoader.getInstance().displayImage("file://" + user_path, civ_my_avatar);
		} else {
			// With no local file, the icon URL is loaded with the default avatar options.
			ImageLoader.getInstance().displayImage(user.getUser_icon(), civ_my_avatar, ImageLoaderCfg.default_options_avatar);
		}
		if (Tools.isUserLogin()) {
			tv_my_username.setText(user.getUser_name());
			// The badge is fetched only for a signed-in user.
			getMessageCount();
		} else {
			tv_my_username.setText(R.string.my_login);
			// When signed out, the name row asks the user to sign in and the badge is cleared.
			fmi_my_message.setMessageCount(0);
		}
	}

	/**
	 * GET MESSAGE_NEWCOUNT on the single pool; status 0 puts newmsg_count on the message badge.
	 */
	private void getMessageCount() {
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			@Override
			public void run() {
				// The request has no query parameters.
				HttpManager.doGet(HttpUrl.HOST + HttpUrl.MESSAGE_NEWCOUNT, null, new HttpResponseListener() {
					@Override
					public void onSuccess(int status, String response) {
						UnReadMessageBean bean = JsonParseManager.parseJsonToBean(response, UnReadMessageBean.class);
						// An incomplete or failed reply is dropped quietly, and the badge keeps
						// its last value.
						if (bean == null || bean.getHead() == null || bean.getHead().getStatus() != 0 || bean.getBody() == null) {
							return;
						}
						int count = 0;
						try {
							// A count that is not a number, e.g. "" or "abc", counts as 0.
							count = Integer.parseInt(bean.getBody().getNewmsg_count());
						} catch (NumberFormatException e) {
						}
						final int newCount = count;
						// Stored in preferences before the badge is updated.
						PreferencesManager.getInstance().setMessageCount(newCount);
						// The view is touched only on the UI thread.
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								fmi_my_message.setMessageCount(newCount);
							}
						});
					}

					// A failed request leaves the badge unchanged.
					@Override
					public void onFail(int status, String response, String errMsg) {
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_my_user:
				// Sign-in is checked again at click time rather than taken from the last resume.
				if (Tools.isUserLogin()) {
					Intent intent = new Intent(getActivity(), UserCenterActivity.class);
					// Opens the signed-in user's own page, by user id.
					intent.putExtra("u_id", PreferencesManager.getInstance().getUser().getUser_id());
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.fmi_my_message:
				startActivity(new Intent(getActivity(), MessageActiivty.class));
				break;
			case R.id.fmi_my_feedback:
				startActivity(new Intent(getActivity(), FeedBackActivity.class));
				break;
		}
	}
}
