/*
 * Binds the four tab views of MainDaJinDaiActivity by id and nulls them again on unbind. A binding
 * can be cleared only once: a second unbind throws.
 */
package com.caldato.dajindai.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldato.jiedaijia.R;

public class MainDaJinDaiActivity_ViewBinding<T extends MainDaJinDaiActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainDaJinDaiActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent from source or
    // the view has another type.
    target.rbMainHome = Utils.findRequiredViewAsType(source, R.id.rb_main_home, "field 'rbMainHome'", RadioButton.class);
    target.rbMainCircle = Utils.findRequiredViewAsType(source, R.id.rb_main_circle, "field 'rbMainCircle'", RadioButton.class);
    target.rbMainMe = Utils.findRequiredViewAsType(source, R.id.rb_main_me, "field 'rbMainMe'", RadioButton.class);
    target.rgMain = Utils.findRequiredViewAsType(source, R.id.rg_main, "field 'rgMain'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rbMainHome = null;
    target.rbMainCircle = null;
    target.rbMainMe = null;
    target.rgMain = null;

    // Clearing target marks the binding as used, which the check at the top of unbind relies on.
    this.target = null;
  }
}
