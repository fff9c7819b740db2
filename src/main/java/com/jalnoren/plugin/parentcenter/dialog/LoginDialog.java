/*
 * Shows a phone-and-password login form. Pressing the login button sends both fields through
 * ParentCenterApi.loginByPassword on an IO thread and handles the reply on the main thread. A
 * reply counts as success only when its status is "1" and its data list has at least one entry. In
 * that case the first entry is stored through LoginInfoHelper and the dialog closes. Any other
 * reply shows the server's info text as a toast and keeps the dialog open, and a failed request is
 * only logged.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.net.ParentCenterApi;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ToastUtil;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录：手机号和密码，登录成功后保存登录信息（微信登录不在此）
 */
public class LoginDialog extends Dialog {

    public LoginDialog(Context context, boolean showClose, int from) {
        super(context);
        // 付费登录（showClose 为 false）不能取消
        setCancelable(showClose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is pressed, so each press sends the text
                // typed at that moment, and empty fields are sent unchanged.
                String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();
                String password = ((EditText) findViewById(R.id.et_password)).getText().toString();
                ParentCenterApi.getInstance().loginByPassword(phone, password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseRespBean<List<LoginInfoBean>>>() {
                            @Override
                            public void onNext(BaseRespBean<List<LoginInfoBean>> resp) {
                                // The null check on getData() comes before isEmpty() and get(0) so
                                // that neither runs on null. A status of "1" with an empty list
                                // still goes to the toast branch.
                                if (!"1".equals(resp.getStatus()) || resp.getData() == null || resp.getData().isEmpty()) {
                                    // 服务器的提示，如密码错误
                                    ToastUtil.showToastShort(resp.getInfo());
                                    return;
                                }
                                // Only the first LoginInfoBean is kept. dismiss() follows the
                                // save, so the dialog closes only after the login info has been
                                // handed to LoginInfoHelper.
                                LoginInfoHelper.INSTANCE.saveOrUpdateLoginInfo(resp.getData().get(0));
                                dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e("pc", "登录失败 " + e);
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
            }
        });
    }
}
