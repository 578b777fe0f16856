/*
 * Wires MallProductDetailActivity to its layout: the constructor finds each required view under a
 * root view, casts it into the matching activity field, and attaches debounced click listeners to
 * four buttons that forward to the activity's handler methods. The button views are kept in fields
 * so that unbind can detach their listeners and then null everything out. Binding happens once per
 * instance; unbind may be called only once, and a second call throws.
 */
package com.evrenor.mistudy.view.mall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.pulltozoom.PullToZoomScrollViewEx;

public class MallProductDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is what marks the bindings as cleared.
   */
  private MallProductDetailActivity target;

  /**
   * Holds the btn_left view so unbind can remove its click listener.
   */
  private View view2131296336;

  /**
   * Holds the btn_share_report view so unbind can remove its click listener.
   */
  private View view2131296351;

  /**
   * Holds the btn_back_home view so unbind can remove its click listener.
   */
  private View view2131296324;

  /**
   * Holds the btn_buy_immediately view so unbind can remove its click listener.
   */
  private View view2131296326;

  @UiThread
  public MallProductDetailActivity_ViewBinding(MallProductDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallProductDetailActivity_ViewBinding(final MallProductDetailActivity target,
      View source) {
    this.target = target;

    // Reused as a temporary for each button, since the buttons are only needed as View to attach
    // listeners.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field in its message when the
    // id is missing or the view has a different type.
    target.zoomRoot = Utils.findRequiredViewAsType(source, R.id.zoomRoot, "field 'zoomRoot'", PullToZoomScrollViewEx.class);
    target.tvCenterText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", Toolbar.class);
    target.ivProductIcon = Utils.findRequiredViewAsType(source, R.id.iv_product_icon, "field 'ivProductIcon'", ImageView.class);
    target.tvNewFlag = Utils.findRequiredViewAsType(source, R.id.tv_new_flag, "field 'tvNewFlag'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    target.tvProductNumber = Utils.findRequiredViewAsType(source, R.id.tv_product_number, "field 'tvProductNumber'", TextView.class);
    target.tvProductDescription = Utils.findRequiredViewAsType(source, R.id.tv_product_description, "field 'tvProductDescription'", TextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tvProductPrice'", TextView.class);
    target.tlProductDetail = Utils.findRequiredViewAsType(source, R.id.tl_product_detail, "field 'tlProductDetail'", TabLayout.class);
    target.vpProductDetail = Utils.findRequiredViewAsType(source, R.id.vp_product_detail, "field 'vpProductDetail'", ViewPager.class);
    // Buttons are looked up without a cast because only setOnClickListener is called on them; the
    // description string names the handler for the error message.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onBtnLeftClicked'");
    view2131296336 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession and passes the
    // first one to doClick, which calls the activity handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLeftClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_report, "method 'onBtnShareReportClicked'");
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShareReportClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back_home, "method 'onBtnBackHomeClicked'");
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackHomeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy_immediately, "method 'onBtnBuyImmediatelyClicked'");
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBuyImmediatelyClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MallProductDetailActivity target = this.target;
    // Guards against a second unbind, since target is cleared below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even if a later step throws, the next unbind call
    // still reports that bindings were cleared.
    this.target = null;

    target.zoomRoot = null;
    target.tvCenterText = null;
    target.title = null;
    target.ivProductIcon = null;
    target.tvNewFlag = null;
    target.tvProductName = null;
    target.tvProductNumber = null;
    target.tvProductDescription = null;
    target.tvProductPrice = null;
    target.tlProductDetail = null;
    target.vpProductDetail = null;

    // Detaching each listener removes the anonymous listener's reference to the activity from the
    // button before the stored view reference is dropped.
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
  }
}
