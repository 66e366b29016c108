/*
 * Shows a user's avatar full screen. The current user's own avatar is loaded from its stored local
 * file path, another user's from the icon URL passed in the intent, and a touch closes the screen.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.ui.widgets.GeometricImageView;
import com.solrorel.vshowapp.ui.widgets.ImageLoadingDialog;

import java.io.File;

/**
 * 大头像页面
 * 
 */
public class UserheadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_userheadr);

        ImageLoadingDialog progressDialog = new ImageLoadingDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // 接收传进来的数据
        Intent intent = getIntent();
        String u_id = intent.getStringExtra("u_id");
        String user_icon = intent.getStringExtra("userHead");
        GeometricImageView iv_userhead = (GeometricImageView) findViewById(R.id.iv_userhead);
        UserBean user = PreferencesManager.getInstance().getUser();
        String user_path = user.getUser_path();
        String user_id = user.getUser_id();
        // Nothing is loaded when no user id is stored. With a stored id, the "u_id" extra decides
        // between the own avatar and another user's.
        if (!TextUtils.isEmpty(user_id)) {
            if (user_id.equals(u_id)) {
                if (!TextUtils.isEmpty(user_path)) {
                    File file = new File(user_path);
                    if(file!=null&&file.exists()){
                        System.out.println("用户中心性获取的用户头像本地大小"+file.length());
                        ImageLoader.getInstance().displayImage("file://"+Uri.parse(user_path), iv_userhead);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(user_icon)) {
                    try{
                        // Exceptions from the loader are swallowed, so the screen still opens.
                        ImageLoader.getInstance().displayImage(user_icon, iv_userhead, ImageLoaderCfg.default_options_avatar);
                    }catch(Exception e){
                        
                    }
                   
                }
            }
        }
        // displayImage returns before loading finishes, so the dialog closes once loading has
        // started, not when the image appears.
        progressDialog.dismiss();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumes closes the screen; returning true consumes the event.
        finish();
        return true;
    }
}
