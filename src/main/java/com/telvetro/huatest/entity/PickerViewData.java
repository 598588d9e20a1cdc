/*
 * Wraps one string for a picker; getPickerViewText and toString both return it, so pickers and
 * plain list displays show the same text.
 */
package com.telvetro.huatest.entity;

public class PickerViewData implements IPickerViewData {
    private String content;

    public PickerViewData(String content) {
        this.content = content;
    }

    @Override
    public String getPickerViewText() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
