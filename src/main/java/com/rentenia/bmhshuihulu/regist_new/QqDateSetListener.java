/*
 * Copies a date picked in the dialog into the activity's birth year, month and day fields and
 * shows it as year-month-day in the birthday text.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class QqDateSetListener
  implements DatePickerDialog.OnDateSetListener
{
  final RegisterQq2Activity activity;

  QqDateSetListener(RegisterQq2Activity act)
  {
    this.activity = act;
  }

  public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    this.activity.birthYear = year;
    // DatePicker months count from 0, so index 2 is stored as 3; the text uses the same shifted
    // month, and no part is zero-padded.
    this.activity.birthMonth = monthOfYear + 1;
    this.activity.birthDay = dayOfMonth;
    this.activity.birthdayText.setText(this.activity.birthYear + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
  }
}
