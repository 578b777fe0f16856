/*
 * Binds the picture, delete-icon and root views of a feedback picture cell into
 * MyFeedbackPictureAdapter.PictureViewHolder by id through ButterKnife. The lookup throws if any
 * view is missing or of the wrong class, and unbind clears the fields and may run only once.
 */
package com.evrenor.mistudy.view.my.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class MyFeedbackPictureAdapter$PictureViewHolder_ViewBinding implements Unbinder {
  private MyFeedbackPictureAdapter.PictureViewHolder target;

  @UiThread
  public MyFeedbackPictureAdapter$PictureViewHolder_ViewBinding(
      MyFeedbackPictureAdapter.PictureViewHolder target, View source) {
    this.target = target;

    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", ImageView.class);
    target.ibDelete = Utils.findRequiredViewAsType(source, R.id.ib_delete, "field 'ibDelete'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFeedbackPictureAdapter.PictureViewHolder target = this.target;
    // Any call after the first throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPicture = null;
    target.ibDelete = null;
    target.root = null;
  }
}
