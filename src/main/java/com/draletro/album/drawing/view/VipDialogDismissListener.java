/*
 * When the buy dialog closes, enables the owning toolbar listener's button only while the
 * "unlock_all" preference is still false, so the button is disabled as soon as that flag has
 * turned true.
 */
package com.draletro.album.drawing.view;

import com.draletro.album.drawboard.BuyDialog;
import prefs.PreferenceStore;

 class VipDialogDismissListener implements BuyDialog.DismissListener {
    final ToolbarClickListener owner;

    VipDialogDismissListener( ToolbarClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onDismiss() {
        boolean unlocked = PreferenceStore.getInstance()
                .getBoolean("unlock_all", false);
        owner.button.setEnabled(!unlocked);
    }
}
