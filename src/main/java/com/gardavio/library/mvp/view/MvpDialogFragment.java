/*
 * Gives a dialog fragment one presenter of the class that a subclass returns from
 * registerPresenter. The presenter is built by MvpActivity.MvpSupport.create with this fragment,
 * and it is sent RxLife.ON_DESTROY when the fragment is destroyed.
 */
package com.gardavio.library.mvp.view;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.gardavio.library.mvp.contract.IPresenterContract;
import com.gardavio.library.mvp.presenter.RxLifePresenter;

/** DialogFragment with a presenter, created in onCreate and released in onDestroy. */
public abstract class MvpDialogFragment<P extends IPresenterContract> extends DialogFragment {
    private P presenter;

    protected abstract Class<? extends P> registerPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, so getPresenter is set for anything
        // super.onCreate runs. Before onCreate, getPresenter returns null.
        presenter = MvpActivity.MvpSupport.create(registerPresenter(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        presenter.onLifeEvent(RxLifePresenter.RxLife.ON_DESTROY);
        super.onDestroy();
    }
}
