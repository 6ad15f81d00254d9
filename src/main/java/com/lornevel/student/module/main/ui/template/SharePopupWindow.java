/*
 * Shows a full-screen share sheet with two share buttons and a cancel button, and sends the
 * lecture given to setShareLecture to the share library. The constructor inflates the layout,
 * wires every button to onClick, and disables both share buttons when the mini-program check
 * fails. toggle shows or hides the sheet, and a share click builds a ShareEntity from the stored
 * lecture and then dismisses the sheet.
 */
package com.lornevel.student.module.main.ui.template;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ShareLectureBean;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ManifestUtil;
import com.xyzlf.share.library.util.ShareUtil;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    TextView weixinButton;
    TextView weixinCircleButton;
    TextView cancelButton;
    FragmentActivity activity;

    /**
     * Read by shareToPlatform on each share click, so it has to be set before the sheet is shown.
     */
    ShareLectureBean shareLecture;

    public SharePopupWindow(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.layout_popup_share, null);
        // Taps on the root that land outside the three buttons close the sheet, since the root
        // fills the whole window.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        weixinButton = (TextView) root.findViewById(R.id.tv_weixin);
        weixinButton.setOnClickListener(this);
        weixinCircleButton = (TextView) root.findViewById(R.id.tv_weixin_circle);
        weixinCircleButton.setOnClickListener(this);
        cancelButton = (TextView) root.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);

        // When the support check on the manifest's key fails, both share buttons stay visible but
        // no longer fire clicks, while cancel stays enabled.
        if (!CommonUtils.isWXMiniProgramSupported(activity, ManifestUtil.getWeixinKey(activity))) {
            weixinButton.setEnabled(false);
            weixinCircleButton.setEnabled(false);
        }
        this.setContentView(root);

        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A fully transparent background, so only the inflated layout is drawn.
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setShareLecture(ShareLectureBean shareLecture) {
        this.shareLecture = shareLecture;
    }

    public final void toggle(View v) {
        if (isShowing()) {
            dismiss();
        } else {
            // NO_GRAVITY at offset 0,0 puts the full-size sheet at the top-left of the window that
            // v belongs to, so v only supplies that window.
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_weixin) {
            // The weixin button passes 1 and the circle button passes 2 as the platform argument,
            // and the sheet closes after the share starts.
            shareToPlatform(1);
            dismiss();
        } else if (v.getId() == R.id.tv_weixin_circle) {
            shareToPlatform(2);
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    private void shareToPlatform(int platform){
        ShareEntity shareEntity = new ShareEntity(shareLecture.title, shareLecture.desc);
        shareEntity.setUrl(shareLecture.jumpUrl);
        shareEntity.setImgUrl(shareLecture.logoUrl);
        shareEntity.setDrawableId(R.drawable.ic_launcher2);
        ShareUtil.startShare(activity, platform, shareEntity, 20112);
    }
}
