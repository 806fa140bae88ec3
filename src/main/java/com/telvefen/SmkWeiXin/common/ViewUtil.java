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
 * Static helpers for screens built from repeated row layouts. Each helper finds a container by id,
 * then a fixed child inside it (the et_1 field, bt_1 button, tv_1 text, or iv_1 and iv_2 icons)
 * and sets it up. Most helpers skip quietly when the container or child is missing. setupTitleBar,
 * setupTitleBarWithIcon, setEditTextListener and setEditHint need the container to exist, and the
 * last two also read the static resources field.
 */
public final class ViewUtil{

    public ViewUtil()
    {
    }

    public static String getInputText(View view, int containerId)
    {
        // The result stays empty when the row or its field is missing, so callers see the same
        // value as for an empty field.
        String text = "";
        LinearLayout linearlayout = (LinearLayout)view.findViewById(containerId);
        if(linearlayout != null)
        {
            EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
            if(edittext != null)
                text = edittext.getText().toString();
        }
        return text;
    }

    /**
     * Container titleBarId must exist, or this throws a NullPointerException. The home icon and the
     * title are set only when both child views exist.
     */
    public static void setupTitleBar(Activity activity, int titleBarId, String title)
    {
        ViewGroup viewgroup = (ViewGroup)activity.findViewById(titleBarId);
        // The back icon is set up even when the home icon or the title is absent.
        setupBackButton(activity, viewgroup);
        ImageButton imagebutton = (ImageButton)viewgroup.findViewById(R.id.iv_2);
        TextView textview = (TextView)viewgroup.findViewById(R.id.tv_1);
        if(imagebutton != null && textview != null)
        {
            imagebutton.setImageResource(R.drawable.ic_home);
            imagebutton.setOnClickListener(new HomeClickListener(activity));
            textview.setText(title);
        }
    }

    /**
     * Works like setupTitleBar, but iv_2 gets the caller's icon and click action instead of the
     * home shortcut; the container must exist.
     */
    public static void setupTitleBarWithIcon(Activity activity, int titleBarId, String title, int iconRes, android.view.View.OnClickListener onclicklistener)
    {
        ViewGroup viewgroup = (ViewGroup)activity.findViewById(titleBarId);
        setupBackButton(activity, viewgroup);
        ImageButton imagebutton = (ImageButton)viewgroup.findViewById(R.id.iv_2);
        TextView textview = (TextView)viewgroup.findViewById(R.id.tv_1);
        if(imagebutton != null && textview != null)
        {
            imagebutton.setImageResource(iconRes);
            imagebutton.setOnClickListener(onclicklistener);
            textview.setText(title);
        }
    }

    private static void setupBackButton(Activity activity, ViewGroup viewgroup)
    {
        // iv_1 must be a SquareImageView, or the cast throws ClassCastException; clicking it
        // finishes the activity.
        SquareImageView squareimageview = (SquareImageView)viewgroup.findViewById(R.id.iv_1);
        if(squareimageview != null)
        {
            squareimageview.setImageResource(R.drawable.ic_titlebar_back);
            squareimageview.setOnClickListener(new FinishClickListener(activity));
        }
    }

    public static void showMessage(Context context, String message)
    {
        // The confirm button only dismisses the dialog; nothing is reported back to the caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle("\u63D0\u793A");
        builder.setPositiveButton("\u786E\u8BA4", new DismissDialogListener());
        builder.create().show();
    }

    public static void setNumericInput(View view, int containerId, int maxLength)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(containerId);
        if(linearlayout != null)
        {
            EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
            if(edittext != null)
            {
                // A digit keypad. setFilters replaces any existing filters, so maxLength becomes
                // the only length limit.
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                edittext.setFilters(new InputFilter[] {
                    new android.text.InputFilter.LengthFilter(maxLength)
                });
            }
        }
    }

    /**
     * Limits the field to maxLength characters taken from acceptedChars. inputType is the input
     * type the key listener reports, which picks the keyboard.
     */
    public static void setLimitedInput(View view, int containerId, int inputType, int maxLength, char acceptedChars[])
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(containerId);
        if(linearlayout != null)
        {
            EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
            if(edittext != null)
            {
                edittext.setFilters(new InputFilter[] {
                    new android.text.InputFilter.LengthFilter(maxLength)
                });
                edittext.setKeyListener(new LimitedKeyListener(inputType, acceptedChars));
            }
        }
    }

    public static void setButtonListener(View view, int containerId, android.view.View.OnClickListener onclicklistener)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(containerId);
        if(linearlayout != null)
        {
            Button button = (Button)linearlayout.findViewById(R.id.bt_1);
            if(button != null)
            {
                button.setOnClickListener(onclicklistener);
                // The tag holds containerId, so a listener shared by several rows can tell which
                // row's button was clicked.
                button.setTag(Integer.valueOf(containerId));
            }
        }
    }

    public static void setTitleText(View view, int containerId, String text)
    {
        // Any ViewGroup works here, unlike the LinearLayout that the field helpers require.
        ViewGroup viewgroup = (ViewGroup)view.findViewById(containerId);
        if(viewgroup != null)
        {
            TextView textview = (TextView)viewgroup.findViewById(R.id.tv_1);
            if(textview != null)
                textview.setText(text);
        }
    }

    public static void setEditTextListener(View view, int containerId, String hint, android.view.View.OnClickListener onclicklistener)
    {
        // The container must exist; the field and the iv_1 icon beside it get the same listener.
        LinearLayout linearlayout = (LinearLayout)view.findViewById(containerId);
        EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
        edittext.setOnClickListener(onclicklistener);
        ((ImageView)linearlayout.findViewById(R.id.iv_1)).setOnClickListener(onclicklistener);
        if(edittext != null)
        {
            edittext.setHint(hint);
            // The hint color is read through the static resources field, so that field must be set
            // before this runs.
            edittext.setHintTextColor(resources.getColor(R.color.cEditHint));
        }
    }

    /**
     * Always looks inside btn_1. textColor is a color value, not a resource id; backgroundRes is a
     * background resource.
     */
    public static void setButtonStyle(View view, String text, int textColor, int backgroundRes)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.btn_1);
        if(linearlayout != null)
        {
            Button button = (Button)linearlayout.findViewById(R.id.bt_1);
            if(button != null)
            {
                button.setBackgroundResource(backgroundRes);
                button.setTextColor(textColor);
                button.setText(text);
            }
        }
    }

    /**
     * Item 0 is shown checked, but the field changes only when the user taps an item;
     * ChoiceDialogListener then sets the text and tag and closes the dialog.
     */
    public static void showSingleChoice(EditText edittext, Context context, String labels[], String title)
    {
        (new AlertDialog.Builder(context)).setTitle(title).setSingleChoiceItems(labels, 0, new ChoiceDialogListener(edittext, labels)).show();
    }

    /**
     * Replaces the field's text, and does nothing when the row or field is missing.
     */
    public static void setEditText(View view, int containerId, String text)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(containerId);
        if(linearlayout != null)
        {
            EditText edittext = (EditText)linearlayout.findViewById(R.id.et_1);
            if(edittext != null)
                edittext.setText(text);
        }
    }

    public static void setButtonText(View view, int containerId, String text)
    {
        LinearLayout linearlayout = (LinearLayout)view.findViewById(containerId);
        if(linearlayout != null)
        {
            Button button = (Button)linearlayout.findViewById(R.id.bt_1);
            if(button != null)
                button.setText(text);
        }
    }

    /**
     * Container containerId must exist, and resources must be assigned beforehand.
     */
    public static void setEditHint(View view, int containerId, String hint)
    {
        EditText edittext = (EditText)((LinearLayout)view.findViewById(containerId)).findViewById(R.id.et_1);
        if(edittext != null)
        {
            edittext.setHint(hint);
            edittext.setHintTextColor(resources.getColor(R.color.cEditHint));
        }
    }

    /**
     * Must be assigned before setEditTextListener or setEditHint runs, since both read the hint
     * color through it.
     */
    public static Resources resources;
}
