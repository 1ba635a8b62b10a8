/*
 * Lets a departing staff member rate their superior and submit a resignation request. onCreate
 * reads the request data from the Intent, initView binds the widgets and registers the activity as
 * their listener, and initData loads the superior's profile and any earlier evaluation. If an
 * evaluation is already scored, the star rows, tags and confirm button are locked. Otherwise the
 * user picks 1–5 stars in three rows and toggles tags, and the confirm handler sends the
 * evaluation through dealCom, whose completion always chains into dealDesert. If the evaluation is
 * incomplete, the user can confirm a dialog to call dealDesert directly. Both requests share the
 * mDialog loading dialog and the token stored in SharedPreferences.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.LeaderComBean;
import com.lorvavik.Bean.PartsBean;
import com.lorvavik.R;
import com.lorvavik.adapter.ComLeaderAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.ComGridView;
import com.lorvavik.view.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ComLeaderActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Every listener and callback reaches the activity through this reference, for toasts, dialogs
     * and SharedPreferences lookups, instead of capturing `this`. It is set in onCreate before any
     * other method runs.
     */
    private WeakReference<ComLeaderActivity> weak;
    //网络请求
    private String staffId;
    /**
     * leaveTime, reason and organUnitId come from Intent extras in onCreate and are only forwarded
     * as body parameters of the resignation request in dealDesert. staffId, read the same way, is
     * appended to both evaluation URLs.
     */
    private String leaveTime;
    private String reason;
    private String organUnitId;
    /**
     * Trimmed text of et_part, captured when confirm is pressed; dealCom sends it as the "message"
     * parameter.
     */
    private String message;
    /**
     * Loading dialog created in onClick just before dealCom or dealDesert runs; both call show()
     * on it first, so it must be assigned before either is called. dealCom reuses it for the
     * chained resignation request.
     */
    private SweetAlertDialog mDialog;
    //网络获取图片
    private ImageLoader mImageLoder;
    /**
     * Display options from ImageLoaderUtil, used only for the superior's avatar.
     */
    private DisplayImageOptions options;
    //view控件
    private LinearLayout ll_show_part;
    private LinearLayout image_line;
    private TextView tv_show_part;
    private TextView com_confrim_tv;
    private ComGridView part_gv;
    private EditText et_part;
    private TextView parts_tv;
    //上级信息
    private RoundImageView leader_img;
    private TextView leader_name_tv;
    private TextView leader_pos_tv;
    private TextView work_organ_tv;
    private TextView worker_address_tv;
    //评价内容  员工
    private ImageView work_img1;
    private ImageView work_img2;
    private ImageView work_img3;
    private ImageView work_img4;
    private ImageView work_img5;
    //管理能力
    private ImageView manage_img1;
    private ImageView manage_img2;
    private ImageView manage_img3;
    private ImageView manage_img4;
    private ImageView manage_img5;
    //综合评价
    private ImageView all_abli_img1;
    private ImageView all_abli_img2;
    private ImageView all_abli_img3;
    private ImageView all_abli_img4;
    private ImageView all_abli_img5;
    /**
     * The three scores hold 0 until a star is tapped, then 1–5. The confirm handler treats 0 as
     * "not rated", and a score cannot be cleared back to 0 once set.
     */
    private int workNum;
    private int manageNum = 0;
    private int allNum;
    //评标标签
    private List<PartsBean> parts;
    /**
     * Created only when the server returns at least one label. Until then it stays null, and
     * onItemClick depends on it for redrawing.
     */
    private ComLeaderAdapter comLeaderAdapter;
    /**
     * Cleared when the loaded evaluation already has all three scores; nothing in this class reads
     * it afterwards.
     */
    private boolean endCanEdit = true;
    /**
     * True once the loaded evaluation has all three scores. History tags are then built
     * pre-selected, and onItemClick ignores taps.
     */
    private boolean isDealPut = false;
    /**
     * True while at least one tag is selected. It is recomputed on every tag tap and is required,
     * along with three non-zero scores, before dealCom is used.
     */
    private boolean isClick=false;
    /**
     * Result code passed to the base class's finishActivity after the resignation request
     * succeeds.
     */
    private int RESULT = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up any view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_leader);
        weak = new WeakReference<ComLeaderActivity>(this);
        Intent intent = getIntent();
        // Missing extras leave the fields null, and null is then concatenated into URLs or sent as
        // parameters.
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
            organUnitId = intent.getStringExtra("organUnitId");
            leaveTime = intent.getStringExtra("leaveTime");
            reason = intent.getStringExtra("reason");
        }
        // The reference was just created from `this`, so this check passes here. The network load
        // starts only after every view is bound, because its callback writes to those views.
        if (weak.get() != null) {
            initView(weak.get());
            initData();
        }
    }

    /**
     * Binds each widget and makes the activity the single listener for them. onClick then tells
     * sources apart by view id, so a new clickable view needs both a registration here and a case
     * there.
     */
    private void initView(ComLeaderActivity activity) {
        mImageLoder = ImageLoaderUtil.getLoader(activity);
        options = ImageLoaderUtil.getOptions();
        part_gv = (ComGridView) activity.findViewById(R.id.part_gv);
        parts_tv = (TextView) activity.findViewById(R.id.parts_tv);
        image_line = (LinearLayout) activity.findViewById(R.id.image_line);
        et_part = (EditText) activity.findViewById(R.id.et_part);
        tv_show_part = (TextView) activity.findViewById(R.id.tv_show_part);
        ll_show_part = (LinearLayout) activity.findViewById(R.id.ll_show_part);
        com_confrim_tv = (TextView) activity.findViewById(R.id.com_confrim_tv);
        worker_address_tv = (TextView) activity.findViewById(R.id.worker_address_tv);
        leader_name_tv = (TextView) activity.findViewById(R.id.leader_name_tv);

        work_organ_tv = (TextView) activity.findViewById(R.id.work_organ_tv);
        leader_pos_tv = (TextView) activity.findViewById(R.id.leader_pos_tv);
        leader_img = (RoundImageView) activity.findViewById(R.id.leader_img);
        work_img1 = (ImageView) activity.findViewById(R.id.work_img1);
        work_img2 = (ImageView) activity.findViewById(R.id.work_img2);
        work_img3 = (ImageView) activity.findViewById(R.id.work_img3);
        work_img4 = (ImageView) activity.findViewById(R.id.work_img4);
        work_img5 = (ImageView) activity.findViewById(R.id.work_img5);
        manage_img2 = (ImageView) activity.findViewById(R.id.manage_img2);
        manage_img1 = (ImageView) activity.findViewById(R.id.manage_img1);
        manage_img3 = (ImageView) activity.findViewById(R.id.manage_img3);
        manage_img4 = (ImageView) activity.findViewById(R.id.manage_img4);
        manage_img5 = (ImageView) activity.findViewById(R.id.manage_img5);
        all_abli_img1 = (ImageView) activity.findViewById(R.id.all_abli_img1);
        all_abli_img2 = (ImageView) activity.findViewById(R.id.all_abli_img2);
        all_abli_img3 = (ImageView) activity.findViewById(R.id.all_abli_img3);
        all_abli_img4 = (ImageView) activity.findViewById(R.id.all_abli_img4);
        all_abli_img5 = (ImageView) activity.findViewById(R.id.all_abli_img5);


        // Each edit of the comment box goes to onTextChanged for the 50-character warning.
        et_part.addTextChangedListener(this);
        part_gv.setOnItemClickListener(this);
        // A transparent selector hides the grid's default press highlight, so the tag adapter's
        // own drawing shows selection.
        part_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        image_line.setOnClickListener(this);
        work_img1.setOnClickListener(this);
        work_img2.setOnClickListener(this);
        work_img3.setOnClickListener(this);
        work_img4.setOnClickListener(this);
        work_img5.setOnClickListener(this);
        manage_img1.setOnClickListener(this);
        manage_img2.setOnClickListener(this);
        manage_img3.setOnClickListener(this);
        manage_img4.setOnClickListener(this);
        manage_img5.setOnClickListener(this);
        all_abli_img1.setOnClickListener(this);
        all_abli_img2.setOnClickListener(this);
        all_abli_img3.setOnClickListener(this);
        all_abli_img4.setOnClickListener(this);
        all_abli_img5.setOnClickListener(this);
        com_confrim_tv.setOnClickListener(this);
    }


    /**
     * Loads the superior's profile and this staff member's earlier evaluation with an
     * authenticated GET, then sets the screen to either read-only or editable mode. The response
     * must have a status object whose code is "0" for success or "110" for an expired session; any
     * other code leaves the screen as laid out.
     */
    private void initData() {
        String postUrl = "https://www.staffapp.example/mobile/staff/getEvaluationByStaff/" + staffId;
        RequestParams requestParams=new RequestParams(postUrl);
        // The session token is stored under "pk_session"; if it is absent, an empty token is sent.
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        // Gson builds the bean from the "data" object through the
                        // xUtils-independent JsonUtil helper. The TypeToken anonymous subclass
                        // carries the generic type at runtime.
                        LeaderComBean bean = (LeaderComBean) JsonUtil.fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<LeaderComBean>(){}.getType());
                        //先将所有数据显示出来，然后再根据是否有评价判断添加什么 填空edt  还是 显示tv
                        if (bean.getEvaluation().getObjectId() != null) {
                            //上级评价过
                            et_part.setVisibility(View.GONE);
                            // An evaluation that exists but has no text message hides the whole
                            // message row, not just the text view.
                            if (bean.getEvaluation().getContent() != null && bean.getEvaluation().getContent().getMessage() != null ) {
                                tv_show_part.setVisibility(View.VISIBLE);
                                tv_show_part.setText(bean.getEvaluation().getContent().getMessage());
                            }else{
                                ll_show_part.setVisibility(View.GONE);
                            }
                        } else {
                            //没有评价过
                            et_part.setVisibility(View.VISIBLE);
                            tv_show_part.setVisibility(View.GONE);
                        }
                        leader_name_tv.setText(bean.getUser().getName());
                        // The avatar URL is the stored avatar key between a fixed host prefix and
                        // an image-style query suffix; the image loader fetches it asynchronously
                        // into the round view.
                        mImageLoder.displayImage("http://avatars.staffapp.example/" + bean.getUser().getAvatar() + "?x-oss-process=style/avatar", leader_img, options);
                        leader_pos_tv.setText(bean.getUser().getWorkTitle());
                        work_organ_tv.setText(bean.getOrganUnit().getOrganUnit());
                        worker_address_tv.setText(bean.getOrganUnit().getCompany());
                        // A zero in any score counts as "not evaluated", so the screen locks only
                        // when content exists and all three scores are 1–5. A stored evaluation
                        // scored 4/0/5 would still leave the form editable.
                        if (bean.getEvaluation().getContent() != null
                                && bean.getEvaluation().getContent().getCombinedScore() != 0
                                && bean.getEvaluation().getContent().getManagementAbility() != 0
                                && bean.getEvaluation().getContent().getWorkingCapacity() != 0) {
                            //上级评价过
                            setWorkImage(bean.getEvaluation().getContent().getWorkingCapacity());
                            setAllImage(bean.getEvaluation().getContent().getCombinedScore());
                            setManageImage(bean.getEvaluation().getContent().getManagementAbility());
                            isDealPut = true;
                            endCanEdit = false;//不能编辑 即不能评价
                            //不能编辑即不能点击
                            part_gv.setClickable(false);
                            work_img1.setClickable(false);
                            work_img2.setClickable(false);
                            work_img3.setClickable(false);
                            work_img4.setClickable(false);
                            work_img5.setClickable(false);
                            manage_img1.setClickable(false);
                            manage_img2.setClickable(false);
                            manage_img3.setClickable(false);
                            manage_img4.setClickable(false);
                            manage_img5.setClickable(false);
                            all_abli_img1.setClickable(false);
                            all_abli_img2.setClickable(false);
                            all_abli_img3.setClickable(false);
                            all_abli_img5.setClickable(false);
                            all_abli_img4.setClickable(false);
                            // INVISIBLE hides the confirm button but keeps its space in the
                            // layout.
                            com_confrim_tv.setVisibility(View.INVISIBLE);
                        }else{
                            com_confrim_tv.setVisibility(View.VISIBLE);
                        }

                        //处理lables
                        parts = new ArrayList<>();
                        if (bean.getEvaluation().getContent() != null && bean.getEvaluation().getContent().getLabels() != null) {
                            // An empty label array hides both the tag grid and its title.
                            if (bean.getEvaluation().getContent().getLabels().length > 0) {
                                part_gv.setVisibility(View.VISIBLE);
                                parts_tv.setVisibility(View.VISIBLE);
                                //添加历史标签
                                for (int i = 0; i < bean.getEvaluation().getContent().getLabels().length; i++) {
                                    PartsBean partsBean;
                                    // A locked evaluation shows its tags as selected; an editable
                                    // one shows them unselected for the user to pick.
                                    if (isDealPut) {
                                        partsBean = new PartsBean(bean.getEvaluation().getContent().getLabels()[i], true);
                                    } else {
                                        partsBean = new PartsBean(bean.getEvaluation().getContent().getLabels()[i], false);
                                    }
                                    parts.add(partsBean);
                                }
                                comLeaderAdapter = new ComLeaderAdapter(weak.get(), parts);
                                part_gv.setAdapter(comLeaderAdapter);
                                // Right after setAdapter, this call only makes sure the freshly
                                // built list is drawn.
                                comLeaderAdapter.notifyDataSetChanged();
                            } else {
                                part_gv.setVisibility(View.GONE);
                                parts_tv.setVisibility(View.GONE);
                            }
                        }
                    }else if (code.equals("110")) {
                        // Code "110" means the session token was rejected; the shared dialog
                        // handles re-login.
                        MyDialog.getTokenDialog(weak.get());
                    }
                }catch (JSONException e) {
                    // Any malformed JSON, such as a missing "status" or "data" object, hides the
                    // tag area instead of showing an empty grid.
                    part_gv.setVisibility(View.GONE);
                    parts_tv.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On network failure or cancellation only the tag area is hidden; the profile
                // fields keep their layout defaults.
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                part_gv.setVisibility(View.GONE);
            parts_tv.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                part_gv.setVisibility(View.GONE);
                parts_tv.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Submits the resignation request for the logged-in user, whose id is read from "pk_user", and
     * sends the organisation unit, leave time and reason from the Intent. It shows mDialog at
     * once, so the caller must have created it. The dialog is dismissed in onFinished, which
     * covers success, error and cancellation.
     */
    private void dealDesert() {
        mDialog.show();
        String postUrl = "https://www.staffapp.example/mobile/approval/addLeave/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams requestParams = new RequestParams(postUrl);
        requestParams.addBodyParameter("organUnitId", organUnitId);
        requestParams.addBodyParameter("leaveTime", leaveTime);
        requestParams.addBodyParameter("reason", reason);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // On success, the activity closes with result code 2. Code "110" opens the
                    // re-login dialog, and any other code is reported to the user as a duplicate
                    // submission.
                    if (code.equals("0")) {
                        Toast.makeText(weak.get(), "提交成功!", Toast.LENGTH_SHORT).show();
                        finishActivity(null, RESULT);
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        Toast.makeText(weak.get(), "不能重复提交!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // An unparsable response is only logged; the activity stays open and
                    // onFinished still dismisses the dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Fills the working-capacity row so the first WorkNum stars are selected and the rest
     * unselected. For example, 2 gives stars 1–2 pre_star and 3–5 unpre_star. Any value outside
     * 1–5, including 0, matches no branch and leaves the images unchanged.
     */
    private void setWorkImage(int WorkNum) {
        if (WorkNum == 1) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.unpre_star);
            work_img3.setImageResource(R.mipmap.unpre_star);
            work_img4.setImageResource(R.mipmap.unpre_star);
            work_img5.setImageResource(R.mipmap.unpre_star);
        } else if (WorkNum == 2) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.pre_star);
            work_img3.setImageResource(R.mipmap.unpre_star);
            work_img4.setImageResource(R.mipmap.unpre_star);
            work_img5.setImageResource(R.mipmap.unpre_star);
        } else if (WorkNum == 3) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.pre_star);
            work_img3.setImageResource(R.mipmap.pre_star);
            work_img4.setImageResource(R.mipmap.unpre_star);
            work_img5.setImageResource(R.mipmap.unpre_star);
        } else if (WorkNum == 4) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.pre_star);
            work_img3.setImageResource(R.mipmap.pre_star);
            work_img4.setImageResource(R.mipmap.pre_star);
            work_img5.setImageResource(R.mipmap.unpre_star);
        } else if (WorkNum == 5) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.pre_star);
            work_img3.setImageResource(R.mipmap.pre_star);
            work_img4.setImageResource(R.mipmap.pre_star);
            work_img5.setImageResource(R.mipmap.pre_star);
        }
    }

    /**
     * Draws the management-ability row with the same rule: num stars filled from the left, values
     * outside 1–5 ignored.
     */
    private void setManageImage(int num) {
        if (num == 1) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.unpre_star);
            manage_img3.setImageResource(R.mipmap.unpre_star);
            manage_img4.setImageResource(R.mipmap.unpre_star);
            manage_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 2) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.pre_star);
            manage_img3.setImageResource(R.mipmap.unpre_star);
            manage_img4.setImageResource(R.mipmap.unpre_star);
            manage_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 3) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.pre_star);
            manage_img3.setImageResource(R.mipmap.pre_star);
            manage_img4.setImageResource(R.mipmap.unpre_star);
            manage_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 4) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.pre_star);
            manage_img3.setImageResource(R.mipmap.pre_star);
            manage_img4.setImageResource(R.mipmap.pre_star);
            manage_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 5) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.pre_star);
            manage_img3.setImageResource(R.mipmap.pre_star);
            manage_img4.setImageResource(R.mipmap.pre_star);
            manage_img5.setImageResource(R.mipmap.pre_star);
        }
    }

    /**
     * Draws the overall row with the same rule as the other two rows: num stars filled from the
     * left, values outside 1–5 ignored.
     */
    private void setAllImage(int num) {
        if (num == 1) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.unpre_star);
            all_abli_img3.setImageResource(R.mipmap.unpre_star);
            all_abli_img4.setImageResource(R.mipmap.unpre_star);
            all_abli_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 2) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.pre_star);
            all_abli_img3.setImageResource(R.mipmap.unpre_star);
            all_abli_img4.setImageResource(R.mipmap.unpre_star);
            all_abli_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 3) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.pre_star);
            all_abli_img3.setImageResource(R.mipmap.pre_star);
            all_abli_img4.setImageResource(R.mipmap.unpre_star);
            all_abli_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 4) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.pre_star);
            all_abli_img3.setImageResource(R.mipmap.pre_star);
            all_abli_img4.setImageResource(R.mipmap.pre_star);
            all_abli_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 5) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.pre_star);
            all_abli_img3.setImageResource(R.mipmap.pre_star);
            all_abli_img4.setImageResource(R.mipmap.pre_star);
            all_abli_img5.setImageResource(R.mipmap.pre_star);
        }
    }

    /**
     * Dispatches by view id for all registered click sources. The confirm button chooses between a
     * full evaluation and a resignation-only submission. The header row closes the screen, and
     * each star stores its 1-based position as that row's score and redraws the row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_confrim_tv:
                // A full evaluation needs three non-zero scores and at least one selected tag. For
                // example, scores 4, 5 and 3 with no tag selected still fall to the confirmation
                // dialog.
                if (workNum != 0 && manageNum != 0 && allNum != 0 &&isClick) {
                    //提交网络数据
                    mDialog = MyDialog.getLoadDialog(weak.get(), "正在提交");
                    message = et_part.getText().toString().trim();
                    dealCom();

                } else {
                    SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(weak.get(), "您还没有完成评价，是否确认不再评价直接提交离职申请");
                    choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // On confirm, the choice dialog closes and the resignation request
                            // goes out without the evaluation. dealDesert sends only the
                            // Intent-supplied fields.
                            choiseDialog.dismiss();
                            mDialog = MyDialog.getLoadDialog(weak.get(), "正在提交");
                            message = et_part.getText().toString().trim();
                            dealDesert();
                        }
                    });
                    choiseDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            choiseDialog.dismiss();
                        }
                    });
                    choiseDialog.show();
                }
                break;
            // The header row works as a back button by finishing this activity.
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.work_img1:
                // Tapping the same star again keeps the same score; tapping a lower star lowers
                // it, but no tap returns a row to 0.
                workNum = 1;
                setWorkImage(workNum);
                break;
            case R.id.work_img2:
                workNum = 2;
                setWorkImage(workNum);
                break;
            case R.id.work_img3:
                workNum = 3;
                setWorkImage(workNum);
                break;
            case R.id.work_img4:
                workNum = 4;
                setWorkImage(workNum);
                break;
            case R.id.work_img5:
                workNum = 5;
                setWorkImage(workNum);
                break;
            case R.id.manage_img1:
                manageNum = 1;
                setManageImage(manageNum);
                break;
            case R.id.manage_img2:
                manageNum = 2;
                setManageImage(manageNum);
                break;
            case R.id.manage_img3:
                manageNum = 3;
                setManageImage(manageNum);
                break;
            case R.id.manage_img4:
                manageNum = 4;
                setManageImage(manageNum);
                break;
            case R.id.manage_img5:
                manageNum = 5;
                setManageImage(manageNum);
                break;
            case R.id.all_abli_img1:
                allNum = 1;
                setAllImage(allNum);
                break;
            case R.id.all_abli_img2:
                allNum = 2;
                setAllImage(allNum);
                break;
            case R.id.all_abli_img3:
                allNum = 3;
                setAllImage(allNum);
                break;
            case R.id.all_abli_img4:
                allNum = 4;
                setAllImage(allNum);
                break;
            case R.id.all_abli_img5:
                allNum = 5;
                setAllImage(allNum);
                break;
        }
    }

    /**
     * Posts the evaluation: the three scores as decimal strings, the selected tags and the comment
     * text. The request uses the same staff id and token as initData. Whatever the outcome,
     * onFinished then starts the resignation request, which shows the same loading dialog again.
     * The call needs parts to be non-null, which holds once initData's success path has run.
     */
    private void dealCom() {
        mDialog.show();
        String postUrl = "https://www.staffapp.example/mobile/staff/addEvaluationByStaff/" + staffId;
        RequestParams requestParams = new RequestParams(postUrl);
        requestParams.addBodyParameter("workingCapacity", workNum + "");
        requestParams.addBodyParameter("managementAbility", manageNum + "");
        requestParams.addBodyParameter("combinedScore", allNum + "");
        // Only tags whose selected flag is set are sent, in grid order. With tags A, B and C where
        // only A and C are selected, the "labels" parameter becomes the JSON array text ["A","C"].
        List<PartsBean> partsBeen = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).isClick()) {
                partsBeen.add(parts.get(i));
            }
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < partsBeen.size(); i++) {
            arr.put(partsBeen.get(i).getTextInfo());
        }
        requestParams.addBodyParameter("labels", arr.toString());
        // message holds the trimmed comment box text captured in onClick; an empty box sends an
        // empty string.
        requestParams.addParameter("message", message);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before the response is parsed, so it is hidden for every
                // code; dealDesert shows it again from onFinished.
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    // Comparing with the literal first avoids calling equals on the code string.
                    // Only "0" and "110" get feedback, and other codes pass silently before the
                    // resignation request.
                    if ("0".equals(code)) {
                        Toast.makeText(weak.get(), "提交成功!", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("110")) {
                        if (mDialog != null) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                        MyDialog.getTokenDialog(weak.get());
                    }

                } catch (Exception e) {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFinished() {
                // the leave request is submitted after the evaluation, whatever its result
                dealDesert();
            }
        });
    }

    /**
     * Toggles the tapped tag and recomputes isClick, unless the loaded evaluation is locked. The
     * loop stops at the first selected tag with isClick true and otherwise sets it false. For
     * example, flags [false, true] set false at index 0 and then true at index 1; an empty list
     * leaves isClick unchanged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isDealPut) {
            if (parts.get(position).isClick()) {
                parts.get(position).setClick(false);
            } else {
                parts.get(position).setClick(true);
            }
            for(int i=0;i<parts.size();i++){
                if(parts.get(i).isClick()){
                    isClick = true;
                    break;
                }else {
                    isClick = false;
                }
            }
            // The adapter redraws from the shared parts list, so the toggled flag shows only after
            // this notification.
            comLeaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returning false leaves editor actions to the default handling of the text view.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Warns once the comment reaches 50 characters and repeats on every further edit at that
     * length or above. The text itself is not trimmed here, so longer input is still sent as the
     * message.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (et_part.getText().toString().length() >= 50) {
            Toast.makeText(weak.get(), "评价不能超过50字!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
