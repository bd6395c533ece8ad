package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Stand-in for Android-PickerView's builder (the library is not served by any registry here): it
 * collects the texts and the first selection of a one-column options picker.
 */
public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title;
    private String cancelText;
    private String submitText;
    private int selected;
    private boolean restoreItem;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** The dialog keeps the theme's text size. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        return this;
    }

    /** Only the first column exists here. */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        selected = option1;
        return this;
    }

    public OptionsPickerBuilder isRestoreItem(boolean restoreItem) {
        this.restoreItem = restoreItem;
        return this;
    }

    /** There are no column labels here. */
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public OptionsPickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, title, cancelText, submitText, selected, restoreItem);
    }
}
