/*
 * Shows a list of video replays as numbered buttons and highlights the one at the selected
 * position. Inflation and item lookup come from BaseRecyclerAdapter through mLayoutInflater and
 * getItem. A tap only reports the position and the video URL to the click listener. The highlight
 * moves only when setSelectedPosition is called, which also notifies the selection listener and
 * rebinds every row.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.VideoReplayBean;

public class VideoReplayAdapter extends BaseRecyclerAdapter {
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private OnSelectionChangeListener selectionChangeListener;
    OnVideoClickListener videoClickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindVideoItem((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createVideoViewHolder(parent, viewType);
    }

    public VideoReplayAdapter(Context context) {
        super(context);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {

        return new VideoViewHolder(mLayoutInflater.inflate(R.layout.item_video, parent, false));
    }


    /**
     * Each branch sets the number, text colour and background, so a recycled holder that was
     * highlighted is reset when it is bound to another position. The selected row gets #ffd400
     * text on btn_video_sel, and the others get black text on btn_video.
     */
    public void bindVideoItem(VideoViewHolder holder, final int position) {
        // getItem comes from the base adapter, and its result is cast to VideoListBean, so the
        // stored items must be of that type.
        final VideoReplayBean.VideoListBean video = (VideoReplayBean.VideoListBean) getItem(position);
        if (selectedPosition == position) {
            holder.seqText.setText(String.valueOf(video.getSeq()));
            holder.seqText.setTextColor(Color.parseColor("#ffd400"));
            holder.bgLayout.setBackgroundResource(R.drawable.btn_video_sel);
        } else {
            holder.seqText.setTextColor(Color.parseColor("#000000"));
            holder.seqText.setText(String.valueOf(video.getSeq()));
            holder.bgLayout.setBackgroundResource(R.drawable.btn_video);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no click listener set, taps are ignored.
                if (videoClickListener != null) {

                    videoClickListener.onVideoClick(position, video.getUrl());
                }
            }
        });
    }

    /**
     * The selection listener is called without a null check, so setSelectionChangeListener must be
     * called before this. notifyDataSetChanged rebinds all rows so the previously highlighted row
     * returns to the normal style.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        selectionChangeListener.onSelectionChanged(selectedPosition);
        notifyDataSetChanged();

    }

    public void setVideoClickListener(OnVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }


    public interface OnVideoClickListener {

        void onVideoClick(int position, String url);
    }

    public void setSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionChangeListener = listener;

    }

    public interface OnSelectionChangeListener {

        void onSelectionChanged(int position);
    }


    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView seqText;
        RelativeLayout bgLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            seqText = (TextView) itemView.findViewById(R.id.video_topic);
            bgLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video_fragment);

        }
    }
}
