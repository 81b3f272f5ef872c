/*
 * Base for fragments whose root view comes from getLayoutId. onCreateView inflates that view,
 * binds the @Bind fields, makes the root swallow touches and then calls initViews; onDestroyView
 * unbinds the fields.
 */
package com.nl.bigweb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    private View rootView = null;

    public abstract int getLayoutId();

    public abstract void initViews();

    public View getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of zero or less skips inflation, binding and initViews, and returns the
        // current rootView, which is null on first creation.
        if (getLayoutId() > 0) {
            inflateRootView(inflater, container);
            ButterKnife.bind(this, getRootView());
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true; //Return true for the main layout prevents the touch events from being transmitted to the layers below
                }
            });
            // initViews runs last, so subclasses can rely on their bound fields and on
            // getRootView.
            initViews();
        }
        return rootView;
    }

    public void inflateRootView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the view.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is gone; they are set again if onCreateView runs
        // again.
        ButterKnife.unbind(this);
    }


}
