package com.dordavia.iface.fragment;

import com.dordavia.view.OnTextSubmitListener;

final class PasswordInputListener implements OnTextSubmitListener {
    final MainDrawPasswordFragment fragment;

    PasswordInputListener(MainDrawPasswordFragment fragment) {
        this.fragment = fragment;
    }

    // 文本输入监听器
    @Override
    public final void onTextSubmit(String inputText) {
        // Each submitted text goes straight to handlePassword, with no check for empty input.
        MainDrawPasswordFragment.handlePassword(fragment, inputText);
    }
}
