/*
 * Connects a SkillsPackageAdapter.ViewHolder to the three views of one skill tile: the constructor
 * looks up the root, icon and title by id, and unbind clears them again. ButterKnife.bind in the
 * holder's constructor creates this binding.
 */
package com.evrenor.mistudy.view.mall.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class SkillsPackageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SkillsPackageAdapter.ViewHolder target;

  @UiThread
  public SkillsPackageAdapter$ViewHolder_ViewBinding(SkillsPackageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id fails with the quoted description, and the icon and title must be an ImageView
    // and a TextView.
    target.root = Utils.findRequiredView(source, R.id.skill_list_ll, "field 'root'");
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.skill_list_iv, "field 'itemIcon'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.skill_list_tv, "field 'itemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillsPackageAdapter.ViewHolder target = this.target;
    // Once cleared, the binding cannot be unbound again; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.itemIcon = null;
    target.itemTitle = null;
  }
}
