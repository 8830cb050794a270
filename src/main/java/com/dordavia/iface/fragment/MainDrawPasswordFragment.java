/*
 * Drives the gesture-pattern screen that sets, removes or changes the lock pattern kept in the
 * "PassWord" preference. The "PassswordType" argument picks the mode. Completed patterns are
 * reported to PasswordInputListener, and the mode logic lives in handlePassword. Mode 1 asks for
 * the pattern twice and saves it when both match. Mode 2 checks the old pattern and clears it.
 * Mode 3 checks the old pattern and then switches to mode 1. After a save or removal,
 * returnAfterDelay posts PasswordBackRunnable after 500 ms.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.view.LocusPassWordView;

public class MainDrawPasswordFragment extends BaseFragment {
    LocusPassWordView passwordView;
    TextView tipText;
    // 1-设置新密码 2-关闭密码 3-修改密码
    int passwordType;
    /**
     * In mode 1 this holds the first drawing. Null or empty means the next drawing is treated as
     * the first.
     */
    String firstPassword;
    private View contentView;
    private final String tag = "MainDrawPasswordFragment";

    // 处理绘制完成的手势密码
    static void handlePassword(MainDrawPasswordFragment fragment, String password) {
        if (fragment.mActivity != null) {
            // Patterns under 4 points are marked as errors and change no state, which matches
            // setPasswordMinLength(4).
            if (password.length() < 4) {
                fragment.passwordView.markError();
            } else {
                switch (fragment.passwordType) {
                case 1:
                    if (AppUtils.isEmpty(fragment.firstPassword)) {
                        fragment.tipText.setText("再次绘制您的解锁图案进行确认");
                        // The first drawing is kept, and the next one is compared with it.
                        fragment.firstPassword = password;
                        fragment.passwordView.clearPassword();
                        break;
                    }
                    if (!password.equals(fragment.firstPassword)) {
                        fragment.tipText.setText("两次密码不一致,请重新绘制并验证");
                        fragment.passwordView.clearPassword();
                        // Reset to empty so the next drawing starts the pair again.
                        fragment.firstPassword = "";
                        break;
                    }
                    fragment.tipText.setText("已保存手势密码");
                    fragment.passwordView.clearPassword();
                    AppUtils.putStringPref(fragment.mActivity, "PassWord", password);
                    fragment.returnAfterDelay();
                    break;
                case 2:
                    // The stored pattern is compared with the drawn one. On a match it is set to
                    // "", which MainPasswordFragment reads as no password.
                    if (AppUtils.getStringPref(fragment.mActivity, "PassWord").equals(password)) {
                        fragment.tipText.setText("关闭手势密码成功");
                        AppUtils.putStringPref(fragment.mActivity, "PassWord", "");
                        fragment.passwordView.clearPassword();
                        fragment.returnAfterDelay();
                        break;
                    }
                    fragment.tipText.setText("手势密码错误");
                    fragment.passwordView.clearPassword();
                    break;
                case 3:
                    if (AppUtils.getStringPref(fragment.mActivity, "PassWord").equals(password)) {
                        fragment.tipText.setText("绘制您新的解锁图案");
                        fragment.passwordView.clearPassword();
                        // firstPassword is still null here, so the next two drawings take the mode
                        // 1 path. For example, the old pattern is correct, then a new pattern is
                        // drawn, then it is confirmed and saved.
                        fragment.passwordType = 1;
                        break;
                    }
                    fragment.tipText.setText("手势密码错误");
                    fragment.passwordView.clearPassword();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * 返回的延时器
     */
    final void returnAfterDelay() {
        // Runs PasswordBackRunnable 500 ms later, leaving the success tip on screen in the
        // meantime.
        new Handler().postDelayed(new PasswordBackRunnable(this), 500);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater
                .inflate(R.layout.fragment_maindraw_password, container, false);
		contentView.setOnTouchListener(this);
        return contentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListener.onPositionChanged(25, 0);
        if (mActivity != null) {
            // The key, spelled with three s, matches the one MainPasswordFragment puts in the
            // bundle.
            passwordType = mArguments.getInt("PassswordType");
        }
        // The lockWarp_draw container is shown only for a nonzero mode.
        if (passwordType != 0) {
            mActivity.findViewById(R.id.lockWarp_draw).setVisibility(
                    View.VISIBLE);
        }
        // Cleared so mode 1 always starts from the first drawing.
        firstPassword = null;
        TitleBar.fillTitleBarText(mActivity, contentView,
                mActivity.getResources().getString(R.string.String_setPsw),
                R.drawable.icon_titlebar_back, null, 0, null);
        // These views are looked up on the activity, not on contentView.
        passwordView = (LocusPassWordView) mActivity
                .findViewById(R.id.mView_draw);
        tipText = (TextView) mActivity.findViewById(R.id.password_tip_draw);
        passwordView.setPasswordMinLength(4);
        passwordView.setOnCompleteListener(new PasswordInputListener(this));

        switch (passwordType) {
        case 1:
            tipText.setText("绘制您的解锁图案");
            break;
        case 2:
            tipText.setText("绘制出您原来的解锁图案");
            break;
        // Modes 2 and 3 share a prompt because both start by checking the existing pattern.
        case 3:
            tipText.setText("绘制出您原来的解锁图案");
            break;
        default:
            break;
        }

    }

}
