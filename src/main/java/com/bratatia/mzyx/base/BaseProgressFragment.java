/*
 * Fragment base that builds its own view tree: a content frame, hidden at first, that holds a
 * centred empty-message TextView and later the subclass's content, with a centred ProgressBar
 * drawn over it. Subclasses call setContentView after onCreateView, then setContentShown to swap
 * the spinner for the frame, and setContentEmpty to swap content and empty message. The empty flag
 * is remembered so content attached later starts with the right visibility. onDestroyView drops
 * every view reference, after which the show and empty setters do nothing.
 */
package com.bratatia.mzyx.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带加载进度的 Fragment：内容未显示前是一个转圈，setContentShown(true) 后显示内容，
 * setContentEmpty(true) 时显示空提示。内容用 setContentView 设置，在 onActivityCreated 之后调用
 */
public class BaseProgressFragment extends Fragment {
    private View mProgressView;
    private FrameLayout mContentContainer;
    private View mContentView;
    private TextView mEmptyView;
    private boolean mIsContentEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mContentContainer = new FrameLayout(inflater.getContext());
        // Stays hidden, and so do the empty message and content inside it, until
        // setContentShown(true).
        mContentContainer.setVisibility(View.GONE);
        root.addView(mContentContainer, match);

        mEmptyView = new TextView(inflater.getContext());
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setText("暂无数据");
        mEmptyView.setVisibility(View.GONE);
        mContentContainer.addView(mEmptyView, match);

        mProgressView = new ProgressBar(inflater.getContext());
        // Added after the content frame, so the FrameLayout draws it on top.
        root.addView(mProgressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onDestroyView() {
        // Reset so a recreated view does not start in the empty state.
        mIsContentEmpty = false;
        mProgressView = mContentContainer = null;
        mContentView = mEmptyView = null;
        super.onDestroyView();
    }

    public View getContentView() {
        return mContentView;
    }

    public void setContentView(int layoutResId) {
        // The container supplies layout params only; the view is attached by setContentView(View).
        // Needs onCreateView to have run, since the container is null otherwise.
        setContentView(LayoutInflater.from(getActivity()).inflate(layoutResId, mContentContainer, false));
    }

    public void setContentView(View view) {
        // Replaces any earlier content instead of stacking views.
        if (mContentView != null) {
            mContentContainer.removeView(mContentView);
        }
        // Index 0 places content below the empty message in drawing order.
        mContentContainer.addView(view, 0);
        mContentView = view;
        // Applies the stored flag, so content set after setContentEmpty(true) starts hidden.
        mContentView.setVisibility(mIsContentEmpty ? View.GONE : View.VISIBLE);
    }

    public void setContentShown(boolean shown) {
        // Before onCreateView or after onDestroyView there are no views, so the call is ignored.
        if (mContentContainer == null) {
            return;
        }
        mProgressView.setVisibility(shown ? View.GONE : View.VISIBLE);
        mContentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setContentEmpty(boolean isEmpty) {
        if (mContentContainer == null) {
            return;
        }
        mIsContentEmpty = isEmpty;
        if (mContentView != null) {
            mContentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Extras are optional; null starts the activity without them.
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
