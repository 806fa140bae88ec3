/*
 * Content observer for the citizen wallet screen. On each notification it reads the device's
 * unread SMS inbox and passes every message body to the activity's extractValidateCode. The first
 * non-null, non-empty result goes into the eb_2 field and stops the scan. Any exception during the
 * scan is swallowed and leaves the field as it was.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;

final class CitizenWalletSmsObserver extends ContentObserver
{
    final CitizenWalletActivity activity;

    public CitizenWalletSmsObserver(CitizenWalletActivity activity, android.os.Handler handler)
    {
        super(handler);
        this.activity = activity;
    }

    // Fills the verification code field from the first unread SMS that carries one.
    @Override
    public final void onChange(boolean flag)
    {
        super.onChange(flag);
        int searching[];
        Cursor cursor;
        try
        {
            // A null resolver skips the scan entirely.
            ContentResolver contentresolver = activity.getContentResolver();
            if(contentresolver!=null){
            	// searching[0] stays 1 until a code is found. Setting it to 0 stops the scan.
            	searching = (new int[] {
                1
            });
            	// Only unread inbox rows (read=0) come back. Projection index 1 is the body column
            	// read below.
            	cursor = contentresolver.query(Uri.parse("content://sms/inbox"), new String[] {
                "thread_id", "body", "address"
            }, " read=?", new String[] {
                "0"
            }, null);
            	if(cursor!=null){
            		cursor.moveToFirst();
	            	// i counts down from the row count, so each row is visited at most once. An
	            	// empty cursor skips the loop.
	            	for(int i = cursor.getCount(); i-- > 0 && searching[0]!=0; cursor.moveToNext()){
	            		String body = cursor.getString(1);
	
	            		if(body!=null){
	            			if(searching[0]!=0){
	            				String code = activity.extractValidateCode(body);
	            				if(code!=null&&code.length()>0){
	            					// eb_2 is the same field the wallet confirm listener requires
	            					// to be non-empty.
	            					ViewUtil.setEditText(activity.getContentView(), R.id.eb_2, code);
	            					searching[0] = 0;
	            				}
	            			}
	
	            		}
	            	}
	            	cursor.close();
            	}
            }	

        }catch(Exception e){
        	
        }
    }
}
