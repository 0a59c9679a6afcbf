/*
 * Wires a presenter into a plain fragment in the same way as the dialog variant. registerPresenter
 * names the class, onCreate builds the presenter with this fragment, and onDestroy forwards
 * RxLife.ON_DESTROY to it.
 */
package com.gardavio.library.mvp.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gardavio.library.mvp.contract.IPresenterContract;
import com.gardavio.library.mvp.presenter.RxLifePresenter;

/** Fragment with a presenter, created in onCreate and released in onDestroy. */
public abstract class MvpFragment<P extends IPresenterContract> extends Fragment {
    private P presenter;

    protected abstract Class<? extends P> registerPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = MvpActivity.MvpSupport.create(registerPresenter(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The event is sent before super.onDestroy, so the presenter hears of the end while the
        // fragment is still attached.
        presenter.onLifeEvent(RxLifePresenter.RxLife.ON_DESTROY);
        super.onDestroy();
    }
}
