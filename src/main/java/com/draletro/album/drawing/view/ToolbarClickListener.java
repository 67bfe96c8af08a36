/*
 * Handles clicks on toolbar buttons made by SpaceMain.createButton and chooses the action by the
 * icon resource each button was built with. The VIP icon opens a BuyDialog from the home activity,
 * whose VipDialogDismissListener then updates this listener's button; the more icon records an
 * entry through ActivityResultHub.
 */
package com.draletro.album.drawing.view;

import android.app.Activity;
import android.os.Bundle;

import activity.ActivityManager2;
import com.draletro.album.R;
import com.draletro.album.drawboard.BuyDialog;
import events.SpriteEvents;
import helper.SpriteHelper;
import messaging.ActivityResultHub;
import scene.SceneNode;

 class ToolbarClickListener extends SpriteEvents.SpriteCallback {
    final int iconRes;
    final SceneNode button;

    ToolbarClickListener(SpaceMain main, SceneNode button1, int iconId) {
        // Qualified superclass constructor call: SpriteCallback is an inner class, and main
        // supplies its enclosing instance.
        main.super();
        this.iconRes = iconId;
        this.button = button1;
    }

    @Override
    public boolean onTouchDown() {
        SpriteHelper.playClickEffect(button);
        return false;
    }

    @Override
    public void onClick() {
        // The dialog needs the home activity's fragment manager; with no home activity the click
        // does nothing.
        Activity activity = ActivityManager2.getHomeActivity();
        if (activity == null) {
            return;
        }

        if (iconRes == R.drawable.ic_vip) {
           BuyDialog buyDialog=new BuyDialog();
            Bundle bundle = new Bundle();
            // The dialog is told it was opened from the main scene.
            bundle.putString("scene", "main");
            buyDialog.setArguments(bundle);
            buyDialog.setDismissListener(new VipDialogDismissListener(this));
            buyDialog.show(activity.getFragmentManager(), "BuyDialog");
        } else if (iconRes == R.drawable.ic_more) {
            ActivityResultHub.record("main", "show_eyewind_ad_card", null);
        }
    }
}
