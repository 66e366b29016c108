/*
 * Binds message rows for a list. Each getView call inflates or reuses a row, takes its cached
 * ViewHolder from the row's tag, resets the widgets, then fills them by msg_type. The values "1"
 * to "5" each have a branch; any other value sets only the shared fields. Two drawables, loaded
 * once in the constructor, are shared by every row as the leading icon of the type line. Click
 * listeners are rebuilt on each bind, so the avatar and the thumbnail open pages for the row's
 * current user and video ids.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.MessageListBean;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.TimeTools;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.activity.VideoDetailActivity;
import com.solrorel.vshowapp.ui.widgets.CircleImageView;
import com.solrorel.vshowapp.ui.widgets.GeometricImageView;
import com.solrorel.vshowapp.ui.widgets.MyTextView;

/**
 * 消息详情页面的适配器.
 */
public class MessageAdapter extends BaseListAdapter<MessageListBean.Message> {

	/** 铅笔图片， 当消息列表条目为评论时，显示在评论消息前  */
	private Drawable pencil;
	
	/** 箭头图片， 当消息列表条目为回复时，显示在回复消息前  */
	private Drawable reply;
	
	/**
	 * 传入上下文对象.
	 */
	public MessageAdapter(Context context) {
		// Must run first: the inherited context is used right after this to load the drawables,
		// and later by getView and both click listeners.
		super(context);
		/* 产生铅笔图片 */
		this.pencil = context.getResources().getDrawable(R.drawable.message_pencil);
		/* 产生箭头图片 */
		this.reply = context.getResources().getDrawable(R.drawable.message_reply);
	}

	/**
	 * Rows are recycled, so any widget that one branch changes must be reset or set again here.
	 * Otherwise a reused row could keep a reward count from a previous reward message when it is
	 * reused for a follow.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 根据条目判断是否要创建新对象
		if (convertView == null) {
			/* 创建条目视图 */
			convertView = View.inflate(context, R.layout.item_message, null);
		}
		/* 获取Viewholder对象并进行绑定View控件 */
		ViewHolder viewHolder = ViewHolder.getVideHoler(convertView);

		/* 根据position获取对应消息条目 */
		MessageListBean.Message message = list.get(position);
		
		/* 获取各属性值 */
		String msg_type 			= message.getMsg_type();
		// Only msg_type chooses the branch. The other values may be null or empty and are checked
		// where they are shown.
		String user_icon 			= message.getUser_icon();
		String user_name 			= message.getUser_name();
		String img_url 				= message.getImg_url();
		String msg_time 			= message.getMsg_time();
		// These two ids are passed to the click listeners created at the end of getView, so each
		// row opens pages for its own user and video.
		final String user_id 		= message.getUser_id();
		final String v_id 			= message.getV_id();
		String msg_info 			= message.getMsg_info();
		String lovecard_count 		= message.getLovecard_count();

		/*
		 * 每次创建控件均进行控件的初始显示，防止条目复用导致的错误显示 
		 */
		viewHolder.tv_message_type.setCompoundDrawables(null, null, null, null);
		// Clearing the drawable here means follow and system rows never show the pencil or arrow
		// left by a comment or reply row that used this view before.
		viewHolder.tv_message_type.setText("");
		// A system row without love cards hides the type line.
		viewHolder.tv_message_type.setVisibility(View.VISIBLE);
		viewHolder.tv_message_nickname.setText("");
		viewHolder.tv_message_time.setText("");
		viewHolder.tv_message_lovecardcount.setText("");
		viewHolder.tv_message_info.setText("");
		viewHolder.iv_message_video.setBackgroundColor(Color.WHITE);
		// Clickability is restored on every bind because a system row turns it off at the end, and
		// a reused row would otherwise keep an avatar that cannot be tapped.
		viewHolder.civ_message_icon.setClickable(true);
		
		/* 显示用户头像 */
		if(!TextUtils.isEmpty(user_icon)){
			// When user_icon is empty the avatar is not reloaded, so it keeps the image the
			// recycled view already held.
			ImageLoader.getInstance().displayImage(user_icon,
					viewHolder.civ_message_icon, ImageLoaderCfg.default_options);
		}
		/* 显示用户名 */
		viewHolder.tv_message_nickname.setText(user_name + "");
		/* 显示消息时间 */
		if(!TextUtils.isEmpty(msg_time)){
			// TimeTools.transform turns the raw msg_time into the text that is shown. An empty
			// msg_time leaves the cleared time text in place.
			String time = TimeTools.transform(msg_time);
			viewHolder.tv_message_time.setText(time + "");
		}
		/* 显示通知消息 */
		if(!TextUtils.isEmpty(msg_info)){
			// Visibility is first set from msg_info alone. Branches 1 and 4 then override it to
			// INVISIBLE.
			viewHolder.tv_message_info.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_message_info.setVisibility(View.GONE);
		}
		/**
		 * 根据消息类型，进行分别显示.使用if else对应不同消息类型显示.
		 * 对每类消息，均对控件进行设置，保证条目复用时不会产生错误
		 */

		/* 被人关注  */
		if ("1".equals(msg_type)) {
			/* 后缀显示关注你了 */
			viewHolder.tv_message_type.setCompoundDrawables(null, null, null, null);
			viewHolder.tv_message_type.setText(user_name + " " + context.getString(R.string.message_payattention));
			
			// INVISIBLE rather than GONE keeps the space of these views, so a follow row lays out
			// like the other message types.
			viewHolder.tv_message_lovecardcount.setVisibility(View.INVISIBLE);
			viewHolder.tv_message_info.setVisibility(View.INVISIBLE);
			viewHolder.iv_message_video.setVisibility(View.INVISIBLE);
		/* 评论  */
		} else if ("2".equals(msg_type)) {
			viewHolder.tv_message_type.setVisibility(View.VISIBLE);
			viewHolder.tv_message_info.setVisibility(View.VISIBLE);
			viewHolder.tv_message_lovecardcount.setVisibility(View.INVISIBLE);
			
			/* 创建显示铅笔图片 */
			pencil.setBounds(0, 0, pencil.getMinimumWidth(), pencil.getMinimumHeight());
			// setCompoundDrawables draws nothing unless the drawable has bounds, so the line above
			// sizes the shared pencil to its minimum width and height first.
			viewHolder.tv_message_type.setCompoundDrawables(pencil, null, null, null);
			viewHolder.tv_message_type.setText(context.getString(R.string.message_comment));
			
			viewHolder.tv_message_info.setText(msg_info + "");
			/* 显示视频图片 */
			if(!TextUtils.isEmpty(img_url)){
				// The thumbnail is made visible only when img_url is non-empty. Otherwise it keeps
				// the visibility the recycled row last had.
				viewHolder.iv_message_video.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img_url,
						viewHolder.iv_message_video, ImageLoaderCfg.default_options);
			}
			
		/* 被人回复 */
		} else if ("3".equals(msg_type)) {
			viewHolder.tv_message_lovecardcount.setVisibility(View.INVISIBLE);
			viewHolder.tv_message_type.setText(context.getString(R.string.message_reply));
			/* 创建显示箭头 */
			reply.setBounds(0, 0, reply.getMinimumWidth(), reply.getMinimumHeight());
			// The arrow gets the same bounds step as the pencil. Both drawable instances are
			// shared by all rows of this adapter.
			viewHolder.tv_message_type.setCompoundDrawables(reply, null, null, null);
			
			viewHolder.tv_message_info.setText(msg_info + "");
			/* 显示视频图片 */
			if(!TextUtils.isEmpty(img_url)){
				viewHolder.iv_message_video.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img_url,
						viewHolder.iv_message_video, ImageLoaderCfg.default_options);
			}
			
		/* 被人赏卡(视频)  */
		} else if ("4".equals(msg_type)) {
			// A reward row hides the info text and shows the reward label plus the count in its
			// own view. For example, lovecard_count "3" shows the label and then 3.
			viewHolder.tv_message_info.setVisibility(View.INVISIBLE);
			viewHolder.tv_message_type.setVisibility(View.VISIBLE);
			viewHolder.tv_message_type.setCompoundDrawables(null, null, null, null);
			viewHolder.tv_message_type.setText(context.getString(R.string.message_reward));
			/* 显示赏卡数量 */
			viewHolder.tv_message_lovecardcount.setVisibility(View.VISIBLE);
			viewHolder.tv_message_lovecardcount.setText(lovecard_count + "");
			
			/* 显示视频图片 */
			if(!TextUtils.isEmpty(img_url)){
				viewHolder.iv_message_video.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img_url,
						viewHolder.iv_message_video, ImageLoaderCfg.default_options);
			}
		/* 系统消息   */
		} else if ("5".equals(msg_type)) {
			
			/* 显示赏卡消息 */
			if(!TextUtils.isEmpty(lovecard_count)){
				// A system row shows the reward label and count only when lovecard_count is
				// non-empty. Otherwise the else branch makes both views invisible.
				viewHolder.tv_message_type.setVisibility(View.VISIBLE);
				/* 显示赏卡数量 */
				viewHolder.tv_message_type.setText(context.getString(R.string.message_reward));
				viewHolder.tv_message_lovecardcount.setVisibility(View.VISIBLE);
				viewHolder.tv_message_lovecardcount.setText(lovecard_count + "");
			/* 无赏卡消息  */
			} else {
				/* 隐藏赏卡消息控件  */
				viewHolder.tv_message_lovecardcount.setVisibility(View.INVISIBLE);
				viewHolder.tv_message_type.setVisibility(View.INVISIBLE);
			}
			/* 显示系统消息  */
			viewHolder.tv_message_nickname.setText("Vshow");
			// The nickname set earlier from user_name is overwritten here, so a system row always
			// shows the fixed sender label.
			viewHolder.tv_message_info.setText(msg_info + "");
			/* 隐藏视频图片 */
			viewHolder.iv_message_video.setVisibility(View.INVISIBLE);
			// The bundled system icon replaces the avatar, whether or not user_icon was loaded
			// above.
			viewHolder.civ_message_icon.setImageResource(R.drawable.message_system);

		}

		/* 添加用户所点击控件的监听器 */
		/* 添加头像的点击监听 */
		viewHolder.civ_message_icon.setOnClickListener(new UserCenterListener(user_id));
		/* 添加视频图片的监听 */
		viewHolder.iv_message_video.setOnClickListener(new VideoDetailListener(v_id));

		/* 系统消息的头像不可点击 */
		if("5".equals(msg_type)){
			// This runs after setOnClickListener because that call makes a view clickable again.
			// Only in this order do system avatars stay unclickable.
			viewHolder.civ_message_icon.setClickable(false);
		}
		
		return convertView;
	}
	
	/**
	 * Use ViewHoder to keep a reference to the inner View elements.
	 * 消息列表优点：1.removes the need to frequently use findViewById() when setting views.
	 *                         空间换时间的优化策略，保留条目内View信息的引用
	 */
	static class ViewHolder {
		
		/**
		 * 消息用户的头像
		 */
		CircleImageView civ_message_icon;
		
		/**
		 * 用户昵称
		 */
		MyTextView tv_message_nickname;

		/**
		 * 消息发布时间
		 */
		MyTextView tv_message_time;

		/**
		 * 消息类型
		 */
		MyTextView tv_message_type;

		/**
		 * 赏卡数量 
		 */
		MyTextView tv_message_lovecardcount;

		/**
		 * 消息内容
		 */
		MyTextView tv_message_info;

		/**
		 * 视频图片
		 */
		GeometricImageView iv_message_video;

		/**
		 * Constructor.
		 * 获取条目中的控件Id和View为一一对应关系
		 * 将当前ViewHolder和控件绑定到convertView的Tag
		 * 避免findViewById()多次被调用.节约空间换时间
		 */
		ViewHolder(View convertView) {
			// Each findViewById runs once per inflated row. The casts rely on item_message using
			// these widget classes for these ids.
			civ_message_icon 				= (CircleImageView)convertView.findViewById(R.id.civ_message_icon);
			tv_message_nickname 			= (MyTextView)convertView.findViewById(R.id.tv_message_nickname);
			tv_message_time 				= (MyTextView)convertView.findViewById(R.id.tv_message_time);
			tv_message_type 				= (MyTextView)convertView.findViewById(R.id.tv_message_type);
			tv_message_lovecardcount 	= (MyTextView)convertView.findViewById(R.id.tv_message_lovecardcount);
			tv_message_info 				= (MyTextView)convertView.findViewById(R.id.tv_message_info);
			iv_message_video 			= (GeometricImageView)convertView.findViewById(R.id.iv_message_video);
		}

		/**
		 * 获取当前条目View绑定的控件
		 * Tag为有效对象则返回该对象
		 * Tag为null则进行控件绑定并设置到Tag上，然后返回新对象
		 */
		public static ViewHolder getVideHoler(View convertView) {
			// A freshly inflated view has no tag, so its holder is built and stored once. Later
			// binds of the same recycled view get it straight back.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			if (viewHolder == null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
	}
	
	/**
	 * 用户头像的点击监听类.
	 */
	private class UserCenterListener implements View.OnClickListener {

		/** 点击用户的id，为接下来跳转做准备 */
		private String user_id;

		/** 构造方法  */
		public UserCenterListener(String user_id){
			this.user_id = user_id;
		}
		
		@Override
		public void onClick(View v) {
			// A null or empty user_id makes the tap do nothing, so no user page opens without an
			// id.
			if(!TextUtils.isEmpty(user_id)){
				Intent intent = new Intent(context, UserCenterActivity.class);
				intent.putExtra("u_id", user_id);
				//利用上下文对象跳转窗口
				context.startActivity(intent);
			}
			
		}
	}

	/**
	 * 视频图片的点击监听类.
	 */
	private class VideoDetailListener implements View.OnClickListener {

		/** 点击视频的id.为接下来跳转做准备 */
		private String v_id;

		/** 构造方法 */
		public VideoDetailListener(String vid){
			this.v_id = vid;
		}

		@Override
		public void onClick(View v) {

			// Unlike the avatar listener, this one does not check v_id, so the video page gets
			// whatever id the row had.
			Intent intent = new Intent(context, VideoDetailActivity.class);
			intent.putExtra("v_id", v_id);
			//利用Context上下文对象跳转窗口
			context.startActivity(intent);
		}
	}
}
