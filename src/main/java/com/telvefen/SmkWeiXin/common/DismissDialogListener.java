/*
 * Dialog button listener that only dismisses its dialog; showMessage uses it for its confirm
 * button.
 */
package com.telvefen.SmkWeiXin.common;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
