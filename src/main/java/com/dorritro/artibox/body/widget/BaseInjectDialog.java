/*
 * Builds a dialog sized to wrap its content, using the layout the subclass supplies. Before
 * calling the subclass's setupViews, it fills each field that the subclass declares with
 * RuntimeFieldValue with the view found under the annotated id. The constructor's order is
 * required: the content view must exist before the lookup, and injection must finish before
 * setupViews so subclasses can use their fields there.
 */
package com.dorritro.artibox.body.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;

import java.lang.reflect.Field;

public abstract class BaseInjectDialog extends Dialog {
    public BaseInjectDialog(Context context) {
        super(context);

        getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg_shape);

        setContentView(getLayoutResId());

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(layoutParams);

        // Injected fields must not have initializers in the subclass, because those run after this
        // constructor returns and would overwrite the injected views.
        injectViews();

        setupViews();
    }

    /**
     * 根据注解中的 id 为字段注入对应的 View
     */
    private void injectViews() {
        // getDeclaredFields covers only the concrete runtime class, so annotated fields in an
        // intermediate superclass are not injected.
        for (Field field : getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(RuntimeFieldValue.class)) {
                RuntimeFieldValue annotation = field.getAnnotation(RuntimeFieldValue.class);

                int viewId = annotation.value();

                // An id of zero or below is skipped, leaving the field null.
                if (viewId > 0) {
                    field.setAccessible(true);

                    try {
                        field.set(this, findView(viewId));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void setupViews();

    /**
     * The return type is inferred from the assignment; findViewById gives null when the id is not
     * in the content view.
     */
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
