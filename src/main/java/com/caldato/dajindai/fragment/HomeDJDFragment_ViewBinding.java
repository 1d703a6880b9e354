/*
 * Wires HomeDJDFragment to its layout. The constructor looks up the image and refresh views by id
 * into the fragment's fields. It also attaches debounced click listeners to the apply button and
 * the loan-more row, both calling onViewClicked. unbind undoes all of this and clears the target,
 * so any call after the first throws.
 */
package com.caldato.dajindai.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldato.jiedaijia.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeDJDFragment_ViewBinding<T extends HomeDJDFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the apply button.
   */
  private View view2131230844;

  /**
   * Kept so unbind can detach the click listener from the loan-more row.
   */
  private View view2131231278;

  @UiThread
  public HomeDJDFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws with the given description if the id is missing from the layout or the view has a
    // different type.
    target.ivTopBg = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'ivTopBg'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onViewClicked'");
    view2131230844 = view;
    // The debouncing listener drops a rapid second tap, so one tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_loan_more, "method 'onViewClicked'");
    view2131231278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTopBg = null;
    // With this field null, parseData in the fragment skips URL replies that arrive after the view
    // is gone.
    target.refreshLayout = null;

    view2131230844.setOnClickListener(null);
    view2131230844 = null;
    view2131231278.setOnClickListener(null);
    view2131231278 = null;

    this.target = null;
  }
}
