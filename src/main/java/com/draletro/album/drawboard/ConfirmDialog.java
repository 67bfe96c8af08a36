/*
 * Builds and immediately shows an alert dialog titled with the message, with a positive button
 * and, when enabled, a negative button. Each button dismisses the dialog and then reports to the
 * ConfirmListener through onConfirm or onCancel. The listener is read only when a button is
 * pressed, so setCallback still works when called after the constructor has shown the dialog.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.draletro.album.R;

public class ConfirmDialog {
    /**
     * Cleared after the first report, so at most one of onConfirm or onCancel fires for each
     * listener that is set.
     */
    private ConfirmListener callback;

    /**
     *@param message 提示消息
     * @param enableNegative 否定按钮是否可选
     * @param positive 肯定按钮名称res ID
     * @param negative 否定按钮名称res ID
     */
    public ConfirmDialog(Context context, String message, boolean enableNegative, int positive, int negative){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(message);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onConfirm();
                    callback=null;
                }
            }
        });
        // When false, no negative button is added, so onCancel can never be called.
        if(enableNegative){
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(callback!=null) {
                        callback.onCancel();
                        callback=null;
                    }
                }
            });
        }
        builder.create().show();
    }
    public ConfirmDialog(Context context, String message, boolean enableNegative){
        this(context,message,enableNegative,R.string.yes,R.string.cancel);
    }
    public void setCallback(ConfirmListener listener){
        callback=listener;
    }
    public interface ConfirmListener{
        void onConfirm();
        void onCancel();
    }
}
