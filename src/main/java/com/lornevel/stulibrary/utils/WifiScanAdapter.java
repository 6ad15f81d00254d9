/*
 * Lists Wi-Fi scan results in a RecyclerView, with one row per result labeled by its SSID.
 * onCreateViewHolder and onBindViewHolder delegate to createItemViewHolder and bindWifiItem. Those
 * methods inflate the row layout and bind the item at the position as a ScanResult. Tapping a row
 * passes the SSID and capabilities string to the listener registered with setListener.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.stulibrary.R;

public class WifiScanAdapter extends BaseRecyclerAdapter{
    /**
     * The listener is read at click time, so one set after binding still receives taps; while it
     * is null, taps are ignored.
     */
    private OnWifiSelectedListener listener;

    public static class WifiViewHolder extends RecyclerView.ViewHolder {

        private TextView ssidView;

        public WifiViewHolder(View itemView) {
            super(itemView);
            ssidView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public WifiScanAdapter(Context context) {
        super(context);
    }

    public WifiViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WifiViewHolder(mLayoutInflater.inflate(
                R.layout.item_layout_pop,
                parent, false));
    }

    public void bindWifiItem(WifiViewHolder holder, int position) {
        // Items must be ScanResult objects, since any other type fails this cast.
        final ScanResult scanResult = (ScanResult) getItem(position);
        holder.ssidView.setText(scanResult.SSID);
        // Each bind sets a new click listener, replacing the one left on a recycled row so the tap
        // reports this position's result.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String capabilities = scanResult.capabilities;
                if (listener != null) {
                    listener.onWifiSelected(scanResult.SSID, capabilities);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only creates WifiViewHolder rows.
        bindWifiItem((WifiViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnWifiSelectedListener {
        void onWifiSelected(String ssid, String capabilities);
    }

    public void setListener(OnWifiSelectedListener listener) {
        this.listener = listener;
    }
}
