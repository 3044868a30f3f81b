package com.lorretra.xysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.fragment.BaseFragment;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗管理页: shows PopupManage's popups one after another; the close button, or a popup that hides
 * itself, moves on to the next, and after the last the page finishes. A popup may show another
 * page in its place (the recharge result).
 */
public class PopupManageActivity extends Activity implements FragmentChangeListener {

    private List<BaseFragment> fragments;
    /**
     * Starts at -1 so the first showNext lands on index 0.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayId(this, "xy_activity_popup_manage"));
        findViewById(ResourceUtils.getWidgetId(this, "btn_popup_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
        // A copy, so later changes to PopupManage's list cannot shift the indexes while popups
        // show.
        fragments = new ArrayList<>(PopupManage.getInstance().getLstFragments());
        showNext();
    }

    private void showNext() {
        // With an empty list the first call finishes the page at once.
        current++;
        if (current >= fragments.size()) {
            finish();
            return;
        }
        BaseFragment fragment = fragments.get(current);
        // The index lets onFragmentHide tell the current popup from one already passed.
        fragment.setIndex(current);
        fragment.setFragmentChangeListener(this);
        onFragmentShow(fragment);
    }

    @Override
    public void onFragmentShow(BaseFragment fragment) {
        // commitAllowingStateLoss lets a popup move on after onSaveInstanceState without throwing.
        getFragmentManager().beginTransaction()
                .replace(ResourceUtils.getWidgetId(this, "fl_popup_container"), fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onFragmentHide(BaseFragment fragment) {
        // A popup that hides itself late (a timer) after it was closed moves nothing on.
        if (fragment.getIndex() == current) {
            showNext();
        }
    }
}
