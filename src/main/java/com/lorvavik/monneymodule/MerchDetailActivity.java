/*
 * Shows one product's detail screen. At start it sends four independent HTTP requests: product
 * info, the first two reviews, the user's coin balance and, when logged in, the cart count. Each
 * request fills its own views in its onFinished callback, and they may finish in any order. The
 * spec picker dialog and the add-to-cart buttons share the fields specId, specName, specCount,
 * lorvavikNumber and mLeftCount, so a choice made in the dialog stays in effect for the bottom
 * add-to-cart button. The cart badge is requested again after each add-to-cart attempt and after
 * returning from the cart screen. All requests share one loading dialog, and the first request to
 * finish hides it.
 */
package com.lorvavik.monneymodule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.EvaluationPojo;
import com.lorvavik.Bean.MerchInfoPojo;
import com.lorvavik.R;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.adapter.AdviseAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PrintUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.AmountView;
import com.lorvavik.view.GoodsViewGroup;
import com.lorvavik.view.ScrollListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

//包名：com.lorvavik.monneymodule
public class MerchDetailActivity extends BaseActivity implements AdviseAdapter.AdviseClickListener{

    /**
     * Prefix for the debug println calls on the product and cart-count responses.
     */
    private static final String TAG = "MerchDetailActivity";

    /**
     * Holds this activity. The network callbacks use it as the Context for dialogs, intents and
     * the login check.
     */
    private WeakReference<MerchDetailActivity> weak;
    //商品名称
    private TextView tv_merch_name;
    //商品价格
    private TextView tv_merch_price;
    //购买该商品价格所需的时币
    private TextView tv_merch_timecoin;
    //放置商品图片的viewpager
    private ViewPager vp_goods_pics;
    //弹出窗口中的自定义组件
    private GoodsViewGroup goods_viewgroup;
    //所处的viewpager的位置
    private int currPage;
    //销量
    private TextView tv_sale_count;
    //进入详情的id
    private String commId;
    //商品的详细信息
    private MerchInfoPojo merchInfoPojo;
    //规格id
    private String specId;
    //规格名称
    private String specName;
    //购买该商品的件数
    private int specCount;
    //购买该商品需要的时币数
    private int lorvavikNumber;
    //当前用户所拥有的时币数
    private Double currentTimecoin = 0d;
    //所选中规格下的剩余数量
    private int mLeftCount;
    //购物车中有多少商品
    private int count;
    /**
     * Cart badge. initCountInCart shows it with the count capped at 99, or hides it when the count
     * is zero or less.
     */
    private TextView tv_cart_number;
    //构建等待圈
    private SweetAlertDialog loadDialog;

    /**
     * Tapping this row opens the spec, quantity and coin picker dialog through show().
     */
    private RelativeLayout rl_choise_kind;
    /**
     * Tapping this row opens the cart screen with request code 1, or the login screen when the
     * user is logged out.
     */
    private RelativeLayout rl_cart;
    //所选规格、件数、时币的显示
    private TextView tv_choise_kind;
    //当前显示的图片序号
    private TextView tv_current_number;
    //弹窗布局
    private View inflate;
    //弹窗
    private Dialog dialog;
    //左下角剩余数量
    private TextView tv_left_count;
    //左下角当前可用时币
    private TextView tv_current_timecoin;
    //商品数量添加或递减
    private AmountView av_goods_number;
    //商品时币添加或递减
    private AmountView av_lorvavik_number;
    //共有多少张图片
    private TextView tv_pics_number;
    /**
     * Holds one ImageView per product image, in the same order as images. MyPagerAdapter serves
     * and indexes its pages from this list.
     */
    private ArrayList<ImageView> imageSource;
    //结束弹窗
    private Button btn_kind_finish;
    //查看所有评论的区域
    private RelativeLayout rl_check_alladvise;
    //没有购物评论
    private TextView tv_no_advise;
    //返回按钮
    private LinearLayout ll_merchdetail_back;
    //加入购物车
    private TextView tv_add_to_shoppingcart;
    //范例评论listview
    private ScrollListView lv_example_advise;
    //评论
    private EvaluationPojo evaluationPojo;
    //评论集合
    private ArrayList<EvaluationPojo> evaluationPojos;
    //图片地址
    private ArrayList<String> images;

    /**
     * Created only when at least one review was loaded; it shows the reviews in the list on the
     * detail page.
     */
    private AdviseAdapter adviseAdapter;
    //展示评论的区域
    private RelativeLayout rl_show_check_alladvise;
    //小数格式化
    private DecimalFormat df;
    /**
     * Integer pattern used for the coin balance. DecimalFormat rounds half-even by default, so
     * 12.7 shows as "13". The pattern of df shows 5 as "5.00".
     */
    private DecimalFormat df1;

    /**
     * The order matters. weak must be set before initData, because initData reads weak.get() for
     * the login check. initView must run before initListener, because the listeners attach to the
     * views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base activity setup runs before the content view is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merch_detail);
        // Created before initData, which calls weak.get() for the login check.
        weak = new WeakReference<MerchDetailActivity>(this);
        // Looks up the views that the listeners and the network callbacks write to.
        initView();
        // Starts the network requests; their callbacks fill the looked-up views later.
        initData();
        // Routes clicks on the main views to onClick.
        initListener();
    }

    /**
     * Looks up the views on the detail page. The dialog's own views are looked up each time in
     * show().
     */
    private void initView() {
        rl_choise_kind = (RelativeLayout) findViewById(R.id.rl_choise_kind);
        rl_cart = (RelativeLayout) findViewById(R.id.rl_cart);
        rl_check_alladvise = (RelativeLayout) findViewById(R.id.rl_check_alladvise);
        rl_show_check_alladvise = (RelativeLayout) findViewById(R.id.rl_show_check_alladvise);
        ll_merchdetail_back = (LinearLayout) findViewById(R.id.ll_merchdetail_back);
        tv_no_advise = (TextView) findViewById(R.id.tv_no_advise);
        tv_add_to_shoppingcart = (TextView) findViewById(R.id.tv_add_to_shoppingcart);
        tv_cart_number = (TextView) findViewById(R.id.tv_cart_number);
        tv_choise_kind = (TextView) findViewById(R.id.tv_choise_kind);
        tv_merch_name = (TextView) findViewById(R.id.tv_merch_name);
        tv_merch_price = (TextView) findViewById(R.id.tv_merch_price);
        tv_merch_timecoin = (TextView) findViewById(R.id.tv_merch_timecoin);
        vp_goods_pics = (ViewPager) findViewById(R.id.vp_goods_pics);
        tv_current_number = (TextView) findViewById(R.id.tv_current_number);
        tv_pics_number = (TextView) findViewById(R.id.tv_pics_number);
        tv_sale_count = (TextView) findViewById(R.id.tv_sale_count);
        lv_example_advise = (ScrollListView) findViewById(R.id.lv_example_advise);
    }

    /**
     * Handles the detail-page clicks routed here by initListener. rl_check_alladvise is also
     * routed here but has no case. getEvaluations replaces its listener once reviews have loaded.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_choise_kind:
                // show() does nothing until the product info has loaded.
                show(view);
                break;

            case R.id.rl_cart:
                //判断用户是否登陆
                boolean uerLogin = PrintUtil.getUerLogin(weak.get());
                if (!uerLogin) {
                    Intent intent = new Intent(weak.get(), Activity_login.class);
                    startActivity(intent);
                    ActivityUtil.exitClient(weak.get());
                } else {
                    //跳转购物车详情
                    Intent intentShoppingCart = new Intent(MerchDetailActivity.this, ShoppingCartActivity.class);
                    // Request code 1 makes onActivityResult request the cart count again when the
                    // cart screen returns.
                    startActivityForResult(intentShoppingCart,1);
                }

                break;
            case R.id.ll_merchdetail_back:
                finish();
                break;
            // Performs the same checks as the dialog's finish button, using whatever the picker
            // last set.
            case R.id.tv_add_to_shoppingcart:
                //判断用户是否登陆
                boolean uerLoginAddCart = PrintUtil.getUerLogin(weak.get());
                if (!uerLoginAddCart) {
                    Intent intent = new Intent(weak.get(), Activity_login.class);
                    startActivity(intent);
                    ActivityUtil.exitClient(weak.get());
                } else {
                    //商品所需时币数小于等于当前账号时币数
                    if ((specCount * lorvavikNumber) <= currentTimecoin) {
                        //所需数量小于等于库存数量
                        if (specCount <= mLeftCount) {
                            // Only reached after both checks pass, so the coin check wins when
                            // both fail. The coin check multiplies the int product into a double,
                            // compares it to the balance, and only then compares quantity with
                            // stock. Example: 3 items at 20 coins is 60, and 60 > 50.0 gives the
                            // "not enough coins" dialog even if stock is also short.
                            addToCart();
                        } else {
                            MyDialog.getConfirmDialog(MerchDetailActivity.this, "添加商品到购物车失败，库存不足！").show();
                        }
                    } else {
                        MyDialog.getConfirmDialog(MerchDetailActivity.this, "添加商品到购物车失败，您的时币不足！").show();
                    }
                }

                break;
        }

    }

    /**
     * Sends a PUT to the addToCart endpoint, with the user key from preferences in the path and
     * the session token as a header. The body carries the product id, spec id, quantity and
     * per-item coin amount. In the response status, code "0" means success and "110" opens the
     * token dialog; any other code shows the failure dialog.
     */
    private void addToCart() {
        //购买商品
        String enter_buy_url = "https://www.shop-server.example/mobile/commodity/addToCart/" + SharedPreferencesUtils.getString(MerchDetailActivity.this, "pk_user", "");
        RequestParams merch_params = new RequestParams(enter_buy_url);
        merch_params.addParameter("commId", commId);
        merch_params.addParameter("specId", specId);
        merch_params.addParameter("count", specCount);

        merch_params.addParameter("timeCoin", lorvavikNumber);
        merch_params.addHeader("token", SharedPreferencesUtils.getString(MerchDetailActivity.this, "pk_session", ""));
        // The xUtils callback is used for the result. onFinished runs after success, error or
        // cancel alike.
        x.http().request(HttpMethod.PUT, merch_params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String code = statusObject.optString("code");
                    // Any status code other than "0" or "110" falls through to the failure dialog.
                    if (code.equals("0")) {
                        MyDialog.getConfirmDialog(weak.get(), "加入购物车成功!").show();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        MyDialog.getConfirmDialog(weak.get(), "加入购物车失败!").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(MerchDetailActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // The cart count is requested again after every attempt, whether it succeeded or
                // failed.
                initCountInCart();
            }
        });
    }

    /**
     * Sets this activity as the click listener for the detail-page controls; clicks then go
     * through onClick.
     */
    private void initListener() {
        rl_choise_kind.setOnClickListener(this);
        rl_cart.setOnClickListener(this);
        rl_check_alladvise.setOnClickListener(this);
        ll_merchdetail_back.setOnClickListener(this);
        tv_add_to_shoppingcart.setOnClickListener(this);
    }

    /**
     * Sets the defaults, then starts the requests. specCount starts at 1. lorvavikNumber stays 0
     * until the product info arrives and replaces it with the product's coin price.
     */
    private void initData() {
        specCount = 1;
        lorvavikNumber = 0;

        images = new ArrayList<>();
        evaluationPojos = new ArrayList<>();

        // Two-decimal format used for the product price.
        df = new DecimalFormat("######0.00");
        df1 = new DecimalFormat("######0");

        // One loading dialog shared by all four requests. Each request shows it if it is hidden
        // and dismisses it when that request finishes.
        loadDialog = MyDialog.getLoadDialog(this, "正在加载");
        // 接收商品id
        Intent intent = getIntent();
        if (intent != null) {
            // The product id comes from the launching intent's "commId" extra and is used in the
            // product and review URLs.
            commId = intent.getStringExtra("commId");
            /**
             * 判断是哪个商品
             */
            initcommodityById(commId);

            /**
             * 根据商品id获取商品评论
             */
            getEvaluations(commId);

            /**
             * 获取当前用户所拥有的时币数
             */
            initCoinCount();

            // The cart count is only requested for a logged-in user. The coin balance is requested
            // either way.
            boolean userLogin = PrintUtil.getUerLogin(weak.get());
            if (userLogin) {
                /**
                 * 购物车数量
                 */
                initCountInCart();
            }

        }
    }

    /**
     * Sends a GET to commodityById/<commId>. On status "0" it parses "data" into merchInfoPojo
     * with Gson. Page filling happens in onFinished, which also runs after an error, so it first
     * checks that the product was parsed.
     */
    private void initcommodityById(String commId) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String enter_home_activity = "https://www.shop-server.example/mobile/commodity/commodityById/";
        RequestParams params = new RequestParams(enter_home_activity + commId);
        params.addHeader("token", SharedPreferencesUtils.getString(MerchDetailActivity.this, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String code = statusObject.optString("code");
                    // merchInfoPojo stays null for any other code, so onFinished leaves the page
                    // unfilled.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The TypeToken gives JsonUtil the full target type to parse into.
                        merchInfoPojo = (MerchInfoPojo) JsonUtil.fromJson(data.toString(), new TypeToken<MerchInfoPojo>() {
                        }.getType());
                        System.out.println(TAG + merchInfoPojo.toString());
                    } else if (code.equals("110")) {
                        // Code "110" opens the token dialog; merchInfoPojo stays null.
                        MyDialog.getTokenDialog(weak.get());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(MerchDetailActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Dismisses the shared loading dialog, even if other requests are still running.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                //商品信息未获取到时不再填充页面
                if (merchInfoPojo == null) {
                    return;
                }
                /**
                 * 商品名称
                 */
                tv_merch_name.setText(merchInfoPojo.getName());
                /**
                 * 商品所需时币数
                 */
                tv_merch_timecoin.setText(merchInfoPojo.getTimeCoin() + "");
                /**
                 * 商品价格
                 */
                tv_merch_price.setText(df.format(merchInfoPojo.getPresentPrice()));

                /**
                 * 销量
                 */
                tv_sale_count.setText(merchInfoPojo.getSales() + "");

                /**
                 * 默认购买商品规格
                 */
                specId = merchInfoPojo.getSpecifications()[0].getId();
                // The first specification is the default choice, so the product needs at least one
                // specification. Its stock becomes the quantity limit in the picker.
                specName = merchInfoPojo.getSpecifications()[0].getName();
                mLeftCount = merchInfoPojo.getSpecifications()[0].getCount();
                // The product's coin price becomes the default per-item coin amount and, in
                // show(), the coin picker's maximum. Example summary line: "Red,1件,20时币".
                lorvavikNumber = merchInfoPojo.getTimeCoin();
                tv_choise_kind.setText(specName + "," + specCount + "件," + lorvavikNumber + "时币");
                /**
                 * 商品图片处理
                 */
                if (merchInfoPojo.getImages().length > 0) {
                    //图片总张数
                    tv_pics_number.setText(merchInfoPojo.getImages().length + "");
                    //显示图片
                    for (String image : merchInfoPojo.getImages()) {
                        // The image paths are added to the images list, which is created once in
                        // initData and filled here only once per load.
                        images.add(image);
                    }
                    //处理到页面
                    dealPhotos(images);
                }

            }
        });
    }

    /**
     * Sends a GET to listEvaluations/<id> with pageSize 2 and pageNumber 1, so at most two sample
     * reviews are shown here. The full list is on AllAdviseActivity.
     */
    private void getEvaluations(String commIdevaluations) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String enter_home_activity = "https://www.shop-server.example/mobile/commodity/listEvaluations/";
        RequestParams params = new RequestParams(enter_home_activity + commIdevaluations);
        params.addQueryStringParameter("pageSize", "2");
        params.addQueryStringParameter("pageNumber", "1");
        params.addHeader("token", SharedPreferencesUtils.getString(MerchDetailActivity.this, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            //评论总数
            private int evaluationsCount;

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String code = statusObject.optString("code");
                    if (code.equals("0")) {
                        // "count" holds the total number of reviews. "list" holds only the current
                        // page.
                        JSONObject data = jsonObject.getJSONObject("data");
                        //评论总数
                        evaluationsCount = data.optInt("count");

                        //从data下获取到的list数据
                        JSONArray list = data.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            // Each review is parsed on its own into EvaluationPojo and appended.
                            // The field evaluationPojo keeps the last one parsed.
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            evaluationPojo = (EvaluationPojo) JsonUtil.fromJson(jsonObject1.toString(), new TypeToken<EvaluationPojo>() {
                            }.getType());
                            evaluationPojos.add(evaluationPojo);
                        }


                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(MerchDetailActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // The review area is switched on based only on how many reviews were loaded. A
                // failed request leaves the list empty and shows the "no reviews" text.
                if (evaluationPojos.size() > 0) {
                    rl_show_check_alladvise.setVisibility(View.VISIBLE);
                    tv_no_advise.setVisibility(View.GONE);
                    //查看全部评论
                    rl_check_alladvise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到留言评论页面
                            Intent intent = new Intent(MerchDetailActivity.this, AllAdviseActivity.class);
                            intent.putExtra("commId", commIdevaluations);
                            startActivity(intent);
                        }
                    });
                    // The activity is passed for two of the adapter's arguments. It implements
                    // AdviseClickListener, whose method is adviseClick.
                    adviseAdapter = new AdviseAdapter(evaluationPojos, weak.get(), weak.get());
                    lv_example_advise.setAdapter(adviseAdapter);
                    adviseAdapter.notifyDataSetChanged();
                } else {
                    rl_show_check_alladvise.setVisibility(View.GONE);
                    tv_no_advise.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    /**
     * Sends a GET to countInCart/<user key> and stores data.count in the count field. If the
     * request fails, count keeps its earlier value, so the badge keeps showing the previous
     * number.
     */
    private void initCountInCart() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        //获取购物车中的商品数量
        String enter_all_advise_url = "https://www.shop-server.example/mobile/commodity/countInCart/";
        RequestParams all_advise_params = new RequestParams(enter_all_advise_url + SharedPreferencesUtils.getString(MerchDetailActivity.this, "pk_user", ""));
        all_advise_params.addHeader("token", SharedPreferencesUtils.getString(MerchDetailActivity.this, "pk_session", ""));
        x.http().get(all_advise_params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String code = statusObject.optString("code");
                    // Status "0" means the count is present under data.count.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        count = data.optInt("count");
                        System.out.println(TAG + count);

                    } else if (code.equals("110")) {
                        // Code "110" opens the token dialog and leaves the earlier count
                        // unchanged.
                        MyDialog.getTokenDialog(weak.get());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(MerchDetailActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                //购物车数量
                if (count > 0 && count <= 99) {
                    tv_cart_number.setVisibility(View.VISIBLE);
                    tv_cart_number.setText(count + "");
                } else if (count > 99) {
                    tv_cart_number.setVisibility(View.VISIBLE);
                    tv_cart_number.setText("99");
                } else {
                    tv_cart_number.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds one ImageView per path, with the media host put before the path. The images are
     * loaded asynchronously through Universal Image Loader. It then attaches the adapter and the
     * wrap-around page listener to the pager.
     */
    private void dealPhotos(ArrayList<String> images) {
        imageSource = new ArrayList<>();
        ImageLoader imageLoader = ImageLoaderUtil.getLoader(this);
        DisplayImageOptions options = ImageLoaderUtil.getRecOptions();
        for (int j = 0; j < images.size(); j++) {
            ImageView imageView = new ImageView(this);
            // FIT_XY stretches each image to fill the pager page.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Universal Image Loader fills the view later, so the pager can be set up right away.
            imageLoader.displayImage("http://media-bucket.example/" + images.get(j), imageView, options);
            imageSource.add(imageView);
        }
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
        vp_goods_pics.setAdapter(myPagerAdapter);
        MyPageChangeListener myPageChangeListener = new MyPageChangeListener();
        vp_goods_pics.setOnPageChangeListener(myPageChangeListener);
    }

    /**
     * Handles clicks passed back from the review adapter. The view's tag must hold the review's
     * index in evaluationPojos. Only a tap on a review's image grid reacts; reviews with no images
     * do nothing.
     */
    @Override
    public void adviseClick(View v) {
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.iv_ngrid_layout:
                //图片
                if (evaluationPojos.get(position).getContent().getImages().length > 0) {
                    // The paths are copied into an ArrayList so they can go as a Serializable
                    // extra named "images".
                    ArrayList<String> pics = new ArrayList<>();
                    for (String pic : evaluationPojos.get(position).getContent().getImages()) {
                        pics.add(pic);
                    }
                    Intent intent = new Intent(weak.get(), ImagePreviewActivity.class);
                    intent.putExtra("images",pics);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET to myMallCoin/<user key>. The balance is read from the top-level "data" as a
     * double, and any non-zero status sets it to 0. optDouble gives NaN when "data" is missing or
     * not numeric. Every "<=" comparison with NaN is false, so adding to the cart then reports
     * "not enough coins".
     */
    private void initCoinCount() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }

        String enter_all_advise_url = "https://www.shop-server.example/mobile/timeCoin/myMallCoin/";
        RequestParams all_advise_params = new RequestParams(enter_all_advise_url + SharedPreferencesUtils.getString(MerchDetailActivity.this, "pk_user", ""));

        all_advise_params.addHeader("token", SharedPreferencesUtils.getString(MerchDetailActivity.this, "pk_session", ""));
        x.http().get(all_advise_params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    JSONObject statusObject = jsonObject1.getJSONObject("status");
                    String code = statusObject.optString("code");
                    if (code.equals("0")) {
                        // The balance is used as a number directly. If the request fails,
                        // currentTimecoin keeps its starting value of 0.
                        currentTimecoin = jsonObject1.optDouble("data");
                    } else {
                        currentTimecoin = 0d;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(MerchDetailActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds a new bottom-sheet dialog on every call. It does nothing until merchInfoPojo has
     * loaded, because the pickers and the spec list read from it. The picker listeners write to
     * the activity fields at once, so changes stay in effect even if the dialog is closed without
     * pressing finish.
     */
    public void show(View v) {
        if (merchInfoPojo == null) {
            return;
        }
        // A new Dialog and layout are built each time, replacing the earlier references.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //自定义弹窗并加载
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_choise_kind, null);
        tv_left_count = (TextView) inflate.findViewById(R.id.tv_left_count);
        tv_current_timecoin = (TextView) inflate.findViewById(R.id.tv_current_timecoin);
        //数量减法选择器
        av_goods_number = (AmountView) inflate.findViewById(R.id.av_goods_number);
        //时币减法选择器
        av_lorvavik_number = (AmountView) inflate.findViewById(R.id.av_lorvavik_number);
        //设置数量减法选择器允许手动输入
        av_goods_number.setEditable(true);
        //设置时币减法选择器允许手动输入
        av_lorvavik_number.setEditable(true);
        //设置时币减法选择器最小值
        av_lorvavik_number.setMin_amount(0);

        //左下角剩余数量
        tv_left_count.setText(mLeftCount + "");
        //左下角当前可用时币

        tv_current_timecoin.setText(df1.format(currentTimecoin));

        //设置数量减法选择器的存储值
        av_goods_number.setGoods_storage(mLeftCount);
        //设置商品数量递减器默认值
        av_goods_number.setAmount(specCount);
        //设置数量减法选择器的计算变化监听
        av_goods_number.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                //商品数量递减器改变商品数量
                specCount = amount;
                tv_choise_kind.setText(specName + "," + specCount + "件," + lorvavikNumber + "时币");
            }
        });

        //设置时币数量递减器的存储值
        av_lorvavik_number.setGoods_storage(merchInfoPojo.getTimeCoin());
        //设置时币数量递减器的默认值
        av_lorvavik_number.setAmount(lorvavikNumber);
        //设置时币递减器的计算变化监听
        av_lorvavik_number.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                //时币递减器改变时币数量
                lorvavikNumber = amount;
                tv_choise_kind.setText(specName + "," + specCount + "件," + lorvavikNumber + "时币");
            }
        });

        //弹窗完成按钮
        btn_kind_finish = (Button) inflate.findViewById(R.id.btn_kind_finish);
        // For a logged-in user it runs the same coin and stock checks as the bottom button, then
        // closes the dialog whatever the outcome. For a logged-out user it opens login and leaves
        // the dialog open.
        btn_kind_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否登陆
                boolean uerLogin = PrintUtil.getUerLogin(weak.get());
                if (!uerLogin) {
                    Intent intent = new Intent(weak.get(), Activity_login.class);
                    startActivity(intent);
                    ActivityUtil.exitClient(weak.get());
                } else {
                    // The summary line is refreshed before the checks, so it matches what is sent.
                    tv_choise_kind.setText(specName + "," + specCount + "件," + lorvavikNumber + "时币");
                    //商品所需时币数小于等于当前账号时币数
                    if ((specCount * lorvavikNumber) <= currentTimecoin) {
                        //所需数量小于等于库存数量
                        if (specCount <= mLeftCount) {
                            //加入购物车
                            addToCart();
                        } else {
                            MyDialog.getConfirmDialog(MerchDetailActivity.this, "添加商品到购物车失败，库存不足！").show();
                        }
                    } else {
                        MyDialog.getConfirmDialog(MerchDetailActivity.this, "添加商品到购物车失败，您的时币不足！").show();
                    }
                    // The dialog is closed whether or not the item was added.
                    dialog.dismiss();
                }
            }
        });

        // Fills the spec chips from the product's specifications, in array order.
        goods_viewgroup = (GoodsViewGroup) inflate.findViewById(R.id.goods_viewgroup);
        goods_viewgroup.addItemViews(getItems());
        //监听处理
        goods_viewgroup.setGroupClickListener(new GoodsViewGroup.OnGroupItemClickListener() {
            @Override
            public void onGroupItemClick(int position, String id, String name, int leftCount) {
                // Choosing a spec updates the id, the name and the stock limit. specCount is left
                // as it was; the stock check at finish compares it to the new mLeftCount.
                Log.i(TAG, name);
                specId = id;
                specName = name;
                mLeftCount = leftCount;
                //左下角剩余数量
                tv_left_count.setText(mLeftCount + "");
                //设置商品数量递减器的存储值
                av_goods_number.setGoods_storage(mLeftCount);
                tv_choise_kind.setText(specName + "," + specCount + "件," + lorvavikNumber + "时币");
            }
        });

        // Highlights the chip whose id matches the current specId, so reopening the dialog shows
        // the earlier choice.
        for (int i = 0; i < merchInfoPojo.getSpecifications().length; i++) {
            if (specId.equals(merchInfoPojo.getSpecifications()[i].getId())) {
                goods_viewgroup.chooseItemStyle(i);
            }

        }
        dialog.setContentView(inflate);
        // The window is anchored to the bottom, full width and as tall as its content, so it shows
        // as an action sheet.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    /**
     * Copies the specification array into a List in array order, for GoodsViewGroup.addItemViews.
     */
    private List<MerchInfoPojo.MerchKindsPojo> getItems() {
        List<MerchInfoPojo.MerchKindsPojo> items = new ArrayList<>();
        for (MerchInfoPojo.MerchKindsPojo info : merchInfoPojo.getSpecifications()) {
            items.add(info);
        }
        return items;
    }

    /**
     * Serves the prebuilt ImageViews. instantiateItem adds the view and returns that same view as
     * the page key, which is why the identity check in isViewFromObject is enough.
     */
    private class MyPagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return imageSource.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the view so the same instance can be added again when the page comes back
            // into range.
            container.removeView(imageSource.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageSource.get(position));
            return imageSource.get(position);
        }
    }

    /**
     * Wraps the pager around at its ends. ViewPager reports 1 when a drag starts, 2 while settling
     * and 0 when idle. A drag that reaches idle without settling did not move to a new page, which
     * happens when the user drags past the first or last page. Example with 3 images: on page 2, a
     * drag to the left goes 1 then 0, so the pager jumps to page 0.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

        /**
         * Set to true by the settling state, so a normal swipe that changes page does not cause a
         * jump.
         */
        boolean isAutoPlay = false;
        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case 1:// 手势滑动开始
                    isAutoPlay = false;
                    break;
                case 0:// 手势滑动停止
                    // 在首尾两张之间循环切换
                    if (vp_goods_pics.getCurrentItem() == vp_goods_pics.getAdapter().getCount() - 1 && !isAutoPlay) {
                        vp_goods_pics.setCurrentItem(0);
                    } else if (vp_goods_pics.getCurrentItem() == 0 && !isAutoPlay) {
                        vp_goods_pics.setCurrentItem(vp_goods_pics.getAdapter().getCount() - 1);
                    }
                    break;
                default:
                    isAutoPlay = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pages are shown 1-based, so position 0 displays "1". Jumps made by the wrap-around
            // logic also pass through here.
            tv_current_number.setText((position+1) + "");
            currPage = position;
        }

    }

    /**
     * Request code 1 comes only from opening the cart screen. The badge count is requested again
     * whatever resultCode the cart screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            initCountInCart();
        }
    }
}
