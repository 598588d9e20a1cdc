/*
 * Pairs a province id with its name. Pickers and toString show only the name, while getId returns
 * the id.
 */
package com.telvetro.huatest.entity;

public class ProvinceBean implements IPickerViewData {
    private int id;
    private String name;

    public ProvinceBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
