/*
 * Shows a right-aligned, full-height popup that lists videos by their 1-based number and marks the
 * selected one with a check icon and a yellow label. The inner PositionAdapter reads the outer
 * videoList and keeps its own selected position. show(), setSelectedIndex() and item clicks each
 * move that position through setTextColor(), which redraws the list. Clicking an item reports its
 * index and bean to VideoSelectListener, moves the highlight and dismisses the popup. As in the
 * other popups, every dismissal is forwarded to onDismiss().
 */
package com.lornevel.student.module.main.widgets.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.VideoReplayBean;

import java.util.List;

/**
 * 视频选择popup.
 */
public class VideoSelectPopup extends PopupWindow {

    int currentPosition = 0;
    private Context context;
    private List<VideoReplayBean.VideoListBean> videoList;
    private PositionAdapter adapter;
    private ListView listView;
    private View contentView;
    private VideoSelectListener listener;
    private int selectedIndex;

    /**
     * The adapter starts with the given index highlighted, before the popup is ever shown.
     */
    public VideoSelectPopup(Context context, int selectedIndex, VideoSelectListener listener, List<VideoReplayBean.VideoListBean> videoList) {
        this.context = context;
        this.listener = listener;
        this.videoList = videoList;
        this.selectedIndex = selectedIndex;
        adapter = new PositionAdapter(selectedIndex);
        contentView = ((LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.player_pop_select, null);
        listView = ((ListView) contentView.findViewById(R.id.list_pop_selectposition));
        listView.setAdapter(adapter);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(DisplayUtils.dpToPx(this.context, 200));
        setFocusable(false);
        setOutsideTouchable(true);
        update();
        // This fires for every dismissal, including the one that follows an item click, so
        // onVideoSelected is delivered before onDismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (VideoSelectPopup.this.listener != null) {
                    VideoSelectPopup.this.listener.onDismiss();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called without a null check, and the position indexes videoList
                // directly, so the list must not have shrunk since it was rendered.
                VideoSelectPopup.this.listener.onVideoSelected(position,VideoSelectPopup.this.videoList.get(position));
                adapter.setTextColor(position);
                dismiss();
            }
        });
    }

    /**
     * 展示视频选择popview.
     *
     * @param anchor 焦点.
     */
    public final void show(View anchor, int selectedIndex) {
        // A second call while the popup is open only closes it and ignores selectedIndex.
        if (isShowing()) {
            this.dismiss();
        } else {
            //动态渲染listview.
            showAtLocation(anchor, Gravity.RIGHT, 0, 0);
            listener.onShow();
            // Setting the adapter again after updating the selection rebuilds the rows, and
            // setSelection then scrolls so that the selected row is in view.
            adapter.setTextColor(selectedIndex);
            listView.setAdapter(adapter);
            listView.setSelection(selectedIndex);
        }
    }



    /**
     * A row's check icon and colour depend only on whether its position equals selectedPosition.
     */
    public class PositionAdapter extends BaseAdapter {

        private int selectedPosition;
        private TextView indexText;
        private ImageView checkIcon;

        public PositionAdapter(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){

            // A new row is inflated on every call and convertView is not reused, so every row
            // starts from a fresh layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_select, null);
            indexText = ((TextView) convertView.findViewById(R.id.tv_item_pop_select));
            checkIcon = ((ImageView) convertView.findViewById(R.id.img_item_pop_select));
            // Positions are 0-based, but the labels are 1-based. For example, position 0 shows
            // "1".
            indexText.setText(position + 1 + "");
            if (position == selectedPosition) {
                checkIcon.setVisibility(View.VISIBLE);
                indexText.setTextColor(context.getResources().getColor(R.color.color_ffd400));
            } else {
                // INVISIBLE keeps the icon's space, so the labels stay aligned whether or not a
                // row is checked.
                checkIcon.setVisibility(View.INVISIBLE);
                indexText.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            }
            return convertView;
        }

        /**
         * This updates the highlighted row and asks the list to redraw. It does not change
         * videoList.
         */
        public void setTextColor(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    /**
     * 动态变色.
     */
    public void setSelectedIndex(int selectedIndex) {
        // selectedIndex is only stored here. The adapter's own position, set through setTextColor,
        // is what the rows actually show.
        this.selectedIndex = selectedIndex;
        //重新绘制listview.
        adapter.notifyDataSetChanged();
        adapter.setTextColor(selectedIndex);
        listView.setAdapter(adapter);
        listView.setSelection(selectedIndex);
    }

    public interface VideoSelectListener {
        void onShow();

        void onVideoSelected(int index, VideoReplayBean.VideoListBean video);

        void onDismiss();
    }
}
