/*
 * Shows one order's details: its courses, the amount actually paid, the order date, and a service
 * phone line that can be called. onCreate reads the order passed by OrderListActivity, keeps its
 * id and starts loadOrderDetail. The callback then fills the views that onViewsReady looked up, so
 * those lookups must have happened before a response arrives. A failed load shows an error, and
 * onLoadingRetry repeats the same request with the stored orderId.
 */
package com.lornevel.student.module.main.ui.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.DateUtils2;
import com.lornevel.library.widget.FixedListView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.OrderDetailBean;
import com.lornevel.student.module.main.request.models.OrderListBean;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.CallPhoneHelper;
import com.lornevel.stulibrary.utils.SpUtils;

import java.text.ParseException;

/**
 * Description : 订单详情界面
 */

public class OrderDetailActivity extends ContentActivity {

    public static final String EXTRA_ORDER = "order";
    protected LinearLayout classInfoContainer;
    protected TextView actualPaymentView;
    protected TextView paymentTimeView;
    protected TextView serviceTimeView;
    protected LinearLayout changeRecordContainer;
    protected FixedListView changeRecordList;
    protected LinearLayout servicePhoneContainer;
    protected TextView servicePhoneView;

    private String orderId;
    private CallPhoneHelper callHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_orderddetail);
        callHelper = new CallPhoneHelper(this);
        // The order arrives as a Serializable extra under EXTRA_ORDER, as OrderListActivity puts
        // it. Without it there is no id to request, so the screen closes right away.
        OrderListBean.ItemsBean order = (OrderListBean.ItemsBean) getIntent().getSerializableExtra(EXTRA_ORDER);
        if (order != null) {
            orderId = order.getOrderId();
            loadOrderDetail();
        } else {
            Toast.makeText(this, "order为空", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.order_detial);
        classInfoContainer = (LinearLayout) findViewById(R.id.ll_classInfo);
        actualPaymentView = (TextView) findViewById(R.id.actual_payment_number);
        paymentTimeView = (TextView) findViewById(R.id.payment_time_number);
        changeRecordContainer = (LinearLayout) findViewById(R.id.ll_change_record);
        changeRecordList = (FixedListView) findViewById(R.id.lv_change_record);
        servicePhoneContainer = (LinearLayout) findViewById(R.id.ll_service_phone);
        servicePhoneView = (TextView) findViewById(R.id.tv_phone);
        serviceTimeView = (TextView) findViewById(R.id.tv_time);

        // Values stored in SpUtils take priority. When one is empty, the text comes from a
        // resource picked by AppConfig.appType 1 or 2; any other appType leaves the layout's text
        // as it is.
        String servicePhone = SpUtils.getString("KEY_SERVICEPHONE");
        String serviceTime = SpUtils.getString("KEY_SERVICETIME");
        if (TextUtils.isEmpty(servicePhone)) {
            if (AppConfig.appType == 1) {
                servicePhoneView.setText(R.string.xs_service_phone);
            } else if (AppConfig.appType == 2) {
                servicePhoneView.setText(R.string.qf_service_phone);
            }
        } else {
            servicePhoneView.setText(SpUtils.getString("KEY_SERVICEPHONE"));
        }

        if (TextUtils.isEmpty(serviceTime)) {
            if (AppConfig.appType == 1) {
                serviceTimeView.setText(R.string.xs_service_time);
            } else if (AppConfig.appType == 2) {
                serviceTimeView.setText(R.string.qf_service_time);
            }
        } else {
            serviceTimeView.setText(SpUtils.getString("KEY_SERVICETIME"));
        }

        servicePhoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever number is on screen is passed on, so the stored value or the fallback
                // resource is what gets dialled after confirmation.
                callHelper.confirmCall(activityHelper, servicePhoneView.getText().toString());
            }
        });
    }

    @Override
    protected void onLoadingRetry() {
        loadOrderDetail();
    }

    public void loadOrderDetail() {
        // Puts the screen in its loading state; the callback then switches to content on success
        // or to an error message on failure.
        showLoadingState();
        StudentRequest.getInstance().loadOrderDetail(orderId, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                OrderDetailBean detailBean = (OrderDetailBean) result;
                showDetail(detailBean);
            }

            @Override
            public void onFailure(String errorMsg) {
                showErrorMessage(errorMsg);
            }

            public void showDetail(OrderDetailBean detailBean) {
                showContentState();
                // Clears earlier course rows so a retry or repeated load does not add a second
                // copy of each title.
                classInfoContainer.removeAllViews();
                // Adds one inflated layout_textview row per course, showing its title, in the
                // order the server returned them.
                for (int i = 0; i < detailBean.getCourses().size(); i++) {
                    View childView =  View.inflate(OrderDetailActivity.this, R.layout.layout_textview, null);
                    TextView textView = (TextView) childView.findViewById(R.id.textviews);
                    textView.setText(detailBean.getCourses().get(i).getTitle());
                    classInfoContainer.addView(childView);
                }
                actualPaymentView.setText("￥" + detailBean.getActualAmount());
                try {
                    // The order time is parsed with the pattern yyyy-MM-dd HH:mm:ss and
                    // reformatted to year, month and day only. If parsing fails, the stack trace
                    // is printed and the payment time view keeps its previous text.
                    String formatTime = DateUtils2.formatDate(DateUtils2.parseDate(detailBean.getOrderTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy年MM月dd日");
                    paymentTimeView.setText(formatTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result straight to the base class without any handling of its own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
