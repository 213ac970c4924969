/*
 * Shows one searched user taken from the static userInfo, which the search callback fills before
 * starting this screen: distance, area, name, age, avatar and badge icons, with buttons to add the
 * user as a friend or open their page, and an avatar tap that starts a voice play task. onCreate
 * fills the views only when userInfo is present, and onClick ignores everything but back when it
 * is absent. AddFriendCallback handles the add-friend reply and reads the same static userInfo.
 * The state field picks the speaker icon drawn by updatePlayingIcon.
 */
package com.rentenia.bmhshuihulu.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.entity.SearchUserInfoEntity;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.user.UserPageActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.LogUtil;

import java.util.Date;

public class SearchUserResultActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Static and shared with SearchUserCallback and AddFriendCallback; it outlives this screen and
   * holds the last searched user.
   */
  public static SearchUserInfoEntity userInfo;
  private TextView distanceView;
  private TextView locationView;
  private TextView nameView;
  private ImageView avatarView;
  private ImageView playingView;
  private TextView peachView;
  private ImageView peachIcon;
  private ImageView vipView;
  private ImageView treasureView;
  private ImageView charmView;
  /**
   * At most one is kept: each avatar tap cancels the previous task and replaces it.
   */
  PlayVoiceThread playTask;
  /**
   * 0, 1 or 2 picks the start, loading or stop speaker icon; any other value leaves the current
   * image.
   */
  int state = 0;

  public static void start(Activity context)
  {
    Intent intent = new Intent(context, SearchUserResultActivity.class);
    context.startActivity(intent);
  }

  final void updatePlayingIcon()
  {
    // Any running animation is cleared before the static icon is set.
    this.playingView.clearAnimation();
    switch (this.state)
    {
    case 0:
      this.playingView.setImageResource(R.drawable.show_list_item_speaker_start);
      break;
    case 1:
      this.playingView.setImageResource(R.drawable.show_list_item_speaker_loading);
      break;
    case 2:
      this.playingView.setImageResource(R.drawable.show_list_item_speaker_stop);
    }
  }

  public void onClick(View v)
  {
    // Restored after the process ended, the screen has no user: only the back button works.
    if (userInfo == null && v.getId() != R.id.tvHeaderLeft)
      return;
    switch (v.getId())
    {
    case R.id.tvHeaderLeft:
      finish();
      break;
    case R.id.ivAvatar:
      if (this.playTask != null)
      {
        this.playTask.cancel();
        this.playTask = null;
      }
      this.playTask = new PlayVoiceThread(this);
      this.playTask.start();
      break;
    case R.id.bAddFriend:
      // Adding oneself is refused with a toast and no request is sent.
      if (userInfo.getUserID() == UserManager.getInstance().getUserId())
      {
        ConfirmDialog.showToast("不能添加自己为好友");
        return;
      }
      // AddFriendCallback closes this loading dialog on both success and failure.
      LoadingDialog.show(this);
      ApiClient.getInstance().addFriend(userInfo.getUserID(),new AddFriendCallback(this));
      break;
    case R.id.bChat:
      // Opens the user's page and closes this screen.
      UserPageActivity.launch(this, userInfo.getUserID());
      finish();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_user_result_activity);
    findViewById(R.id.bAddFriend).setOnClickListener(this);
    findViewById(R.id.bChat).setOnClickListener(this);
    findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
    // An exception while filling views goes to the catch, which logs and toasts; views after the
    // failing step keep their layout defaults.
    try
    {
      // Without userInfo the view fields stay null and the avatar gets no listener, so onClick's
      // guard is what keeps the buttons inert.
      if (userInfo != null)
      {
        if (userInfo.isFriend())
        {
          findViewById(R.id.rlAreadyFriend).setVisibility(View.VISIBLE);
          findViewById(R.id.bAddFriend).setVisibility(View.GONE);
        }
        else
        {
          findViewById(R.id.rlAreadyFriend).setVisibility(View.GONE);

          findViewById(R.id.bAddFriend).setVisibility(View.VISIBLE);
        }
        this.distanceView = ((TextView)findViewById(R.id.tvDistance));
        this.locationView = ((TextView)findViewById(R.id.tvLocation));
        this.nameView = ((TextView)findViewById(R.id.tvName));
        this.avatarView = ((ImageView)findViewById(R.id.ivAvatar));
        this.playingView = ((ImageView)findViewById(R.id.ivPlaying));
        this.peachView = ((TextView)findViewById(R.id.tvPeach));
        this.peachIcon = ((ImageView)findViewById(R.id.ivPeach));
        this.vipView = ((ImageView)findViewById(R.id.ivVip));
        this.treasureView = ((ImageView)findViewById(R.id.ivTreasure));
        this.charmView = ((ImageView)findViewById(R.id.ivCharm));
        this.avatarView.setOnClickListener(this);

        // Divides by 10, truncates to int, then divides by 100: a net divide by 1000 cut to two
        // decimals, so 12345 shows as 12.34km.
        double distance = (int)(Double.valueOf(userInfo.getDistance()).doubleValue() / 10.0D) / 100.0D;
        // Values under 10 truncate to 0 and are shown as 0.01km.
        if (distance == 0.0D)
          distance = 0.01D;
        this.distanceView.setText(distance + "km");
        this.locationView.setText(userInfo.getAreaInfo());
        this.nameView.setText(userInfo.getUserName());
        try
        {
          this.peachView.setVisibility(View.VISIBLE);
          // Even and odd gender values get different text colours, and only even ones show the
          // peach icon.
          if (userInfo.getGender() % 2 == 0)
          {
            this.peachView.setTextColor(-42335);
            this.peachIcon.setVisibility(View.VISIBLE);
          }
          else
          {
            this.peachView.setTextColor(-16740920);
            this.peachIcon.setVisibility(View.GONE);
          }

          // Keeps the part before the first space, then the piece before the first hyphen, as the
          // birth year.
          String[] array = userInfo.getBirthday().split(" ")[0].split("-");
          Date date = new Date();
          // getYear counts from 1900, so adding 1900 gives the current year; age is the year
          // difference only, ignoring month and day, so a birth year 30 below the current one
          // gives 30.
          int age = 1900 + date.getYear() - Integer.parseInt(array[0]);
          // A zero or negative age hides both the age text and the peach icon.
          if (age > 0)
          {
            this.peachView.setText(age + "岁");
          }
          else
          {
            this.peachIcon.setVisibility(View.GONE);
            this.peachView.setVisibility(View.GONE);
          }
        }
        catch (Exception e) {
          LogUtil.debug("日期格式错误");
          // A parse error hides only the age text; the peach icon keeps the visibility set above.
          this.peachView.setVisibility(View.GONE);
        }
        // The speaker icon is shown only when the voice intro is non-empty.
        if (TextUtils.isEmpty(userInfo.getVoiceIntro()))
        {
          this.playingView.setVisibility(View.GONE);
        }
        else
        {
          this.playingView.setVisibility(View.VISIBLE);
        }
        if (userInfo.getShlVip() == 1)
          this.vipView.setVisibility(View.VISIBLE);
        else
          this.vipView.setVisibility(View.GONE);

        // Wealth 0 hides the treasure badge; other values map to an icon through
        // DensityUtil.getLevelIcon.
        if (userInfo.getWealth() == 0.0F)
        {
          this.treasureView.setVisibility(View.GONE);
        }
        else
        {
          this.treasureView.setVisibility(View.VISIBLE);
          this.treasureView.setImageResource(DensityUtil.getLevelIcon(userInfo.getWealth()));
        }

        // The charm badge needs a non-zero charm and an even gender value.
        if ((userInfo.getCharm() == 0.0D) || (userInfo.getGender() % 2 != 0))
        {
          this.charmView.setVisibility(View.GONE);
        }
        else
        {
          this.charmView.setVisibility(View.VISIBLE);
          this.charmView.setImageResource(DensityUtil.getLevelIcon(userInfo.getCharm()));
        }
        // The avatar URL is stored as the view's tag before the image load starts.
        this.avatarView.setTag(userInfo.getHeadImgURL());
        ImageLoader2.displayImage(this.avatarView, userInfo.getHeadImgURL());
        // state is 0 on a fresh instance, so the start icon shows.
        updatePlayingIcon();
      }
      return;
    }
    catch (Exception e) {
      LogUtil.trace();
      ConfirmDialog.showToast("空指针异常");
    }
  }
}
