/*
 * Search screen: the user types into the search field and taps search, which shows the loading
 * dialog and sends the text to the user search API with a SearchUserCallback. The back header
 * finishes the screen. A keyboard task is posted 200 ms after creation, and the keyboard is hidden
 * again on every pause.
 */
package com.rentenia.bmhshuihulu.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

public class SearchUserActivity extends BaseActivity
  implements View.OnClickListener
{
  private EditText searchInput;

  public static void start(Context context)
  {
    Intent intent = new Intent(context, SearchUserActivity.class);
    context.startActivity(intent);
  }

  /**
   * Both branches use searchInput's window token, so searchInput must be bound in onCreate first;
   * showing toggles with SHOW_FORCED, hiding calls hideSoftInputFromWindow.
   */
  void toggleKeyboard(boolean isShow)
  {
    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    if (isShow)
    {
      imm.toggleSoftInputFromWindow(this.searchInput.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
      return;
    }
    imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.tvHeaderLeft:
      finish();
      break;
    case R.id.bSearch:
      LoadingDialog.show(this);
      // The text is sent exactly as typed, untrimmed, and an empty query is sent too.
      ApiClient.getInstance().searchUser(this.searchInput.getText().toString(),new SearchUserCallback(this));
      break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_user_activity);
    this.searchInput = ((EditText)findViewById(R.id.etSearch));
    findViewById(R.id.bSearch).setOnClickListener(this);
    findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
    // Posted through the input view with a 200 ms delay instead of running directly in onCreate.
    this.searchInput.postDelayed(new ShowKeyboardTask(this),200L);
  }

  public void onPause()
  {
    // Hides the keyboard on each pause, before the base class pauses.
    toggleKeyboard(false);
    super.onPause();
  }
}
