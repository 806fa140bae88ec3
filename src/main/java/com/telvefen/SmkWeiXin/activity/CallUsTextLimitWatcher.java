/*
 * Caps the feedback box at 200 characters and keeps the tip line showing how many characters
 * remain.
 */
package com.telvefen.SmkWeiXin.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

final class CallUsTextLimitWatcher
    implements TextWatcher
{

    /**
     * onTextChanged sets this before afterTextChanged runs, so it holds the full new text when the
     * limit is checked.
     */
    private CharSequence lastText;
    final CallUsActivity activity;

    CallUsTextLimitWatcher(CallUsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        int selectionEnd = activity.feedbackEdit.getSelectionEnd();
        // Remaining count is 200 minus the length, so 205 characters briefly shows -5 before
        // trimming.
        activity.tipView.setText((new StringBuilder("您的意见将帮助我们改进产品和服务（可输入")).append(200 - lastText.length()).append("字）").toString());
        if (lastText.length() > 200)
        {
            Toast.makeText(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
            // Deletes everything from index 200 on, so 205 characters become 200. The cursor is
            // clamped to 200 so setSelection stays in range.
            editable.delete(200, lastText.length());
            if (selectionEnd > 200)
            {
                selectionEnd = 200;
            }
            activity.feedbackEdit.setText(editable);
            activity.feedbackEdit.setSelection(selectionEnd);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        lastText = s;
    }
}
