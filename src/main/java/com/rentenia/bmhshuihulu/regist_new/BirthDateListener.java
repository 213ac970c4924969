/*
 * Date-picker callback that copies the chosen date into the registration screen's birth fields and
 * shows it as year-month-day text, turning the picker's zero-based month into a one-based one.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class BirthDateListener implements DatePickerDialog.OnDateSetListener {

    final RegisterWeibo weibo;

    BirthDateListener(final RegisterWeibo weibo) {
        this.weibo = weibo;
    }

    @Override
    public final void onDateSet(final DatePicker view, final int y, final int m, final int d) {
        weibo.birthYear = y;
        weibo.birthMonth = m + 1;
        weibo.birthDay = d;
        weibo.birthText.setText(weibo.birthYear + "-" + (m + 1) + "-" + d);
    }
}
