/*
 * Shows one teacher's profile header and a scrolling feed of that teacher's moments, with follow
 * and unfollow, inline commenting and deletion of the user's own comments. onCreate reads the
 * TeacherBean from the intent and wires the views, then loadTeacherInfo fills the header and, on
 * success, chains into loadMoments, which rebuilds or extends mList and hands it to the adapter.
 * Pull-to-refresh resets the momentId cursor and reruns that same chain; load-more keeps the
 * cursor so the next request continues after the last moment shown. Sending or deleting a comment,
 * and the two @Subscribe handlers, change entries of mList in place and then push the whole list
 * to the adapter again. A keyboard-height watcher lifts the comment bar above the keyboard and
 * scrolls the list so the tapped item stays visible above it.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.adapter.recycler.wrapper.HeaderFooterAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.MomentCommentEvent;
import com.lornevel.student.module.main.event.MomentPraiseEvent;
import com.lornevel.student.module.main.practice.KeyboardHeightWatcher;
import com.lornevel.student.module.main.request.models.CommentsBean;
import com.lornevel.student.module.main.request.models.FollowBean;
import com.lornevel.student.module.main.request.models.PraiseModel;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.request.models.TeacherMomentListModel;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 老师详情
 */
public class TeacherDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, OnRefreshLoadMoreListener {

    private static final String TAG = "TeacherDetailActivity";
    private TextView nameView;
    private TextView descView;
    private TextView followButton;
    private TextView toolbarTitle;
    private TextView toolbarFollowButton;
    private SimpleDraweeView avatarView;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar collapsedToolbar;
    private RelativeLayout teacherInfoLayout;
    /**
     * Mirrors the server's favorite status for this teacher; it drives both follow-button labels,
     * the collapsed toolbar button's visibility and the empty-state text.
     */
    private boolean following = false;
    private ImageView mIvBack;
    private TeacherMomentAdapter momentAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private View footerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Paging cursor: -1 requests from the newest moment; after each non-empty load it holds the id
     * of the last entry in mList and is passed to loadTeacherMoments.
     */
    private long momentId = -1;
    /**
     * Only decides whether a result replaces mList (value 1) or is appended to it; the request
     * itself pages by the momentId cursor.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Flat list behind momentAdapter; positions from adapter callbacks and from events index
     * straight into it, so its order must match what is displayed.
     */
    private List<TeacherBean> mList = new ArrayList<>();
    private LinearLayout commentEditLayout;
    private EditText commentEditText;
    private ImageView sendButton;
    private HeaderFooterAdapter adapter;
    private String replyToName = "";
    /**
     * 0 sends a top-level comment on the moment; otherwise it holds the id of the comment being
     * replied to, or of the one picked for deletion.
     */
    private int replyCommentId;
    /**
     * Index into mList of the moment last acted on; the send and delete callbacks read it when the
     * response arrives, not when the request starts.
     */
    private int currentPosition;
    private TextView emptyView;
    /**
     * Index of the tapped comment inside that moment's commentList, used by the delete callback to
     * remove it locally.
     */
    private int commentPosition;
    private long teacherId;
    private int favoriteStatus;
    private TeacherBean teacherBean;
    private List<TeacherBean> topMoments;
    private List<TeacherBean> commentList;
    private List<TeacherBean> pushMoments;
    private int teacherType;
    /**
     * Screen rect of the view tapped to start commenting; null until the first such tap. The
     * keyboard listener scrolls so this rect's bottom meets the comment bar.
     */
    private Rect anchorRect;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏-沉浸模式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_teacher_center_detail_layout);
        // Must run before loadTeacherInfo, because teacherId is only set here.
        getArgument();
        initViews();
        // initViews has to run first, since it assigns refreshLayout; this activity is also
        // registered there as the combined refresh and load-more listener.
        refreshLayout.setOnRefreshListener(this);
        appBarLayout.addOnOffsetChangedListener(this);

        // 适配状态栏高度
        CommonUtils.adjustForStatusBar(this, toolbar);
        CommonUtils.adjustForStatusBar(this, collapsedToolbar);
        statusBarHeight = DisplayUtils.getScreenWidth(this);

        // Starts the load chain: header first, then the moment list once the header succeeds.
        loadTeacherInfo();
    }

    /**
     * Requires a "teacherBean" extra; without it teacherBean is null and the field reads throw. A
     * non-zero userId wins over teacherId, e.g. userId 0 and teacherId 57 gives teacherId 57.
     */
    private void getArgument() {
        favoriteStatus = getIntent().getIntExtra("hasFavorite", 0);
        teacherBean = (TeacherBean) getIntent().getSerializableExtra("teacherBean");
        if (teacherBean.userId!=0) {
           teacherId= teacherBean.userId;
        }else {
            teacherId=teacherBean.teacherId;
        }
        teacherType=teacherBean.type ;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);

        appBarLayout = findViewById(R.id.appbarlayout);
        collapsingToolbar = findViewById(R.id.collapsing);
        toolbarTitle = findViewById(R.id.toolbarname);
        toolbarFollowButton = findViewById(R.id.toolbarfollowBtn);
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        followButton = findViewById(R.id.followBtn);
        descView = findViewById(R.id.desc);
        toolbar = findViewById(R.id.toolbar);
        collapsedToolbar = findViewById(R.id.toolbar1);
        teacherInfoLayout = findViewById(R.id.teacherinfolayout);
        mIvBack = findViewById(R.id.backBtn);
        emptyView = findViewById(R.id.tv_teacher_detail_empty);
        commentEditLayout = findViewById(R.id.ll_edit_comment);
        commentEditText = findViewById(R.id.edit_moment_comment);
        sendButton = findViewById(R.id.sendBtn);
        mIvBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView_teacher1);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        momentAdapter = new TeacherMomentAdapter(this);
        // Wraps momentAdapter so a footer can be added later; adapter positions reported by
        // momentAdapter still match indexes in mList.
        adapter = new HeaderFooterAdapter(momentAdapter);

        recyclerView.setAdapter(adapter);
        // Inflated with the RecyclerView as parent so it gets proper layout params, but not
        // attached; loadMoments adds it only once there is nothing more to load.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_refresh, recyclerView, false);

        followButton.setOnClickListener(this);
        toolbarFollowButton.setOnClickListener(this);

        momentAdapter.setActionListener(new TeacherMomentAdapter.MomentActionListener() {

            @Override
            public void onAvatarClick(int position) {

            }

            @Override
            public void onContentClick(int position) {
                currentPosition = position;
                // contentType 1 opens the native detail screen and any other value opens the web
                // view; both receive the moment id and its list position.
                if (mList.get(position).contentType == 1) {
                    TeacherMomentDetailActivity.start(TeacherDetailActivity.this, mList.get(position).momentId, 0, position);
                } else {
                    HtmlWebViewActivity.start(TeacherDetailActivity.this, mList.get(position).momentId, 0, position);
                }
            }

            @Override
            public void onPdfClick(int position, String url, String name) {
                currentPosition = position;
                PdfPreviewActivity.launch(TeacherDetailActivity.this, url, name);

            }


            @Override
            public void onCommentClick(int position, int commentPos, CommentsBean bean, View view) {
                // 评论位置
                currentPosition = position;
                commentPosition = commentPos;
                replyCommentId = bean.getCommentId();
                // The stored user id is a String, so the comment's numeric id is turned into text
                // before comparing; a match offers deletion, anything else switches the input bar
                // into reply mode.
                if (UserInfo.getInstance().getUserId().equals(bean.getUserId() + "")) {
                    // 如果是自己的评论，删除自己的评论
                    deleteComment();
                } else {
                    // 如果是其他的人的评论则进行回复
                    commentEditText.requestFocus();
                    showKeyboard();
                    commentEditLayout.setVisibility(View.VISIBLE);
                    commentEditText.setHint("回复：" + bean.getUserName());
                    replyToName = bean.getUserName();
                }
                // Records where the tapped comment sits on screen so that, once the keyboard
                // appears, the list can scroll it just above the input bar.
                anchorRect = new Rect();
                view.getGlobalVisibleRect(anchorRect);
            }

            @Override
            public void onCommentCountClick(int position, View view) {
                // 展示输入框
                showKeyboard();
                commentEditText.requestFocus();
                // Clears any reply target left over from an earlier reply tap, so this comment
                // goes on the moment itself.
                replyCommentId = 0;
                // 评论位置
                currentPosition = position;
                commentEditLayout.setVisibility(View.VISIBLE);
                commentEditText.setHint("我要评论...");
                replyToName = "";
                anchorRect = new Rect();
                view.getGlobalVisibleRect(anchorRect);
                // 获取锚点在屏幕中的位置
            }
        });
        footerView.setOnClickListener((v) -> {
        });

        // 发送时
        sendButton.setOnClickListener((v) -> {

            String comment = commentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                showToast("请输入内容");
                return;
            }
            // Stays disabled until one of the callbacks below runs, so repeated taps cannot send
            // the same comment while the request is in flight.
            sendButton.setEnabled(false);
            // The target moment is read from currentPosition at send time; replyCommentId 0 makes
            // it a top-level comment.
            com.lornevel.student.module.main.request.MomentRequest.getInstance().addComment(mList.get(currentPosition).momentId, replyCommentId, commentEditText.getText().toString().trim(), new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The server answers with the new comment's id as an Integer.
                    onCommentAdded((Integer) data);
                }

                @Override
                public void onFailure(String msg) {
                    showToast(msg);
                    dismissLoading();
                    sendButton.setEnabled(true);
                }

                public void onCommentAdded(Integer commentId) {
                    dismissLoading();
                    showToast("评论成功");
                    // Updates the moment locally instead of reloading: the count goes up by one
                    // and a CommentsBean built from the current user is appended, with an empty
                    // replyToName for a top-level comment.
                    mList.get(currentPosition).commentCount++;
                    CommentsBean commentsBean = new CommentsBean();
                    commentsBean.setCommentId(commentId);
                    commentsBean.setAnswerCommentator(replyToName);
                    commentsBean.setUserName(UserInfo.getInstance().getName());
                    // An empty user id becomes 0 instead of reaching Long.parseLong, which would
                    // throw on it.
                    commentsBean.setUserId(TextUtils.isEmpty(UserInfo.getInstance().getUserId()) ? 0 : Long.parseLong(UserInfo.getInstance().getUserId()));
                    // The text is read again here, so this must stay before setText("") clears the
                    // field a few lines down.
                    commentsBean.setContent(commentEditText.getText().toString().trim());
                    mList.get(currentPosition).commentList.add(commentsBean);
                    commentEditLayout.setVisibility(View.GONE);
                    commentEditText.setText("");
                    hideKeyboard();
                    momentAdapter.setList(mList);
                    sendButton.setEnabled(true);
                }
            });
        });

        // Any touch on the list closes the input bar and keyboard; returning false leaves the
        // touch to the RecyclerView so scrolling still works.
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            commentEditLayout.setVisibility(View.GONE);
            hideKeyboard();
            return false;
        });

        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Moves the comment bar up by exactly the keyboard height so it sits on top of the
                // keyboard.
                commentEditLayout.setTranslationY(-keyboardHeight);

                Rect rect = new Rect();
                commentEditLayout.getGlobalVisibleRect(rect);

                int anchorTop = rect.top;
                if (anchorRect != null) {
                    // Distance from the tapped item's bottom to the bar's top. For example, bar
                    // top 1200 and anchor bottom 1500 give delta -300, so the list scrolls by +300
                    // and the anchor's bottom lands at 1200; an anchor already above the bar gives
                    // a positive delta and scrolls the other way.
                    int delta = anchorTop - anchorRect.bottom;
                    recyclerView.smoothScrollBy(0, -delta);
                }
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                // Puts the bar back at its laid-out position once the keyboard is gone.
                commentEditLayout.setTranslationY(0);
            }
        });
    }

    /**
     * Unfollowing asks for confirmation first, while following sends the request at once. Local
     * state and both labels change only in the success callbacks; a failure leaves them as they
     * were.
     */
    private void toggleFollow() {
        if (following) {
            DialogHelper.showConfirmDialogWithFlag(this, "提示", "真的要取消关注吗？", "取消关注", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    // The second argument is 0 here and 1 in the follow branch, matching the state
                    // each success handler sets.
                    com.lornevel.student.module.main.request.MomentRequest.getInstance().favoriteTeacher(teacherId, 0, new ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            onUnfollowSuccess((String) data);
                        }

                        @Override
                        public void onFailure(String msg) {
                        }

                        public void onUnfollowSuccess(String data) {
                            following = false;
                            followButton.setText("+ 关注");
                            toolbarFollowButton.setText("+ 关注");
                        }
                    });
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // response.
                    dialog.dismiss();
                }
            }, "我再想想", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }, true);
        } else {
            com.lornevel.student.module.main.request.MomentRequest.getInstance().favoriteTeacher(teacherId, 1, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    onFollowSuccess((String) data);
                }

                @Override
                public void onFailure(String msg) {
                }

                public void onFollowSuccess(String data) {
                    following = true;
                    followButton.setText("已关注");
                    toolbarFollowButton.setText("已关注");
                }
            });
        }
    }

    /**
     * Both refresh and load-more come through here, so the header is fetched again each time
     * before the moments. On failure both refresh animations are finished, since either gesture
     * may be waiting.
     */
    private void loadTeacherInfo() {
        showLoading();
        com.lornevel.student.module.main.request.MomentRequest.getInstance().loadTeacherInfo(teacherId, 0, new ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                showTeacherInfo((FollowBean.ItemsBean) data);

            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showToast(msg);
            }


            public void showTeacherInfo(FollowBean.ItemsBean itemsBean) {
                dismissLoading();
                // A null result stops the chain here, so loadMoments is not called and the list
                // keeps its current content.
                if (itemsBean == null) {

                    Logger2.errorTagged(TAG, "getMomentTeacherInfo itemsBean=null");
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }

                nameView.setText(itemsBean.getName());
                toolbarTitle.setText(itemsBean.getName());
                descView.setText(itemsBean.getTeacherLabel());
                // Only a status of 1 counts as followed; any other value shows the follow prompt.
                following = itemsBean.getFavoriteStatus() == 1;
                avatarView.setImageURI((itemsBean.getHeadPic()));

                // 设置是否关注操作
                if (following) {
                    followButton.setText("已关注");
                    toolbarFollowButton.setText("已关注");
                } else {
                    followButton.setText("+ 关注");
                    toolbarFollowButton.setText("+ 关注");
                }
                loadMoments();
            }
        });
    }

    /**
     * Relies on replyCommentId, commentPosition and currentPosition set by onCommentClick; they
     * must not change between the tap and the response, or the wrong local entry is removed.
     */
    private void deleteComment() {
        DialogHelper.showDeleteDialog(this, (v) -> {
            showLoading();
            com.lornevel.student.module.main.request.MomentRequest.getInstance().deleteComment(replyCommentId, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    onDeleteSuccess((String) data);
                }

                @Override
                public void onFailure(String msg) {
                    dismissLoading();
                    showToast(msg);
                }

                public void onDeleteSuccess(String data) {
                    dismissLoading();
                    showToast("删除成功");
                    // Mirrors the server-side deletion locally: one fewer comment, and the entry
                    // at commentPosition is removed from that moment.
                    mList.get(currentPosition).commentCount = mList.get(currentPosition).commentCount - 1;
                    mList.get(currentPosition).commentList.remove(commentPosition);
                    momentAdapter.setList(mList);
                }
            });
        });
    }

    private void loadMoments() {
        showLoading();
        // Sends the momentId cursor; -1 asks for the first batch after a refresh.
        com.lornevel.student.module.main.request.MomentRequest.getInstance().loadTeacherMoments(teacherId, momentId, 0, 1, 10, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleMomentList((TeacherMomentListModel) data);

            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
                showToast(msg);
            }

            public void handleMomentList(TeacherMomentListModel list) {
                dismissLoading();
                if (list != null) {
                    topMoments=list.getTopMomentList();
                     commentList=list.getList();
                     pushMoments=list.getPushMomentList();

                    // Page 1 replaces the list; later pages are appended to what is already shown.
                    if (pageIndex == 1) {
                        mList.clear();
                    }

                    // Appended in a fixed order, pushed moments, then pinned ones, then the
                    // regular list, and that order is what positions in mList refer to.
                    if (pushMoments != null) {
                        mList.addAll(pushMoments);
                    }
                    if(topMoments!=null){
                        mList.addAll(topMoments);
                    }
                    if(commentList!=null){
                        mList.addAll(commentList);
                    }
                    if (mList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        // 没有更多数据时添加底部视图
                        if (!list.isHasMore() && mList.size() > 4) {
                            adapter.removeAllFooterViews();
                            adapter.addFooterView(footerView);
                        }
                        // 记录最后一条动态的id，用于分页
                        momentId = mList.get(mList.size() - 1).momentId;
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        // The empty-state wording depends on whether the user follows this
                        // teacher.
                        if (following) {
                            emptyView.setText("这个老师很低调，还未发表动态~");
                        } else {
                            emptyView.setText("还没有课程老师的相关动态哦~");
                        }
                    }
                    momentAdapter.setList(mList);
                    // Load-more is enabled exactly when the server says more data exists, so it
                    // switches off after the last page.
                    refreshLayout.setEnableLoadMore(list.isHasMore());
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    if (following) {
                        emptyView.setText("这个老师很低调，还未发表动态~");
                    } else {
                        emptyView.setText("还没有课程老师的相关动态哦~");
                    }
                    refreshLayout.setEnableLoadMore(false);
                }
                // This callback serves both refresh and load-more, so both indicators are
                // finished.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Packs the two extras that getArgument reads back; teacherBean must be non-null.
     */
    public static void start(Context context, TeacherBean teacherBean, int hasFavorite) {
        Intent intent = new Intent(context, TeacherDetailActivity.class);
        intent.putExtra("hasFavorite", hasFavorite);
        intent.putExtra("teacherBean", teacherBean);
        context.startActivity(intent);
    }

    // 状态栏高度
    private int statusBarHeight = 0;
    /**
     * verticalOffset runs from 0 (expanded) down to minus the total scroll range; once it passes
     * -130 the collapsed toolbar may show its follow button.
     */
    public static int scrollThreshold = -130;

    /**
     * 监听AppBarLayout的滑动距离 用于toolbar状态变化
     *
     * @param appBarLayout
     * @param verticalOffset
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The toolbar follow button appears only past the threshold and only while not following.
        // Alpha scales linearly with the offset: range 400 and offset -200 give 255 / 400 * -200 =
        // -127.5, whose absolute value truncates to 127, and full collapse gives 255.
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        if (verticalOffset < scrollThreshold) {
            if (following) {
                toolbarFollowButton.setVisibility(View.GONE);
            } else {
                toolbarFollowButton.setVisibility(View.VISIBLE);
            }
        } else {
            toolbarFollowButton.setVisibility(View.GONE);

        }

        // 1. 替换成合适的backIcon。
        if (verticalOffset == 0) {
            // The white icon is used only when fully expanded; any scroll switches to the dark
            // one.
            mIvBack.setImageResource(R.drawable.back_white);
        } else {
            mIvBack.setImageResource(R.drawable.btn_bg_back_drak);
        }
        // 2. 通过AppBarlayout的滑动值的绝对值，换算成0-255的透明度。
        float alphaFloat = 255 / (float) totalScrollRange * verticalOffset;
        int alpha = (int) Math.abs(alphaFloat);
        collapsedToolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        toolbarTitle.setTextColor(Color.argb(alpha, 0, 0, 0));
        toolbarFollowButton.setTextColor(Color.argb(alpha, 255, 255, 255));

    }

    /**
     * 下拉刷新 只刷新第一页
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets the cursor and the page so the reload replaces the list, then reruns the header
        // and moments chain.
        momentId = -1;
        pageIndex = 1;
        loadTeacherInfo();

    }


    /**
     * 上啦加载
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // A page index above 1 makes loadMoments append, and momentId is left untouched so the
        // request continues after the last shown moment.
        pageIndex += 1;
        loadTeacherInfo();
    }

    @Override
    public void onClick(View view) {
        // The back button closes the screen, either follow button toggles the follow state, and
        // any other id does nothing.
        int id = view.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id != R.id.followBtn && id != R.id.toolbarfollowBtn) {
            if (id == R.id.backBtn) {
                finish();
            }
        } else {
            toggleFollow();
        }
    }

    /**
     * 监听点赞状态联动
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseEvent(MomentPraiseEvent event) {
        // event.position indexes mList. Unpraising removes the first praise entry whose user id
        // matches the current user; praising appends a new one. Both paths parse the stored user
        // id as a long, so it must be numeric.
        mList.get(event.position).praise = event.praiseStatus;
        mList.get(event.position).praiseCount = event.praiseCount;

        if (event.praiseStatus <= 0) {
            for (int i = 0; i < mList.get(event.position).praiseList.size(); i++) {
                if (mList.get(event.position).praiseList.get(i).getUserId() == Long.parseLong(UserInfo.getInstance().getUserId())) {
                    mList.get(event.position).praiseList.remove(i);
                    break;
                }
            }
        } else {
            PraiseModel praiseModel = new PraiseModel();
            praiseModel.setUserName(UserInfo.getInstance().getName());
            praiseModel.setUserId(Long.parseLong(UserInfo.getInstance().getUserId()));
            mList.get(event.position).praiseList.add(praiseModel);
        }

        momentAdapter.setList(mList);

    }


    /**
     * 监听评论增删联动
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(MomentCommentEvent event) {
        // A null commentsBean with a commentPos of 0 or more removes that comment; a non-null one
        // is appended. Either way the count is copied from the event instead of being recomputed.
        CommentsBean c = event.commentsBean;
        mList.get(event.position).commentCount = event.commentCount;
        if (c == null) {
            if (event.commentPos >= 0) {
                mList.get(event.position).commentList.remove(event.commentPos);
            }
        } else {
            mList.get(event.position).commentList.add(event.commentsBean);
        }
        momentAdapter.setList(mList);
    }


}
