package com.gardavio.library.mvp.view;

import android.os.Bundle;

import com.gardavio.library.base.BaseSwipeBackActivity;
import com.gardavio.library.mvp.contract.IBaseLoading;
import com.gardavio.library.mvp.contract.IPresenterContract;
import com.gardavio.library.mvp.presenter.RxLifePresenter;

/**
 * Activity with a presenter: created from {@link #registerPresenter()} before the subclass's
 * onCreate work runs, attached to this activity as its view, released in onDestroy.
 */
public abstract class MvpActivity<P extends IPresenterContract> extends BaseSwipeBackActivity {
    private P presenter;

    protected abstract Class<? extends P> registerPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = MvpSupport.create(registerPresenter(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        presenter.onLifeEvent(RxLifePresenter.RxLife.ON_DESTROY);
        super.onDestroy();
    }

    /** Creates and attaches presenters for the three MVP bases. */
    static final class MvpSupport {
        private MvpSupport() {
        }

        static <P extends IPresenterContract> P create(Class<? extends P> type, Object view) {
            try {
                P p = type.getDeclaredConstructor().newInstance();
                p.attachView((IBaseLoading) view);
                return p;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type, e);
            }
        }
    }
}
