/*
 * Shows a row of video effects, each with a drawable looked up by name, a label, and a highlight
 * for the selected one. The selection is held as an index plus the view currently styled as
 * selected. setSelected(View, int) restyles the old and new views directly, while getView applies
 * the same styling whenever it binds the selected position. The last item gets padding on both
 * sides and every other item only on the left.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.VideoEffectBean;
import com.solrorel.vshowapp.tools.DPTools;

import java.util.List;

public class VideoEffectsAdapter extends BaseAdapter {
    public List<VideoEffectBean> mDatas;
    private LayoutInflater mInflater = null;
    private Context mContext = null;

    /**
     * The index of the selected effect, or -1 when nothing is selected.
     */
    private int mSelectedItem = -1;
    /**
     * The row view currently styled as selected, kept so it can be unstyled without rebinding the
     * list.
     */
    private LinearLayout mSelectedView = null;

    private int mUnselectedTextColor;
    private int mSelectedTextColor;

    /**
     * 10dp converted to pixels, used as the left padding of every item and the right padding of
     * the last one.
     */
    private int mPadding;

    public VideoEffectsAdapter(List<VideoEffectBean> datas, Context context) {
        mDatas = datas;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSelectedTextColor = context.getResources().getColor(R.color.red_color);
        mUnselectedTextColor = context.getResources().getColor(R.color.video_edit_tab_bg_color_normal);

        mPadding = DPTools.dp2px(mContext, 10);
    }

    /**
     * Replaces the data and redraws the list.
     */
    public void setData(List<VideoEffectBean> datas){
        mDatas = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Unstyles the previously selected view, then records and styles the tapped view at once,
     * without notifyDataSetChanged; v must be a LinearLayout item view.
     */
    public void setSelected(View v, int position) {
        if (this.mSelectedItem != -1 && this.mSelectedView != null) {
            this.mSelectedView.findViewById(R.id.video_edit_item_check_imageview).setVisibility(View.INVISIBLE);
            this.mSelectedView.findViewById(R.id.video_edit_item_shadow_view).setVisibility(View.INVISIBLE);
            ((TextView)this.mSelectedView.findViewById(R.id.video_edit_item_name_textview)).setTextColor(mUnselectedTextColor);
        }

        this.mSelectedItem = position;
        this.mSelectedView = (LinearLayout) v;

        this.mSelectedView.findViewById(R.id.video_edit_item_check_imageview).setVisibility(View.VISIBLE);
        this.mSelectedView.findViewById(R.id.video_edit_item_shadow_view).setVisibility(View.VISIBLE);
        ((TextView)this.mSelectedView.findViewById(R.id.video_edit_item_name_textview)).setTextColor(mSelectedTextColor);
    }

    /**
     * Only records the index; the highlight appears when getView next binds that position.
     */
    public void setSelected(int index) {
        this.mSelectedItem = index;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for any position outside 0 to size - 1.
        return mDatas == null ? null : position < mDatas.size() && position >= 0 ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.video_edit_effect_item_ayout, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.video_edit_item_imageview);
            viewHolder.shadowView = convertView.findViewById(R.id.video_edit_item_shadow_view);
            viewHolder.checkImg = (ImageView) convertView.findViewById(R.id.video_edit_item_check_imageview);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.video_edit_item_name_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VideoEffectBean effect = mDatas.get(position);
        // The effect's image name is resolved to a drawable id in this app's package at runtime;
        // getIdentifier returns 0 when no drawable has that name.
        viewHolder.imageView.setImageResource(mContext.getResources().getIdentifier(effect.getImageName(), "drawable", mContext.getPackageName()));
        viewHolder.textView.setText(effect.getName());

        // The selected position re-points mSelectedView at whichever recycled view now shows it.
        if (this.mSelectedItem == position) {
            viewHolder.shadowView.setVisibility(View.VISIBLE);
            viewHolder.checkImg.setVisibility(View.VISIBLE);
            viewHolder.textView.setTextColor(mSelectedTextColor);
            this.mSelectedView = (LinearLayout) convertView;
        } else {
            // Unselected rows are explicitly unstyled, because a recycled view may still carry the
            // selected styling.
            viewHolder.shadowView.setVisibility(View.INVISIBLE);
            viewHolder.checkImg.setVisibility(View.INVISIBLE);
            viewHolder.textView.setTextColor(mUnselectedTextColor);
        }

        // With 5 effects, position 4 gets 10dp of padding on both sides, and positions 0 to 3 get
        // it on the left only.
        if (position == mDatas.size() - 1) {
            convertView.setPadding(mPadding, 0, mPadding, 0);
        }else {
            convertView.setPadding(mPadding, 0, 0, 0);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        View shadowView;
        ImageView checkImg;
        TextView textView;
    }
}
