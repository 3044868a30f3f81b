package com.lorretra.xysdk.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.lorretra.xysdk.ui.fragment.BaseFragment;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener;
import com.lorretra.xysdk.ui.fragment.UserPayFragment;
import com.lorretra.xysdk.ui.fragment.XyPayFragment;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Hosts the SDK's pages, each shown over the one before. Extra type: 1 the pay page; -1 the page
 * named by extra link; 2 the pages named by extra nextPage, opened in turn. Back closes the top
 * page, the last one closes the Activity; when the pay page closes, the game hears the pay result.
 */
public class SdkUserCenterActivity extends Activity implements FragmentChangeListener {

    private final LinkedList<BaseFragment> pages = new LinkedList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type defaults to 1, the pay page.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            showPage(XyPayFragment.newInstance());
        } else if (type == -1) {
            showLink(getIntent().getStringExtra("link"));
        } else if (type == 2 && getIntent().getStringArrayListExtra("nextPage") != null) {
            ArrayList<String> links = getIntent().getStringArrayListExtra("nextPage");
            for (String link : links) {
                showLink(link);
            }
        }
        // Unknown type or no known link leaves nothing to show, so the Activity closes rather than
        // stay blank.
        if (pages.isEmpty()) {
            finish();
        }
    }

    private void showLink(String link) {
        // Only this link name maps to a page; any other does nothing.
        if ("recharge Fragment".equals(link)) {
            showPage(new UserPayFragment());
        }
    }

    private void showPage(BaseFragment page) {
        // The index is the stack depth at the time the page was first shown.
        page.setIndex(pages.size());
        page.setFragmentChangeListener(this);
        onFragmentShow(page);
    }

    @Override
    public void onFragmentShow(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The page below is hidden, not removed, so it keeps its state for when it returns.
        if (!pages.isEmpty()) {
            transaction.hide(pages.getLast());
        }
        // A page already added is brought back to the top rather than added twice.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(android.R.id.content, fragment);
        }
        transaction.commitAllowingStateLoss();
        // Remove then add moves an existing page to the end, so pages never holds a duplicate.
        pages.remove(fragment);
        pages.add(fragment);
    }

    /**
     * Removes the page and shows and refreshes the one under it (a pay page that has been paid
     * then closes itself).
     */
    @Override
    public void onFragmentHide(BaseFragment fragment) {
        // A page not on the stack, such as one closed twice, is ignored.
        if (!pages.remove(fragment)) {
            return;
        }
        BaseFragment top = pages.peekLast();
        FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(fragment);
        if (top != null) {
            transaction.show(top);
        }
        transaction.commitAllowingStateLoss();
        // The pay result is reported once, after the page is off the stack.
        if (fragment instanceof XyPayFragment) {
            ((XyPayFragment) fragment).onPayCallback();
        }
        // The last page is gone, so the Activity closes.
        if (top == null) {
            finish();
        } else {
            top.updateData();
        }
    }

    @Override
    public void onBackPressed() {
        if (pages.isEmpty()) {
            super.onBackPressed();
        } else {
            // Back takes the same path as a page closing itself, so a pay page still reports its
            // result.
            onFragmentHide(pages.getLast());
        }
    }
}
