/*
 * Shows a list of teacher posts as RecyclerView rows, each built from one TeacherBean: avatar,
 * name, time, expandable text or a long-text card, an optional PDF entry, a pinned icon, an image
 * grid, like and comment counts, liker names and comments. Callers fill the shared mList through
 * setList or appendList, and onBindViewHolder copies the bean at a position into a reused
 * MomentViewHolder. Most taps are handed to MomentActionListener, so setActionListener must be
 * called before rows are tapped. The like button is the exception: it calls MomentRequest itself
 * and, on success, edits the bean and rebinds every row.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.CommentsBean;
import com.lornevel.student.module.main.request.models.PraiseModel;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.widgets.ExpandableTextView;
import com.lornevel.student.module.main.widgets.comment.CommentsView;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext ;
    /**
     * Shared between callers and the bind callbacks, which write isCollapsed, praise, praiseCount
     * and praiseList back into its beans.
     */
    private List<TeacherBean> mList ;
    protected LayoutInflater inflater;
    private MomentActionListener actionListener ;

    /**
     * Keeps the caller's list object itself, not a copy, so later appendList calls add to that
     * same list.
     */
    public void setList(List<TeacherBean> list){
        mList = list ;
        notifyDataSetChanged();
    }

    /**
     * Adds to whatever list is held now, either the constructor's empty list or the last one given
     * to setList, then rebinds every row.
     */
    public void appendList(List<TeacherBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Starts from an empty list so appendList and getItemCount work before setList is called.
     */
    public TeacherMomentAdapter(Context context){
        this.mContext = context ;
        this.inflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.item_bbs_nine_grid,parent,false);
        return new MomentViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MomentViewHolder viewHolder = (MomentViewHolder) holder ;
        // The avatar is loaded straight into the ImageView. The default avatar is shown while
        // loading and on error.
        Glide.with(mContext).load(mList.get(position).headPic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_avatar_new)
                .error(R.drawable.default_avatar_new)
                .into(viewHolder.headImage);
        viewHolder.nameText.setText(mList.get(position).name);
        // Type 1 puts the text in the expandable view. Other types show the introduction there and
        // add a long-text card with its own title and picture. The grid visibility set here is
        // overridden further down by the resourceList check.
        if (mList.get(position).contentType == 1){
            // The collapsed state is read from the bean, so a row bound again to another view
            // keeps the state the user left it in.
            viewHolder.contentText.setText(mList.get(position).contentText,mList.get(position).isCollapsed);
            viewHolder.longTextLayout.setVisibility(View.GONE);
            viewHolder.nineGridView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.contentText.setText(mList.get(position).contentIntroduce,mList.get(position).isCollapsed);
            viewHolder.longTextLayout.setVisibility(View.VISIBLE);
            viewHolder.longTextNameText.setText(mList.get(position).momentTitle);
            Glide.with(mContext).load(mList.get(position).contentPic).into(viewHolder.longTextIcon);
            viewHolder.nineGridView.setVisibility(View.GONE);
        }

        //动态最后一条隐藏掉线条
        if (position == mList.size()-1){
            viewHolder.dividerLine.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }

        // Appending an empty string turns the int count into text. Calling setText with a bare int
        // would be read as a string resource id.
        viewHolder.praiseText.setText(mList.get(position).praiseCount + "");
        viewHolder.timeText.setText(mList.get(position).momentTime);
        // The selected state drives how the like button looks: it is selected only when praise is
        // 1.
        if (mList.get(position).praise == 1){
            viewHolder.praiseText.setSelected(true);
        }else{
            viewHolder.praiseText.setSelected(false);
        }
        viewHolder.commentCountText.setText(mList.get(position).commentCount + "");

        //折叠监听
        viewHolder.contentText.setListener(new ExpandableTextView.ExpandListener() {
            @Override
            public void onExpandChanged(boolean isCollapsed) {
               // Writes the change back to the bean so the collapsed or expanded state survives
               // scrolling and the notifyDataSetChanged calls made after a like.
               mList.get(position).isCollapsed = isCollapsed;
            }
        });

        //PDF
        if (!TextUtils.isEmpty(mList.get(position).pdfUrl)){
            viewHolder.pdfLayout.setVisibility(View.VISIBLE);
            viewHolder.pdfNameText.setText(mList.get(position).pdfName);
            viewHolder.pdfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onPdfClick(position,mList.get(position).pdfUrl,mList.get(position).pdfName);
                }
            });
        }else{
            viewHolder.pdfLayout.setVisibility(View.GONE);
        }

        if (mList.get(position).topStatus == 1){
            viewHolder.topIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.topIcon.setVisibility(View.GONE);
        }

        //点赞监听
        viewHolder.praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the request answers, so repeated taps cannot send overlapping
                // like or unlike requests. Each callback turns it back on, whether it succeeds or
                // fails.
                viewHolder.praiseText.setEnabled(false);
                if (mList.get(position).praise == 1){
                    // The second argument 0 removes the like. The bean changes only after the
                    // server succeeds, so a failure leaves both the view and the data as they
                    // were.
                    MomentRequest.getInstance().praiseMoment(mList.get(position).momentId, 0, new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            //更新Item和数据
                            viewHolder.praiseText.setEnabled(true);
                            viewHolder.praiseText.setSelected(false);
                            mList.get(position).praise = 0 ;
                            mList.get(position).praiseCount = mList.get(position).praiseCount - 1 ;
                            // The ids are compared as strings by appending an empty string to the
                            // stored long. Only the first matching entry is removed, so the
                            // current user's name drops out of the liker list.
                            for (int i = 0 ; i < mList.get(position).praiseList.size() ; i++){
                                if((mList.get(position).praiseList.get(i).getUserId()+"").equals(UserInfo.getInstance().getUserId())){
                                    mList.get(position).praiseList.remove(i);
                                    break ;
                                }
                            }
                            // Rebinds every row, which rebuilds the liker names text from the
                            // changed praiseList.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String s) {
                            //状态不变
                            viewHolder.praiseText.setEnabled(true);
                        }
                    });
                }else{
                    // The second argument 1 adds the like. On success the current user is appended
                    // to praiseList, and that needs getUserId to return text Long.parseLong can
                    // read.
                    MomentRequest.getInstance().praiseMoment(mList.get(position).momentId, 1, new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            //更新Item和数据
                            viewHolder.praiseText.setEnabled(true);
                            viewHolder.praiseText.setSelected(true);
                            mList.get(position).praise = 1;
                            mList.get(position).praiseCount = mList.get(position).praiseCount + 1;
                            PraiseModel praiseBean = new PraiseModel();
                            praiseBean.setUserName(UserInfo.getInstance().getName());
                            praiseBean.setUserId(Long.parseLong(UserInfo.getInstance().getUserId()));
                            mList.get(position).praiseList.add(praiseBean);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String s) {
                            //状态不变
                            viewHolder.praiseText.setEnabled(true);
                        }
                    });
                }
                //点赞埋点
                AppUtils.fetchData("center_teacherStatus_like");
            }
        });
        viewHolder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment-count view is passed along so the listener can use it as the anchor
                // for comment input.
                actionListener.onCommentCountClick(position,viewHolder.commentCountText);
            }
        });

        // Taps on the text and on the surrounding content layout both open the same content
        // action.
        viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onContentClick(position);
            }
        });
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onContentClick(position);
            }
        });
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAvatarClick(position);
            }
        });
        // Each bind makes a new list and stores it on the holder as a token. An image load started
        // for an earlier bind can then tell that the holder has since been rebound.
        final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        viewHolder.pendingImageInfos = imageInfos;
        List<TeacherBean.ResourceBean> resourceList = mList.get(position).resourceList;
        if (resourceList != null) {
            viewHolder.nineGridView.setVisibility(View.VISIBLE);
            // A single image needs its pixel size before the grid can lay it out, so it is first
            // loaded as a bitmap. Two or more images are handed to the grid right away.
            if(resourceList.size() == 1){
                final ImageInfo imageInfo = new ImageInfo();
                imageInfo.setThumbnailUrl(resourceList.get(0).resourceUrl);
                imageInfo.setBigImageUrl(resourceList.get(0).resourceUrl);
                // Empties the grid right away, so a recycled holder does not show the previous
                // post's images while the bitmap loads.
                viewHolder.nineGridView.setAdapter(new NineGridViewClickAdapter(mContext,new ArrayList<ImageInfo>()));
                Glide.with(mContext).asBitmap().load(resourceList.get(0).resourceUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // If the holder was rebound before the bitmap arrived, its token is a
                        // different list, and this late result is dropped instead of drawing the
                        // wrong image.
                        if (viewHolder.pendingImageInfos != imageInfos) {
                            return;
                        }
                        // The bitmap's own width and height are given to the grid as the view size
                        // for this single image.
                        imageInfo.setImageViewWidth(resource.getWidth());
                        imageInfo.setImageViewHeight(resource.getHeight());
                        Logger2.error("w->"+resource.getWidth()+" h->"+resource.getHeight());
                        imageInfos.add(imageInfo);
                        ((MomentViewHolder)holder).nineGridView.setAdapter(new NineGridViewClickAdapter(mContext,imageInfos));
                    }
                });

            }else{
                for (int i = 0 ; i < resourceList.size() ; i++){
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(resourceList.get(i).resourceUrl);
                    imageInfo.setBigImageUrl(resourceList.get(i).resourceUrl);
                    imageInfos.add(imageInfo);
                }
                viewHolder.nineGridView.setAdapter(new NineGridViewClickAdapter(mContext,imageInfos));
            }
        }else{
            viewHolder.nineGridView.setVisibility(View.GONE);
        }

        // Names are joined with a full-width comma and the last comma is cut off. For example,
        // "Li" and "Wang" build "Li，Wang，", which lastIndexOf turns into "Li，Wang". The size check
        // above makes sure at least one separator exists.
        StringBuilder sb = new StringBuilder();
        if (mList.get(position).praiseList != null && mList.get(position).praiseList.size() != 0){
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.upArrowView.setVisibility(View.VISIBLE);
            for (PraiseModel praise :mList.get(position).praiseList){
                sb.append(praise.getUserName());
                sb.append("，");
            }
            String s = sb.toString().substring(0,sb.toString().lastIndexOf("，"));
            viewHolder.likeUsersText.setText(s);
        }else{
            viewHolder.likeLayout.setVisibility(View.GONE);
            viewHolder.lineView.setVisibility(View.INVISIBLE);
            viewHolder.upArrowView.setVisibility(View.GONE);
        }

        // Comments show only when the list is non-null and non-empty. Otherwise the comments view
        // is hidden and the separator line is set invisible.
        if (mList.get(position).commentList != null && mList.get(position).commentList.size() != 0){
            viewHolder.commentsView.setVisibility(View.VISIBLE);
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.upArrowView.setVisibility(View.VISIBLE);
            viewHolder.commentsView.setList(mList.get(position).commentList);
            viewHolder.commentsView.notifyDataSetChanged();
            viewHolder.commentsView.setOnItemClickListener(new CommentsView.OnItemClickListener() {
                @Override
                public void onItemClick(int parentPosition, CommentsBean commentsBean) {
                    // parentPosition is the tapped comment's index. The view at that index inside
                    // commentsView is passed so the listener can position its input near it.
                    actionListener.onCommentClick(position, parentPosition,commentsBean,
                            viewHolder.commentsView.getChildAt(parentPosition));
                }
            });
        }else {
            viewHolder.commentsView.setVisibility(View.GONE);
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return sizeOf(mList);
    }

    /**
     * Returns 0 for a null or empty list, so the RecyclerView shows no rows after setList(null).
     */
    private int sizeOf(List<TeacherBean> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
    }

    public void setActionListener(MomentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 评论、点赞事件接口
     */
    public interface MomentActionListener{
        void onPdfClick(int position, String pdfUrl, String pdfName);
        void onCommentClick(int momentPosition, int commentPosition,
                            CommentsBean commentsBean,View commendView);
        void onCommentCountClick(int position, View commendCountView);
        void onContentClick(int position);
        void onAvatarClick(int position);
    }

    /**
     * Holds the views of one row, looked up once in the constructor and reused on every bind.
     */
    public class MomentViewHolder extends RecyclerView.ViewHolder{
        private ImageView headImage;
        private TextView nameText;

        private TextView timeText;
        private NineGridView nineGridView;
        private TextView commentCountText ;
        private TextView praiseText ;
        private ExpandableTextView contentText ;
        private LinearLayout pdfLayout ;
        private TextView pdfNameText ;
        private ImageView topIcon ;
        private LinearLayout longTextLayout ;
        private ImageView longTextIcon ;
        private TextView longTextNameText ;
        private LinearLayout contentLayout ;
        private View dividerLine ;
        private View lineView;
        private CommentsView commentsView;
        private LinearLayout likeLayout;
        private TextView likeUsersText;
        private LinearLayout commentLayout;
        private ImageView upArrowView;
        /**
         * Identity token from the latest bind. The single-image load compares it by reference and
         * ignores results that belong to an older bind.
         */
        private ArrayList<ImageInfo> pendingImageInfos;
        public MomentViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView)itemView.findViewById(R.id.img_moment_head) ;
            nameText = (TextView)itemView.findViewById(R.id.tv_moment_name);
            timeText = (TextView)itemView.findViewById(R.id.tv_moment_time);
            nineGridView = (NineGridView)itemView.findViewById(R.id.ninegridview);
            commentCountText = (TextView)itemView.findViewById(R.id.tv_moment_comment);
            praiseText = (TextView)itemView.findViewById(R.id.tv_moment_good);
            contentText = (ExpandableTextView)itemView.findViewById(R.id.expandable_text);
            pdfLayout = (LinearLayout)itemView.findViewById(R.id.ll_teacher_moment_pdf);
            pdfNameText = (TextView)itemView.findViewById(R.id.tv_moment_pdf_name) ;
            topIcon = (ImageView)itemView.findViewById(R.id.img_moment_zhiding) ;
            longTextLayout = (LinearLayout)itemView.findViewById(R.id.ll_teacher_moment_longtext) ;
            longTextIcon = (ImageView)itemView.findViewById(R.id.img_longtext_icon) ;
            longTextNameText = (TextView)itemView.findViewById(R.id.tv_longtext_name) ;
            contentLayout = (LinearLayout)itemView.findViewById(R.id.ll_moment_content);
            dividerLine = itemView.findViewById(R.id.view_line);
            lineView = itemView.findViewById(R.id.line);
            commentsView = (CommentsView)itemView.findViewById(R.id.commentsView);
            likeLayout = (LinearLayout)itemView.findViewById(R.id.likelayout);
            likeUsersText = (TextView)itemView.findViewById(R.id.like_user_layout);
            commentLayout = (LinearLayout)itemView.findViewById(R.id.ll_comment_layout);
            upArrowView = (ImageView)itemView.findViewById(R.id.upview);
        }
    }
}
