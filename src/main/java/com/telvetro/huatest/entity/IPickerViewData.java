/*
 * Supplies the text a picker shows for one entry; PickerViewData and ProvinceBean implement it.
 */
package com.telvetro.huatest.entity;

public interface IPickerViewData {
    String getPickerViewText();
}
