/*
 * Shows a fixed-size dialog that lists the users passed under the "list" argument and reports the
 * one the user taps. onCreate reads the list from the arguments, and onCreateView builds the list
 * view and its adapter. onActivityCreated sizes the window once the dialog exists. A tap reaches
 * the listener set through setOnChildSelectedListener, either from the list's item click or from
 * the row's own click handler, which also moves the check mark.
 */
package com.lornevel.student.module.main.widgets;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.stulibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ChildSelectDialog extends DialogFragment{
    private ListView listView;
    /**
     * Starts empty, so onCreateView can check its size when no arguments were given; it is
     * replaced by the deserialized list when they were.
     */
    private List<LoginUserInfo.UserBean> users = new ArrayList<>();

    public void setOnChildSelectedListener(OnChildSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    private OnChildSelectedListener selectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取参数
        Bundle args = getArguments();
        // With no arguments the empty list from the field is kept; otherwise the "list" entry
        // replaces it.
        if(args != null)
            users = (List<LoginUserInfo.UserBean>)args.getSerializable("list");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate because the dialog window exists only after the dialog
        // has been created; the size is 270 by 400 as passed through DisplayUtils.dpToPx.
        Window dialogWindow = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.dpToPx(getActivity(),270);
        lp.height = DisplayUtils.dpToPx(getActivity(),400);
        dialogWindow.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout's own drawing shows around the
        // list.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.dialog_child_sel,container,false);
        listView = (ListView)v.findViewById(R.id.list_child_sel);
        // With an empty list no adapter is set, so the list shows no rows.
        if(users.size() > 0){
            mAdapter = new ChildSelectAdapter(users);
            listView.setAdapter(mAdapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes users directly, since the adapter shows users in the same
                // order.
                if(selectListener != null){
                    selectListener.onChildSelected(users.get(i),i);
                }
            }
        });
        return v;
    }

    /**
     * Builds each row from the same list the dialog holds and marks only the row at
     * selectedPosition with the checked image.
     */
    class ChildSelectAdapter extends BaseAdapter{

        private List<LoginUserInfo.UserBean> users;

        public ChildSelectAdapter(List<LoginUserInfo.UserBean> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and does not reuse the recycled view, so the view
            // fields below always point at the most recently built row.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_child_sel,viewGroup,false);
            nameText = (TextView) v.findViewById(R.id.tv_item_name);
            idText = (TextView) v.findViewById(R.id.tv_item_id);
            headImage = (SimpleDraweeView) v.findViewById(R.id.img_item_head);
            checkIcon = (ImageView)v.findViewById(R.id.img_item_check);
            rootLayout = (RelativeLayout)v.findViewById(R.id.rl_rootlayout);

            nameText.setText(users.get(i).name);
            idText.setText("ID:"+users.get(i).loginNo);

            headImage.setImageURI(users.get(i).avatar);

            // Clicking a row records it as selected and redraws all rows so the previous check
            // mark is cleared, then reports the user to the listener.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //处理选中状态
                    selectedPosition = i;
                    notifyDataSetChanged();
                    if(selectListener != null){
                        selectListener.onChildSelected(users.get(i),i);
                    }
                }
            });


            if(i == selectedPosition)
                checkIcon.setImageResource(R.drawable.img_check_true);
            else
                checkIcon.setImageResource(R.drawable.img_check_false);
            return v;
        }

        private TextView nameText;
        private TextView idText;
        private SimpleDraweeView headImage;
        private ImageView checkIcon;
        private RelativeLayout rootLayout;

        /**
         * -1 means no row is selected, so every row starts with the unchecked image.
         */
        private int selectedPosition = -1;
    }

    /**
     * Set only when users is non-empty in onCreateView.
     */
    private ChildSelectAdapter mAdapter;

    public interface OnChildSelectedListener{
        void onChildSelected(LoginUserInfo.UserBean child,int position);
    }

}
