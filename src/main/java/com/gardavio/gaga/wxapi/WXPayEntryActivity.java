package com.gardavio.gaga.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardavio.library.utils.RxBusTools;
import com.pelvino.balcony.event.EventMap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a payment (WeChat opens this activity). A successful pay response is posted as
 * EventMap.WXEvent, which the membership dialog takes as paid; anything else is ignored. It closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /** The WeChat app id the payment was started with (dialog/VipkFragment). */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled = false;
        try {
            handled = api.handleIntent(intent, this);
        } catch (RuntimeException ignored) {
            // not a WeChat intent
        }
        if (!handled) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBusTools.getDefault().post(new EventMap.WXEvent());
        }
        finish();
    }
}
