/*
 * Button listener that closes the confirmation dialog it was built with.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.content.DialogInterface;

import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;

final class QqDialogDismissListener
  implements DialogInterface.OnClickListener
{
  final RegisterQq2Activity activity;
  final ConfirmDialog dialog;

  QqDialogDismissListener(RegisterQq2Activity act, ConfirmDialog d)
  {
    this.activity = act;
    this.dialog = d;
  }

  /**
   * Dismisses the captured ConfirmDialog rather than the dialogInterface argument, whichever
   * button index is passed.
   */
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    this.dialog.dismiss();
  }
}
