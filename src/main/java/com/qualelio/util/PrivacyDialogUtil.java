/*
 * Builds a full-screen privacy consent dialog with three parts: text with clickable links, a
 * confirm and an exit button, and a table of permission cards built from PrivacyItem entries. Call
 * setPrivacyList before the first show. onCreate runs initView once, and only initView reads the
 * list. On screens up to 1080 px wide the cards go one per row, and above that two per row;
 * _setPrivacyIcon picks each card's icon. Button presses go to a ClickInterface set by the caller,
 * and the dialog does not dismiss itself.
 */
package com.qualelio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.qualelio.module.TMSDKConfigureHandler;
import com.qualelio.taomeesdk.R;

import java.lang.reflect.Field;

public class PrivacyDialogUtil extends QualelioBaseDialog {

    protected SpannableStringBuilder content;
    private final int _defaultAuthBgColor = Color.rgb(248,248,248);
    private final Context gameContext;
    /**
     * Row that takes the second card of a pair in the two-column layout.
     */
    private TableRow _lastTblRow;
    /**
     * Number of cards placed in the two-column layout so far. If it is even, the next card starts
     * a new row; if it is odd, the card joins the last row.
     */
    private int _authCount;
    private PrivacyUtil.PrivacyItem[] _privacyList;
    private ClickInterface clickInterface;

    public PrivacyDialogUtil(Context context, SpannableStringBuilder content){
        super(context);
        this.content = content;
        this.gameContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void show() {
        // The window stays non-focusable while it is added and the system UI flags are set.
        // hideSystemUI then clears the flag so the dialog can take input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        hideSystemUI();
    }

    public void setPrivacyList(PrivacyUtil.PrivacyItem[] privacyList)
    {
        _privacyList = privacyList;
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before any cards are added, because _setAuthLayout finds
        // authTable through the dialog's own findViewById.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pricvacy_dialog, null);
        setContentView(view);
        TextView tvContent = view.findViewById(R.id.privacy_content_p3);
        // LinkMovementMethod makes the ClickableSpans inside content respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
        Button okAuthBtn = view.findViewById(R.id.okAuthorizationButton);
        Button exitAuthBtn = view.findViewById(R.id.exitAuthorizationButton);
        okAuthBtn.setOnClickListener(new ClickListener());
        exitAuthBtn.setOnClickListener(new ClickListener());

        if (TMSDKConfigureHandler.isSupportCustomTheme()){
            okAuthBtn.setBackgroundResource(R.drawable.theme_primary_button_shape);

            // The exit button is restyled only when the primary color string is non-empty.
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            String primaryColor = gameContext.getString(R.string.taomeesdkPrimaryColor);
            if (!TextUtils.isEmpty(primaryColor)){
                exitAuthBtn.setBackgroundResource(R.drawable.theme_cancel_button_shape);
                exitAuthBtn.setTextColor(Color.parseColor(primaryColor));
            }
        }

        if(_privacyList != null)
        {
            for(PrivacyUtil.PrivacyItem p : _privacyList)
            {
                _setAuthLayout(p);
            }
        }

        this.setFullScreenView();
    }

    private void _setAuthLayout(PrivacyUtil.PrivacyItem privacyItem)
    {
        String title = privacyItem.title;
        String description = privacyItem.description;

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout authView = (LinearLayout) inflater.inflate(R.layout.auth_item, null);
        LinearLayout authLayout = authView.findViewById(R.id.authLayout);
        authLayout.setBackgroundColor(_defaultAuthBgColor);
        TextView tvTitle = authView.findViewById(R.id.authTitle);
        tvTitle.setText(title);
        TextView tvDescription = authView.findViewById(R.id.authDescription);
        tvDescription.setText(description);
        // Width of the default display in pixels, taken from getMetrics.
        int width = getDialogWidth();

        int padding = DensityUtil.dp2px(context,25);
        TableRow.LayoutParams layoutParams;
        // Example, if padding came to 75 px: a width of 1080 gives one 1005 px card per row. A
        // width of 1440 gives cards of (1440 - 75) / 2 = 682 px, two per row.
        if(width <= 1080)
        {
            layoutParams = new TableRow.LayoutParams(width - padding, TableRow.LayoutParams.MATCH_PARENT);
            TableRow tblRow = new TableRow(context);
            tblRow.addView(authLayout);
            ((TableLayout)this.findViewById(R.id.authTable)).addView(tblRow);
            _lastTblRow = tblRow;
            layoutParams.bottomMargin = 30;
            authLayout.setLayoutParams(layoutParams);
        }
        else
        {
            int cardWidth = (width - padding)/2 ;
            layoutParams = new TableRow.LayoutParams(cardWidth , TableRow.LayoutParams.MATCH_PARENT);
            // An even count starts a new row, while an odd count adds the card to _lastTblRow with
            // a 30 px left gap. The narrow branch never changes _authCount.
            if(_authCount%2 == 0)
            {
                TableRow tblRow = new TableRow(context);
                tblRow.addView(authLayout);
                ((TableLayout)this.findViewById(R.id.authTable)).addView(tblRow);
                _lastTblRow = tblRow;
            }
            else
            {
                _lastTblRow.addView(authLayout);
                layoutParams.leftMargin = 30;
            }
            layoutParams.bottomMargin = 30;
            authLayout.setLayoutParams(layoutParams);
            _authCount++;
        }
        _setPrivacyIcon(authView, privacyItem);
    }

    /**
     * Icon sources are tried in this order: bitmap, then a non-zero resource id, then a drawable
     * field looked up by name in R.drawable. If none is set, the layout's own icon stays.
     */
    private void _setPrivacyIcon(LinearLayout authView, PrivacyUtil.PrivacyItem privacyItem)
    {
        ImageView iconView = authView.findViewById(R.id.authIcon);
        Bitmap icon = privacyItem.iconImg;
        if(icon != null) {
            iconView.setImageBitmap(icon);
            return;
        }
        int iconResId = privacyItem.iconResId;
        if(iconResId != 0)
        {
            iconView.setImageResource(iconResId);
            return;
        }
        String iconResName = privacyItem.iconResName;
        if(iconResName != null) {
            try {
                Class<?> drawablesCls = R.drawable.class;
                Field field = drawablesCls.getField(iconResName);
                // The field is static, so the object passed to getInt is ignored. An unknown name
                // prints the stack trace and leaves the icon unchanged.
                int resId = field.getInt(field);
                iconView.setImageResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    public void setClickListener(ClickInterface clickInterface){
        this.clickInterface = clickInterface;
    }

    /**
     * Dispatches on the view id. If no ClickInterface is set, a press does nothing.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.exitAuthorizationButton) {
                if (clickInterface != null) {
                    clickInterface.doCancel();
                }
            } else if (id == R.id.okAuthorizationButton) {
                if (clickInterface != null) {
                    clickInterface.doConfirm();
                }
            }
        }
    }

    /**
     * Callbacks for the two buttons: doConfirm for the ok button and doCancel for the exit button.
     */
    public interface ClickInterface {
        void doConfirm();
        void doCancel();
    }
}
