package com.rentenia.bmhshuihulu.regist_new;

import android.content.DialogInterface;

import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;

/**
 * Cancel action for the gender confirmation. It only closes the dialog and leaves the form and the
 * chosen gender unchanged.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    final RegisterWeibo weibo;

    /**
     * The confirm dialog.
     */
    final ConfirmDialog confirmDialog;

    /**
     * Instantiates a new dismiss click listener.
     *
     * @param weibo
     *            the register activity
     * @param confirmDialog
     *            the confirm dialog
     */
    DismissClickListener(final RegisterWeibo weibo, final ConfirmDialog confirmDialog) {
        this.weibo = weibo;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        confirmDialog.dismiss();
    }
}
