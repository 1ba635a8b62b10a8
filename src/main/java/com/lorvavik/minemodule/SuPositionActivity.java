/*
 * Shows the signed-in user's job applications as a paged, filterable list with pull-to-refresh and
 * load-more. A load is a chain of asynchronous requests. initData fetches one page of applications
 * into recordList. dealStatus then clears and refills the local entry table and bacLists with the
 * user's staff records. dealRecruit fetches one recruit detail per record and pairs records with
 * details into the two adapter lists once every detail has arrived. The fields index, status,
 * allCount and isComplete are shared across the chain and gate refresh and paging, while a
 * broadcast receiver and results from SignRecordActivity can restart the chain from page one.
 */
package com.lorvavik.minemodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.EntrySouPojo;
import com.lorvavik.Bean.HandingPojo;
import com.lorvavik.Bean.OrganPojo;
import com.lorvavik.Bean.OwnerPojo;
import com.lorvavik.Bean.OwnerRecruitPojo;
import com.lorvavik.Bean.RecordPojo;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.adapter.PositionAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener and as the XListView listener, so pull-to-refresh and load-more
 * arrive as onRefresh and onLoadMore on this class.
 */
public class SuPositionActivity extends BaseActivity implements OnClickListener, XListView.IXListViewListener {
    /**
     * Back area; a click on it finishes the activity.
     */
    private LinearLayout image_line;
    /**
     * Opens the status filter popup when clicked, and tv_sort shows the label of the chosen
     * filter.
     */
    private LinearLayout sort_line;
    private TextView tv_sort;
    private XListView position_lv;
    /**
     * Anchor view below which the filter popup drops down.
     */
    private RelativeLayout head_line;
    /**
     * Prevents overlapping loads. It is cleared when a refresh starts and set again only when a
     * load ends, so a refresh during a load is refused with a toast.
     */
    private boolean isComplete = false;
    /**
     * Applications parsed from every page loaded since the last page-one load; later pages are
     * appended, and only a page-one load that finds entries already present clears it.
     */
    private List<RecordPojo> recordList;
    /**
     * Recruit details gathered by dealRecruit in the order their responses complete, not the order
     * in which they were requested.
     */
    private List<RequirePojo> requireList;
    private PositionAdapter adapter;
    /**
     * Every context lookup goes through weak.get(), and onCreate builds the views and starts
     * loading only when it is non-null.
     */
    private WeakReference<SuPositionActivity> weak;
    private SweetAlertDialog mDialog;
    /**
     * One-based page number sent as pageNumber; pages hold 10 records, so page n covers records
     * (n-1)*10+1 to n*10.
     */
    private int index = 1;
    private PosRec posRec;
    /**
     * Staff records filled by dealStatus; the item click handler searches them for a staffId that
     * matches the tapped recruit.
     */
    private List<EntrySouPojo> bacLists;
    private String staffId;
    /**
     * Filter sent as the status parameter on every application request; it is null until the popup
     * sets it to an empty string for all records or to a code from R0 to R14.
     */
    private String status;
    private TextView no_pos_content;
    /**
     * Request code for SignRecordActivity; onActivityResult acts on the result code alone.
     */
    private static final int SUP_REQUEST_CODE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_su_position);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<SuPositionActivity>(this);
        posRec = new PosRec();
        // Any broadcast with this action reloads page one through PosRec; onDestroy holds the
        // matching unregister.
        registerReceiver(posRec, new IntentFilter("com.o4bs.pos.change.action"));
        recordList = new ArrayList<>();
        requireList = new ArrayList<>();
        bacLists = new ArrayList<EntrySouPojo>();
        // The adapter lists are created before any load, so onFinished can clear them even when
        // the first request returns nothing.
        requireAdapterList = new ArrayList<RequirePojo>();
        recordAdapterList = new ArrayList<RecordPojo>();
        // One loading dialog is shared by every request in the chain; failure paths dismiss it,
        // and on success it is dismissed only after dealRecruit has paired all the details.
        mDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        if (weak.get() != null) {
            initView(weak.get());
            initData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (posRec != null) {
            unregisterReceiver(posRec);
        }
    }

    /**
     * When false, dealStatus shows MyDialog.getOffDialog after storing the staff list.
     */
    private boolean Status = true;
    /**
     * Total record count the server reports for the current filter; it is compared against index *
     * 10 to decide whether more pages exist.
     */
    private int allCount;

    /**
     * Starts a load by requesting page index for the current filter and appending the results to
     * recordList. Its onFinished either continues with dealStatus or, when there are no records at
     * all, shows an empty adapter and allows refresh again.
     */
    private void initData() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // Only a page-one load discards earlier pages; later loads append, so the list grows by up
        // to 10 records per load.
        if (index == 1 && recordList.size() > 0) {
            recordList.clear();
            // newRecordList is reset to an empty list, so if this request adds nothing, onFinished
            // takes its empty branch instead of reusing the previous records.
            newRecordList = new ArrayList<>();
        }
        if (index == 1 && bacLists.size() > 0) {
            bacLists.clear();
        }
        String url = "https://api.example/mobile/application/appliedRecruits/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        params.addParameter("status", status);
        params.addParameter("pageSize", 10);
        params.addParameter("pageNumber", index);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object1 = new JSONObject(result);
                    String code = object1.getJSONObject("status").optString("code");
                    // Code "0" is parsed, "110" opens the token dialog, and any other code shows
                    // the empty-content text.
                    if ("0".equals(code)) {
                        JSONObject data = object1.getJSONObject("data");
                        // A response without count is handled like an empty result.
                        if (data.has("count")) {
                            allCount = data.optInt("count");
                            // Each result becomes a RecordPojo. preferSchedule is optional, but
                            // handling is read with getJSONObject, which throws when it is absent;
                            // that ends parsing and keeps the records already added from this
                            // page.
                            JSONArray array = data.getJSONArray("results");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    RecordPojo recordPojo = new RecordPojo();
                                    JSONObject apply = (JSONObject) array.get(i);
                                    recordPojo.setObjectId(apply.optString("objectId"));
                                    recordPojo.setrId(apply.optString("rId"));
                                    recordPojo.setuId(apply.optString("uId"));
                                    recordPojo.setCreatedAt(apply.optString("createdAt"));
                                    recordPojo.setUpdatedAt(apply.optString("updatedAt"));
                                    recordPojo.setWorkdays(apply.optString("workdays"));
                                    if (apply.has("preferSchedule")) {
                                        JSONArray array1 = apply.getJSONArray("preferSchedule");
                                        List<String> preferSchedule = new ArrayList<>();
                                        for (int j = 0; j < array1.length(); j++) {
                                            preferSchedule.add(array1.getString(j));
                                        }
                                        recordPojo.setPreferSchedule(preferSchedule);
                                    }
                                    JSONObject handling = apply.getJSONObject("handling");
                                    HandingPojo handingPojo = new HandingPojo();
                                    handingPojo.setStatus(handling.optString("status"));
                                    recordPojo.setHandling(handingPojo);
                                    recordList.add(recordPojo);
                                }
                            } else {
                                // An empty results array dismisses the dialog and shows the empty
                                // text; on later pages recordList still holds earlier records, so
                                // onFinished continues the chain with them.
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                no_pos_content.setVisibility(View.VISIBLE);
                            }
                            // Rebuilt from the whole accumulated recordList through
                            // ListUtil.getRecordsList; dealRecruit and the adapter both work from
                            // this list.
                            newRecordList = ListUtil.getRecordsList(recordList);
                        } else {
                            no_pos_content.setVisibility(View.VISIBLE);
                            mDialog.dismiss();
                        }
                    } else if (code.equals("110")) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        no_pos_content.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Stepping index back makes the next load-more ask for the same page again: a
                // failed page 3 leaves index at 2, and the next load-more requests 3 again. Page
                // one is never decremented.
                if (index > 1) {
                    index--;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            // Runs after success, error or cancel, so either the chain continues or the empty list
            // is shown, whatever the outcome.
            @Override
            public void onFinished() {
                if (newRecordList != null && newRecordList.size() > 0) {
                    dealStatus();
                } else {
                    // Empty branch: both adapter lists are cleared, a fresh adapter is set with
                    // load-more off, and isComplete is set so refresh is accepted again.
                    requireAdapterList.clear();
                    recordAdapterList.clear();
                    isComplete = true;
                    adapter = new PositionAdapter(requireAdapterList, recordAdapterList, weak.get());
                    position_lv.setAdapter(adapter);
                    position_lv.setPullLoadEnable(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Replaces the local entry table with the user's current staff records and fills bacLists. Its
     * onFinished then calls dealRecruit whatever the outcome of the request.
     */
    private void dealStatus() {
        //清空之前的数据
        CityDbHelper dbHelper = CityDbHelper.getInstance(weak.get());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Reopening the database and starting the transaction happen while holding the shared
        // helper; DaoConfig.closeDb is then handed that database.
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();
        }
        // The delete runs before the staff request is sent, so if that request fails the entry
        // table stays empty.
        database.execSQL("delete from entry");
        DaoConfig.closeDb(null, database, true);
        //添加员工数据
        String url = "https://api.example/mobile/staff/getStaffsByUid";
        RequestParams params = new RequestParams(url);
        params.addParameter("uid", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Declared outside the try so that the catch can still hand the database to
                // DaoConfig.closeDb when parsing fails partway through.
                SQLiteDatabase database = null;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray data = object.getJSONArray("data");
                        CityDbHelper dbHelper = CityDbHelper.getInstance(weak.get());
                        database = dbHelper.getWritableDatabase();
                        synchronized (dbHelper) {
                            if (!database.isOpen()) {
                                database = dbHelper.getWritableDatabase();
                            }
                            database.beginTransaction();
                        }
                        // Each staff record is appended to bacLists and inserted as one entry row
                        // inside a single transaction. ownerUser, organUnit and ownerRecruit must
                        // all be present, or getJSONObject throws and the loop stops.
                        for (int i = 0; i < data.length(); i++) {
                            EntrySouPojo entryPojo = new EntrySouPojo();
                            JSONObject each = data.getJSONObject(i);
                            entryPojo.setObjectId(each.optString("objectId"));
                            OwnerPojo ownerPojo = new OwnerPojo();
                            JSONObject ownerUser = each.getJSONObject("ownerUser");
                            ownerPojo.setObjectId(ownerUser.optString("objectId"));
                            ownerPojo.setStatus(ownerUser.optBoolean("status"));
                            ownerPojo.setAvatar(ownerUser.optString("avatar"));
                            ownerPojo.setUsername(ownerUser.optString("username"));
                            entryPojo.setOwnerUser(ownerPojo);
                            OrganPojo organPojo = new OrganPojo();
                            JSONObject organUnit = each.getJSONObject("organUnit");
                            organPojo.setObjectId(organUnit.optString("objectId"));
                            organPojo.setName(organUnit.optString("name"));
                            entryPojo.setOrganUnit(organPojo);
                            entryPojo.setStatus(each.optString("status"));
                            entryPojo.setEnterTime(each.optString("enterTime"));
                            entryPojo.setLeaveTime(each.optString("leaveTime"));
                            entryPojo.setPayType(each.optString("payType"));
                            entryPojo.setWorkType(each.optString("workType"));
                            entryPojo.setSalary(each.optString("salary"));
                            entryPojo.setPosition(each.optString("position"));
                            entryPojo.setStaffId(each.optString("staffId"));
                            OwnerRecruitPojo ownerRecruitPojo = new OwnerRecruitPojo();
                            JSONObject ownerRecruit = each.getJSONObject("ownerRecruit");
                            ownerRecruitPojo.set__type(ownerRecruit.optString("__type"));
                            ownerRecruitPojo.setClassName(ownerRecruit.optString("className"));
                            ownerRecruitPojo.setObjectId(ownerRecruit.optString("objectId"));
                            entryPojo.setOwnerRecruitPojo(ownerRecruitPojo);
                            bacLists.add(entryPojo);
                            // ouId and positionName both come from organUnit (its objectId and
                            // name), and uId is the stored user id rather than a field of the
                            // response.
                            database.execSQL("insert into entry(staffId,ouId,userName,avatar,enterTime,positionName,status,uId) values(?,?,?,?,?,?,?,?);", new Object[]{entryPojo.getStaffId(), organPojo.getObjectId(), ownerPojo.getUsername(), ownerPojo.getAvatar(), entryPojo.getEnterTime(), organPojo.getName(), entryPojo.getStatus(), SharedPreferencesUtils.getString(weak.get(), "pk_user", "")});
                        }
                        DaoConfig.closeDb(null, database, true);
                        if (!Status)
                            MyDialog.getOffDialog(weak.get());
                    } else if (code.equals("110")) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (database != null) {
                        DaoConfig.closeDb(null, database, true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                // Reached even after an error; dealStatus is only called when newRecordList is
                // non-empty, so dealRecruit has records to request.
                dealRecruit();
            }
        });
    }

    /**
     * Filled together by dealRecruit, which appends a record and its matching recruit in the same
     * pass; PositionAdapter and the item click handler both read them at the same index.
     */
    private List<RequirePojo> requireAdapterList;
    private List<RecordPojo> recordAdapterList;
    /**
     * Records whose recruit details dealRecruit fetches; initData sets it from recordList through
     * ListUtil.
     */
    private List<RecordPojo> newRecordList;
    /**
     * Number of detail requests that have ended, whether they succeeded or not, during the current
     * dealRecruit round.
     */
    private int finishedCount;

    /**
     * Sends one recruit-detail request per record in newRecordList, all at once. Each onFinished
     * counts a completion, and the adapter lists are rebuilt only when the number of parsed
     * details equals the number of records.
     */
    private void dealRecruit() {
        // Cleared so that the size comparisons below count only this round's responses.
        requireList.clear();
        finishedCount = 0;
        for (int i = 0; i < newRecordList.size(); i++) {
            String url = "https://api.example/mobile/recruit/getById/" + newRecordList.get(i).getrId();
            RequestParams params = new RequestParams(url);
            params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getJSONObject("status").optString("code");
                        if (code.equals("0")) {
                            JSONObject data = object.getJSONObject("data");
                            // Gson parses the data object through JsonUtil into the shared pojo
                            // field, which is then appended right away.
                            pojo = (RequirePojo) JsonUtil.fromJson(String.valueOf(data), new TypeToken<RequirePojo>() {
                            }.getType());
                            requireList.add(pojo);
                        } else if (code.equals("110")) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            MyDialog.getTokenDialog(weak.get());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Stops the list's refresh and load-more indicators, because this request
                        // will add no detail.
                        position_lv.stopRefresh();
                        position_lv.stopLoadMore();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    position_lv.stopRefresh();
                    position_lv.stopLoadMore();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    position_lv.stopRefresh();
                    position_lv.stopLoadMore();
                }

                @Override
                public void onFinished() {
                    // Runs after every detail request, whatever its outcome.
                    finishedCount++;
                    // When every request has ended but some failed or returned a non-zero code,
                    // the equality check below never holds, so this sets isComplete to let a later
                    // refresh through. Example: with 5 records and 4 details, finishedCount
                    // reaches 5 while requireList stays at 4.
                    if (finishedCount == newRecordList.size() && requireList.size() < newRecordList.size()) {
                        isComplete = true;
                    }
                    // Reached once every record has a detail. Responses arrive out of order, so
                    // each record's rId is matched against a recruit's objectId instead of pairing
                    // by position.
                    if (requireList.size() == newRecordList.size()) {
                        requireAdapterList.clear();
                        recordAdapterList.clear();
                        for (int i = 0; i < newRecordList.size(); i++) {
                            for (int j = 0; j < requireList.size(); j++) {
                                if (newRecordList.get(i).getrId().equals(requireList.get(j).getRecruit().getObjectId())) {
                                    // The contains checks keep an object from being added twice
                                    // when more than one pair matches.
                                    if (!recordAdapterList.contains(newRecordList.get(i))) {
                                        recordAdapterList.add(newRecordList.get(i));
                                    }
                                    if (!requireAdapterList.contains(requireList.get(j))) {
                                        requireAdapterList.add(requireList.get(j));
                                    }
                                }
                            }
                        }
                        // With 10 records per page, more pages exist while allCount exceeds index
                        // * 10. With allCount 25, load-more stays on for pages 1 and 2; on page 3,
                        // 25 > 30 fails and the no-more-records footer is shown.
                        if (allCount > (index * 10)) {
                            position_lv.setPullLoadEnable(true);
                        } else {
                            position_lv.setFooterText("已无更多记录");
                            position_lv.setPullLoadEnableLoadmore(false);
                        }
                        no_pos_content.setVisibility(View.GONE);
                        isComplete = true;
                        // A new adapter is set on every completed load, which resets the list
                        // position, so setSelection follows.
                        adapter = new PositionAdapter(requireAdapterList, recordAdapterList, weak.get());
                        position_lv.setAdapter(adapter);
                        // Scrolls to the first row of the page just loaded. On page 2 this is
                        // (2-1)*10+1 = 11; the extra one matches the leading row that the click
                        // handler skips with position - 1.
                        position_lv.setSelection((index - 1) * 10 + 1);
                        adapter.notifyDataSetChanged();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    private RequirePojo pojo;

    private void initView(SuPositionActivity activity) {
        no_pos_content = (TextView) activity.findViewById(R.id.no_pos_content);
        image_line = (LinearLayout) activity.findViewById(R.id.image_line);
        sort_line = (LinearLayout) activity.findViewById(R.id.sort_line);
        tv_sort = (TextView) activity.findViewById(R.id.tv_sort);
        position_lv = (XListView) activity.findViewById(R.id.position_lv);
        head_line = (RelativeLayout) activity.findViewById(R.id.head_line);
        // Pull-to-refresh is on from the start; load-more stays off until a completed load finds
        // more than one page.
        position_lv.setPullRefreshEnable(true);
        position_lv.setPullLoadEnable(false);
        position_lv.setXListViewListener(this);
        sort_line.setOnClickListener(this);
        image_line.setOnClickListener(this);
        position_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reset so that a recruit with no matching staff record passes an empty StaffId.
                staffId = "";
                // The loop does not break, so the last bacLists entry whose ownerRecruit objectId
                // matches the tapped recruit supplies the staffId.
                for (int i = 0; i < bacLists.size(); i++) {
                    // position - 1 skips the list's leading row, so the index lines up with both
                    // adapter lists.
                    if (bacLists.get(i).getOwnerRecruitPojo().getObjectId().equals(requireAdapterList.get(position - 1).getRecruit().getObjectId())) {
                        staffId = bacLists.get(i).getStaffId();
                    }
                }
                Intent intent = new Intent(activity, SignRecordActivity.class);
                intent.putExtra("RecordPojo", (Serializable) recordAdapterList.get(position - 1));
                intent.putExtra("RequirePojo", (Serializable) requireAdapterList.get(position - 1));
                intent.putExtra("StaffId", staffId);
                startActivityForResult(intent, SUP_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                finish();
                break;
            case R.id.sort_line:
                dealClick();
                break;
        }
    }

    /**
     * Builds a new popup on every click. Each option stores its filter code in status and reloads
     * through dealText, and the all option uses an empty string.
     */
    private void dealClick() {
        final View view = LayoutInflater.from(weak.get()).inflate(R.layout.position_sort_item, null);
        TextView allSort = (TextView) view.findViewById(R.id.all_sort);
        TextView selectSort = (TextView) view.findViewById(R.id.select_sort);
        TextView isokSort = (TextView) view.findViewById(R.id.isok_sort);
        TextView ismianshiSort = (TextView) view.findViewById(R.id.ismianshi_sort);
        TextView notsupSort = (TextView) view.findViewById(R.id.notsup_sort);
        TextView feedbackSort = (TextView) view.findViewById(R.id.feedback_sort);
        TextView entryingSort = (TextView) view.findViewById(R.id.entrying_sort);
        TextView loseSort = (TextView) view.findViewById(R.id.lose_sort);
        TextView loseSort1 = (TextView) view.findViewById(R.id.lose_sort1);
        TextView gojobSort = (TextView) view.findViewById(R.id.gojob_sort);
        TextView isconningSort = (TextView) view.findViewById(R.id.isconning_sort);
        TextView completedSort = (TextView) view.findViewById(R.id.completed_sort);
        TextView backedSort = (TextView) view.findViewById(R.id.backed_sort);
        TextView desertedSort = (TextView) view.findViewById(R.id.deserted_sort);
        TextView viewnotsupSort = (TextView) view.findViewById(R.id.viewnotsup_sort);
        TextView repEntry = (TextView) view.findViewById(R.id.rep_entry);
        // Full-width popup with focus enabled, shown immediately by dealPop before the option
        // listeners are attached.
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dealPop(mPop);
        allSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "";
                dealText(mPop, "");
            }
        });
        selectSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R0";
                dealText(mPop, "R0");
            }
        });
        isokSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R1";
                dealText(mPop, "R1");
            }
        });
        ismianshiSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R2";
                dealText(mPop, "R2");
            }
        });
        notsupSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R3";
                dealText(mPop, "R3");
            }
        });
        feedbackSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R4";
                dealText(mPop, "R4");
            }
        });
        entryingSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R5";
                dealText(mPop, "R5");
            }
        });
        loseSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R6";
                dealText(mPop, "R6");
            }
        });
        gojobSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R7";
                dealText(mPop, "R7");
            }
        });
        loseSort1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R8";
                dealText(mPop, "R8");
            }
        });
        isconningSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R9";
                dealText(mPop, "R9");
            }
        });
        completedSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R10";
                dealText(mPop, "R10");
            }
        });
        backedSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R11";
                dealText(mPop, "R11");
            }
        });
        desertedSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R12";
                dealText(mPop, "R12");
            }
        });
        viewnotsupSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R13";
                dealText(mPop, "R13");
            }
        });
        repEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "R14";
                dealText(mPop, "R14");
            }
        });
    }

    /**
     * Dismisses the popup and labels the filter "全部" for an empty code, otherwise with the text
     * that Global.getDic() maps to the code. It then reloads from page one without checking
     * isComplete, unlike onRefresh.
     */
    private void dealText(PopupWindow mPop, String str) {
        mPop.dismiss();
        if ("".equals(str)) {
            tv_sort.setText("全部");
        } else {
            tv_sort.setText(Global.getDic().get(str));
        }
        index = 1;
        initData();
    }

    private void dealPop(final PopupWindow mPop) {
        mPop.setTouchable(true);
        // Returning false leaves touches to the popup's normal handling.
        mPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable is set because a PopupWindow without one does not dismiss on
        // outside touches on older Android versions.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.showAsDropDown(head_line);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on resultCode rather than requestCode: 6 closes this screen, 7 reloads page one
        // through onRefresh (still subject to isComplete), and 3 or any other value does nothing.
        switch (resultCode) {
            case 3:
                break;
            case 6:
                weak.get().finish();
                break;
            case 7:
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        no_pos_content.setVisibility(View.GONE);
        position_lv.setVisibility(View.VISIBLE);
        if (isComplete) {
            isComplete = false;
            index = 1;
            initData();
            // The refresh time label receives the raw millisecond count as a string.
            position_lv.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        position_lv.stopRefresh();
        position_lv.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        index++;
        if (allCount > (index * 10 - 10)) {
            position_lv.setPullLoadEnable(true);
            initData();
        } else {
            position_lv.setFooterText("已无更多记录");
            position_lv.setPullLoadEnableLoadmore(false);
        }
        position_lv.stopRefresh();
        position_lv.stopLoadMore();
    }

    /**
     * Shows the loading dialog and then refreshes when the registered action is broadcast; if a
     * load is still running, onRefresh refuses it with a toast instead.
     */
    class PosRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            onRefresh();
        }
    }
}
