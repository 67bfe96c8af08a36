/*
 * Butter Knife binder for ShareActivity: bind looks up the required ImageView with id im in the
 * source and stores it in the activity's im field. It returns an Unbinder that later clears that
 * field.
 */
package com.draletro.album.drawing;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.draletro.album.R;

public class ShareActivity$$ViewBinder<T extends com.draletro.album.drawing.ShareActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ImageViewUnbinder<>(target, finder, source);
  }

  protected static class ImageViewUnbinder<T extends com.draletro.album.drawing.ShareActivity> implements Unbinder {
    protected T target;

    protected ImageViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.im = finder.findRequiredViewAsType(source, R.id.im, "field 'im'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding twice throws, because the first call drops the target reference after clearing
      // im.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.im = null;

      this.target = null;
    }
  }
}
