/*
 * Shows Wi-Fi scan results in a dropdown popup holding a vertical RecyclerView backed by
 * WifiScanAdapter. setList hands the results to the adapter, and a tap on a row passes the two
 * strings the adapter reports to the registered ItemSelectListener.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lornevel.library.adapter.DividerItemDecoration;
import com.lornevel.stulibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing Wi-Fi scan results. A tapped entry's SSID and capabilities go to the ItemSelectListener.
 */
public class WifiListPopup extends PopupWindow {
    private ItemSelectListener itemSelectListener;
    private List<ScanResult> list=new ArrayList<>();
    RecyclerView mRecyclerView;
    WifiScanAdapter adapter;



    /**
     * Sizes to its content and is focusable and closable by outside touch; a background drawable
     * is set, transparent here, so outside touches can dismiss the popup.
     */
    public WifiListPopup(Context context) {
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_pop_list, null, false);
        mRecyclerView=inflate.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));
        // The second argument, 1, is passed straight to DividerItemDecoration together with the
        // divider drawable.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1,context.getResources().getDrawable(R.drawable.pic_line)));
        adapter = new WifiScanAdapter(context);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new WifiScanAdapter.OnWifiSelectedListener() {
            @Override
            public void onWifiSelected(String ssid, String BSSID) {
                // Taps made before a listener is registered are dropped.
                if (itemSelectListener!=null){
                    itemSelectListener.onItemSelected(ssid,BSSID);
                }

            }
        });
        setContentView(inflate);
    }

    /**
     * Keeps the list and hands the same instance to the adapter for display.
     */
    public void setList(List<ScanResult> list) {
        this.list = list;
        adapter.setData(list);
    }

    /**
     * Builds a MeasureSpec from a layout size: WRAP_CONTENT (-2) becomes AT_MOST with getSize(-2),
     * the low 30 bits 0x3FFFFFFE, as a very large bound, while 300 becomes EXACTLY 300.
     */
    public int measureSize(int size) {
        int mode;
        if (size == LinearLayout.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.AT_MOST;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }

        int ss = View.MeasureSpec.getSize(size);
        return View.MeasureSpec.makeMeasureSpec(ss, mode);
    }


    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }


    public interface ItemSelectListener {
        void onItemSelected(String ssid, String bssid);
    }
}
