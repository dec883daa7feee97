/*
 * A DialogFragment offering three buttons: pick from gallery, take a photo, or cancel. A choice
 * dismisses the dialog and reports the fragment plus JSConstant.OpenPhotoCode or OpenCameraCode to
 * the listener, and cancel only dismisses. Instances come from getInstance, which fixes the
 * context and activity, or from the no-argument constructor, in which case onCreateDialog takes
 * both from getActivity.
 */
package com.norlerix.comm.jsinterface.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.norlerix.comm.R;
import com.norlerix.comm.constant.JSConstant;

public class ChoosePhotoUtils extends DialogFragment {
    private Activity activity;
    private Context context;
    private LayoutInflater inflater;
    private OnClickListen clickListen;

    public void setOnClickListen(OnClickListen clickListen) {
        this.clickListen = clickListen;
    }

    public static ChoosePhotoUtils getInstance(Context context,
                                               Activity activity) {
        return new ChoosePhotoUtils(context, activity);
    }

    /**
     * Public no-argument constructor lets the framework re-create the fragment by reflection, for
     * example after a configuration change.
     */
    public ChoosePhotoUtils() {
    }

    private ChoosePhotoUtils(Context context, Activity activity) {

        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null activity means getInstance was used. Otherwise the fragment is attached, so
        // getActivity supplies both activity and context.
        if (activity == null) {
            activity = getActivity();
            context = activity;
            inflater = LayoutInflater.from(context);
        }

        View view = inflater.inflate(R.layout.photo_choose_dialog, null, false);
        // The dialog uses a custom transparent frame style and the window gets a menu animation.
        // Full width and wrap-content height are applied both to the content view and to the
        // window attributes.
        Dialog mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window mWindow = mDialog.getWindow();
        mWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();

        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置窗体x,y
        mDialog.onWindowAttributesChanged(wl);

        mDialog.setCanceledOnTouchOutside(true);

        Button photoBtn = (Button) view.findViewById(R.id.dialog_btn_photo);
        Button openCameraBtn = (Button) view
                .findViewById(R.id.dialog_btn_OpenCamera);
        Button cancleBtn = (Button) view.findViewById(R.id.dialog_btn_cancle);

        photoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the dialog is gone before the listener opens
                // the gallery (code 7). With no listener set, the click only dismisses.
                dismiss();
                if (clickListen != null)
                    clickListen.onCall(ChoosePhotoUtils.this, JSConstant.OpenPhotoCode);
            }
        });

        openCameraBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same order as the photo button, reporting code 0 for the camera.
                dismiss();
                if (clickListen != null)
                    clickListen.onCall(ChoosePhotoUtils.this,
                            JSConstant.OpenCameraCode);
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        return mDialog;
    }

    /**
     * Receives the fragment and the chosen request code, for example 7 for the gallery.
     */
    public interface OnClickListen {
        public abstract void onCall(DialogFragment dialogFragment, int code);
    }

}
