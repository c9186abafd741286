/*
 * Shows the signed-in user's orders as a paged list that supports pull-to-refresh and load-more,
 * and lets the user pay, finish, comment on or cancel an order. getData fetches page 1 and
 * replaces the list, and addData appends the next page; both hand the result to the adapter
 * through initAdapter. Pull-to-refresh does not reload directly: it posts an "updatedata" EventBus
 * event, which onEventMainThread turns into getData, so the fragment must stay registered between
 * onCreate and onDestroy. After a successful finish or cancel, the list reloads itself and,
 * through refresh, the sibling comment and pay tabs of the parent OrderFragTwo.
 */
package com.example.idachuappone.order.frag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.idachuappone.BaseFragment;
import com.example.idachuappone.R;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.activity.PayPromptlyPrivateActivity;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.order.OrderFragTwo;
import com.example.idachuappone.order.activity.MyOrderDetailTwoActivity;
import com.example.idachuappone.order.activity.OrderClearOkActivity;
import com.example.idachuappone.order.activity.OrderDetailCommonActivity;
import com.example.idachuappone.order.activity.SubmitCommentActivity;
import com.example.idachuappone.order.adapter.MyOrderAdapter;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.ui.OnRefreshListener;
import com.example.idachuappone.ui.RefreshListView;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.CheckUtil;
import com.example.idachuappone.utils.MainToast;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragOrderAll extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Custom list view whose load-more callback drives paging and whose footer is switched by
     * hideFooterView after each page.
     */
    private RefreshListView lv_order_list;
    private LinearLayout ll_none;
    /**
     * Null until the first successful getData; getData replaces it and addData appends to it.
     */
    private List<Order> listOrders;
    private MyOrderAdapter myOrderAdapter;
    /**
     * One-based number of the page last requested; load-more bumps it before the request and a
     * failed request rolls it back.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_data_no;
    /**
     * Panel shown when there is no connection or page 1 fails to load; tapping it retries through
     * checkNet.
     */
    private LinearLayout ll_no_network;// 无网络

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive the refresh and scroll-to-top
        // events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_order_all, null);
        initView(view);
        // Loads the first page as soon as the views exist, or shows the offline panel when there
        // is no connection.
        checkNet();
        return view;
    }

    private void checkNet() {
        // Offline shows the panel without making any request, so the list stays as it was.
        if (!CheckUtil.checkNet(getActivity())) {
            ll_no_network.setVisibility(View.VISIBLE);
        } else {
            getData();
        }
    }

    private void initView(View view) {
        ll_no_network = (LinearLayout) view.findViewById(R.id.ll_no_network);
        ll_no_network.setOnClickListener(this);

        tv_data_no = (TextView) view.findViewById(R.id.tv_data_no);
        tv_data_no.setText("你还没有相关订单");

        ll_none = (LinearLayout) view.findViewById(R.id.ll_none);
        swipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_two_main);
        lv_order_list = (RefreshListView) view
                .findViewById(R.id.lv_order_list_all);
        // Scrolling to the end raises the page number first, so getUrl builds the URL for the next
        // page, for example page 2 after the first load.
        lv_order_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onLoadMoring() {
                page++;
                addData(getUrl());
            }
        });

        // Posts the event instead of calling getData, so every registered String subscriber sees
        // it; this fragment reloads page 1 when it receives it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventBus.getDefault().post("updatedata");
            }
        });
        // The adapter reports row button taps through this callback, and each action either opens
        // another screen or posts to the server.
        myOrderAdapter = new MyOrderAdapter(getActivity(),
                new MyOrderAdapter.CallBack() {
                    @Override
                    public void btnPayOk(String id, boolean prv) {
                        Intent intent;
                        // The prv flag picks the private payment screen; both screens get the same
                        // extras marking the request as an existing order that is not a promotion.
                        if (prv) {
                            intent = new Intent(getActivity(),
                                    PayPromptlyPrivateActivity.class);
                        } else {
                            intent = new Intent(getActivity(),
                                    PayPromptlyActivity.class);
                        }
                        intent.putExtra("isorder", true);
                        intent.putExtra("isprom", false);
                        intent.putExtra("orderid", id);
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void btnFinish(String id) {
                        checkNetFinish(id);
                    }

                    @Override
                    public void btnComment(CookResult cookResult, Order order) {
                        // The order's kitchener, not the cookResult argument, is stored under the
                        // cookResult key, alongside the order and its id.
                        Intent intent = new Intent(getActivity(),
                                SubmitCommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cookResult",
                                order.getKitchener());
                        bundle.putString("id", order.getId());
                        bundle.putSerializable("order", order);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void btnClear(final Order order) {
                        // Cancelling asks for confirmation first; only the positive button sends
                        // the cancel request, and the negative button simply closes the dialog.
                        new AlertDialog.Builder(getActivity())
                                .setMessage("亲，您确定要取消订单吗？")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                checkNetClear(order);
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                            }
                                        }).create().show();
                    }
                });
        lv_order_list.setAdapter(myOrderAdapter);
        lv_order_list.setOnItemClickListener(this);
    }

    /**
     * Tells the comment and pay tabs to reload after an order changes state; this fragment must be
     * a child of OrderFragTwo, otherwise the cast throws ClassCastException.
     */
    public void refresh() {
        OrderFragTwo orderFragTwo = (OrderFragTwo) getParentFragment();
        orderFragTwo.fragOrderComment.getData();
        orderFragTwo.fragOrderPay.getData();
    }

    /**
     * Builds the list URL from the current page field, so its result depends on when it is called
     * relative to page++.
     */
    private String getUrl() {
        String sUrl = "https://www.shop.example/api/bespeak/my/all?page=" + page;
        return sUrl;
    }

    /**
     * Appends one more page to the list; it is only called from load-more, after page has already
     * been incremented.
     */
    public void addData(String sUrl) {
        NetUtil.get(getActivity(), sUrl, 100,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The response can arrive after the fragment has detached, and touching
                        // views or resources then would fail, so the callback is dropped.
                        if (getActivity() == null) return;
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // Code 10000 is the only value treated as success; any other code
                            // shows the server's error text and leaves the list unchanged.
                            if (jsonObject.getInt("code") == 10000) {
                                List<Order> list = new ArrayList<Order>();
                                JSONArray jsonArray = jsonObject.getJSONObject("data")
                                        .getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Order order = new Order();
                                    list.add(order
                                            .parseJson(jsonArray.getJSONObject(i)));
                                }
                                // An empty page means the end of the data: the footer flag goes
                                // false, a toast is shown, and the return skips the page-size
                                // check below.
                                if (list != null && list.size() > 0) {
                                    listOrders.addAll(list);
                                    initAdapter();
                                } else {
                                    lv_order_list.hideFooterView(false);
                                    MainToast.show(getActivity(), "暂无数据",
                                            Toast.LENGTH_SHORT);
                                    return;
                                }
                                // A page shorter than page_size is the last one: with page_size
                                // 10, a page of 7 passes false, and a full page of 10 passes true,
                                // since more may follow.
                                if (list != null
                                        && list.size() < jsonObject.getJSONObject(
                                        "data").getInt("page_size")) {
                                    lv_order_list.hideFooterView(false);
                                } else {
                                    lv_order_list.hideFooterView(true);
                                }
                            } else {
                                MainToast.show(getActivity(),
                                        jsonObject.optString("error"),
                                        Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, so the list and footer stay as they
                            // were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() == null) return;
                        lv_order_list.hideFooterView(true);
                        // Rolling the page back makes the next load-more ask for the same page
                        // again: a failed page 3 resets the field to 2, and the next scroll
                        // requests 3 again.
                        page--;
                        MainToast.show(
                                getActivity(),
                                getResources().getString(
                                        R.string.netFail),
                                Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Reloads from the first page and replaces the whole list; the URL is fixed to page 1, which
     * matches getUrl once page is reset to 1.
     */
    public void getData() {
        page = 1;
        NetUtil.get(getActivity(),
                "https://www.shop.example/api/bespeak/my/all?page=1", 100,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) return;
                        // The offline panel and the refresh spinner are cleared before parsing, so
                        // both go away even when the server returns an error code.
                        ll_no_network.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            if (jsonObject.getInt("code") == 10000) {
                                List<Order> list = new ArrayList<Order>();
                                JSONArray jsonArray = jsonObject.getJSONObject("data")
                                        .getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Order order = new Order();
                                    list.add(order
                                            .parseJson(jsonArray.getJSONObject(i)));
                                }
                                // Same page-size test as in addData, so a first page shorter than
                                // page_size leaves no load-more.
                                if (list != null
                                        && list.size() < jsonObject.getJSONObject(
                                        "data").getInt("page_size")) {
                                    lv_order_list.hideFooterView(false);
                                } else {
                                    lv_order_list.hideFooterView(true);
                                }
                                // The newly built list replaces the old reference instead of being
                                // merged, which drops any pages added earlier by load-more.
                                listOrders = list;
                                initAdapter();
                                // Focus and selection reset the scroll position to the first row
                                // after a reload.
                                lv_order_list.requestFocusFromTouch();
                                lv_order_list.setSelection(0);
                            } else {
                                MainToast.show(getActivity(),
                                        jsonObject.optString("error"),
                                        Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed reload stops the spinner and shows the offline panel, which the
                        // user can tap to retry.
                        swipeRefreshLayout.setRefreshing(false);
                        ll_no_network.setVisibility(View.VISIBLE);
                    }

                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other screens set this shared static flag to ask for a reload; it is cleared after use,
        // so the list reloads only once per request.
        if (AppShareData.isRefreshOrderAll) {
            getData();
            AppShareData.isRefreshOrderAll = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        myApplication.pvAndUvCount(getString(R.string.PCd));
        // Positions past the end of the list, such as a footer row, do nothing.
        if (position < listOrders.size()) {
            // Package types "3" and "1" open the second detail screen, and type "3" is also marked
            // private; every other type opens the common detail screen.
            if (listOrders.get(position).getPackage_type().equals("3")
                    || listOrders.get(position).getPackage_type().equals("1")) {
                Intent intent = new Intent(getActivity(),
                        MyOrderDetailTwoActivity.class);
                intent.putExtra("id", listOrders.get(position).getId());
                if (listOrders.get(position).getPackage_type().equals("3"))
                    intent.putExtra("isPrivate", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(),
                        OrderDetailCommonActivity.class);
                intent.putExtra("id", listOrders.get(position).getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the empty placeholder when there are no orders, then passes the current list to the
     * adapter and redraws it.
     */
    private void initAdapter() {
        if (listOrders != null && listOrders.size() > 0) {
            ll_none.setVisibility(View.GONE);
        } else {
            ll_none.setVisibility(View.VISIBLE);
        }
        myOrderAdapter.setList(listOrders);
        myOrderAdapter.notifyDataSetChanged();
    }

    /**
     * 完成订单
     *
     */
    private void checkNetFinish(String id) {
        // With no connection the request is not sent and only a network toast is shown.
        if (!CheckUtil.checkNet(getActivity())) {
            MainToast.show(getActivity(), getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", id);
            NetUtil.post(getActivity(), "https://www.shop.example/api/bespeak/finish",
                    map, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        NetUtil.unescapeUnicode(responseInfo.result));
                                if (jsonObject.getInt("code") == 10000) {
                                    MainToast.show(getActivity(), "欢迎下次使用", Toast.LENGTH_LONG);
                                    // On success this list is reloaded and so are the sibling
                                    // tabs, since the order's state has changed.
                                    getData();
                                    refresh();
                                } else {
                                    MainToast.show(getActivity(),
                                            jsonObject.optString("error"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Failures after the fragment has detached are ignored; otherwise a
                            // generic network-failure toast is shown.
                            if (getActivity() == null) return;
                            MainToast.show(getActivity(), getResources().getString(R.string.netFail),
                                    Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    /**
     * 取消订单
     */
    private void checkNetClear(final Order order) {
        if (!CheckUtil.checkNet(getActivity())) {
            MainToast.show(getActivity(), getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // Only the order id is sent; the full order object is kept for the confirmation screen
            // opened on success.
            map.put("id", order.getId());
            NetUtil.post(getActivity(), "https://www.shop.example/api/bespeak/cancel",
                    map, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        NetUtil.unescapeUnicode(responseInfo.result));
                                if (jsonObject.getInt("code") == 10000) {
                                    // Sets a shared flag before the reloads; it is not read
                                    // anywhere in this class.
                                    AppShareData.isPersonFrag = true;
                                    getData();
                                    refresh();

                                    // The confirmation screen receives the cancelled order that
                                    // the dialog captured.
                                    Intent intent = new Intent(getActivity(),
                                            OrderClearOkActivity.class);
                                    intent.putExtra("order", order);
                                    getActivity().startActivity(intent);
                                } else {
                                    MainToast.show(getActivity(),
                                            jsonObject.optString("error"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (getActivity() == null) return;
                            MainToast.show(getActivity(), getResources().getString(R.string.netFail),
                                    Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the offline panel is handled here; tapping it checks the connection again and
        // reloads when the device is online.
        switch (view.getId()) {
            case R.id.ll_no_network:
                checkNet();
                break;
        }
    }

    /**
     * EventBus runs this on the main thread, so it can touch views directly; "updatedata" reloads
     * page 1 and "top" scrolls to the first row.
     */
    public void onEventMainThread(String action) {
        if (action.equals("updatedata")) {
            // The footer flag is reset to true before the reload, and getData then adjusts it from
            // the new first page.
            lv_order_list.hideFooterView(true);
            getData();
        }
        if (action.equals("top")) {
            lv_order_list.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so the bus no longer calls this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
