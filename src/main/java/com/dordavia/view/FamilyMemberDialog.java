/*
 * Builds a dialog whose only content is an ImageView. The member's face is loaded through
 * ImageLoaderUtils, with the app icon as the fallback. A tap on the image or outside it closes the
 * dialog.
 */
package com.dordavia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ImageLoaderUtils;

/**
 * Shows a family member's head picture full size; a tap closes it.
 */
public final class FamilyMemberDialog extends Dialog implements View.OnClickListener {

    public FamilyMemberDialog(Context context, FamilyMemberModel member) {
        super(context, R.style.MyImaDialog);
        ImageView face = new ImageView(context);
        // The picture keeps its aspect ratio when the view is sized.
        face.setAdjustViewBounds(true);
        ImageLoaderUtils.displayImage(context, face, AppUtils.getImageUrl(member.userFace), 0, R.drawable.icon_app);
        face.setOnClickListener(this);
        setContentView(face);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
