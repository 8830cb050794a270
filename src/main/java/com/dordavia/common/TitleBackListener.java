/*
 * Click listener that calls the held activity's onBackPressed, used as the default for the left
 * title text.
 */
package com.dordavia.common;

import android.app.Activity;
import android.view.View;

final class TitleBackListener
    implements android.view.View.OnClickListener
{

    final Activity activity;

    TitleBackListener(Activity activity1)
    {
        activity = activity1;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBackPressed();
    }
}
