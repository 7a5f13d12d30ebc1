/*
 * Wires MyPePlannerActivity's six bound views and its call button to views found by id in a root
 * view, and undoes that wiring in unbind. The constructor assigns every field and attaches a click
 * listener that forwards to onViewClicked. unbind nulls target first, then the fields, then
 * detaches the listener, so a second unbind throws.
 */
package com.fenvator.bank.view.assets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyPePlannerActivity_ViewBinding implements Unbinder {
    private MyPePlannerActivity target;

    private View buttonView;

    @UiThread
    public MyPePlannerActivity_ViewBinding(final MyPePlannerActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view is not of the given class; the
        // quoted text names the field in that error.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
        target.plannerImage = Utils.findRequiredViewAsType(source, R.id.planner_image, "field 'plannerImage'", CircleImageView.class);
        target.pePlannerName = Utils.findRequiredViewAsType(source, R.id.pe_planner_name, "field 'pePlannerName'", TextView.class);
        target.pePlannerJob = Utils.findRequiredViewAsType(source, R.id.pe_planner_job, "field 'pePlannerJob'", TextView.class);
        target.pePlannerEmail = Utils.findRequiredViewAsType(source, R.id.pe_planner_email, "field 'pePlannerEmail'", TextView.class);
        target.pePlannerPhone = Utils.findRequiredViewAsType(source, R.id.pe_planner_phone, "field 'pePlannerPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_button, "method 'onViewClicked'");
        // The button has no field in the activity, so it is kept here only so that unbind can
        // remove its listener.
        buttonView = view;
        // The debouncing listener filters rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPePlannerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootLayout = null;
        target.plannerImage = null;
        target.pePlannerName = null;
        target.pePlannerJob = null;
        target.pePlannerEmail = null;
        target.pePlannerPhone = null;

        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
