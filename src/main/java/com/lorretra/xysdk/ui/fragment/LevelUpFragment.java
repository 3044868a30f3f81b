/*
 * Takes the level from newInstance through the arguments Bundle, which BaseFragment hands to
 * getParameter before the view is built. initData then writes the congratulation text with the
 * level and wires the button to onFragmentHide.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 升级弹窗: the VIP level reached; the button hides it.
 */
public class LevelUpFragment extends BaseFragment {

    private String level;
    private TextView levelText;
    private View okButton;

    public static LevelUpFragment newInstance(LevelUpBaseBean.Info info) {
        Bundle args = new Bundle();
        // Stored in the arguments so that getParameter can read it back in onCreateView.
        args.putString("level", info.getLevel());
        LevelUpFragment fragment = new LevelUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String logTag() {
        return LevelUpFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_level_up");
    }

    @Override
    protected void getParameter(Bundle args) {
        // getString returns null for a missing key, and the text then reads 恭喜您升级到VIPnull.
        level = args.getString("level");
    }

    @Override
    protected void initView(View rootView) {
        levelText = rootView.findViewById(ResourceUtils.getWidgetId(context, "tv_level_up"));
        okButton = rootView.findViewById(ResourceUtils.getWidgetId(context, "btn_level_up_ok"));
    }

    @Override
    protected void initData() {
        // Runs after initView, so levelText and okButton are already looked up.
        levelText.setText("恭喜您升级到VIP" + level);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing.
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.onFragmentHide(LevelUpFragment.this);
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void updateData() {
    }
}
