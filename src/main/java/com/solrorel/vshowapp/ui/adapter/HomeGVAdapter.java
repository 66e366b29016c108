/*
 * Binds a grid of video cells, each with a cover and an avatar, and reports clicks on those two
 * views to one ClickListenr set by the caller. getView reuses a ViewHolder from the row's plain
 * tag and stores the position in each clickable child's tag. Both clicks go through the shared
 * cListener, which reads that position back and calls videoClickListener or userClickListener.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.ui.widgets.CircleImageView;

public class HomeGVAdapter extends BaseListAdapter {

   /**
    * Null until setClickListener is called; clicks before that are ignored.
    */
   private ClickListenr clickListener;

    public HomeGVAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_item_video, null);

        }
        ViewHolder viewHolder = ViewHolder.getViewHolder(convertView);
        // One shared listener serves every row. It forwards the position each view carries in
        // its tag, so the callbacks can tell which item was clicked.
        viewHolder.iv_home_video.setTag(position);
        viewHolder.civ_home_user.setTag(position);
        viewHolder.iv_home_video.setOnClickListener(cListener);
        viewHolder.civ_home_user.setOnClickListener(cListener);
        // 封面宽高均为屏幕宽度的一半
        viewHolder.iv_home_video.getLayoutParams()
                .width=(MainApplication.getScreenWidth()-2)/2;
        // Two pixels are taken off before halving, so a 1080-pixel-wide screen gives a 539 by 539
        // cover.
        viewHolder.iv_home_video.getLayoutParams()
                .height=(MainApplication.getScreenWidth()-2)/2;
        // requestLayout makes the changed LayoutParams take effect on a view that may already be
        // laid out.
        viewHolder.iv_home_video.requestLayout();
        return convertView;
    }

    /**
     * Created once per adapter and shared by all cells. The Integer cast relies on the position
     * tag set in getView.
     */
    private View.OnClickListener cListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_home_video:
                    if(clickListener!=null){
                        clickListener.videoClickListener((Integer) v.getTag());
                    }
                    break;
                case R.id.civ_home_user:
                    if(clickListener!=null){
                        clickListener.userClickListener((Integer) v.getTag());
                    }
                    break;
                default:break;
            }
        }
    };
    /**
     * Kept in the row's unkeyed tag, while positions go in the children's tags, so the two uses
     * never overwrite each other.
     */
    static class ViewHolder {
        ImageView iv_home_video;
        CircleImageView civ_home_user;
        TextView tv_home_rewardcount;
        TextView tv_home_duration;

        public ViewHolder(View convertView) {
            iv_home_video = (ImageView) convertView.findViewById(R.id.iv_home_video);
            civ_home_user = (CircleImageView) convertView.findViewById(R.id.civ_home_user);
            tv_home_rewardcount = (TextView) convertView.findViewById(R.id.tv_home_rewardcount);
            tv_home_duration = (TextView) convertView.findViewById(R.id.tv_home_duration);

        }

        /**
         * Builds and stores a holder only on a row view's first use.
         */
        public static ViewHolder getViewHolder(View converView) {
            ViewHolder mHolder = (ViewHolder) converView.getTag();
            if (mHolder == null) {
                mHolder = new ViewHolder(converView);
                converView.setTag(mHolder);
            }
            return mHolder;
        }
    }

    /**
     * Implemented by the host; both methods receive the adapter position tagged in getView.
     */
    public interface ClickListenr{
        void videoClickListener(int position);
        void userClickListener(int position);
    }

    public void setClickListener(ClickListenr clickListener) {
        this.clickListener = clickListener;
    }
}
