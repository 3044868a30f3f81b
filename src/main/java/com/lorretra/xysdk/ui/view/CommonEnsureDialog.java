/*
 * A reusable confirm dialog whose layout and views are looked up by resource name. The constructor
 * finds the title, the content and the two buttons, and gives both buttons a listener that only
 * dismisses. Callers fill in the texts and replace the button behaviour through the getters.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 通用确认弹窗: title, content, ensure and cancel buttons; both buttons close it unless the caller
 * sets its own listeners, and a tap outside closes it too.
 */
public class CommonEnsureDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView contentView;
    private final View ensureBtn;
    private final View cancelBtn;

    public CommonEnsureDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayId(context, "xy_dialog_common_ensure"));
        // Touching outside the dialog cancels it, which also dismisses it.
        setCanceledOnTouchOutside(true);
        tvTitle = findViewById(ResourceUtils.getWidgetId(context, "tv_title"));
        contentView = findViewById(ResourceUtils.getWidgetId(context, "tv_content"));
        ensureBtn = findViewById(ResourceUtils.getWidgetId(context, "btn_ensure"));
        cancelBtn = findViewById(ResourceUtils.getWidgetId(context, "btn_cancel"));
        // A view holds one click listener, so a caller that sets its own on a button replaces this
        // one and must dismiss the dialog itself.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        ensureBtn.setOnClickListener(close);
        cancelBtn.setOnClickListener(close);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getContentView() {
        return contentView;
    }

    public View getEnsureBtn() {
        return ensureBtn;
    }

    public View getCancelBtn() {
        return cancelBtn;
    }
}
