/*
 * Shows the release screen by inflating its layout in onCreate, and looks up or wires no views
 * there.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.ui.widgets.FlowLayout;

public class ReleaseActivity extends Activity {

    //话题flowlayout宽容器
    private FlowLayout fl_release_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);


    }


}
