/*
 * Shows a list of comments in reused row views, keeping each row's child views in a holder stored
 * as the row's tag. Callers replace the whole list with setComments and highlight one row with
 * setSelection; both redraw every row, and getView reads the list and the highlighted index again
 * on each bind. Replies (type 2) get a prefix and a colored name. The first row alone shows the
 * message icon.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CommentDetailBean;
import com.lornevel.stulibrary.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */

public class CommentListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 before setComments; setComments stores the caller's list
     * reference itself.
     */
    private List<CommentDetailBean.CommentListBean> comments;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row; -1 means none, and it can never match a row position because
     * positions start at 0.
     */
    private int scrollPosition = -1;

    public CommentListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        comments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the comment, when the
        // list is replaced.
        return i;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommentViewHolder holder = null;
        View v = null;

        // A fresh row is inflated without attaching it to the parent, and all child lookups happen
        // once here; recycled rows reuse the holder from the tag.
        if (view == null) {
            holder = new CommentViewHolder();
            v = inflater.inflate(R.layout.item_moment_detail, viewGroup, false);
            holder.nameView = (TextView) v.findViewById(R.id.tv_moment_detail_name);
            holder.titleView = (TextView) v.findViewById(R.id.tv_moment_desp);
            holder.timeView = (TextView) v.findViewById(R.id.tv_moment_detail_time);
            holder.contentView = (TextView) v.findViewById(R.id.tv_moment_detail_comment);
            holder.headImage = (SimpleDraweeView) v.findViewById(R.id.img_moment_detail_head);
            holder.rootLayout = (LinearLayout) v.findViewById(R.id.ll_root_comment);
            holder.dividerView = (LinearLayout) v.findViewById(R.id.line);
            holder.messageIcon = (ImageView) v.findViewById(R.id.message_icon);
            v.setTag(holder);
        } else {
            v = view;
            holder = (CommentViewHolder) v.getTag();
        }
        // Both branches set visibility explicitly because a recycled row still carries the state
        // left by its previous item.
        if (TextUtils.isEmpty(comments.get(i).getUserTitle())){
            holder.titleView.setVisibility(View.GONE);
        }else {
            holder.titleView.setVisibility(View.VISIBLE);
        }

        // Only the last row hides its divider, using INVISIBLE so the row keeps its height; with 3
        // comments, row 2 hides it and rows 0 and 1 show it.
        if (i == comments.size()-1){
            holder.dividerView.setVisibility(View.INVISIBLE);
        }else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Every row except the highlighted index gets the light background, so a recycled row that
        // was highlighted is reset.
        if(scrollPosition == -1 || scrollPosition != i){
            holder.rootLayout.setBackgroundColor(Color.parseColor("#f3f3f5"));
        }else {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));
        }

        holder.nameView.setText(comments.get(i).getUserName());
        holder.titleView.setText(comments.get(i).getUserTitle());
        holder.timeView.setText(comments.get(i).getCommentTime());

        CommonUtils.setBoldStroke(holder.nameView,1f);

        // A reply reads as the prefix, the answered name, a colon, then the content; the span
        // starts at 2, just after the two-character prefix, and ends at name length plus 2, so a
        // name of length 3 is colored over characters 2 to 5.
        if (comments.get(i).getCommentType() == 2){
            String con = "回复" + comments.get(i).getAnswerCommentator() + "：" + comments.get(i).getContent();
            SpannableStringBuilder str = new SpannableStringBuilder(con);
            //颜色
            str.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#586b95")), 2, comments.get(i).getAnswerCommentator().length()+2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.contentView.setText(str);
        }else{
            holder.contentView.setText(comments.get(i).getContent());
        }
        // With no head picture the image is cleared so a recycled row does not keep another user's
        // avatar.
        if (comments.get(i).getHeadPic() != null){
            holder.headImage.setImageURI(Uri.parse(comments.get(i).getHeadPic()));
        }else {
            holder.headImage.setImageURI((Uri) null);
        }
        holder.messageIcon.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
        return v;
    }

    class CommentViewHolder {
        LinearLayout rootLayout;
        ImageView messageIcon;
        TextView nameView;
        TextView titleView;
        TextView timeView;
        TextView contentView;
        SimpleDraweeView headImage;
        LinearLayout dividerView;

    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setComments(List<CommentDetailBean.CommentListBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight to the given index and redraws all rows; passing -1 clears it.
     */
    public void setSelection(int postion){
        scrollPosition = postion;
        notifyDataSetChanged();
    }

}
