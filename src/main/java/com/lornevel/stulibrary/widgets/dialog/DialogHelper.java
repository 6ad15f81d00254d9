/*
 * Builds, shows and returns modal dialogs tied to an Activity: choose-image, delete, save-picture,
 * input, live-over, camera permission, settings, camera notice, a generic alert and a three-button
 * privacy dialog. The hand-built ones inflate a layout into a Dialog with the CustomDialogWhiteBg
 * style and wire buttons that close the dialog and then call the caller's listener. They then set
 * the window's width and gravity, and call show() only while the activity is not finishing. The
 * generic and privacy dialogs instead go through the builders of CommonAlertDialog and
 * PrivacyDialog, adapting their click listeners to DialogCallback. Two camera dialogs save a
 * checkbox choice through SpUtils, and the camera-notice dialog reads it back to gate its confirm
 * button.
 */
package com.lornevel.stulibrary.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.util.DisplayUtils;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.PrivacyDialog;

/**
 * Holds only static factory methods and two callback interfaces, and has no fields, so calls share
 * no state except the SpUtils keys written by the camera dialogs.
 */
public class DialogHelper {

   /**
    * 选择图片方式弹框：拍照或从相册选择
    */
   public static Dialog showChooseImageDialog(Activity activity, View.OnClickListener takePhotoListener, View.OnClickListener albumListener){
       // The anonymous listeners below capture this local, so each click handler closes exactly
       // the dialog it belongs to.
       Dialog dialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
       LayoutInflater inflater = LayoutInflater.from(activity);
       // Inflating with a null parent drops the layout_* attributes of the XML root, so the size
       // and placement come from the window attributes set further down.
       View layout = inflater.inflate(R.layout.dialog_chooseimagetype, null);

       TextView tvTakePhoto = (TextView)layout.findViewById(R.id.tvTakePhoto);
       TextView tvFromAlbum = (TextView)layout.findViewById(R.id.tvFromAlbum);
       TextView tvCancle = (TextView)layout.findViewById(R.id.tvCancle);

       tvTakePhoto.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             // Closing happens before the callback runs, so a callback that opens the camera or
             // another screen does not leave this sheet on top of it.
             dialog.dismiss();

             // Either listener may be null; the button then only closes the dialog.
             if (takePhotoListener != null) {
                takePhotoListener.onClick(v);
             }
          }
       });
       // The clicked view carries the dialog as its tag, so a listener that gets only the View can
       // still reach the dialog through v.getTag().
       tvTakePhoto.setTag(dialog);

       tvFromAlbum.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             dialog.dismiss();

             if (albumListener != null) {
                albumListener.onClick(v);
             }
          }
       });
       tvFromAlbum.setTag(dialog);

       tvCancle.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             dialog.dismiss();
          }
       });

       dialog.setContentView(layout);
       Window dialogWindow = dialog.getWindow();
       WindowManager.LayoutParams lp = dialogWindow.getAttributes();
       // Full width plus bottom gravity turns the dialog into a bottom sheet that spans the
       // screen.
       lp.width = WindowManager.LayoutParams.MATCH_PARENT;
       dialogWindow.setGravity(Gravity.BOTTOM);
       dialogWindow.setAttributes(lp);
       // When the activity is finishing, the dialog is built but never shown, and the caller still
       // gets it back.
       if (activity instanceof Activity && !activity.isFinishing() && !dialog.isShowing()) {
          dialog.show();
       }
       return dialog;
   }

   /**
    * Bottom-sheet delete confirmation whose confirmListener must be non-null, because it is called
    * without a check.
    */
   public static Dialog showDeleteDialog(Activity activity, View.OnClickListener confirmListener){
      Dialog dialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
      LayoutInflater inflater = LayoutInflater.from(activity);
      View layout = inflater.inflate(R.layout.dialog_delete, null);

      TextView tvDelete = (TextView)layout.findViewById(R.id.tv_dialog_delete);
      TextView tvCancle = (TextView)layout.findViewById(R.id.tv_dialog_cancle);

      tvDelete.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();

            // A null confirmListener would throw here, after the dialog is already closed.
            confirmListener.onClick(v);
         }
      });
      tvCancle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      dialog.setContentView(layout);
      Window dialogWindow = dialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      dialogWindow.setGravity(Gravity.BOTTOM);
      dialogWindow.setAttributes(lp);
      if (activity instanceof Activity && !activity.isFinishing() && !dialog.isShowing()) {
         dialog.show();
      }
      return dialog;
   }

   /**
    * Same bottom-sheet shape as the delete dialog, built from the save-picture layout;
    * confirmListener must be non-null.
    */
   public static Dialog showSavePicDialog(Activity activity, View.OnClickListener confirmListener){
      Dialog dialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
      LayoutInflater inflater = LayoutInflater.from(activity);
      View layout = inflater.inflate(R.layout.dialog_save_pic, null);

      // Despite its name, tvDelete holds the tv_dialog_save view, which acts as the confirm
      // button.
      TextView tvDelete = (TextView)layout.findViewById(R.id.tv_dialog_save);
      TextView tvCancle = (TextView)layout.findViewById(R.id.tv_dialog_cancle);

      tvDelete.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();

            confirmListener.onClick(v);
         }
      });
      tvCancle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      dialog.setContentView(layout);
      Window dialogWindow = dialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      dialogWindow.setGravity(Gravity.BOTTOM);
      dialogWindow.setAttributes(lp);
      if (activity instanceof Activity && !activity.isFinishing() && !dialog.isShowing()) {
         dialog.show();
      }
      return dialog;
   }

   /**
    * Centered dialog with a text field; confirm hands the typed text to inputCallback, which must
    * be non-null.
    */
   public static Dialog showInputLockDialog(Activity activity, final InputCallback inputCallback){
      final Dialog  dialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
      LayoutInflater inflater = LayoutInflater.from(activity);
      View layout = inflater.inflate(R.layout.dialog_input_lock, null);

      Button btnConfirm = (Button)layout.findViewById(R.id.btn_dialog_confirm);
      Button btnCancle = (Button)layout.findViewById(R.id.btn_dialog_cancle);
      final EditText editInput = (EditText)layout.findViewById(R.id.edit_dialog_input);

      btnConfirm.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
            // The text is read after dismiss(), which still works because the view keeps its
            // content; an empty field is passed on as "" without any check.
            inputCallback.onInput(editInput.getText().toString());
         }
      });
      btnCancle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
           dialog.dismiss();
         }
      });

      dialog.setContentView(layout);
      Window dialogWindow = dialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      // Wrap-content width with centered gravity gives a compact dialog sized by its layout,
      // unlike the full-width bottom sheets above.
      lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
      dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
      dialogWindow.setAttributes(lp);
      if (activity instanceof Activity && !activity.isFinishing() && !dialog.isShowing()) {
         dialog.show();
      }
      return dialog;
   }

   /**
    * Blocking notice with a single image button; confirmListener must be non-null.
    */
   public static Dialog showLivingOverDialog(Activity activity, View.OnClickListener confirmListener){
      final Dialog dialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
      LayoutInflater inflater = LayoutInflater.from(activity);
      View layout = inflater.inflate(R.layout.dialog_living_over, null);

      ImageView imgConfirm = (ImageView)layout.findViewById(R.id.img_dialog_confirm);

      imgConfirm.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();

            confirmListener.onClick(v);
         }
      });

      dialog.setContentView(layout);
      // Back press and outside touches are both disabled, so the image button is the only way to
      // close it.
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      Window dialogWindow = dialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      // The width is fixed at 238 dp, converted to pixels for the current screen density.
      lp.width = DisplayUtils.dpToPx(activity, 238);
      dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
      dialogWindow.setAttributes(lp);
      if (activity instanceof Activity && !activity.isFinishing() && !dialog.isShowing()) {
         dialog.show();
      }
      return dialog;
   }

   /**
    * 摄像头权限弹框
    */
   public static Dialog showCameraPermissionDialog(Activity activity, View.OnClickListener cancelListener2, View.OnClickListener cancelListener){
      // Both listeners are called without null checks, so callers must pass two non-null
      // listeners.
      final Dialog dialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
      LayoutInflater inflater = LayoutInflater.from(activity);
      View layout = inflater.inflate(R.layout.dialog_camera_permission, null);

      TextView tvDelete = (TextView)layout.findViewById(R.id.confirm);
      TextView tvCancle = (TextView)layout.findViewById(R.id.cancel);
      CheckBox cbRemainChoice = (CheckBox)layout.findViewById(R.id.privacy_checkbox);

      tvDelete.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();

            cancelListener2.onClick(v);
            // Confirm writes true to "permissionCheck" after the callback, whatever the checkbox
            // shows. A stored false from unchecking the box is therefore overwritten when the user
            // confirms.
            SpUtils.setBoolean("permissionCheck",true);
         }
      });
      tvCancle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
            // Cancel leaves "permissionCheck" as the checkbox last set it.
            cancelListener.onClick(v);
         }
      });

      cbRemainChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener fires only on changes, so the key is written only after the user
            // toggles the box; its starting state comes from the layout.
            SpUtils.setBoolean("permissionCheck",isChecked);
         }
      });

      dialog.setContentView(layout);
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      Window dialogWindow = dialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      // No width is set here, so the size comes from the dialog style and the inflated layout.
      dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
      dialogWindow.setAttributes(lp);
      if (activity instanceof Activity && !activity.isFinishing() && !dialog.isShowing()) {
         dialog.show();
      }
      return dialog;
   }

   /**
    * 设置通用弹框
    */
   public static Dialog showSettingsDialog(Activity activity, View.OnClickListener cancelListener2, View.OnClickListener cancelListener){
      // Same non-cancelable centered shape as the permission dialog, without a checkbox; both
      // listeners must be non-null.
      final Dialog dialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
      LayoutInflater inflater = LayoutInflater.from(activity);
      View layout = inflater.inflate(R.layout.dialog_settings_layout, null);

      TextView tvDelete = (TextView)layout.findViewById(R.id.confirm);
      TextView tvCancle = (TextView)layout.findViewById(R.id.cancel);

      tvDelete.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();

            cancelListener2.onClick(v);
         }
      });

      tvCancle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
            cancelListener.onClick(v);
         }
      });


      dialog.setContentView(layout);
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      Window dialogWindow = dialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
      dialogWindow.setAttributes(lp);
      if (activity instanceof Activity && !activity.isFinishing() && !dialog.isShowing()) {
         dialog.show();
      }
      return dialog;
   }

   /**
    * Unlike the two dialogs above, both listeners may be null here, and the back icon closes the
    * dialog without calling either one.
    */
   public static Dialog showCameraNoticeDialog(Activity activity, View.OnClickListener cancelListener2, View.OnClickListener cancelListener){
      final Dialog dialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
      LayoutInflater inflater = LayoutInflater.from(activity);
      View layout = inflater.inflate(R.layout.dialog_camera_notice, null);

      TextView tvDelete = (TextView)layout.findViewById(R.id.confirm);
      TextView tvCancle = (TextView)layout.findViewById(R.id.cancel);
      ImageView iv_back = (ImageView)layout.findViewById(R.id.iv_back);
      CheckBox cbRemainChoice = (CheckBox)layout.findViewById(R.id.privacy_checkbox);

      iv_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();

         }
      });

      tvDelete.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The gate reads the saved per-user flag, not the checkbox itself, so a true saved
            // earlier for the same user id lets confirm through even if the box looks unchecked.
            boolean checked = SpUtils.getBoolean("permissionCheck_"+UserInfo.getInstance().getUserId());
            if (checked){
               dialog.dismiss();
               if (cancelListener2!=null){
                  cancelListener2.onClick(v);
               }
            }else {
               ((BaseActivity)activity).showToast("请先同意用户需知");
            }

         }
      });

      tvCancle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
            if (cancelListener!=null){
               cancelListener.onClick(v);
            }

         }
      });

      cbRemainChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The key includes the user id read at toggle time, so each signed-in user keeps a
            // separate consent flag.
            SpUtils.setBoolean("permissionCheck_"+UserInfo.getInstance().getUserId(),isChecked);
            // Checked turns the confirm button to white text on a yellow background, and unchecked
            // to gray on gray. Before the first toggle, the layout's own styling applies.
            tvDelete.setTextColor(isChecked ? activity.getResources().getColor(R.color.white) : activity.getResources().getColor(R.color.color_9e9e9e));
            tvDelete.setBackgroundResource(isChecked?R.drawable.bg_yellow_radius:R.drawable.bg_gray_radius);
         }
      });

      dialog.setContentView(layout);
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      Window dialogWindow = dialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
      dialogWindow.setAttributes(lp);
      if (activity instanceof Activity && !activity.isFinishing() && !dialog.isShowing()) {
         dialog.show();
      }
      return dialog;
   }

   /**
    * Shorthand for showCommonDialogWithFlag with the edit field hidden.
    */
   public static Dialog showCommonDialog(Context context, String title, boolean messageCenter, String message,
                                         int iconId, String leftText, final DialogCallback leftCallback, String rightText, final DialogCallback rightCallback, boolean isCancle) {
      return showCommonDialogWithFlag(context, title, messageCenter, message, iconId, false, leftText, leftCallback, rightText, rightCallback, isCancle);
   }
   /**
    * 自定义弹框
    */
   public static Dialog showCommonDialogWithFlag(Context context, String title, boolean messageCenter, String message,
                                                 int iconId, boolean editVisible, String leftText, final DialogCallback leftCallback, String rightText, final DialogCallback rightCallback, boolean isCancle) {
      // Returns null for a null context, a context that is not an Activity, or a finishing
      // Activity, so callers must handle a null result.
      if (context == null || !(context instanceof Activity) || (context instanceof Activity && ((Activity) context).isFinishing())) {
         return null;
      }
      CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context)
              .setTitle(title)
              .setMessage(message)
              .setRightText(rightText)
              .setLeftText(leftText).setCancelable(isCancle);

      // An iconId of 0 or below means no icon; showConfirmDialog passes 0.
      if (iconId > 0) {
         builder.setIconRes(iconId);
      }

      if (messageCenter) {
         builder.setMessageCentered();
      }

      // With a null callback, no listener is registered with the builder, so that button falls
      // back to whatever CommonAlertDialog does by default.
      if (leftCallback != null) {
         builder.setLeftListener(new CommonAlertDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View v) {
               // The wrapper forwards only the dialog and does not close it. Whether it closes is
               // left to CommonAlertDialog or to the callback, which receives the dialog for that
               // purpose.
               leftCallback.onClick(dialog);
            }
         });
      }

      if (rightCallback != null) {
         builder.setRightListener(new CommonAlertDialog.OnRightClickListener() {
            @Override
            public void onRightClick(Dialog dialog, View v) {
               rightCallback.onClick(dialog);
            }
         });
      }

      builder.setEditVisible(editVisible);
      CommonAlertDialog commonAlertDialog = builder.build();
      // The finishing state is checked again after build, and a null from build() is tolerated and
      // returned as null.
      if (context instanceof Activity && !((Activity) context).isFinishing()
              && commonAlertDialog != null && !commonAlertDialog.isShowing()) {
         commonAlertDialog.show();
      }
      return commonAlertDialog;
   }

   /**
    * Cancelable confirmation with a centered message and no icon.
    */
   public static Dialog showConfirmDialog(Activity activity, String title, String message,
                                          String leftText, final DialogCallback leftCallback, String rightText, final DialogCallback rightCallback) {

      return showCommonDialog(activity, title, true, message, 0,
              leftText, leftCallback, rightText, rightCallback,true);
   }
   /**
    * Same as showConfirmDialog, except the caller decides whether back and outside touches may
    * close it.
    */
   public static Dialog showConfirmDialogWithFlag(Activity activity, String title, String message,
                                          String leftText, final DialogCallback leftCallback, String rightText, final DialogCallback rightCallback, boolean isCancle) {
      return showCommonDialog(activity, title, true, message, 0,
              leftText, leftCallback, rightText, rightCallback, isCancle);
   }

   /**
    * 隐私协议弹框 3个按钮
    * @param cancel 取消按钮
    * @param cancelListener 取消按钮点击
    * @param confirm 确定按钮
    * @param confirmListener 确定按钮点击
    * @param contentListener 点击文字
    */
   public static Dialog showThreeButtonDialog(Context context, String cancel, final DialogCallback cancelListener, String confirm, final DialogCallback confirmListener, final DialogCallback contentListener) {
      // Same context guard as the generic dialog: null is returned when there is no live Activity
      // to attach to.
      if (context == null || !(context instanceof Activity) || (context instanceof Activity && ((Activity) context).isFinishing())) {
         return null;
      }
      PrivacyDialog.PrivacyDialogBuilder builder = new PrivacyDialog.PrivacyDialogBuilder(context)
              .setConfirmText(confirm)
              .setCancelText(cancel);

      if (cancelListener != null) {
         builder.setCancelListener(new PrivacyDialog.CancelClickListener() {
            @Override
            public void onCancelClick(Dialog dialog, View v) {
               cancelListener.onClick(dialog);
            }
         });
      }
      if (confirmListener != null) {
         builder.setConfirmListener(new PrivacyDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, View v) {
               confirmListener.onClick(dialog);
            }
         });
      }
      // The content callback lets a tap on the dialog's text, such as a link to the agreement,
      // reach the caller with the dialog still available.
      if (contentListener != null) {
         builder.setContentClickListener(new PrivacyDialog.ContentClickListener() {
            @Override
            public void onContentClick(Dialog dialog, View v) {
               contentListener.onClick(dialog);
            }
         });
      }

      // Despite its name, commonAlertDialog holds a PrivacyDialog; it is shown under the same
      // finishing and not-already-showing checks as the generic dialog.
      PrivacyDialog commonAlertDialog = builder.build();
      if (context instanceof Activity && !((Activity) context).isFinishing()
              && commonAlertDialog != null && !commonAlertDialog.isShowing()) {
         commonAlertDialog.show();
      }
      return commonAlertDialog;
   }

   /**
    * Receives the raw text from showInputLockDialog, possibly empty, after the dialog has closed.
    */
   public interface InputCallback{
      void onInput(String input);
   }
   /**
    * Adapts the builders' (Dialog, View) listeners to one method that gets just the dialog, so
    * callers can close or inspect it.
    */
   public interface DialogCallback {
      void onClick(Dialog dialog);
   }
}
