/*
 * Binds TextFragment's fields to views in the inflated layout and clears them again on unbind.
 * Unlike the product-card bindings, it attaches no click listeners, so the constructor only
 * resolves views. unbind only nulls the fields.
 */
package com.fenvator.bank.view.main.fragment.homeprogress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.CircleProgressBar;

public class TextFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind. A null value marks the binding as already
   * cleared.
   */
  private TextFragment target;

  @UiThread
  public TextFragment_ViewBinding(TextFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. Binding therefore
    // fails immediately when the layout lacks any of these seven views.
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circle_progress_bar, "field 'circleProgressBar'", CircleProgressBar.class);
    target.tvHomePercentage = Utils.findRequiredViewAsType(source, R.id.tv_home_percentage, "field 'tvHomePercentage'", TextView.class);
    target.tvHomePercentage1 = Utils.findRequiredViewAsType(source, R.id.tv_home_percentage1, "field 'tvHomePercentage1'", TextView.class);
    target.tvHomeActivityRate = Utils.findRequiredViewAsType(source, R.id.tv_home_activityRate, "field 'tvHomeActivityRate'", TextView.class);
    target.layoutRateInfo = Utils.findRequiredViewAsType(source, R.id.layout_rate_info, "field 'layoutRateInfo'", RelativeLayout.class);
    target.tvInvestmentYield = Utils.findRequiredViewAsType(source, R.id.tv_investment_yield, "field 'tvInvestmentYield'", TextView.class);
    target.tvInvestmentProfit = Utils.findRequiredViewAsType(source, R.id.tv_investment_profit, "field 'tvInvestmentProfit'", TextView.class);
  }

  /**
   * There is no listener to remove here, so unbinding only resets the fragment's view fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    TextFragment target = this.target;
    // Guards against a second unbind by throwing IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its view has been destroyed.
    target.circleProgressBar = null;
    target.tvHomePercentage = null;
    target.tvHomePercentage1 = null;
    target.tvHomeActivityRate = null;
    target.layoutRateInfo = null;
    target.tvInvestmentYield = null;
    target.tvInvestmentProfit = null;
  }
}
