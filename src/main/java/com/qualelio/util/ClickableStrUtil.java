package com.qualelio.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.qualelio.module.TMSDKConfigureHandler;
import com.qualelio.taomeesdk.R;

/**
 * 可点击超链接工具类
 */
public class ClickableStrUtil {

    /**
     * Static, so a theme color read by any constructor changes the color for every instance and
     * every TextClick span.
     */
    public static String primaryColor="#FF8243";

    protected Activity gameActivity;

    public ClickableStrUtil(Activity _gameActivity) {
        gameActivity = _gameActivity;
        if (TMSDKConfigureHandler.isSupportCustomTheme()) {
            String cPrimary = gameActivity.getResources().getString(R.string.taomeesdkPrimaryColor);
            // An empty theme string keeps the previous value.
            if(!TextUtils.isEmpty(cPrimary)) {
                primaryColor = cPrimary;
            }
        }
    }

    public void buildClickableString(SpannableStringBuilder sb, String text, String clickIntentUrl) {
        buildClickableString(sb,text,clickIntentUrl,primaryColor);
    }

    /**
     * The spans cover exactly the appended text. For example, with sb "ab" and text "xyz", both
     * spans cover 2..5. Color must be parseable by Color.parseColor. The color span is set last, so
     * it draws over the click span's primary color.
     */
    public void buildClickableString(SpannableStringBuilder sb, String text, String clickIntentUrl, String color) {
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new TextClick(clickIntentUrl, gameActivity), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static class TextClick extends ClickableSpan {
        protected String intentUrl;
        protected Activity gameActivity;
        public TextClick(String _intentUrl, Activity _gameActivity) {
            intentUrl = _intentUrl;
            gameActivity = _gameActivity;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // The shared primaryColor; buildClickableString's color span, set after this span,
            // draws over it.
            ds.setUnderlineText(false);      // 去掉下划线
            // 设置文字的颜色
            ds.setColor(Color.parseColor(primaryColor));
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(intentUrl);
            String host = uri.getHost();
            // Hosts listed in outlinks open through ACTION_VIEW. Any other URL, including one with
            // no host, goes to openUrl on the UI thread.
            if (TMSDKConfigureHandler.outlinks.contains(host)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                gameActivity.startActivity(intent);
            } else {
                gameActivity.runOnUiThread(() -> TMSDKCommonUtil.openUrl(intentUrl, gameActivity));
            }
        }
    }
}
