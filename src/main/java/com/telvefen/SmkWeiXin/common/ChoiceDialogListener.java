/*
 * Single-choice dialog listener that copies the picked label into an EditText, stores a numeric
 * code in its tag, and closes the dialog.
 */
package com.telvefen.SmkWeiXin.common;

import android.content.DialogInterface;
import android.widget.EditText;

final class ChoiceDialogListener implements android.content.DialogInterface.OnClickListener {

    ChoiceDialogListener(EditText edittext, String labels[])
    {
        target = edittext;
        options = labels;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        target.setText(options[i]);
        // The tag is the index plus one, except that index 2 gives 4: index 0 gives 1 and index 1
        // gives 2.
        if(i == 2)
            target.setTag(Integer.valueOf(i + 2));
        else
            target.setTag(Integer.valueOf(i + 1));
        dialoginterface.dismiss();
    }

    final EditText target;
    final String options[];
}
