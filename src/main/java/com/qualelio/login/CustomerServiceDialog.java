package com.qualelio.login;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.WebviewDialog;

public class CustomerServiceDialog extends WebviewDialog {

	public CustomerServiceDialog(Activity context, int style) {
		super(context, style);
	}

	public void loadPage(String url){
		this.setBackHidden();
		super.loadWebPage(url);

		super.handleWebviewUrl(new WebviewUrlLoadingInterface() {
			public boolean catchUri(WebView view, String url) {
				return handleScheme(url);
			}
		});
	}
	
	/**
	 * A URL whose scheme is "qualelio" plus the app id is an in-page command, and the dialog closes
	 * after it. For example, app id 123 gives "qualelio123". Any other URL goes to outlink handling.
	 */
	protected boolean handleScheme(String url){
		Uri uri = Uri.parse(url);
		String scheme = "qualelio" + QualelioSDK.getInstance().getAppId();
		if(uri.getScheme().equals(scheme)){
			catchJsUri(uri);
			this.dismiss();
			return true;
		}else{
			return handleOutlinks(url, uri);
		}
	}

	/**
	 * Only the authority "close" is acted on. Other commands are ignored.
	 */
	protected void catchJsUri(Uri uri) {
		String auth = uri.getAuthority();
		if(auth.equals("close")){
			this.cancel();
		}
	}
}
