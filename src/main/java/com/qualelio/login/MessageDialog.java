/*
 * Shows a small message dialog at the top of the screen with a close button and an optional
 * command label. The views come from message_layout, which onCreate inflates, so setContent works
 * on them only once the dialog has been created. setContent fills in the message and label, hides
 * an empty label, and for the "copy" command makes the label copy the given content to the
 * clipboard.
 */
package com.qualelio.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualelio.taomeesdk.R;
import com.qualelio.util.ClipbordUtil;
import com.qualelio.util.DensityUtil;
import com.qualelio.util.QualelioBaseDialog;

public class MessageDialog extends QualelioBaseDialog {

	public MessageDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requested before setContentView, as window features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutInflater.from(context).inflate(R.layout.message_layout,null));
		
		this.initView();
	}

	private void initView() {
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//set dialog background transparent

		WindowManager.LayoutParams params = window.getAttributes();
		// Wrap-content sizing lets the dialog fit its message, and the 25 dp top padding set below
		// keeps it off the screen's top edge.
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setGravity(Gravity.TOP);
		window.getDecorView().setPadding(0, DensityUtil.dp2px(context, 25), 0, 0);

		findViewById(R.id.closeDlgBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDialog.this.dismiss();
			}
		});
	}

	public void setContent(String message, String command, String cmdText, final String content){
		TextView msg = findViewById(R.id.message);
		msg.setText(message);
		TextView cmd = findViewById(R.id.cmdText);
		cmd.setText(cmdText);
		// Only an exactly empty label is hidden; a null label keeps it visible.
		if(TextUtils.equals(cmdText, "")){
			cmd.setVisibility(View.GONE);
		}

		if(!TextUtils.equals(command, "")){
			// Only "copy" is handled; any other command leaves the label without a click action.
			switch (command){
				case "copy":
					cmd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// content is final so the click listener can read it when the label is
							// tapped.
							ClipbordUtil.getInstance(context).cpText(content);
						}
					});
					break;
			}
		}
	}
}
