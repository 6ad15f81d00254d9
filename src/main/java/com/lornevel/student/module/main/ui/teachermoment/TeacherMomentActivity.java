/*
 * Shows a paged, pull-to-refresh list of teacher moments, built by merging the pushed, pinned and
 * ordinary lists of each response into mList, which the adapter re-reads after every change.
 * loadData asks for the new-message count and one page; onMomentsLoaded either rebuilds the list
 * or appends to it, and onRefresh and onLoadMore reset or advance pageIndex before calling
 * loadData again. Adapter click callbacks set currentPosition, replyCommentId, commentIndex,
 * replyUserName and anchorRect, and the send button and delete dialog read them afterwards, so a
 * tap on a moment or comment must come before a send or delete. EventBus handlers update praise
 * and comment state by list position.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.recycler.wrapper.HeaderFooterAdapter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.MomentCommentEvent;
import com.lornevel.student.module.main.event.MomentPraiseEvent;
import com.lornevel.student.module.main.practice.KeyboardHeightWatcher;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.CommentsBean;
import com.lornevel.student.module.main.request.models.MessageCountBean;
import com.lornevel.student.module.main.request.models.PraiseModel;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.request.models.TeacherMomentListModel;
import com.lornevel.student.module.main.widgets.TeacherPopupWindow;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 老师动态首页
 *
 */
@Route(path = "/teachermoment/TeacherMomentActivity")
public class TeacherMomentActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    private RecyclerView.LayoutManager mLayoutManager;  //设置RecyclerView布局方式
    private ImageView moreButton;  //更多
    private SmartRefreshLayout refreshLayout;  //刷新控件
    private HeaderFooterAdapter headerFooterAdapter;   //FooterAdapter
    /**
     * Holds pushed moments first, then pinned ones, then ordinary ones, in the order
     * onMomentsLoaded appends them; adapter positions from callbacks and events index into it.
     */
    private List<TeacherBean> mList = new ArrayList<>();  //数据源
    private TeacherMomentAdapter momentAdapter;  //RecyclerView的adapter
    private RecyclerView mRecyclerView;  //列表展示数据的主控件
    private ImageView backButton;  //返回
    private TextView emptyView; //无数据展示
    private LinearLayout commentLayout; //评论输入框布局
    private EditText commentInput;  //评论输入框
    private ImageView sendButton;   //评论提交

    /**
     * Stays 0 when the intent carries no momentId text.
     */
    private long momentId;  //外部传的动态Id
    private long teacherId;  //外部传的老师id
    /**
     * Page 1 means the next response replaces mList; higher pages append to it.
     */
    private int pageIndex = 1;  //加载分页的页码
    private int pageSize = 10;  //加载分页每页数据的条数
    /**
     * -1 is sent for the first page; after each load it holds the id of the last merged item.
     */
    private long lastMomentId = -1;  //列表最后一条动态的id
    private View footerView;   //footr布局
    /**
     * Set by every adapter callback and read later by sending, deleting and the success handlers.
     */
    private int currentPosition;   //当前操作的动态在列表中的索引
    private TeacherPopupWindow moreMenu;   //更多的菜单展示布局
    private View headerView;  //加载最新消息的header
    /**
     * Keeps the header from being added twice; cleared when the header is tapped and removed.
     */
    private boolean headerAdded;  //header是否已添加
    /**
     * Set once and not cleared here, so the "no more" footer is added at most once per activity.
     */
    private boolean footerAdded;  //footer是否已添加
    private int messageCount;   //消息的数量
    /**
     * 0 means a new top-level comment; otherwise it is the id of the comment being replied to or
     * deleted.
     */
    private int replyCommentId;  //回复的评论id
    private int commentIndex;  //点击评论的索引
    /**
     * On-screen rectangle of the tapped view; the keyboard listener scrolls the list so this view
     * sits above the input bar.
     */
    private Rect anchorRect; //锚定的布局布局
    private String replyUserName = "";  //回复的评论的userName

    /**
     * The three lists from the latest response, merged into mList.
     */
    private List<TeacherBean>  commentList;  //普通动态
    private List<TeacherBean>  topMomentList; //置顶的动态
    private List<TeacherBean> pushMomentList;  //推送的动态

    /**
     * Starts the screen with no extras, so momentId and teacherId both parse to 0.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TeacherMomentActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArgument must run before loadData because the request sends both ids, and initViews
        // before loadData because the callbacks touch those views.
        setContentView(R.layout.activity_teacher_moment);
        getArgument();
        initViews();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //获得外部传来的值
    private void getArgument() {
        // SchemeManager's moment page passes its long placeholders as text.
        String pushed = getIntent().getStringExtra("momentId");
        String teacher = getIntent().getStringExtra("teacherId");
        // A missing or empty extra gives 0; text that is not a number makes Long.parseLong throw.
        momentId = TextUtils.isEmpty(pushed) ? 0 : Long.parseLong(pushed);
        teacherId = TextUtils.isEmpty(teacher) ? 0 : Long.parseLong(teacher);
    }

    //初始化控件
    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_teacher);
        moreButton = (ImageView) findViewById(R.id.img_monent_more);
        backButton = (ImageView) findViewById(R.id.img_moment_back);
        emptyView = (TextView) findViewById(R.id.tv_nomessage);
        emptyView.setText("老师暂未发布动态~");
        commentLayout = (LinearLayout) findViewById(R.id.ll_edit_comment);
        commentInput = (EditText) findViewById(R.id.edit_moment_comment);
        sendButton = (ImageView) findViewById(R.id.sendBtn);

        //使用RecyclerView
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //添加最新消息头部布局
        headerView = LayoutInflater.from(this).inflate(R.layout.header_moment_count,mRecyclerView,false);
        //添加底部Footer布局
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_refresh1,mRecyclerView,false);

        momentAdapter = new TeacherMomentAdapter(this);
        headerFooterAdapter = new HeaderFooterAdapter(momentAdapter);
        mRecyclerView.setAdapter(headerFooterAdapter);
        //刷新控件
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.moment_refresh);
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // This activity handles both pull-to-refresh and load-more through onRefresh and
        // onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        //内容的点击事件
        momentAdapter.setActionListener(new TeacherMomentAdapter.MomentActionListener() {
            @Override
            public void onContentClick(int position) {
                currentPosition = position;
                // contentType 1 opens the native detail screen and any other value opens the web
                // page; both are given the list position.
                if (mList.get(position).contentType == 1) {
                    TeacherMomentDetailActivity.start(TeacherMomentActivity.this, mList.get(position).momentId, 0, position);
                } else {
                    HtmlWebViewActivity.start(TeacherMomentActivity.this, mList.get(position).momentId, 0, position);
                }
                AppUtils.fetchData("center_teacherStatus_viewDetails");
            }

            @Override
            public void onAvatarClick(int position) {
                currentPosition = position;
                TeacherDetailActivity.start(TeacherMomentActivity.this, mList.get(position), 2);
            }

            @Override
            public void onPdfClick(int position, String url, String pdfName) {
                currentPosition = position;
                PdfPreviewActivity.launch(TeacherMomentActivity.this, url, pdfName);
            }

            @Override
            public void onCommentClick(int position, int commentPosition, CommentsBean commentsBean, View view) {
                currentPosition = position;
                commentIndex = commentPosition;
                replyCommentId = commentsBean.getCommentId();
                // Compares as strings; for example a current user id of "42" and a comment userId
                // of 42 match, so tapping your own comment offers deletion and tapping anyone
                // else's opens a reply.
                if (UserInfo.getInstance().getUserId().equals("" + commentsBean.getUserId())) {
                    showDeleteCommentDialog();
                } else {
                    showKeyboard();
                    commentInput.requestFocus();
                    commentLayout.setVisibility(View.VISIBLE);
                    commentInput.setHint("回复：" + commentsBean.getUserName());
                    replyUserName = commentsBean.getUserName();
                }
                // Recorded in both branches, so the keyboard listener has a target for either a
                // reply or a delete tap.
                anchorRect = new Rect();
                view.getGlobalVisibleRect(anchorRect);
                AppUtils.fetchData("center_teacherStatus_viewDetails");
            }

            @Override
            public void onCommentCountClick(int position, View view) {
                showKeyboard();
                commentInput.requestFocus();
                // Zero id and an empty reply name clear any state left over from an earlier reply
                // tap, so the send becomes a top-level comment.
                replyCommentId = 0;
                currentPosition = position;
                commentLayout.setVisibility(View.VISIBLE);
                commentInput.setHint("我要评论...");
                replyUserName = "";
                anchorRect = new Rect();
                view.getGlobalVisibleRect(anchorRect);
                AppUtils.fetchData("center_teacherStatus_viewDetails");
            }
        });

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //更多
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMoreMenu();
                showMoreMenuAt(moreButton);
                // initMoreMenu must run first because it creates the popup and measures its
                // content, and showMoreMenuAt reads that measured width; dimming comes after the
                // popup is shown.
                showMoreMenu();
            }
        });
        //拦截底部Footer的点击
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //最新消息点击
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicMessageActivity.start(TeacherMomentActivity.this,1);
                //隐藏最新消息布局
                headerFooterAdapter.removeAllHeaderViews();
                headerAdded = false;
            }
        });
        //触摸时隐藏键盘
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes the touch on, so the list still scrolls while the input
                // bar closes.
                commentLayout.setVisibility(View.GONE);
                hideKeyboard();
                return false;
            }
        });
        //发送评论
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty or only whitespace is rejected before any request.
                if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                    showToast("请输入内容");
                    return;
                }
                // Disabled until success or failure re-enables it, which blocks duplicate sends
                // while a request is in flight.
                sendButton.setEnabled(false);
                // The target moment is whichever one the last tap chose through currentPosition.
                MomentRequest.getInstance().addComment(mList.get(currentPosition).momentId, replyCommentId,
                        commentInput.getText().toString().trim(), new ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer result) {
                                onCommentSuccess(result);
                            }

                            @Override
                            public void onFailure(String msg) {
                                showToast(msg);
                                dismissLoading();
                                sendButton.setEnabled(true);
                            }
                        });
            }
        });

        //监听键盘弹起并调整布局
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                Rect rect = new Rect();
                commentLayout.getGlobalVisibleRect(rect);
                // rect.top is the input bar's top edge on screen once the keyboard is up.
                int diff = rect.top;
                if (anchorRect != null) {
                    // Scrolls by anchor bottom minus bar top; for example an anchor bottom of 1200
                    // and a bar top of 900 gives smoothScrollBy(0, 300), which lifts the tapped
                    // view to the bar.
                    mRecyclerView.smoothScrollBy(0, -(diff - anchorRect.bottom));
                }
            }

            @Override
            public void onKeyboardHidden(int bottom) {
                commentLayout.setTranslationY(0);
            }
        });
    }

    //评论成功获后的结果
    private void onCommentSuccess(Integer result) {
        // Updates the local moment instead of reloading: it raises the count and appends a comment
        // built from the server's returned id and the current user.
        dismissLoading();
        showToast("评论成功");
        mList.get(currentPosition).commentCount = mList.get(currentPosition).commentCount + 1;
        CommentsBean bean = new CommentsBean();
        bean.setCommentId(result);
        bean.setAnswerCommentator(replyUserName);
        bean.setUserName(SpUtils.getString("UserInfo.KEY_NAME"));
        // An empty user id is stored as 0 instead of being passed to parseLong.
        bean.setUserId(Long.parseLong(TextUtils.isEmpty(UserInfo.getInstance().getUserId()) ?
                "0" : UserInfo.getInstance().getUserId()));
        // This must run before commentInput is cleared below, otherwise the local comment would
        // get empty content.
        bean.setContent(commentInput.getText().toString().trim());
        mList.get(currentPosition).commentList.add(bean);
        commentLayout.setVisibility(View.GONE);
        commentInput.setText("");
        hideKeyboard();
        //刷新Adapter数据
        momentAdapter.setList(mList);
        sendButton.setEnabled(true);
    }

    //显示删除评论弹框
    private void showDeleteCommentDialog() {
        DialogHelper.showDeleteDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                MomentRequest.getInstance().deleteComment(replyCommentId, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        onDeleteSuccess(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoading();
                        showToast(msg);
                    }
                });
            }
        });
    }

    //删除评论成功
    private void onDeleteSuccess(String result) {
        dismissLoading();
        showToast("删除成功");
        mList.get(currentPosition).commentCount = mList.get(currentPosition).commentCount - 1;
        // commentIndex comes from the last comment tap, which is also the one whose id was sent
        // for deletion.
        mList.get(currentPosition).commentList.remove(commentIndex);
        momentAdapter.setList(mList);
    }

    //调暗背景，菜单关闭时恢复
    private void showMoreMenu() {
        // Dims the window to 0.7 and restores 1.0 when the popup closes; the dismiss listener is
        // attached again on each open.
        setWindowAlpha(.7f);
        if (moreMenu != null) {
            moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
        }
    }

    //设置窗口透明度
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.alpha = alpha;
        // FLAG_DIM_BEHIND is added along with the alpha change.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(windowLayoutParams);
    }

    //显示菜单具体位置
    private void showMoreMenuAt(View anchor) {
        // For example, an anchor 48 px wide and a menu 300 px wide give xOff -252, so the menu's
        // right edge lines up with the button's right edge; yOff leaves a 5 dp gap below it.
        int xOff = anchor.getWidth() - moreMenu.getContentView().getMeasuredWidth();
        int yOff = DisplayUtils.dpToPx(this, 5);
        PopupWindowCompat.showAsDropDown(moreMenu, anchor, xOff, yOff, Gravity.START);
    }

    /**
     * 初始化更多菜单
     */
    private void initMoreMenu() {
        // One popup is created lazily and reused; only its click listener is set again on each
        // call.
        if (moreMenu == null) {
            moreMenu = new TeacherPopupWindow(this);
        }
        moreMenu.setOnPopupClickListener(new TeacherPopupWindow.PopupClickListener() {
            @Override
            public void onTeacherClick() {
                FollowActivity.start(TeacherMomentActivity.this);
                moreMenu.dismiss();
                AppUtils.fetchData("center_teacherStatus_likeTeacherEnter");
            }

            @Override
            public void onAllMessageClick() {
                DynamicMessageActivity.start(TeacherMomentActivity.this,0);
                moreMenu.dismiss();
                AppUtils.fetchData("center_teacherStatus_allMessagesEnter");
            }

            @Override
            public void onCancelClick() {
                // Cancel only restores full opacity; it does not dismiss the popup here.
                WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
                windowLayoutParams.alpha = 1.0f;//0.0f完全透明，1.0f完全不透明
                getWindow().setAttributes(windowLayoutParams);
            }
        });
        // Measuring here with the popup's own width and height gives showMoreMenuAt a valid
        // measured width before the first display.
        moreMenu.getContentView().measure(TeacherPopupWindow.toMeasureSpec(moreMenu.getWidth()), TeacherPopupWindow
                .toMeasureSpec(moreMenu.getHeight()));
    }

    //网络请求数据获取
    private void loadData() {
        //获取消息数
        MomentRequest.getInstance().loadNewMessageCount(new ResultCallback<MessageCountBean>() {
            @Override
            public void onSuccess(MessageCountBean result) {
                onMessageCountLoaded(result);
            }

            @Override
            public void onFailure(String msg) {
            }
        });

        //显示进度框
        showLoading();
        //获取老师动态
        MomentRequest.getInstance().loadTeacherMoments(teacherId, lastMomentId,
                momentId, pageIndex, pageSize, new ResultCallback<TeacherMomentListModel>() {
                    @Override
                    public void onSuccess(TeacherMomentListModel result) {
                        onMomentsLoaded(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoading();
                        showToast(msg);
                        // On failure load-more is turned off, and both refresh indicators stop so
                        // neither keeps spinning.
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    //获取消息数量
    private void onMessageCountLoaded(MessageCountBean result) {
        messageCount = result.getMessageCount();
        TextView tv = (TextView)headerView.findViewById(R.id.tv_newmsg_header);
        // The header is added only for a positive count; a count of 0 hides the text but leaves an
        // already added header in place.
        if(messageCount > 0){
            //显示头部布局
            if (!headerAdded) {
                headerFooterAdapter.addHeaderView(headerView);
                headerAdded = true;
            }
            tv.setVisibility(View.VISIBLE);
            // For example, 5 shows "5条新消息", while 99 or 150 shows "99+条新消息".
            if(messageCount < 99){
                tv.setText(messageCount + "条新消息");
            }else{
                tv.setText("99+"+"条新消息");
            }
        }else{
            tv.setVisibility(View.GONE);
        }
    }

    //获取动态列表
    private void onMomentsLoaded(TeacherMomentListModel result) {
        dismissLoading();
        if (result != null) {
            topMomentList = result.getTopMomentList();
            commentList = result.getList();
            pushMomentList = result.getPushMomentList();
            // Only the first page clears; later pages append after the existing items.
            if (pageIndex == 1) {
                mList.clear();
            }
            if (pushMomentList != null) {
                mList.addAll(pushMomentList);
            }
            if(topMomentList != null){
                mList.addAll(topMomentList);
            }
            if (commentList != null) {
                mList.addAll(commentList);
            }
            momentAdapter.setList(mList);
            // The server's hasMore flag alone decides whether load-more stays enabled.
            refreshLayout.setEnableLoadMore(result.isHasMore());
            if (mList.size() > 0) {
                // The last merged item's id is sent as lastMomentId with the next page.
                lastMomentId = mList.get(mList.size() - 1).momentId;
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            //没有更多数据且动态条目多于四条时显示尾部Footerview
            if(!result.isHasMore() && mList.size() > 4 && !footerAdded){
                headerFooterAdapter.addFooterView(footerView);
                footerAdded = true;
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
        // Both indicators stop in every outcome of a successful request.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    //滑动加载
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances the page and keeps lastMomentId from the previous load.
        pageIndex += 1;
        loadData();
    }

    //下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh resets paging, so the next response replaces the list and lastMomentId goes
        // back to -1.
        pageIndex = 1;
        lastMomentId = -1;
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseEvent(MomentPraiseEvent event) {
        mList.get(event.position).praise = event.praiseStatus;
        mList.get(event.position).praiseCount = event.praiseCount;
        // A positive status appends the current user to praiseList; otherwise the first entry with
        // the user's id is removed.
        if(event.praiseStatus > 0){
            PraiseModel model = new PraiseModel();
            model.setUserName(UserInfo.getInstance().getName());
            model.setUserId(Long.parseLong(UserInfo.getInstance().getUserId()));
            mList.get(event.position).praiseList.add(model);
        }else{
            // The loop stops after the first match, so at most one entry is removed.
            for(int i =0 ;i<mList.get(event.position).praiseList.size(); i++){
                if(mList.get(event.position).praiseList.get(i).getUserId() == Long.parseLong(UserInfo.getInstance()
                                .getUserId()))
                {
                    mList.get(event.position).praiseList.remove(i);
                    break;
                }
            }
        }
        momentAdapter.setList(mList);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(MomentCommentEvent event) {
        CommentsBean bean = event.commentsBean;
        // The count is taken from the event rather than adjusted here.
        mList.get(event.position).commentCount = event.commentCount;
        // A null comment means a deletion at commentPos, which is skipped when commentPos is
        // negative; a non-null comment is appended.
        if(bean == null){
            if (event.commentPos >= 0) {
                mList.get(event.position).commentList.remove(event.commentPos);
            }
        }else{
            mList.get(event.position).commentList.add(event.commentsBean);
        }
        momentAdapter.setList(mList);
    }
}
