// Stand-in for the Android-PickerView library (com.lvfq.pickerview): only the Type enum that
// TimePickerUtil is given (the date picker itself is the app's TimePickerUtil).
package com.lvfq.pickerview;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }
}
