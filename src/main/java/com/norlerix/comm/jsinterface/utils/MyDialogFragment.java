/*
 * Builds an AlertDialog from a title, a message and up to three button labels stored in fields.
 * The setters must run before the dialog is shown, because onCreateDialog reads the fields only
 * then. A missing title or message falls back to a default text, and a button whose label is null
 * or empty is left out. Clicking a button reports the fragment and that button's label to the
 * listener, then dismisses.
 */
package com.norlerix.comm.jsinterface.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norlerix.comm.util.StringUtil;

/**
 * @ClassName: MyDialogFragment
 * @Description: 提示类
 */
public class MyDialogFragment extends DialogFragment
{

    private String strbtn1; // 声明成员变量,用于存储按钮文本内容
    private String strbtn2;
    private String strbtn3;
    private String details; // 声明成员变量,用于存储提示对话框内容
    private String title; // 声明成员变量,用于存储提示对话框标题
    private OnClickChooseListen chooseListen;
    private static MyDialogFragment dialogFragment;

    /**
     * Returns a new instance on every call, so settings from one dialog never carry over to the
     * next.
     */
    public static MyDialogFragment getInstance()
    {
        return new MyDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {// 重写onCreateDialog方法
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // Null or empty details, as judged by StringUtil.isNullOrEmpty, show a placeholder prompt
        // instead.
        if (StringUtil.isNullOrEmpty(details))
        {
            dialog.setMessage("请设置提示内容!");
        }
        else
        {
            dialog.setMessage(details);
        }
        if (StringUtil.isNullOrEmpty(title))
        {
            dialog.setTitle("系统提示:");
        }
        else
        {
            dialog.setTitle(title);
        }
        // An empty label means no negative button is added at all.
        if (StringUtil.isNullOrEmpty(strbtn1))
        {
        }
        else
        {
            // strbtn1 becomes the negative button, strbtn2 the neutral and strbtn3 the positive.
            // AlertDialog places them by role, not by the order they are set.
            dialog.setNegativeButton(strbtn1, new DialogInterface.OnClickListener()
            {// 设置对话框的否定按钮
                public void onClick(DialogInterface dialog, int which)
                {
                    // The listener gets the label text, not the button role, so two buttons with
                    // the same text cannot be told apart.
                    setWhich(strbtn1);
                    dialog.dismiss();
                }
            });
        }
        if (StringUtil.isNullOrEmpty(strbtn2))
        {
        }
        else
        {
            dialog.setNeutralButton(strbtn2, new DialogInterface.OnClickListener()
            {// 设置对话框的中立按钮
                public void onClick(DialogInterface dialog, int which)
                {
                    setWhich(strbtn2);
                    dialog.dismiss();
                }
            });
        }
        if (StringUtil.isNullOrEmpty(strbtn3))
        {
        }
        else
        {
            dialog.setPositiveButton(strbtn3, new DialogInterface.OnClickListener()
            {// 设置对话框的肯定按钮
                public void onClick(DialogInterface dialog, int which)
                {
                    setWhich(strbtn3);
                    dialog.dismiss();
                }
            });
        }

        return dialog.create(); // 返回AlertDialog对象
    }

    public void setStrbtn1(String strbtn1)
    {
        this.strbtn1 = strbtn1;
    }

    public void setStrbtn2(String strbtn2)
    {
        this.strbtn2 = strbtn2;
    }

    public void setStrbtn3(String strbtn3)
    {
        this.strbtn3 = strbtn3;
    }

    public void setDetails(String details)
    {
        this.details = details;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Silently ignored when no listener has been set.
     */
    private void setWhich(String which)
    {
        if (chooseListen != null)
        {
            chooseListen.onCall(this, which);
        }

    }

    /**
     * May be set before or after show; the listener is looked up at click time.
     */
    public void setOnClickChooseListen(OnClickChooseListen chooseListen)
    {
        this.chooseListen = chooseListen;
    }

    public interface OnClickChooseListen
    {
        abstract public void onCall(DialogFragment dialogFragment, String which);
    }
}
