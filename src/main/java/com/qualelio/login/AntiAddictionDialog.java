/*
 * Shows the anti-addiction warning from the anti_addiction layout, with an appeal line holding a
 * clickable link and one button. Pressing the button asks QualelioSDK to kick the player off with
 * the reason "kickoffInformed" and then dismisses the dialog. onCreate builds the dialog in order:
 * content, link text, button listener, optional theme, and last the window size, which initView
 * works out from the game activity's orientation and the screen's pixel size.
 */
package com.qualelio.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qualelio.module.TMSDKConfigureHandler;
import com.qualelio.taomeesdk.R;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.ClickableStrUtil;
import com.qualelio.util.ScreenUtil;
import com.qualelio.util.QualelioBaseDialog;

/**
 * 打开防沉迷警告界面，用户接受后游戏自行退出。
 */
public class AntiAddictionDialog extends QualelioBaseDialog {

	/**
	 * Used both for the orientation check in initView and to build the clickable link.
	 */
	protected Activity gameActivity;

	public AntiAddictionDialog(Activity context) {
		super(context);
		this.gameActivity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requested before setContentView, since Android accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutInflater.from(context).inflate(R.layout.anti_addiction,null));
		
		this._setOutlink();
		
		Button btnok = findViewById(R.id.aaBtnOk);
		btnok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The kick-off request is made before dismiss, so it is sent even though the
				// dialog then closes.
				QualelioSDK.getInstance().kickOff("kickoffInformed");
				dismiss();
			}
			
		});

		// With a custom theme only the button background changes; otherwise the layout's own
		// drawable stays.
		if(TMSDKConfigureHandler.isSupportCustomTheme()){
			btnok.setBackgroundResource(R.drawable.theme_primary_button_shape);
		}

		this.initView();
	}
	private void initView() {
		Window window = getWindow();
		
		//set dialog background transparent
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		//calculate dialog size
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		double height;
		double width;
		// Portrait: height is 75% of the screen's shorter side, its width, and width keeps a
		// 780:590 ratio. For example, 1080 px wide gives 810 high and 1070 wide.
		if(ScreenUtil.orientation(gameActivity) == Configuration.ORIENTATION_PORTRAIT){
			height = Math.min(dm.heightPixels, dm.widthPixels) * 0.75;
			width = height/590*780;
		}else{
			// Landscape: width is 90% of the screen width and height keeps a 620:465 ratio; for
			// example, 2000 px wide gives 1800 wide and 1350 high.
			width = dm.widthPixels * 0.9;
			height = width/620*465;
		}
		
		WindowManager.LayoutParams params = window.getAttributes();
		// The casts drop the fraction, so a width of 1070.85 becomes 1070.
		params.width =(int)width;
		params.height = (int)height;
		
		window.setAttributes(params);
		window.setGravity(Gravity.CENTER);
	}
	
	private void _setOutlink() {
		TextView appealText = findViewById(R.id.aa_content_p3);
		// LinkMovementMethod makes the clickable span respond to taps; without it the link text
		// shows but does nothing.
		appealText.setMovementMethod(LinkMovementMethod.getInstance());  
		
		SpannableStringBuilder content = new SpannableStringBuilder("如有疑问可前往");
		
		ClickableStrUtil util = new ClickableStrUtil(gameActivity);
		String linkText = "https://support.example/";
		String linkUrl = "https://support.example";
		util.buildClickableString(content, linkText, linkUrl);
		
		// Appended after buildClickableString so this closing phrase follows the link text.
		content.append("，提交申诉");
		
		appealText.setText(content);
	}
}
