/*
 * Realm transaction error callback that swaps the vehicle list for the shared error view. It sets
 * the no-result layout and the throwable's message, shows a retry button, hides the progress view
 * and the RecyclerView, and shows the app bar. It depends on parent.fragment.getActivity() being
 * non-null, and on that activity being a MainActivity for the final cast.
 */
package com.sollatec.vts.smarttrack.controller;

import android.view.View;

import com.sollatec.vts.smarttrack.helper.ErrorMessageHelper;
import com.sollatec.vts.smarttrack.helper.LoadingProgressHelper;

import io.realm.Realm;

class RefreshError implements Realm.Transaction.OnError {
    final RefreshCallback parent;

    @Override
    public void onError(Throwable error) {
        ErrorMessageHelper.getInstance().setErrorLayout(parent.fragment.getActivity(), ErrorMessageHelper.TYPE_NO_RESULT);
        ErrorMessageHelper.getInstance().setErrorDescription(parent.fragment.getActivity(), ErrorMessageHelper.TYPE_NO_RESULT, error.getMessage());
        ErrorMessageHelper.getInstance().showHideErrorView(parent.fragment.getActivity(), true);
        ErrorMessageHelper.getInstance().showHideRetryButton(parent.fragment.getActivity(), true);
        // setOnClickListener keeps a single listener, so each failure replaces the retry handler
        // with a fresh OnRetryClickListener.
        ErrorMessageHelper.getInstance().getRetryButton(parent.fragment.getActivity()).setOnClickListener(parent.fragment.new OnRetryClickListener());
        LoadingProgressHelper.getInstance().showHideProgressView(parent.fragment.getActivity(), false);
        // With the list hidden, only the error view and its retry button remain for the user to
        // act on.
        parent.fragment.mRecyclerView.setVisibility(View.GONE);
        ((MainActivity) parent.fragment.getActivity()).showHideAppBar(true);
    }

    RefreshError(RefreshCallback callback)
    {
        parent = callback;
    }
}
