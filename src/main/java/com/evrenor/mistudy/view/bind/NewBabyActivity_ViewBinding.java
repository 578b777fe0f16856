/*
 * Connects NewBabyActivity's fields to views under a root view and routes name edits and clicks to
 * the activity's handler methods; unbind undoes all of it. The constructor looks up each view,
 * assigns the annotated fields and the sexes array, and keeps every view that gets a listener in a
 * field so unbind can detach it later. Unbind may run only once, since it clears target and throws
 * on a second call.
 */
package com.evrenor.mistudy.view.bind;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class NewBabyActivity_ViewBinding implements Unbinder {
    private NewBabyActivity target;

    /**
     * Views kept only so unbind can remove the listeners attached to them.
     */
    private View view2131296478;
    private TextWatcher view2131296478TextWatcher;
    private View view2131296522;
    private View view2131296349;
    private View view2131296688;
    private View view2131296689;

    @UiThread
    public NewBabyActivity_ViewBinding(NewBabyActivity target) {
        // Uses the window's decor view as the root, so every bound ID must be in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewBabyActivity_ViewBinding(final NewBabyActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails, with this description in its message, when the ID is absent
        // under the root.
        view = Utils.findRequiredView(source, R.id.et_baby_name, "field 'etBabyName' and method 'onTextChanged'");
        target.etBabyName = Utils.castView(view, R.id.et_baby_name, "field 'etBabyName'", EditText.class);
        view2131296478 = view;
        // Only onTextChanged forwards to the activity, passing the new text; the other two
        // callbacks are empty.
        view2131296478TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131296478TextWatcher);

        view = Utils.findRequiredView(source, R.id.ib_delete, "field 'ibDelete' and method 'onIbDeleteClicked'");
        target.ibDelete = Utils.castView(view, R.id.ib_delete, "field 'ibDelete'", ImageButton.class);
        view2131296522 = view;
        // The debouncing listener ignores repeated clicks in quick succession, so a double tap
        // runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIbDeleteClicked();
            }
        });

        // These two are bound as fields only and get no listeners; taps are handled on
        // rl_baby_birthday and rl_baby_sex.
        target.tvBabyBirthday = Utils.findRequiredViewAsType(source, R.id.tv_baby_birthday, "field 'tvBabyBirthday'", TextView.class);
        target.tvBabySex = Utils.findRequiredViewAsType(source, R.id.tv_baby_sex, "field 'tvBabySex'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onBtnSaveClicked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        view2131296349 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSaveClicked();
            }
        });

        // Bound for clicks only; no activity field holds this view.
        view = Utils.findRequiredView(source, R.id.rl_baby_birthday, "method 'onRlBabyBirthdayClicked'");
        view2131296688 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRlBabyBirthdayClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_baby_sex, "method 'onRlBabySexClicked'");
        view2131296689 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRlBabySexClicked();
            }
        });

        Resources res = source.getContext().getResources();
        // Loads the sex labels through the root view's context.
        target.sexes = res.getStringArray(R.array.sex);
    }

    @CallSuper
    @Override
    public void unbind() {
        NewBabyActivity target = this.target;
        // Clearing target first makes a second unbind fail at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etBabyName = null;
        target.ibDelete = null;
        target.tvBabyBirthday = null;
        target.tvBabySex = null;
        target.btnSave = null;

        ((TextView) view2131296478).removeTextChangedListener(view2131296478TextWatcher);
        view2131296478TextWatcher = null;
        view2131296478 = null;
        // Listeners are detached so the views stop calling into the released activity.
        view2131296522.setOnClickListener(null);
        view2131296522 = null;
        view2131296349.setOnClickListener(null);
        view2131296349 = null;
        view2131296688.setOnClickListener(null);
        view2131296688 = null;
        view2131296689.setOnClickListener(null);
        view2131296689 = null;
    }
}
