/*
 * Dialog that collects a baby's name, birthday and sex, passes them to
 * LoginInfoHelper.updateBabyInfo when OK is tapped, and then closes.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.bean.BabyInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;

import java.util.Calendar;

/**
 * 填写宝宝信息：昵称、生日、性别
 */
public class BabyInfoDialog extends Dialog {

    public BabyInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_baby_info);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker picker = findViewById(R.id.dp_birthday);
                Calendar birthday = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass through
                // unchanged. The time is set to local midnight, but the milliseconds keep their
                // current value.
                birthday.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
                String name = ((EditText) findViewById(R.id.et_baby_name)).getText().toString();
                // 性别："1" 男孩，"2" 女孩
                String sex = ((RadioButton) findViewById(R.id.rb_boy)).isChecked() ? "1" : "2";
                // Dividing by 1000 gives the seconds BabyInfoBean expects and drops those leftover
                // milliseconds. The name may be empty, and sex is "2" whenever the boy button is
                // unchecked.
                LoginInfoHelper.INSTANCE.updateBabyInfo(new BabyInfoBean(birthday.getTimeInMillis() / 1000, name, sex));
                dismiss();
            }
        });
    }
}
