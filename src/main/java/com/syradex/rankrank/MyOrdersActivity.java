/*
 * Shows a paged, pull-to-refresh list of orders for the user code passed in the launching intent.
 * It fetches either the signed-in account's own orders or a customer's orders, depending on
 * whether that account is official. requestData picks the endpoint, and the get*Orders methods
 * send one request at a time, guarded by the shared requesting flag. requestOrderCallBack then
 * replaces or extends the adapter's list and moves dataPageNum forward. setOrders and appendOrder
 * change the adapter's list directly and then redraw it. Tapping a row opens a detail route, and
 * the send button posts the order and closes the screen on success.
 */
package com.syradex.rankrank;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syradex.rankrank.api.ApiClient;
import com.syradex.rankrank.api.CommonCallback;
import com.syradex.rankrank.api.CommonResponse;
import com.syradex.rankrank.api.order.OrderInfo;
import com.syradex.rankrank.api.order.OrdersResponse;
import com.syradex.rankrank.api.order.RequestOrdersCallback;
import com.syradex.rankrank.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends AppCompatActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView listOrders;
    private TextView btnCreateOrder;
    private String customerUserCode = "";

    /**
     * One-based page to fetch next; it is reset to 1 on refresh and advanced only after a page
     * arrives that shows more rows remain.
     */
    private int dataPageNum = 1;
    /**
     * True while an order request is in flight; the listeners and both get*Orders methods return
     * early while it is set, so two page requests never overlap.
     */
    private boolean requesting = false;
    private OrderRecycleAdapter orderAdapter;
    private RelativeLayout emptyView;
    private TextView txtTitle;

    private ImageView btnClose;
    private ImageView noOrderImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // Uses the same enter/exit pair as finish, so the screen slides in and out the same way.
        overridePendingTransition(R.anim.in_from_bottom,R.anim.out_to_bottom);

        ImmersionBar.with(this).statusBarDarkFont(true)
                .navigationBarDarkIcon(true).navigationBarColor(R.color.white)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        btnClose = findViewById(R.id.btn_close);
        txtTitle = findViewById(R.id.txt_title);
        btnCreateOrder = findViewById(R.id.btn_create_order);
        refreshLayout = findViewById(R.id.refreshLayout);
        listOrders = findViewById(R.id.list_orders);
        emptyView = findViewById(R.id.empty_view);
        noOrderImg = findViewById(R.id.no_order_img);

        // getStringExtra returns null when the extra is absent; the value is sent to both order
        // endpoints and appended to the create-order route.
        customerUserCode = getIntent().getStringExtra("USER_CODE");

        refreshLayout.setEnableAutoLoadMore(true);
        // Load more starts off and is switched on only by requestOrderCallBack once a response
        // shows further pages, so an empty or single-page list cannot trigger a second request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(requesting){
                    return;
                }
                // Refresh restarts from the first page so that the callback replaces the list
                // instead of appending to it.
                dataPageNum = 1;
                requestData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if(requesting){
                    return;
                }
                // No reset here: the previous callback already advanced dataPageNum, so this
                // fetches the next page.
                requestData();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCreateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the create-order route for this customer code and closes this screen.
                MainActivity.startClone("/order/create_order/"+customerUserCode);
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listOrders.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; the requestData call below fills it.
        orderAdapter = new OrderRecycleAdapter(this,new ArrayList<OrderInfo>());
        listOrders.setAdapter(orderAdapter);

        requestData();

    }

    /**
     * Chooses the endpoint from the signed-in account. With no account, the create button and the
     * list are hidden and nothing is fetched. An official account gets the customer title and
     * getCustomerOrders, and any other account loses the create button and uses getMyOrders. The
     * empty view is hidden before each fetch and shown again only when a first page has zero rows.
     */
    private void requestData(){
        MyInfo myInfo = MyInfo.get();
        if(myInfo == null){
            btnCreateOrder.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            return;
        }
        // The null check makes a missing flag count as not official.
        if(myInfo.getOfficialAccount()!= null && myInfo.getOfficialAccount().booleanValue()){
            txtTitle.setText("Ta的订单");
            emptyView.setVisibility(View.GONE);
            getCustomerOrders();
        }else{
            btnCreateOrder.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            getMyOrders();
        }
    }

    private void getMyOrders(){
        if(requesting){
            return;
        }
        requesting = true;
        ApiClient.getMyOrders(customerUserCode, dataPageNum, new RequestOrdersCallback() {
            @Override
            public void callBack(final OrdersResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the UI thread together with handling the page, so no refresh
                        // can start while the page waits to be handled.
                        requesting = false;
                        requestOrderCallBack(response);
                    }
                });
            }
            @Override
            public void onException(Exception e) {
                // Cleared straight away; the indicators are then ended as failed and a toast is
                // shown on the UI thread.
                requesting = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        ToastUtils.showToast("数据加载失败");
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread. A 200 response with dataPageNum 1 and total 0 empties the list, shows
     * the empty view and stops both indicators with no more data. Any other success replaces the
     * list for page 1 or appends for later pages, then decides whether load more stays on. A
     * non-200 code keeps the current list and ends both indicators as failed.
     */
    private void requestOrderCallBack( OrdersResponse response){

        if(response.getCode() == 200){
            if(dataPageNum == 1 && response.getTotal() == 0){
                setOrders(new ArrayList<OrderInfo>());
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
                refreshLayout.finishRefreshWithNoMoreData();
            }else{
                if(dataPageNum == 1){
                    setOrders( response.getRows());
                }else{
                    appendOrder(response.getRows());
                }
                // Example with pageSize 10 and total 25: page 1 gives 10<25, so the next page is
                // 2; page 2 gives 20<25, so the next is 3; page 3 gives 30<25, which is false, so
                // load more is switched off. The page size is read from the response.
                if(dataPageNum * response.getPageSize() < response.getTotal()){
                    dataPageNum ++;
                    refreshLayout.setEnableLoadMore(true);
                }else{
                    refreshLayout.setEnableLoadMore(false);
                }
                // Both indicators are ended because either a refresh or a load more could have
                // started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }else{
            ToastUtils.showToast("数据加载失败");
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }

    }


    /**
     * Same flow as getMyOrders, but it calls the customer-orders endpoint.
     */
    private void getCustomerOrders(){
        if(requesting){
            return;
        }
        requesting = true;
        ApiClient.getCustomerOrders(customerUserCode, dataPageNum, new RequestOrdersCallback() {
            @Override
            public void callBack(final OrdersResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requesting = false;
                        requestOrderCallBack(response);
                    }
                });
            }
            @Override
            public void onException(Exception e) {
                requesting = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        ToastUtils.showToast("数据加载失败");
                    }
                });
            }
        });
    }

    /**
     * Appends a later page to the adapter's list in place; notifyDataSetChanged rebinds every row,
     * not only the new ones.
     */
    private void appendOrder(List<OrderInfo> orders){
        orderAdapter.orders.addAll(orders);
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Clears and refills the adapter's existing list instead of swapping the reference, so the
     * adapter keeps the same list object; an empty argument leaves the list empty.
     */
    private void setOrders(List<OrderInfo> orders){
        orderAdapter.orders.clear();
        orderAdapter.orders.addAll(orders);
        orderAdapter.notifyDataSetChanged();
    }


    /**
     * Binds OrderInfo rows; its orders list is the one that setOrders and appendOrder change, so
     * getItemCount follows those calls once the adapter is notified.
     */
    class OrderRecycleAdapter extends RecyclerView.Adapter<OrderHolder>{

        private Context context;
        private List<OrderInfo> orders;
        private View itemView;
        /**
         * Shared by every row's image load: it decodes as RGB_565 (two bytes per pixel instead of
         * four) and shows a default image while loading and an error image if loading fails.
         */
        private RequestOptions mOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.icon_image_default)
                .error(R.drawable.icon_image_error);

        public OrderRecycleAdapter(Context context, List<OrderInfo> orders){
            this.context = context;
            this.orders = orders;
        }

        @NonNull
        @Override
        public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_order_item,parent,false);
            return new OrderHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderHolder holder,  int position) {
            final OrderInfo orderInfo = orders.get(position);

            holder.txtOrderNo.setText(orderInfo.getOrderNo());
            // Always two decimals, so 12.5 shows as 12.50 and 3 as 3.00.
            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            holder.txtOrderAmount.setText(decimalFormat.format(orderInfo.getAmount()));
            // SimpleDateFormat formats in the device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            holder.txtOrderStartDt.setText(simpleDateFormat.format(orderInfo.getServiceStartDt()));
            holder.txtOrderStatus.setText(orderInfo.getStatusDes());
            holder.txtOrderTitle.setText(orderInfo.getGameName()+"-"+orderInfo.getServiceTypeName());


            Glide.with(context)
                    .load(orderInfo.getGameLogo())
                    .apply(mOptions)
                    .into(holder.imgOrderGameLogo);

            // Listeners are set on every bind so a recycled row always acts on the order now at
            // its position, captured as orderInfo.
            holder.orderBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyInfo myInfo = MyInfo.get();
                    if(myInfo == null){
                        return;
                    }
                    // Official accounts open the customer-order detail route and other accounts
                    // the own-order route; the order id is appended to either.
                    String url = myInfo.getOfficialAccount().booleanValue() ?"/my/order/my_customer_order/" :"/my/order/my_order/";

                    MainActivity.startClone(url+orderInfo.getId());

                }
            });

            holder.btnSendOrderInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MyInfo myInfo = MyInfo.get();
                    if(myInfo == null){
                        return;
                    }

                    // The loading dialog stays up until the send call reports back through either
                    // callback.
                    showLoadingDialog();

                    ApiClient.sendOrderInfo(myInfo.getOfficialAccount(), orderInfo.getId(), new CommonCallback() {
                        @Override
                        public void callBack(CommonResponse response) {
                            dismissLoadingDialog();
                            if(response.getCode() == 200){
                                ToastUtils.showToast("已发送");
                                // On success the whole orders screen closes, not only the dialog.
                                finish();
                            }else{
                                ToastUtils.showToast("发送失败,请重试");
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            dismissLoadingDialog();
                            ToastUtils.showToast("发送失败,请重试");
                        }
                    });
                }
            });

        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
        
    }

    /**
     * Looks up each row's views once at creation so that binding only sets their content.
     */
    protected class OrderHolder extends RecyclerView.ViewHolder{
        private TextView txtOrderTitle;
        private TextView txtOrderNo;
        private TextView txtOrderStartDt;
        private TextView txtOrderStatus;
        private TextView txtOrderAmount;
        private TextView btnSendOrderInfo;
        private ImageView imgOrderGameLogo;
        private RelativeLayout orderBody;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);

            txtOrderNo = itemView.findViewById(R.id.txt_order_no);
            txtOrderStatus = itemView.findViewById(R.id.txt_order_status);
            imgOrderGameLogo = itemView.findViewById(R.id.img_order_game_logo);
            txtOrderTitle = itemView.findViewById(R.id.txt_order_title);
            txtOrderStartDt = itemView.findViewById(R.id.txt_order_start_dt);
            txtOrderAmount = itemView.findViewById(R.id.txt_order_amount);
            btnSendOrderInfo = itemView.findViewById(R.id.btn_send_order_info);
            orderBody = itemView.findViewById(R.id.order_body);
        }
    }

    /**
     * Repeats the slide animation on exit; the close button, the create-order button and a
     * successful send all leave through here.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_bottom,R.anim.out_to_bottom);
    }

    /**
     * The dialog created by showLoadingDialog, kept so that dismissLoadingDialog can close it.
     */
    private AlertDialog alertDialog;

    public void showLoadingDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        // A ColorDrawable with no color is transparent, so only the loading_alert layout is
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Neither back nor an outside touch closes it; only dismissLoadingDialog does.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Set after show so that the loading_alert layout replaces the dialog's standard content.
        alertDialog.setContentView(R.layout.loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog has been created yet or it is already hidden.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
