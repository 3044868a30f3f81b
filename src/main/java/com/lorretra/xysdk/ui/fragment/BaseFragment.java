/*
 * Runs a page's lifecycle in a fixed order. onCreateView hands the arguments to getParameter, then
 * inflates layoutId() and calls initView; onViewCreated then sets isViewCreated and calls initData
 * and loadData. onDestroyView clears isViewCreated again, so subclasses can check it before
 * touching views, as in updateData. The host sets the page listener and the index from outside.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the SDK's pages: inflates layoutId(), reads the arguments, builds the views, fills them
 * and loads the page's data once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected FragmentChangeListener fragmentChangeListener;
    protected boolean isViewCreated;
    protected boolean needLoadData = true;
    /**
     * Position the host gives this page through setIndex; 0 until set.
     */
    private int index;

    protected abstract String logTag();

    protected abstract int layoutId();

    protected abstract void getParameter(Bundle args);

    protected abstract void initView(View rootView);

    protected abstract void initData();

    protected abstract void loadData();

    public abstract void updateData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the inflater's context when onAttach(Context) has not set it, so layoutId
        // and initView always have a context.
        if (context == null) {
            context = inflater.getContext();
        }
        // Arguments are read before inflating, so layoutId and initView can use the parsed values.
        if (getArguments() != null) {
            getParameter(getArguments());
        }
        View rootView = inflater.inflate(layoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initData and loadData, so code reached from them sees the view as present.
        isViewCreated = true;
        initData();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFragmentChangeListener(FragmentChangeListener listener) {
        this.fragmentChangeListener = listener;
    }
}
