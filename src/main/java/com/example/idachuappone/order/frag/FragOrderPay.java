/*
 * Shows a paged, pull-to-refresh list of the user's orders waiting for payment, as a child of
 * OrderFragTwo. getData loads page 1 and replaces listOrders, while addData appends later pages;
 * both end in initAdapter, which toggles the empty panel and pushes the list into MyOrderAdapter.
 * Adapter callbacks open the payment or comment screens, or post finish and cancel requests; on
 * success these reload this list and two sibling lists through refresh. EventBus string events
 * drive reloads and scroll-to-top, with registration in onCreate and unregistration in onDestroy,
 * and the static flag AppShareData.isRefreshOrderPay makes onResume reload once.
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

/**
 * Handles both list item clicks and clicks on the no-network panel, which is the only view given
 * this fragment as its click listener.
 */
public class FragOrderPay extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private RefreshListView lv_order_list;
    private MyOrderAdapter myOrderAdapter;
    /**
     * Stays null until the first getData response with code 10000 is parsed; getData replaces it,
     * addData appends to it, and onItemClick indexes into it.
     */
    private List<Order> listOrders;
    /**
     * Page number of the last requested page: getData resets it to 1, load-more raises it before
     * the request, and a failed load-more lowers it again so the next attempt asks for the same
     * page.
     */
    private int page = 1;
    private LinearLayout ll_none, ll_no_network;
    private TextView tv_data_no;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Registration is what lets onEventMainThread receive posted strings, including the
        // "updatedata" this fragment posts itself; onDestroy undoes it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_order_all, null);
        initView(view);
        // The first load runs only when the network check passes; otherwise the no-network panel
        // shows, and clicking it runs checkNet again.
        checkNet();

        return view;
    }

    private void checkNet() {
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
        tv_data_no.setText("你还没有待支付订单");
        ll_none = (LinearLayout) view.findViewById(R.id.ll_none);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_two_main);

        lv_order_list = (RefreshListView) view.findViewById(R.id.lv_order_list_all);
        lv_order_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onLoadMoring() {

                // The page is raised before getUrl builds the address, so the request uses the new
                // value; after page 1 a load-more asks for page 2, and if it fails addData's
                // onFailure sets page back to 1.
                page += 1;
                addData(getUrl());
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does not call getData directly: it posts "updatedata", and
                // onEventMainThread in any registered subscriber, this fragment included, performs
                // the reload and ends the spinner.
                EventBus.getDefault().post("updatedata");
            }
        });

        myOrderAdapter = new MyOrderAdapter(getActivity(), new MyOrderAdapter.CallBack() {

            @Override
            public void btnPayOk(String id, boolean isPrivate) {
                // Private orders open a different payment activity, but both get the same extras
                // marking this as an order payment, not promoted, for the given order id.
                Intent intent;
                if (isPrivate) {
                    intent = new Intent(getActivity(), PayPromptlyPrivateActivity.class);
                } else {
                    intent = new Intent(getActivity(), PayPromptlyActivity.class);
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

                Intent intent = new Intent(getActivity(), SubmitCommentActivity.class);
                Bundle bundle = new Bundle();
                // The comment screen receives the order's kitchener under the "cookResult" key,
                // plus the order id and the whole serialized order.
                bundle.putSerializable("cookResult", order.getKitchener());
                bundle.putString("id", order.getId());
                bundle.putSerializable("order", order);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void btnClear(final Order order) {

                // The cancel request is sent only from the positive button; the negative button's
                // listener does nothing, so the dialog just closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage("亲，您确定要取消订单吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkNetClear(order);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        });
        lv_order_list.setAdapter(myOrderAdapter);
        lv_order_list.setOnItemClickListener(this);
    }

    /**
     * Reloads the "all" and "comment" lists through fields of the parent, so this fragment must be
     * hosted by an OrderFragTwo or the cast fails.
     */
    public void refresh() {
        //刷新
        OrderFragTwo parent = (OrderFragTwo) getParentFragment();
        parent.fragOrderAll.getData();
        parent.fragOrderComment.getData();
    }

    /**
     * Builds the page address from the current page field; only load-more uses it, while getData
     * hard-codes page 1.
     */
    private String getUrl() {
        return "https://www.chef-service.example/api/bespeak/my/waiting_pay?page=" + page;
    }

    /**
     * 添加数据
     */
    public void addData(String path) {
        // Load-more path: parses the next page and appends it to listOrders, so getData must have
        // set listOrders first.
        NetUtil.get(getActivity(), path, 100, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The response can arrive after the fragment has left its activity; returning
                // early avoids touching views and resources then.
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("code") == 10000) {
                        List<Order> orders = new ArrayList<>();
                        JSONObject data = object.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Order order = new Order();
                            orders.add(order.parseJson(jsonArray.getJSONObject(i)));
                        }
                        // Only a non-empty page is appended. The footer rule compares the page
                        // length with the server's page_size: with page_size 10, 7 orders give
                        // hideFooterView(false) and 10 orders give hideFooterView(true).
                        if (orders != null && orders.size() > 0) {
                            listOrders.addAll(orders);
                            initAdapter();
                            if (orders != null && orders.size() < object.getJSONObject("data").getInt("page_size")) {
                                lv_order_list.hideFooterView(false);
                            } else {
                                lv_order_list.hideFooterView(true);
                            }
                        } else {
                            // An empty page is handled like a short page for the footer, plus a
                            // toast saying there is no data; listOrders and the adapter stay
                            // unchanged.
                            lv_order_list.hideFooterView(false);
                            MainToast.show(getActivity(), "暂无数据", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // Any code other than 10000 shows the response's "error" text; optString
                        // yields an empty string when that field is missing.
                        MainToast.show(getActivity(), object.optString("error"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() == null) return;
                //上拉加载失败时，可以隐藏
                lv_order_list.hideFooterView(true);
                // Rolls back the increment made before the request, keeping page equal to the last
                // page actually loaded.
                page -= 1;
                MainToast.show(getActivity(), getResources().getString(R.string.netFail), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Reload path: resets paging and replaces the whole list with page 1, discarding any pages
     * appended by load-more.
     */
    public void getData() {

        page = 1;
        NetUtil.get(getActivity(), "https://www.chef-service.example/api/bespeak/my/waiting_pay?page=1", 100, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (getActivity() == null) return;
                // Hiding the no-network panel and stopping the spinner happens before the code is
                // checked, so even an error response clears both.
                ll_no_network.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("code") == 10000) {
                        List<Order> orders = new ArrayList<>();
                        JSONObject data = object.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Order order = new Order();
                            orders.add(order.parseJson(jsonArray.getJSONObject(i)));
                        }
                        // Same footer rule as addData; an empty first page counts as short (0 is
                        // below page_size), and initAdapter then shows the empty panel.
                        if (orders != null && orders.size() < object.getJSONObject("data").getInt("page_size")) {
                            lv_order_list.hideFooterView(false);
                        } else {
                            lv_order_list.hideFooterView(true);
                        }
                        listOrders = orders;
                        initAdapter();
                        // After replacing the list, the view is moved back to the first row so a
                        // refresh never leaves the user deep in stale rows.
                        lv_order_list.requestFocusFromTouch();
                        lv_order_list.setSelection(0);
                    } else {
                        MainToast.show(getActivity(), object.optString("error"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // A network failure keeps whatever rows were shown and just ends the spinner and
                // shows the retry panel.
                swipeRefreshLayout.setRefreshing(false);
                ll_no_network.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared right after starting the reload, so one set of the flag causes
        // exactly one reload on the next resume.
        if (AppShareData.isRefreshOrderPay) {
            getData();
            AppShareData.isRefreshOrderPay = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Records a page-view count under a string resource before handling the click.
        myApplication.pvAndUvCount(getString(R.string.PCd));
        // Only positions inside listOrders open the detail screen; any other position is ignored.
        if (position < listOrders.size()) {
            Intent intent = new Intent(getActivity(), MyOrderDetailTwoActivity.class);
            intent.putExtra("id", listOrders.get(position).getId());
            // Orders whose package_type is "3" get the isPrivate extra; for all others the extra
            // is simply absent.
            if (listOrders.get(position).getPackage_type().equals("3")) {
                intent.putExtra("isPrivate", true);
            }

            startActivity(intent);
        }
    }

    /**
     * Shows the empty panel when the list is null or empty, then hands the same list reference to
     * the adapter and redraws it.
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
     * Sends the finish request for an order id, with an offline check first so no request is made
     * without a connection.
     */
    private void checkNetFinish(String id) {

        if (!CheckUtil.checkNet(getActivity())) {
            MainToast.show(getActivity(), getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", id);
            NetUtil.post(getActivity(), "https://www.chef-service.example/api/bespeak/finish", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            if (getActivity() == null) return;
                            try {
                                // POST responses are passed through NetUtil.unescapeUnicode before
                                // parsing, unlike the two GET handlers above.
                                JSONObject object = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
                                if (object.getInt("code") == 10000) {
                                    MainToast.show(getActivity(), "欢迎下次使用", Toast.LENGTH_LONG);
                                    // After finishing, the sibling lists are reloaded through the
                                    // parent and this list is reloaded from page 1.
                                    refresh();
                                    getData();
                                } else {
                                    MainToast.show(getActivity(), object.optString("error"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (getActivity() == null) return;
                            // The duration 0 is the value of Toast.LENGTH_SHORT.
                            MainToast.show(getActivity(),
                                    getResources().getString(R.string.netFail), 0);
                        }
                    });

        }

    }

    /**
     * Sends the cancel request for a confirmed order, again only when the network check passes.
     */
    private void checkNetClear(final Order order) {


        if (!CheckUtil.checkNet(getActivity())) {
            MainToast.show(getActivity(), getResources().getString(R.string.txt_network), Toast.LENGTH_SHORT);
        } else {

            Map<String, String> params = new HashMap<String, String>();
            params.put("id", order.getId());
            NetUtil.post(getActivity(), "https://www.chef-service.example/api/bespeak/cancel", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    if (getActivity() == null) return;
                    try {
                        JSONObject object = new JSONObject(NetUtil.unescapeUnicode(responseInfo.result));
                        if (object.getInt("code") == 10000) {

                            // Sets the shared isPersonFrag flag, reloads the sibling lists and
                            // this one, then opens the cancel-confirmation screen with the
                            // cancelled order passed along.
                            AppShareData.isPersonFrag = true;
                            refresh();
                            getData();
                            Intent intent = new Intent(getActivity(), OrderClearOkActivity.class);
                            intent.putExtra("order", order);
                            startActivity(intent);

                        } else {
                            MainToast.show(getActivity(), object.optString("error"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                    if (getActivity() == null) return;
                    MainToast.show(getActivity(),
                            getResources().getString(R.string.netFail), 0);
                }
            });

        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_no_network:
                checkNet();
                break;
            default:
                break;
        }
    }

    /**
     * Called on the main thread by EventBus for posted strings: "updatedata" reloads page 1 and
     * "top" smoothly scrolls to the first row; any other string is ignored.
     */
    public void onEventMainThread(String str) {

        if (str.equals("updatedata")) {
            // The footer state is reset before reloading; getData then sets it again from the
            // first page's length.
            lv_order_list.hideFooterView(true);
            getData();
        }
        if (str.equals("top")) {
            lv_order_list.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy matches the registration in onCreate, so a destroyed fragment
        // no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
