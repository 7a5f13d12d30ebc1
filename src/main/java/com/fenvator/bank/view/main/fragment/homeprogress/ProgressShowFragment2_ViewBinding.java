/*
 * Wires ProgressShowFragment2 to its inflated layout. The constructor looks up every bound view in
 * source, assigns each to the matching target field, and attaches a click listener to the invest
 * button that calls onViewClicked. unbind reverses this, nulling the fields and removing the
 * listener. It may be called only once per binding.
 */
package com.fenvator.bank.view.main.fragment.homeprogress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.CircleProgressBar;

public class ProgressShowFragment2_ViewBinding implements Unbinder {
  private ProgressShowFragment2 target;

  /**
   * Kept so unbind can detach the click listener after the target field is cleared.
   */
  private View investmentProfitView;

  @UiThread
  public ProgressShowFragment2_ViewBinding(final ProgressShowFragment2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id. The message string names the field and
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.tv_investment_profit, "field 'tvInvestmentProfit' and method 'onViewClicked'");
    target.tvInvestmentProfit = Utils.castView(view, R.id.tv_investment_profit, "field 'tvInvestmentProfit'", TextView.class);
    investmentProfitView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before the previous one has
    // been handled, so a double tap opens only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // Each lookup both finds the view and checks its class, throwing if the id is missing or the
    // type differs.
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circle_progress_bar, "field 'circleProgressBar'", CircleProgressBar.class);
    target.tvHomePercentage = Utils.findRequiredViewAsType(source, R.id.tv_home_percentage, "field 'tvHomePercentage'", TextView.class);
    target.tvInvestmentYield = Utils.findRequiredViewAsType(source, R.id.tv_investment_yield, "field 'tvInvestmentYield'", TextView.class);
    target.mHomeActivityRate = Utils.findRequiredViewAsType(source, R.id.tv_home_activityRate, "field 'mHomeActivityRate'", TextView.class);
    target.mInvestmentStart = Utils.findRequiredViewAsType(source, R.id.tv_investment_start, "field 'mInvestmentStart'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressShowFragment2 target = this.target;
    // A second call throws, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInvestmentProfit = null;
    target.circleProgressBar = null;
    target.tvHomePercentage = null;
    target.tvInvestmentYield = null;
    target.mHomeActivityRate = null;
    target.mInvestmentStart = null;

    // Removing the listener drops the reference it holds to the fragment.
    investmentProfitView.setOnClickListener(null);
    investmentProfitView = null;
  }
}
