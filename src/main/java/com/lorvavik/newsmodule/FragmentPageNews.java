/*
 * Shows the signed-in user's message inbox, and draws the list only from a local SQLite table
 * named message. initData fetches one page of 20 messages from the server and inserts them into
 * the table; page 1 empties the table first. When the request ends, onFinished calls dealNews,
 * which re-reads every stored row, filters it by the chosen category (nowSort) and search text
 * (searchText), and rebuilds the adapter. Read-state changes go to the server first and are then
 * copied into the table and into the unread badge through newsNum. Tapping a message's action
 * button opens a screen chosen by its goto value, and when a screen opened with REQUESTCODE
 * returns, onRefresh reloads from page 1.
 */
package com.lorvavik.newsmodule;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvavik.Bean.DesertBean;
import com.lorvavik.Bean.DesertConPojo;
import com.lorvavik.Bean.NewsPojo;
import com.lorvavik.R;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.activity.AttMainActivity;
import com.lorvavik.activity.DesertActivity;
import com.lorvavik.activity.DesertListActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.OffWorkActivity;
import com.lorvavik.activity.SalaryActivity;
import com.lorvavik.activity.ShiftsActivity;
import com.lorvavik.activity.WelfareActivity;
import com.lorvavik.adapter.NewsAdapter;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.monneymodule.MyOrderActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener, pull-to-refresh listener, search-box text watcher and adapter
 * button listener, so every callback below reads and writes the same fields.
 */
public class FragmentPageNews extends Fragment implements View.OnClickListener, XListView.IXListViewListener, TextWatcher, NewsAdapter.MyClickListener {
    private TextView tv_cancel;
    private EditText edit_search;
    private LinearLayout top_line;
    /**
     * Current search filter, trimmed by afterTextChanged on every edit. dealNews matches it
     * against msgContent with LIKE '%text%', so an empty value matches every row.
     */
    private String searchText = "";
    private RelativeLayout rl_read_message;
    private RelativeLayout rl_unread_message;
    private TextView tv_news_sort;
    /**
     * Category label chosen in the sort popup. An empty string means all categories, and dealNews
     * maps each other label to a fixed set of msgType values.
     */
    private String nowSort = "";

    private List<NewsPojo> newsLists;
    private TextView no_news_content;
    private TextView tv_unread_message;
    /**
     * Unread count last reported by the server. It drives the unread row, its number and the red
     * dot on the host activity, and dealNewsFeed lowers it by one each time a single message is
     * confirmed.
     */
    private int newsNum = 0;
    private LinearLayout news_sort;
    private PopupWindow mPop;
    private View view;
    private TextView tv_readall_message;
    private NewsAdapter adapter;
    private XListView newsList;
    /**
     * Total message count reported by the server; onFinished and onLoadMore compare it with
     * pageNumber to decide whether another page exists.
     */
    private int allCount = 0;
    /**
     * Sent to the server as the page size, while the paging checks in onFinished and onLoadMore
     * use the literal 20, so the two must stay equal.
     */
    private int pageSize = 20;
    /**
     * 1-based page index. Page 1 clears the local table before its fetch, and later pages add
     * their rows to it.
     */
    private int pageNumber = 1;
    /**
     * The fragment must be hosted by MainActivity: onCreateView casts getActivity() to it, and the
     * badge small_red_image3 is reached through it.
     */
    private MainActivity mainActivity;
    private Intent intent;
    /**
     * Request code for every screen opened from a message; onActivityResult reloads the whole list
     * when one of them returns.
     */
    private final int REQUESTCODE = 5;
    private String staffId;
    private String userName;
    /**
     * Filled by dealList from the approval-records response and passed to the list screen as an
     * extra.
     */
    private ArrayList<DesertBean> desertLists;
    private String enterTime;

    /**
     * Starts false and becomes true only when a load has finished or dealNews has run. onRefresh
     * refuses to reload while it is false, so a pull before the first load ends, or while pk_user
     * is empty and no load runs, only shows a wait toast.
     */
    private boolean isComplete = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        mainActivity = (MainActivity) getActivity();
        // initView must run before initData, because initData and its callbacks use the views it
        // looks up.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View v) {
        tv_cancel = v.findViewById(R.id.tv_cancel);
        edit_search = v.findViewById(R.id.edit_search);
        tv_news_sort = v.findViewById(R.id.tv_news_sort);
        no_news_content = v.findViewById(R.id.no_news_content);
        tv_unread_message = v.findViewById(R.id.tv_unread_message);
        tv_readall_message = v.findViewById(R.id.tv_readall_message);
        newsList = v.findViewById(R.id.news_list);
        news_sort = v.findViewById(R.id.news_sort);
        rl_read_message = v.findViewById(R.id.rl_read_message);
        rl_unread_message = v.findViewById(R.id.rl_unread_message);
        top_line = v.findViewById(R.id.top_line);
        // Picks up any text already in the box, so the first query filters by it.
        searchText = edit_search.getText().toString();
        news_sort.setOnClickListener(this);
        // Load-more starts disabled; onFinished enables it only once allCount shows more than one
        // page.
        newsList.setPullLoadEnable(false);
        newsList.setPullRefreshEnable(true);
        newsList.setXListViewListener(this);
        edit_search.addTextChangedListener(this);
        tv_cancel.setOnClickListener(this);
        rl_unread_message.setOnClickListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only on the keyboard's search action, not on each keystroke.
                // initData restarts from the first page.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBordUtil.hideKeyBord(getActivity(), edit_search);
                    pageNumber = 1;
                    initData();
                }
                // Returning false lets the editor's default handling of the action continue after
                // the search starts.
                return false;
            }
        });
    }

    private void initData() {
        // Without a stored pk_user nothing is fetched: the table is left as it is, the list keeps
        // what it shows, and isComplete stays unchanged.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getString(getActivity(), "pk_user", ""))) {
        } else {
            // Page 1 starts a fresh listing, so the table is emptied before the request. Later
            // pages add rows to what earlier pages stored, and dealNews redraws all of them
            // together.
            if (1 == pageNumber) {
                CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                synchronized (dbHelper) {
                    // The helper instance is shared, so the open check and beginTransaction run
                    // under its lock, and a closed handle is replaced by a fresh
                    // getWritableDatabase.
                    if (!sqLiteDatabase.isOpen()) {
                        sqLiteDatabase = dbHelper.getWritableDatabase();
                    }
                    sqLiteDatabase.beginTransaction();
                }
                sqLiteDatabase.execSQL("delete from message");
                DaoConfig.closeDb(null, sqLiteDatabase, true);
            }
            // The user id is part of the path and the session token goes in a header; every
            // request in this class follows the same pattern.
            String url = "https://www.shiftnews.example/mobile/message/getMessage/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
            RequestParams rp = new RequestParams(url);
            rp.addParameter("pageSize", pageSize);
            rp.addParameter("pageNumber", pageNumber);
            rp.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));
            // The request is asynchronous, so initData returns before the table is filled, and the
            // list is redrawn only from onFinished.
            x.http().get(rp, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    newsList.stopRefresh();
                    try {
                        JSONObject js = new JSONObject(result);
                        JSONObject status = js.getJSONObject("status");
                        String code = status.optString("code");
                        if (code.equals("0")) {
                            JSONObject data = js.getJSONObject("data");
                            JSONArray list = data.getJSONArray("list");
                            // unreadCount feeds the badge and totalCount feeds the paging checks
                            // in onFinished; a missing key reads as 0 through optInt.
                            newsNum = data.optInt("unreadCount");
                            allCount = data.optInt("totalCount");
                            if (list.length() > 0) {
                                CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
                                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                                synchronized (dbHelper) {
                                    if (!sqLiteDatabase.isOpen()) {
                                        sqLiteDatabase = dbHelper.getWritableDatabase();
                                    }
                                    sqLiteDatabase.beginTransaction();
                                }
                                // Each message becomes one row tagged with the current pk_user as
                                // uId, which is the column every dealNews query filters on.
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject js1 = (JSONObject) list.get(i);
                                    String id = js1.optString("objectId");
                                    String time = js1.optString("createdAt");
                                    JSONObject msgCon = js1.getJSONObject("msgContent");
                                    String type = msgCon.optString("msgType");
                                    String title = msgCon.optString("title");
                                    String content = msgCon.optString("content");
                                    // Missing optional keys are stored as empty strings, so the
                                    // goto switch in click and the intent extras receive "" for
                                    // them.
                                    String staffId = (msgCon.has("staffId")) ? msgCon.optString("staffId") : "";
                                    String go = (msgCon.has("goto")) ? msgCon.optString("goto") : "";
                                    String ouId = (msgCon.has("ouId")) ? msgCon.optString("ouId") : "";
                                    int isRead;
                                    // The server's status is true for a read message, stored here
                                    // as readStatus 0. False is stored as 1, the value the item
                                    // click and the action button treat as unread, and it also
                                    // turns on the host's red dot.
                                    if (js1.optBoolean("status")) {
                                        isRead = 0;
                                    } else {
                                        mainActivity.small_red_image3.setVisibility(View.VISIBLE);
                                        isRead = 1;
                                    }
                                    sqLiteDatabase.execSQL("insert into message(messageId,msgTitle,msgContent,msgType,msgTime,readStatus,staffId,goto,ouId,uId) values(?,?,?,?,?,?,?,?,?,?);", new Object[]{id,
                                            title, content, type, time, isRead, staffId, go, ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                                }
                                DaoConfig.closeDb(null, sqLiteDatabase, true);
                            } else {
                                // An empty page hides the unread row and shows the empty-state
                                // text; dealNews still runs from onFinished and sets the final
                                // visibility from what the table holds.
                                rl_read_message.setVisibility(View.GONE);
                                no_news_content.setVisibility(View.VISIBLE);
                            }
                        } else if (code.equals("110")) {
                            MyDialog.getTokenDialog(mainActivity);
                        } else {
                            no_news_content.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (getActivity() != null) {
                        // The toast is shown only while the fragment is attached, because it needs
                        // the activity as its context.
                        Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                    }
                    newsList.stopRefresh();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    newsList.stopRefresh();
                }

                @Override
                public void onFinished() {
                    // onFinished runs after success, error or cancel alike, so paging, badge and
                    // redraw are all settled here. Example: with allCount 45 on page 1, 45 > 20
                    // enables load-more; on page 3, 45 > 60 fails, and because 45 > 0 the footer
                    // text ends paging.
                    if (allCount > pageNumber * 20) {
                        newsList.setPullLoadEnable(true);
                    } else if (allCount > 0) {
                        newsList.setFooterText("已无更多记录");
                        newsList.setPullLoadEnableLoadmore(false);
                    } else {
                        newsList.setPullLoadEnable(false);
                    }
                    // The badge follows newsNum from the last successful response, which overrides
                    // the red dot that an unread row may have turned on in onSuccess.
                    if (newsNum > 0) {
                        rl_read_message.setVisibility(View.VISIBLE);
                        tv_unread_message.setText(newsNum + "");
                        mainActivity.small_red_image3.setVisibility(View.VISIBLE);
                    } else {
                        rl_read_message.setVisibility(View.GONE);
                        mainActivity.small_red_image3.setVisibility(View.GONE);
                    }
                    // dealNews needs the activity as a Context, so the redraw is skipped if the
                    // fragment was detached while the request ran.
                    if (getActivity() != null) {
                        dealNews();
                    }
                    isComplete = true;
                }
            });
        }
    }

    /**
     * Replaces the cached listing with the server's unread-only list: it empties the table,
     * fetches the unread messages in one unpaged request, and redraws through dealNews in
     * onFinished. Load-more is switched off first, because this request sends no page parameters
     * and sets no allCount.
     */
    private void dealUnreaded() {
        if (TextUtils.isEmpty(SharedPreferencesUtils.getString(getActivity(), "pk_user", ""))) {
        } else {
            newsList.setPullLoadEnable(false);
            CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            synchronized (dbHelper) {
                if (!sqLiteDatabase.isOpen()) {
                    sqLiteDatabase = dbHelper.getWritableDatabase();
                }
                sqLiteDatabase.beginTransaction();
            }
            sqLiteDatabase.execSQL("delete from message");
            DaoConfig.closeDb(null, sqLiteDatabase, true);
            String url = "https://www.shiftnews.example/mobile/message/getUnreadMessage/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
            RequestParams rp = new RequestParams(url);
            rp.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));
            x.http().get(rp, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    newsList.stopRefresh();
                    try {
                        JSONObject js = new JSONObject(result);
                        JSONObject status = js.getJSONObject("status");
                        String code = status.optString("code");
                        if (code.equals("0")) {
                            JSONObject data = js.getJSONObject("data");
                            JSONArray list = data.getJSONArray("list");
                            // This response gives the unread count under the key count rather than
                            // unreadCount.
                            newsNum = data.optInt("count");
                            if (list.length() > 0) {
                                CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
                                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                                synchronized (dbHelper) {
                                    if (!sqLiteDatabase.isOpen()) {
                                        sqLiteDatabase = dbHelper.getWritableDatabase();
                                    }
                                    sqLiteDatabase.beginTransaction();
                                }
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject js1 = (JSONObject) list.get(i);
                                    String id = js1.optString("objectId");
                                    String time = js1.optString("createdAt");
                                    JSONObject msgCon = js1.getJSONObject("msgContent");
                                    String type = msgCon.optString("msgType");
                                    String title = msgCon.optString("title");
                                    String content = msgCon.optString("content");
                                    String staffId = (msgCon.has("staffId")) ? msgCon.optString("staffId") : "";
                                    String go = (msgCon.has("goto")) ? msgCon.optString("goto") : "";
                                    String ouId = (msgCon.has("ouId")) ? msgCon.optString("ouId") : "";
                                    int isRead;
                                    if (js1.optBoolean("status")) {
                                        isRead = 0;
                                    } else {
                                        mainActivity.small_red_image3.setVisibility(View.VISIBLE);
                                        isRead = 1;
                                    }
                                    sqLiteDatabase.execSQL("insert into message(messageId,msgTitle,msgContent,msgType,msgTime,readStatus,staffId,goto,ouId,uId) values(?,?,?,?,?,?,?,?,?,?);", new Object[]{id,
                                            title, content, type, time, isRead, staffId, go, ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                                }
                                DaoConfig.closeDb(null, sqLiteDatabase, true);
                            } else {
                                rl_read_message.setVisibility(View.GONE);
                                no_news_content.setVisibility(View.VISIBLE);
                            }
                        } else if (code.equals("110")) {
                            MyDialog.getTokenDialog(mainActivity);
                        } else {
                            no_news_content.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                    newsList.stopRefresh();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    newsList.stopRefresh();
                }

                @Override
                public void onFinished() {
                    // Unlike onFinished in initData, this one does not touch the host's red dot;
                    // it stays as onSuccess left it.
                    if (newsNum > 0) {
                        rl_read_message.setVisibility(View.VISIBLE);
                        tv_unread_message.setText(newsNum + "");
                    } else {
                        rl_read_message.setVisibility(View.GONE);
                    }
                    dealNews();
                    isComplete = true;
                }
            });
        }
    }

    /**
     * Rebuilds the visible list from the local table alone. It picks a query by nowSort, keeps
     * rows whose first five value columns are non-empty, and installs a new NewsAdapter. It runs
     * after every load and on every category change, so a category covers only the messages
     * already stored.
     */
    private void dealNews() {
        CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        synchronized (dbHelper) {
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = dbHelper.getWritableDatabase();
            }
            sqLiteDatabase.beginTransaction();
            Cursor cursor = null;
            // With no category chosen, only uId and the search text limit the rows. SQLite's LIKE
            // ignores case for ASCII letters.
            if (TextUtils.isEmpty(nowSort)) {
                cursor = sqLiteDatabase.rawQuery("select * from message where uId= ? and msgContent like ?", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%"});
            } else if (nowSort.equals("系统")) {
                cursor = sqLiteDatabase.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);",
                        new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "系统", "%" + searchText + "%", "System", "%" + searchText + "%", "System_Setting", "%" + searchText + "%", "Mass_To_Staff", "%" + searchText + "%", "Staff_Management"});
            } else if (nowSort.equals("招聘")) {
                cursor = sqLiteDatabase.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);",
                        new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "招聘", "%" + searchText + "%", "Recruitment_Demand", "%" + searchText + "%", "Recruitment_Resume", "%" + searchText + "%", "Recruitment_Arrangement", "%" + searchText + "%", "Recruitment_Approve"});
            } else if (nowSort.equals("考勤")) {
                cursor = sqLiteDatabase.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);",
                        new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Attendance_Work", "%" + searchText + "%", "Attendance_Overtime", "%" + searchText + "%", "Attendance_TimeOff", "%" + searchText + "%", "考勤"});
            } else if (nowSort.equals("排班")) {
                cursor = sqLiteDatabase.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? );",
                        new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Schedule_Plan", "%" + searchText + "%", "Schedule_Change", "%" + searchText + "%", "排班"});
            } else if (nowSort.equals("薪资")) {
                cursor = sqLiteDatabase.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);",
                        new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Salary", "%" + searchText + "%", "薪资", "%" + searchText + "%", "Salary_Complaint"});
            } else if (nowSort.equals("离职")) {
                cursor = sqLiteDatabase.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);",
                        new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Leave", "%" + searchText + "%", "离职", "%" + searchText + "%", "Leave_Evaluation"});
            } else if (nowSort.equals("时币")) {
                // This branch has seven alternatives, so its argument array holds 15 entries: the
                // uId, then a search pattern and a type for each alternative.
                cursor = sqLiteDatabase.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?" +
                                "or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);",
                        new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Time_Coin", "%" + searchText + "%", "时币", "%" + searchText + "%", "Commodity_Management",
                                "%" + searchText + "%", "Commodity_Approve", "%" + searchText + "%", "Order_Form_Management", "%" + searchText + "%", "Order_New", "%" + searchText + "%", "Order_Sale_Service"});
            } else if (nowSort.equals("入职")) {
                cursor = sqLiteDatabase.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);",
                        new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Entry", "%" + searchText + "%", "入职"});
            }
            // Any label not handled above leaves cursor null and falls through to the empty-list
            // branch below.
            newsLists = new ArrayList<>();
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Columns are read by position, 1 to 9, so the table's column order must match
                    // these indices.
                    NewsPojo newsPojo = new NewsPojo(cursor.getString(1), cursor.getString(4), cursor.getString(5), cursor.getString(2), cursor.getString(3), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
                    // A row with an empty value in any of columns 1 to 5 is left out of the list.
                    if (!TextUtils.isEmpty(cursor.getString(1)) && !TextUtils.isEmpty(cursor.getString(2)) && !TextUtils.isEmpty(cursor.getString(3)) && !TextUtils.isEmpty(cursor.getString(4)) && !TextUtils.isEmpty(cursor.getString(5))) {
                        newsLists.add(newsPojo);
                    }
                }
                DaoConfig.closeDb(cursor, sqLiteDatabase, true);
                no_news_content.setVisibility(View.GONE);
                // The filtered rows pass through ListUtil.getNewsList2 before they reach the
                // adapter.
                newsLists = ListUtil.getNewsList2(newsLists);
                adapter = new NewsAdapter(newsLists, getActivity(), this);
                newsList.setAdapter(adapter);
                // Scrolls toward the first row of the newest page: page 1 selects row 1 and page 2
                // selects row 21.
                newsList.setSelection((pageNumber * 20 - 19));
                adapter.notifyDataSetChanged();
                isComplete = true;
                // The read-all link is wired only here, so it responds only after a listing with
                // at least one row. It also resets the category to all.
                tv_readall_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nowSort = "";
                        tv_news_sort.setText("全部");
                        markAllReaded();
                    }
                });
                newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The positions the list reports are one ahead of the newsLists indices,
                        // so the code reads position - 1. Only an unread item (1) changes: it is
                        // marked read in memory at once and then confirmed with the server.
                        if (newsLists.get(position - 1).getIsRead() == 1) {
                            newsLists.get(position - 1).setIsRead(0);
                            adapter.notifyDataSetChanged();
                            dealNewsFeed(newsLists.get(position - 1));
                        }
                    }
                });
            } else {
                // With no rows, an adapter over the empty list replaces the old one, so rows from
                // an earlier listing are no longer shown.
                DaoConfig.closeDb(cursor, sqLiteDatabase, true);
                adapter = new NewsAdapter(newsLists, getActivity(), this);
                newsList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                no_news_content.setVisibility(View.VISIBLE);
                isComplete = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel clears the box first, which empties searchText through afterTextChanged, so
            // the page-1 reload that follows is not filtered.
            case R.id.tv_cancel:
                KeyBordUtil.hideKeyBord(getActivity(), edit_search);
                tv_cancel.setVisibility(View.GONE);
                news_sort.setVisibility(View.VISIBLE);
                edit_search.setText("");
                pageNumber = 1;
                initData();
                break;
            case R.id.news_sort:
                doNewsSort();
                break;
            // The unread row switches to the unread-only listing and resets the category label to
            // all.
            case R.id.rl_unread_message:
                nowSort = "";
                tv_news_sort.setText("全部");
                dealUnreaded();
                break;
        }
    }

    /**
     * Builds a new popup on each call and highlights the option that matches the label in
     * tv_news_sort. Each option sets nowSort and the label to the same string, then dealSort
     * re-queries the table.
     */
    private void doNewsSort() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.news_sort_pop, null);
        TextView all_sort = view.findViewById(R.id.all_sort);
        TextView recruit_sort = view.findViewById(R.id.recruit_sort);
        TextView check_sort = view.findViewById(R.id.check_sort);
        TextView setting_sort = view.findViewById(R.id.setting_sort);
        TextView work_sort = view.findViewById(R.id.work_sort);
        TextView salary_sort = view.findViewById(R.id.salary_sort);
        TextView coin_sort = view.findViewById(R.id.coin_sort);
        TextView desert_sort = view.findViewById(R.id.desert_sort);
        TextView entry_sort = view.findViewById(R.id.entry_sort);
        // The switch compares against the label shown on screen, so the label and nowSort must
        // stay in step for the right option to be highlighted.
        switch (tv_news_sort.getText().toString()) {
            case "全部":
                all_sort.setTextColor(Color.parseColor("#4FBEBE"));
                break;
            case "招聘":
                recruit_sort.setTextColor(Color.parseColor("#4FBEBE"));
                break;
            case "考勤":
                check_sort.setTextColor(Color.parseColor("#4FBEBE"));
                break;
            case "系统":
                setting_sort.setTextColor(Color.parseColor("#4FBEBE"));
                break;
            case "排班":
                work_sort.setTextColor(Color.parseColor("#4FBEBE"));
                break;
            case "薪资":
                salary_sort.setTextColor(Color.parseColor("#4FBEBE"));
                break;
            case "时币":
                coin_sort.setTextColor(Color.parseColor("#4FBEBE"));
                break;
            case "离职":
                desert_sort.setTextColor(Color.parseColor("#4FBEBE"));
                break;
            case "入职":
                entry_sort.setTextColor(Color.parseColor("#4FBEBE"));
                break;
        }
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dealPop(mPop);
        // Choosing all leaves load-more as it is, while each named category below turns it off,
        // since filtering works only on rows already stored.
        all_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowSort = "";
                tv_news_sort.setText("全部");
                dealSort(mPop);
            }
        });
        recruit_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowSort = "招聘";
                tv_news_sort.setText("招聘");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        check_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowSort = "考勤";
                tv_news_sort.setText("考勤");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        setting_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowSort = "系统";
                tv_news_sort.setText("系统");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        work_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowSort = "排班";
                tv_news_sort.setText("排班");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        salary_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowSort = "薪资";
                tv_news_sort.setText("薪资");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        coin_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowSort = "时币";
                tv_news_sort.setText("时币");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        desert_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowSort = "离职";
                tv_news_sort.setText("离职");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        entry_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowSort = "入职";
                tv_news_sort.setText("入职");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
    }

    /**
     * Redraws from the table with the new nowSort before closing the popup; no server request is
     * made.
     */
    private void dealSort(PopupWindow mPop) {
        dealNews();
        mPop.dismiss();
    }

    /**
     * Confirms one message on the server. Only on code "0" does it lower newsNum, update the badge
     * and set that row's readStatus to 0 in the table. The caller has already marked the item read
     * in memory, so if the request fails the screen shows it as read while the table still holds 1
     * until the next reload.
     */
    private void dealNewsFeed(final NewsPojo pojo) {
        String url = "https://www.shiftnews.example/mobile/message/confirmed/" + pojo.getId();
        RequestParams rp = new RequestParams(url);
        rp.addParameter("confirmUId", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        rp.addParameter("remark", "");
        rp.addParameter("msgType", pojo.getType());
        rp.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    JSONObject status = js.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
                        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                        synchronized (dbHelper) {
                            if (!sqLiteDatabase.isOpen()) {
                                sqLiteDatabase = dbHelper.getWritableDatabase();
                            }
                            sqLiteDatabase.beginTransaction();
                            // Example: newsNum 3 becomes 2 and the badge shows 2; from 1 it
                            // becomes 0, and the unread row and red dot are hidden.
                            newsNum--;
                            if (newsNum > 0) {
                                mainActivity.small_red_image3.setVisibility(View.VISIBLE);
                                rl_read_message.setVisibility(View.VISIBLE);
                                tv_unread_message.setText(newsNum + "");
                            } else {
                                mainActivity.small_red_image3.setVisibility(View.GONE);
                                rl_read_message.setVisibility(View.GONE);
                            }
                            // Matching on both messageId and uId changes only the current user's
                            // copy of the message.
                            sqLiteDatabase.execSQL("update message set readStatus=? where messageId=? and uId=?", new Object[]{0, pojo.getId(), SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                            DaoConfig.closeDb(null, sqLiteDatabase, true);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(mainActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks the server with a PUT to mark all of this user's messages read, then reloads the
     * listing.
     */
    private void markAllReaded() {
        String url = "https://www.shiftnews.example/mobile/message/markRead/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        RequestParams rp = new RequestParams(url);
        rp.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    JSONObject status = js.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
                        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                        synchronized (dbHelper) {
                            if (!sqLiteDatabase.isOpen()) {
                                sqLiteDatabase = dbHelper.getWritableDatabase();
                            }
                            sqLiteDatabase.beginTransaction();
                            // After a successful call the badge and red dot are cleared at once,
                            // before the reload in onFinished brings fresh counts.
                            newsNum = 0;
                            mainActivity.small_red_image3.setVisibility(View.GONE);
                            rl_read_message.setVisibility(View.GONE);
                            sqLiteDatabase.execSQL("update message set readStatus=? where uId=?", new Object[]{0, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                            DaoConfig.closeDb(null, sqLiteDatabase, true);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(mainActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, failure or cancel, so the table is emptied and
                // page 1 reloaded every time. The readStatus update in onSuccess is therefore
                // replaced by what the server returns next.
                CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                synchronized (dbHelper) {
                    if (!sqLiteDatabase.isOpen()) {
                        sqLiteDatabase = dbHelper.getWritableDatabase();
                    }
                    sqLiteDatabase.beginTransaction();
                }
                sqLiteDatabase.execSQL("delete from message");
                DaoConfig.closeDb(null, sqLiteDatabase, true);
                pageNumber = 1;
                initData();
            }
        });
    }

    private void dealPop(PopupWindow mPop) {
        // Anchors the popup just below top_line. The touch interceptor returns false, so touches
        // go on to the popup's own handling.
        mPop.setTouchable(true);
        mPop.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.guid_in_job));
        mPop.showAsDropDown(top_line);
    }

    @Override
    public void onRefresh() {
        // Both pull-to-refresh and a return from a REQUESTCODE screen arrive here; the listing
        // resets to page 1 and the all category.
        pageNumber = 1;
        nowSort = "";
        tv_news_sort.setText("全部");
        no_news_content.setVisibility(View.GONE);
        // The table is emptied whether or not the reload below runs.
        CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        synchronized (dbHelper) {
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = dbHelper.getWritableDatabase();
            }
            sqLiteDatabase.beginTransaction();
        }
        sqLiteDatabase.execSQL("delete from message");
        DaoConfig.closeDb(null, sqLiteDatabase, true);
        // isComplete is cleared before initData, so a second pull during this load is turned away
        // with a toast.
        if (isComplete) {
            isComplete = false;
            initData();
            // The refresh time is passed as the current epoch milliseconds in text form.
            newsList.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(mainActivity, "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // Both indicators stop at once; initData's callbacks stop the refresh again when the
        // request ends.
        newsList.stopRefresh();
        newsList.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page first, then checks that allCount exceeds the rows the earlier
        // pages hold. Example: with allCount 45, moving to page 3 tests 45 > 40 and fetches rows
        // 41 to 45; moving to page 4 tests 45 > 60, which fails and shows the end-of-records
        // footer. pageNumber stays raised even when no request is made.
        pageNumber++;
        if (allCount > (pageNumber * 20 - 20)) {
            initData();
            newsList.setPullLoadEnable(true);
        } else {
            newsList.setFooterText("已无更多记录");
            newsList.setPullLoadEnableLoadmore(false);
        }
        newsList.stopRefresh();
        newsList.stopLoadMore();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing swaps the sort button for the cancel button. Clearing the text does not swap them
        // back; only the cancel click does.
        if (!TextUtils.isEmpty(s.toString())) {
            tv_cancel.setVisibility(View.VISIBLE);
            news_sort.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // searchText follows every edit, so any later dealNews, such as after a category change,
        // already filters by the typed text even before search is pressed.
        if (!TextUtils.isEmpty(s.toString())) {
            searchText = s.toString().trim();
        } else {
            searchText = "";
        }
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_click_check:
                Log.i("", "点击查看");
                Integer num = (Integer) v.getTag();
                if (newsLists.get(num).getIsRead() == 1) {
                    newsLists.get(num).setIsRead(0);
                    adapter.notifyDataSetChanged();
                    dealNewsFeed(newsLists.get(num));
                }
                String go = newsLists.get(num).getGo();
                String ouId = newsLists.get(num).getOuId();
                String title = newsLists.get(num).getTitle();
                CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                switch (go) {
                    case "Order":
                        intent = new Intent(getActivity(), MyOrderActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "Salary":
                        intent = new Intent(getActivity(), SalaryActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "Attendance":
                        intent = new Intent(getActivity(), AttMainActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "Benefit":
                        intent = new Intent(getActivity(), WelfareActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "Overtime":
                        intent = new Intent(getActivity(), OffWorkActivity.class);
                        intent.putExtra("kind", "addWork");
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "TimeOff":
                        intent = new Intent(getActivity(), OffWorkActivity.class);
                        intent.putExtra("kind", "offWork");
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    // Leave goes through dealList, which picks the screen after an
                    // approval-records request; the intent created on this line is never started.
                    case "Leave":
                        intent = new Intent(getActivity(), DesertListActivity.class);
                        dealList(ouId);
                        break;
                    case "Schedule":
                        intent = new Intent(getActivity(), ShiftsActivity.class);
                        // Schedule needs the staff id stored in the entry table (column 1) for
                        // this ouId and user; if no such row exists, no screen opens.
                        synchronized (dbHelper) {
                            if (!sqLiteDatabase.isOpen()) {
                                sqLiteDatabase = dbHelper.getWritableDatabase();
                            }
                            sqLiteDatabase.beginTransaction();
                            Cursor cursor = sqLiteDatabase.rawQuery("select * from entry where ouId = ? and uId = ?", new String[]{ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                            if (cursor.moveToFirst()) {
                                String sfId1 = cursor.getString(1);
                                intent.putExtra("ouId", ouId);
                                intent.putExtra("staffId", sfId1);
                                startActivityForResult(intent, REQUESTCODE);
                            }
                            DaoConfig.closeDb(cursor, sqLiteDatabase, true);
                        }
                        break;
                    case "Entry":
                        intent = new Intent(getActivity(), GoJobActivity.class);
                        synchronized (dbHelper) {
                            if (!sqLiteDatabase.isOpen()) {
                                sqLiteDatabase = dbHelper.getWritableDatabase();
                            }
                            sqLiteDatabase.beginTransaction();
                            Cursor cursor = sqLiteDatabase.rawQuery("select * from entry where ouId = ? and uId = ?", new String[]{ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                            if (cursor.moveToFirst()) {
                                String sfId2 = cursor.getString(1);
                                String JobStatus = cursor.getString(7);
                                // canEdit is true only when the stored job status in column 7 is
                                // SS0 or SS3.
                                Boolean canEdit = "SS0".equals(JobStatus) || "SS3".equals(JobStatus)?true:false;
                                intent.putExtra("ouId", ouId);
                                intent.putExtra("staffId", sfId2);
                                intent.putExtra("canEdit", canEdit);
                                startActivityForResult(intent, REQUESTCODE);
                            }
                            DaoConfig.closeDb(cursor, sqLiteDatabase, true);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Reads this user's staff id, name and entry time for ouId from the entry table into fields,
     * then requests the approval records for ouId. A non-empty result opens the list screen with
     * the records, started for a result. An empty one opens the single-form screen with
     * startActivity, so its return does not reload this list.
     */
    private void dealList(final String ouId) {
        CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        synchronized (dbHelper) {
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = dbHelper.getWritableDatabase();
            }
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from entry where ouId = ? and uId = ?", new String[]{ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
            // If no entry row matches, staffId, userName and enterTime keep the values an earlier
            // call stored.
            if (cursor.moveToFirst()) {
                staffId = cursor.getString(1);
                userName = cursor.getString(3);
                enterTime = cursor.getString(5);
            }
            DaoConfig.closeDb(cursor, sqLiteDatabase, true);
        }
        desertLists = new ArrayList<>();
        if (desertLists.size() > 0) {
            desertLists.clear();
        }
        String url = "https://www.shiftnews.example/mobile/approval/records/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        RequestParams rp = new RequestParams(url);
        rp.addBodyParameter("ouId", ouId);
        // The connection timeout is set to 20000 milliseconds, which is 20 seconds.
        rp.setConnectTimeout(20000);
        rp.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));
        x.http().get(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    JSONObject status = js.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONArray jsonArray = js.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DesertBean desertBean = new DesertBean();
                                JSONObject data = (JSONObject) jsonArray.get(i);
                                desertBean.setStatus(data.optString("status"));
                                desertBean.setAppraiser(data.optString("appraiser"));
                                desertBean.setCreatedAt(data.optString("createdAt"));
                                desertBean.setUpdatedAt(data.optString("updatedAt"));
                                desertBean.setRemark(data.optString("remark"));
                                desertBean.setObjectId(data.optString("objectId"));
                                desertBean.setOuId(data.optString("ouId"));
                                desertBean.setuId(data.optString("uId"));
                                DesertConPojo pojo = new DesertConPojo();
                                JSONObject content = data.getJSONObject("content");
                                pojo.setLeaveTime(content.optString("leaveTime"));
                                pojo.setReason(content.optString("reason"));
                                pojo.setType(content.optString("type"));
                                desertBean.setContent(pojo);
                                desertLists.add(desertBean);
                            }
                            Intent intent = new Intent(getActivity(), DesertListActivity.class);
                            intent.putExtra("desertLists", desertLists);
                            intent.putExtra("ouId", ouId);
                            intent.putExtra("staffId", staffId);
                            intent.putExtra("enterTime", enterTime);
                            startActivityForResult(intent, REQUESTCODE);
                        } else {
                            Intent intent = new Intent(getActivity(), DesertActivity.class);
                            intent.putExtra("ouId", ouId);
                            intent.putExtra("staffId", staffId);
                            intent.putExtra("class", "MainActivity");
                            intent.putExtra("enterTime", enterTime);
                            startActivity(intent);
                        }
                    } else if (code.equals("110")) {
                        Intent intent = new Intent(getActivity(), Activity_login.class);
                        startActivity(intent);
                        ActivityUtil.exitClient(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUESTCODE == requestCode) {
            onRefresh();
        }
    }
}
