/*
 * Shows the list of new users as the third page of JiaoYouActivity's pager. onCreate first renders
 * the JSON cached in the default SharedPreferences under "newperson" and then starts a
 * pull-to-refresh. The refresh and load-more listeners receive this activity, and saveCachedList,
 * resetPaging and onDataLoaded are the hooks they can use. The page adds itself to
 * JiaoYouActivity.actions4Refresh so the host's refresh menu entry reaches invoke, and it removes
 * itself in onDestroy.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.net.entity.RoundUserEntity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.PullToRefreshView1;
import com.google.gson.Gson;

/**
 * 新人列表
 */
public class NewPersonActivity extends BaseActivity implements View.OnClickListener, ActionCallback
{
    ListView listView;
    PersonListAdapter adapter;
    PullToRefreshView1 refreshView;
    private boolean resumed;
    /**
     * Set once a parsed result reports its current page at or past the page total; onDataLoaded
     * never clears it.
     */
    boolean allLoaded;
    int pageNumber = 1;

    static void saveCachedList(String dataString)
    {
        // commit() writes synchronously, and this single key only ever holds the latest list JSON.
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putString("newperson", dataString).commit();
    }

    /** The next refresh asks for the first page again. */
    final void resetPaging()
    {
        pageNumber = 1;
    }

    static String getCachedList()
    {
        // Returns "" when nothing has been cached yet.
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("newperson", "");
    }

    /**
     * Replaces the adapter contents with the users in dataString. The adapter is cleared first,
     * then entries are decoded one at a time, and any entry whose user ID already appeared earlier
     * in the same payload is skipped. Any exception while parsing lands in the catch block, and
     * the final check then sets rlNoData from whether the adapter holds anything. A payload that
     * fails partway therefore still shows the entries decoded before the failure.
     */
    final void onDataLoaded(String dataString)
    {
        Gson gson = new Gson();

        // 清空adapter的内容
        adapter.clearItems();

        try
        {
            ResultEntity result = gson.fromJson(dataString, ResultEntity.class);
            for (int i = 0; i < result.getContent().size(); i++)
            {
                RoundUserEntity person = gson.fromJson(result.getContent().get(i), RoundUserEntity.class);
                boolean isFind = false;
                for (RoundUserEntity e : adapter.getItems())
                {
                    if (e.getUserID() == person.getUserID())
                    {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind)
                {
                    adapter.addItem(person);
                }
            }

            // Example: currentPage 3 with pageTotal 3 sets allLoaded, while page 2 of 3 leaves it
            // unchanged.
            if (result.getCurrentPage() >= result.getPageTotal())
            {
                allLoaded = true;
            }

            if (adapter.getItems().size() == 0)
            {
                findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        }
        catch (Exception err)
        {
            findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
        }

        if (adapter.getItems().size() == 0)
        {
            findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.rlNoData).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newperson_activity);

        listView = (ListView) findViewById(R.id.lvMain);
        // The header is added before setAdapter, as ListView requires on older platform versions.
        listView.addHeaderView(new View(this));

        refreshView = (PullToRefreshView1) findViewById(R.id.pullToRefresh);
        refreshView.setOnRefreshListener(new NewPersonRefreshListener(this));
        refreshView.setOnLoadMoreListener(new NewPersonLoadMoreListener(this));

        // Uses the host's static instance as the context, which JiaoYouActivity sets before
        // starting this page.
        adapter = new PersonListAdapter(JiaoYouActivity.instance, listView);
        listView.setAdapter(adapter);

        // The cached list is rendered before the refresh starts, so the list is not empty while
        // the refresh runs.
        onDataLoaded(getCachedList());
        refreshView.startRefresh();

        JiaoYouActivity.actions4Refresh.add(this);
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes the actions4Refresh entry from onCreate.
        JiaoYouActivity.actions4Refresh.remove(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;

        // An empty list on resume, for instance after a failed load, triggers another refresh.
        if (adapter.getCount() == 0)
        {
            refreshView.startRefresh();
        }
    }

    @Override
    public void onPause()
    {
        resumed = false;
        adapter.pauseImages(); // 停止图片异步加载任务
        super.onPause();
    }

    @Override
    public final void invoke()
    {
        // Called for each registered page when the refresh entry of JiaoYouActivity's menu is
        // tapped.
        refreshView.startRefresh();
    }

    /**
     * 点击两次返回键退出
     */
    private long lastBackPressTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        { // 按下的如果是BACK
            // Two back presses within 2000 ms finish the page, while the first press, or one more
            // than 2 s later, only shows the toast and records the time.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L)
            {
                ConfirmDialog.showToast("再按一次退出界面！");
                lastBackPressTime = System.currentTimeMillis();
            }
            else
            {

                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
