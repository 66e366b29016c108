/*
 * Shows four checkable language rows and pre-checks the one matching the language code stored in
 * PreferencesManager. Tapping a row checks it and unchecks the other three. On completion the
 * checked row's number goes to switchLanguage, which clears four cached entries, stores the new
 * code, sets the resource locale and relaunches MainActivity.
 */
package com.solrorel.vshowapp.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.BaseActivity;
import com.solrorel.vshowapp.ui.widgets.FeedbackItemView;
import com.solrorel.vshowapp.ui.widgets.MyButton;

import java.util.Locale;

public class LanguageSettingActiivty extends BaseActivity implements OnClickListener{
	private LinearLayout ll_language;
	private FeedbackItemView fiv_Indonesia;
	private FeedbackItemView fiv_vietnamese;
	private FeedbackItemView fiv_thailand;
	private FeedbackItemView fiv_english;
	private MyButton btn_complete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_languagesetting);
		initView();
		// Pushes the content below the status bar before making that bar translucent.
		ll_language.setPadding(0,TranslucentStatusTool.getStatusBarHeight(this), 0, 0);
        TranslucentStatusTool.setTranslucentStatus(this);
        Configuration configuration = getResources().getConfiguration();
System.out.println(configuration.locale);
	}
	private void initView() {
		ll_language = (LinearLayout) findViewById(R.id.ll_language);
		MyButton btn_backarrow_language = (MyButton) findViewById(R.id.btn_backarrow_language);
		fiv_Indonesia = (FeedbackItemView) findViewById(R.id.fiv_Indonesia);
		fiv_vietnamese = (FeedbackItemView) findViewById(R.id.fiv_vietnamese);
		fiv_thailand = (FeedbackItemView) findViewById(R.id.fiv_thailand);
		fiv_english = (FeedbackItemView) findViewById(R.id.fiv_english);
		btn_complete = (MyButton) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		// The stored code only pre-checks a row; an empty or unrecognised code leaves every row as
		// the layout set it.
		String language = PreferencesManager.getInstance().getLanguage();
		System.out.println(language);
		setLanguageHX(language);
		btn_backarrow_language.setOnClickListener(this);
		fiv_Indonesia.setOnClickListener(this);
		fiv_vietnamese.setOnClickListener(this);
		fiv_thailand.setOnClickListener(this);
		fiv_english.setOnClickListener(this);
	}
	private void setLanguageHX(String language) {
		if (!TextUtils.isEmpty(language)) {
			// Stored codes are "in", "vi", "th" and "en", the same strings switchLanguage writes.
			if ("in".equals(language)) {
				fiv_Indonesia.setChecked();
			}else if ("vi".equals(language)) {
				fiv_vietnamese.setChecked();
			}else if ("th".equals(language)) {
				fiv_thailand.setChecked();
			}else if ("en".equals(language)) {
				fiv_english.setChecked();
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backarrow_language:
			finish();
			break;
		// Each row case sets all four rows explicitly, so after any row tap exactly one is
		// checked.
		case R.id.fiv_Indonesia:
			fiv_Indonesia.setCheckedState(true);
			fiv_vietnamese.setCheckedState(false);
			fiv_thailand.setCheckedState(false);
			fiv_english.setCheckedState(false);
			break;
		case R.id.fiv_vietnamese:
			fiv_Indonesia.setCheckedState(false);
			fiv_vietnamese.setCheckedState(true);
			fiv_thailand.setCheckedState(false);
			fiv_english.setCheckedState(false);
			break;
		case R.id.fiv_thailand:
			fiv_Indonesia.setCheckedState(false);
			fiv_vietnamese.setCheckedState(false);
			fiv_thailand.setCheckedState(true);
			fiv_english.setCheckedState(false);
			break;
		case R.id.fiv_english:
			fiv_Indonesia.setCheckedState(false);
			fiv_vietnamese.setCheckedState(false);
			fiv_thailand.setCheckedState(false);
			fiv_english.setCheckedState(true);
			break;

		// Each checked row passes its own number, from 1 for Indonesian to 4 for English; if no
		// row is checked, nothing is called and the screen stays open.
		case R.id.btn_complete:
			boolean isCheckedIndonesia = fiv_Indonesia.isChecked();
			boolean isCheckedVietnamese = fiv_vietnamese.isChecked();
			boolean isCheckedThailand = fiv_thailand.isChecked();
			boolean isCheckedEnglish = fiv_english.isChecked();
			if (isCheckedIndonesia) {
				switchLanguage(1);
			}
			if (isCheckedVietnamese) {
				switchLanguage(2);
			}
			if (isCheckedThailand) {
				switchLanguage(3);
			}			
			if (isCheckedEnglish) {
				switchLanguage(4);
			}

			break;
		default:
			break;
		}
		
	}
	/**
	 * Resets the "msgcache", "selfvideos", "likevideos" and "collectionvideos" entries to empty
	 * strings first, so that happens for any code, even one the switch below ignores.
	 */
	private void switchLanguage(int languageCode) {
		PreferencesManager pManager = PreferencesManager.getInstance();
		pManager.setMessageCahe("msgcache", "");
		pManager.setMessageCahe("selfvideos", "");
		pManager.setMessageCahe("likevideos", "");
		pManager.setMessageCahe("collectionvideos", "");
		Resources resources = getResources(); // 获得res资源对象
		Configuration config = resources.getConfiguration(); // 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics(); // 获得屏幕参数：主要是分辨率，像素等。
		
		// Each case sets both the locale and the stored code, for example 3 gives Locale("th") and
		// "th"; any other number changes neither, but the app still restarts.
		switch (languageCode) {

		case 1: // 印尼语言环境
		config.locale = new Locale("in");
		pManager.setLanguage("in");
			break;
		case 2:
		config.locale = new Locale("vi"); // vi越南
		pManager.setLanguage("vi");
			break;
		case 3:// 泰国语言环境
		config.locale = new Locale("th");
		pManager.setLanguage("th");
			break;
		case 4:
		config.locale = Locale.ENGLISH; // 英语
		pManager.setLanguage("en");
			break;
		default:
			break;
		}
		// Writes the changed locale back into this app's resources, so screens inflated after this
		// point load strings for the new language.
		resources.updateConfiguration(config, dm);
		this.finish();
		Intent intent = new Intent(this,MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity in the task, and NEW_TASK
        // lets the launch proceed even though this activity has just called finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
		
	}

}
