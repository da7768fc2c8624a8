/*
 * Connects FeedbackActivity's annotated fields to views in its content and later clears them. The
 * constructor looks up each id in source, casts the view to the field's type and stores it in the
 * activity. For the five clickable rows, it also keeps the view and attaches a debouncing listener
 * that forwards to onViewClicked. unbind reverses both steps and may run only once.
 */
package com.dorritro.artibox.body.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the activity's fields. unbind sets it to null to mark the binding
     * as cleared.
     */
    private FeedbackActivity target;

    /**
     * Kept apart from the activity's fields so unbind can still detach the listeners after those
     * fields have been nulled.
     */
    private View viewFeedbackEmail;
    private View viewFeedbackMessage;
    private View viewFeedbackFacebook;
    private View viewFeedbackTwitter;
    private View viewFeedbackPinterest;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the description string
        // names the field and method in that error. castView throws if the view is not a
        // RelativeLayout.
        view = Utils.findRequiredView(source, R.id.feedback_email, "field 'feedbackEmail' and method 'onViewClicked'");
        target.feedbackEmail = Utils.castView(view, R.id.feedback_email, "field 'feedbackEmail'", RelativeLayout.class);
        viewFeedbackEmail = view;
        // DebouncingOnClickListener drops a quick repeat tap until the next frame, so a double tap
        // on a row calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_message, "field 'feedbackMessage' and method 'onViewClicked'");
        target.feedbackMessage = Utils.castView(view, R.id.feedback_message, "field 'feedbackMessage'", RelativeLayout.class);
        viewFeedbackMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ll1 and ll2 have no click handler, so the combined find-and-cast call is used and no
        // extra view reference is kept.
        target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll1'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.feedback_facebook, "field 'feedbackFacebook' and method 'onViewClicked'");
        target.feedbackFacebook = Utils.castView(view, R.id.feedback_facebook, "field 'feedbackFacebook'", RelativeLayout.class);
        viewFeedbackFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_twitter, "field 'feedbackTwitter' and method 'onViewClicked'");
        target.feedbackTwitter = Utils.castView(view, R.id.feedback_twitter, "field 'feedbackTwitter'", RelativeLayout.class);
        viewFeedbackTwitter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll2'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.feedback_pinterest, "field 'feedbackPinterest' and method 'onViewClicked'");
        target.feedbackPinterest = Utils.castView(view, R.id.feedback_pinterest, "field 'feedbackPinterest'", RelativeLayout.class);
        viewFeedbackPinterest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's bound fields read null, so any code touching them after
        // unbinding must expect that.
        target.feedbackEmail = null;
        target.feedbackMessage = null;
        target.ll1 = null;
        target.feedbackFacebook = null;
        target.feedbackTwitter = null;
        target.ll2 = null;
        target.feedbackPinterest = null;

        // Removing the listeners means the views no longer hold anonymous listeners that reference
        // the activity.
        viewFeedbackEmail.setOnClickListener(null);
        viewFeedbackEmail = null;
        viewFeedbackMessage.setOnClickListener(null);
        viewFeedbackMessage = null;
        viewFeedbackFacebook.setOnClickListener(null);
        viewFeedbackFacebook = null;
        viewFeedbackTwitter.setOnClickListener(null);
        viewFeedbackTwitter = null;
        viewFeedbackPinterest.setOnClickListener(null);
        viewFeedbackPinterest = null;
    }
}
