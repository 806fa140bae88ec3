package com.telvefen.SmkWeiXin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.os.view.SquareImageView;

/**
 * Helpers for composite layouts where a container id holds a field et_1, button bt_1, text tv_1 or
 * icons iv_1 and iv_2.
 */
public final class ViewUtil{

    public ViewUtil()
    {
    }

    /**
     * Returns "" rather than null when the container or the field is missing.
     */
    public static String getInputText(View view, int i)
    {
        String s = "";
        LinearLayout linearlayout = (LinearLayout)view.findViewById(i);
        if(linearlayout != null)
        {
            EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
            if(edittext != null)
                s = edittext.getText().toString();
        }
        return s;
    }

    /**
     * Container i must exist, or this throws a NullPointerException. The home icon and the title
     * are set only when both child views exist.
     */
    public static void setupTitleBar(Activity activity, int i, String s)
    {
        ViewGroup viewgroup = (ViewGroup)activity.findViewById(i);
        setupBackButton(activity, viewgroup);
        ImageButton imagebutton = (ImageButton)viewgroup.findViewById(R.id.iv_2);
        TextView textview = (TextView)viewgroup.findViewById(R.id.tv_1);
        if(imagebutton != null && textview != null)
        {
            imagebutton.setImageResource(R.drawable.ic_home);
            imagebutton.setOnClickListener(new HomeClickListener(activity));
            textview.setText(s);
        }
    }

    /**
     * Like setupTitleBar, but the caller supplies the icon resource and its listener.
     */
    public static void setupTitleBarWithIcon(Activity activity, int i, String s, int j, android.view.View.OnClickListener onclicklistener)
    {
        ViewGroup viewgroup = (ViewGroup)activity.findViewById(i);
        setupBackButton(activity, viewgroup);
        ImageButton imagebutton = (ImageButton)viewgroup.findViewById(R.id.iv_2);
        TextView textview = (TextView)viewgroup.findViewById(R.id.tv_1);
        if(imagebutton != null && textview != null)
        {
            imagebutton.setImageResource(j);
            imagebutton.setOnClickListener(onclicklistener);
            textview.setText(s);
        }
    }

    /**
     * The back icon finishes the activity; this step is skipped when the icon view is absent.
     */
    private static void setupBackButton(Activity activity, ViewGroup viewgroup)
    {
        SquareImageView squareimageview = (SquareImageView)viewgroup.findViewById(R.id.iv_1);
        if(squareimageview != null)
        {
            squareimageview.setImageResource(R.drawable.ic_titlebar_back);
            squareimageview.setOnClickListener(new FinishClickListener(activity));
        }
    }

    /**
     * The dialog's single button only dismisses it.
     */
    public static void showMessage(Context context, String s)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(s);
        builder.setTitle("\u63D0\u793A");
        builder.setPositiveButton("\u786E\u8BA4", new DismissDialogListener());
        builder.create().show();
    }

    public static void setNumericInput(View view, int i, int j)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(i);
        if(linearlayout != null)
        {
            EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
            if(edittext != null)
            {
                // A digit keypad. setFilters replaces any existing filters, so j becomes the only
                // length limit.
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                edittext.setFilters(new InputFilter[] {
                    new android.text.InputFilter.LengthFilter(j)
                });
            }
        }
    }

    /**
     * Limits the field to k characters taken from ac. j is the input type the key listener
     * reports, which picks the keyboard.
     */
    public static void setLimitedInput(View view, int i, int j, int k, char ac[])
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(i);
        if(linearlayout != null)
        {
            EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
            if(edittext != null)
            {
                edittext.setFilters(new InputFilter[] {
                    new android.text.InputFilter.LengthFilter(k)
                });
                edittext.setKeyListener(new LimitedKeyListener(j, ac));
            }
        }
    }

    public static void setButtonListener(View view, int i, android.view.View.OnClickListener onclicklistener)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(i);
        if(linearlayout != null)
        {
            Button button = (Button)linearlayout.findViewById(R.id.bt_1);
            if(button != null)
            {
                button.setOnClickListener(onclicklistener);
                // The tag is the container id, so one listener shared by several buttons can tell
                // which one was pressed.
                button.setTag(Integer.valueOf(i));
            }
        }
    }

    public static void setTitleText(View view, int i, String s)
    {
        ViewGroup viewgroup = (ViewGroup)view.findViewById(i);
        if(viewgroup != null)
        {
            TextView textview = (TextView)viewgroup.findViewById(R.id.tv_1);
            if(textview != null)
                textview.setText(s);
        }
    }

    /**
     * The field and its icon share one listener. resources must be assigned before this call.
     */
    public static void setEditTextListener(View view, int i, String s, android.view.View.OnClickListener onclicklistener)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(i);
        EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
        edittext.setOnClickListener(onclicklistener);
        ((ImageView)linearlayout.findViewById(R.id.iv_1)).setOnClickListener(onclicklistener);
        if(edittext != null)
        {
            edittext.setHint(s);
            edittext.setHintTextColor(resources.getColor(R.color.cEditHint));
        }
    }

    /**
     * Always looks inside btn_1. i is a color value, not a resource id; j is a background
     * resource.
     */
    public static void setButtonStyle(View view, String s, int i, int j)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.btn_1);
        if(linearlayout != null)
        {
            Button button = (Button)linearlayout.findViewById(R.id.bt_1);
            if(button != null)
            {
                button.setBackgroundResource(j);
                button.setTextColor(i);
                button.setText(s);
            }
        }
    }

    /**
     * The first item is preselected. Picking one writes its label and a code tag into edittext.
     */
    public static void showSingleChoice(EditText edittext, Context context, String as[], String s)
    {
        (new AlertDialog.Builder(context)).setTitle(s).setSingleChoiceItems(as, 0, new ChoiceDialogListener(edittext, as)).show();
    }

    public static void setEditText(View view, int i, String s)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(i);
        if(linearlayout != null)
        {
            EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
            if(edittext != null)
                edittext.setText(s);
        }
    }

    public static void setButtonText(View view, int i, String s)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(i);
        if(linearlayout != null)
        {
            Button button = (Button)linearlayout.findViewById(R.id.bt_1);
            if(button != null)
                button.setText(s);
        }
    }

    /**
     * Container i must exist, and resources must be assigned beforehand.
     */
    public static void setEditHint(View view, int i, String s)
    {
        EditText edittext = (EditText)((LinearLayout)view.findViewById(i)).findViewById(R.id.et_1);
        if(edittext != null)
        {
            edittext.setHint(s);
            edittext.setHintTextColor(resources.getColor(R.color.cEditHint));
        }
    }

    /**
     * Source of the hint color for setEditTextListener and setEditHint; it must be set before
     * either is used.
     */
    public static Resources resources;
}
