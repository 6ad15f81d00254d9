/*
 * Shows one teacher moment in full and lets the user like it, comment on it, reply to comments,
 * delete their own comments and share it. onCreate reads the intent extras, builds the list header
 * and footer, then loadDetail fetches a CommentDetailBean through MomentRequest and fills the
 * header and the comment list. The handlers set up in bindListeners read detailBean, which only
 * loadDetail's success callback sets. After each successful like, comment or delete, the handler
 * posts an EventBus event carrying mPosition so the calling list can update its row; comment
 * changes then call loadDetail again. commentId and commentsBean together hold the target of the
 * comment being written, and several handlers reset or fill them.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.MomentCommentEvent;
import com.lornevel.student.module.main.event.MomentPraiseEvent;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.CommentDetailBean;
import com.lornevel.student.module.main.request.models.CommentsBean;
import com.lornevel.student.module.main.request.models.PraiseBean;
import com.lornevel.student.module.main.request.models.ShareInfoBean;
import com.lornevel.student.module.main.request.models.ShareLectureBean;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.ui.template.SharePopupWindow;
import com.lornevel.student.module.main.widgets.CommentRecommendView;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.KeyboardVisibilityHelper;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.utils.WxMiniProgramShare;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情
 *
 */
public class TeacherMomentDetailActivity extends BarActivity implements TextWatcher, KeyboardVisibilityHelper.KeyboardListener {

    /**
     * Sits inside the list header, not the activity layout; loadDetail shows it when there are no
     * comments.
     */
    private TextView emptyText;

    private ListView listView;
    private LinearLayout editCommentLayout;
    private android.widget.EditText commentEdit;
    private ImageView sendButton;

    /**
     * Read from the intent by getArgument; each defaults to 0 when the extra is absent.
     */
    private long momentId;
    /**
     * A comment to highlight and scroll to after loading. It is set to 0 once the user scrolls, so
     * later reloads no longer jump back to it.
     */
    private long scrollCommentId;
    /**
     * The moment's index in the caller's list, echoed back in every MomentPraiseEvent and
     * MomentCommentEvent.
     */
    private int mPosition;
    private View headerView;
    private View footerView;
    private TextView nameText;
    private TextView timeText;
    private TextView contentText;
    private TextView praiseText;
    private TextView commentCountText;
    private TextView allCommentText;
    private ImageView headImage;
    /**
     * 是否点赞 1点赞，0未赞
     */
    private int praiseState;

    private CommentDetailBean detailBean;
    /**
     * After a load with comments, this points at detailBean's own list. ListView positions map to
     * it as position - 1, because the header takes position 0.
     */
    private List<CommentDetailBean.CommentListBean> commentList = new ArrayList<CommentDetailBean.CommentListBean>();
    private CommentListAdapter commentAdapter;
    private LinearLayout rootLayout;
    private NineGridView nineGridView;

    private LinearLayout pdfLayout;
    private TextView pdfNameText;


    private String commentDraft = "";
    /**
     * Describes the comment being written and is reused for every comment. prepareCommentBean
     * fills it for a top-level comment (type 1), the item click fills it for a reply (type 2), and
     * the send handler adds content and the new id before posting it.
     */
    CommentsBean commentsBean = new CommentsBean();
    private SharePopupWindow shareDialog;
    private CommentRecommendView recommendView;
    private TextView likeUsersText;
    private LinearLayout likeLayout;
    private View likeLine;
    private ImageView upImage;

    /**
     * The extra keys here must match the ones read in getArgument.
     */
    public static void start(Context context, long momentId, long commentId, int position) {
        Intent intent = new Intent(context, TeacherMomentDetailActivity.class);
        intent.putExtra("momentId", momentId);
        intent.putExtra("scrollCommentId", commentId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private RelativeLayout barLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: getArgument sets momentId before loadDetail uses it, and initViews
        // creates every view that loadDetail and bindListeners touch.
        setContentView(R.layout.activity_moment_detail);
        getArgument();
        initViews();
        loadDetail();
        bindListeners();
    }

    private void getArgument() {
        Intent intent = getIntent();
        if (intent != null) {
            momentId = intent.getLongExtra("momentId",0);
            scrollCommentId = intent.getLongExtra("scrollCommentId",0);
            mPosition = intent.getIntExtra("position",0);
        }
    }


    /**
     * 0 means a top-level comment on the moment. Any other value is the id of the comment being
     * replied to, and it is sent as such to addComment.
     */
    private long commentId;

    private void bindListeners() {
        praiseText.setOnClickListener(new View.OnClickListener() { //点赞
            @Override
            public void onClick(View v) {

                // Toggles the like: it sends 1 when praiseState is 0 and 0 otherwise. The callback
                // shows the like list returned by the server but adjusts the count locally.
                MomentRequest.getInstance().praiseTeacherMoment(detailBean.getMomentId(), praiseState == 0 ? 1 : 0, new ResultCallback<PraiseBean>() {
                    @Override
                    public void onSuccess(PraiseBean praiseList) {
                        showLikeUsers(praiseList.getPraiseList());

                        // Example: with 5 likes and praiseState 0, the count becomes 6,
                        // praiseState becomes 1, and the event carries (mPosition, 1, 6).
                        if (praiseState == 1) {//取消点赞
                            praiseText.setSelected(false);
                            detailBean.setPraiseCount(detailBean.getPraiseCount() - 1);
                            praiseState = 0;
                            EventBus.getDefault().post(new MomentPraiseEvent(mPosition, 0, detailBean.getPraiseCount()));
                        } else {//点赞成功
                            praiseText.setSelected(true);
                            detailBean.setPraiseCount(detailBean.getPraiseCount() + 1);
                            praiseState = 1;
                            EventBus.getDefault().post(new MomentPraiseEvent(mPosition, 1, detailBean.getPraiseCount()));
                        }
                        praiseText.setText(detailBean.getPraiseCount() + "");
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. For a comment written by someone else, this branch
                // sets up a reply; the user's own comment falls through to the delete dialog
                // below.
                if (position != 0) {
                    // The user id from UserInfo is a String, so the comment's numeric id is turned
                    // into a string with + "" before comparing.
                    if (commentList == null || commentList.size() == 0 || UserInfo.getInstance().getUserId().equals(commentList.get(position - 1).getUserId() + "")) {
                    } else {
                        commentEdit.requestFocus();
                        commentEdit.setHint("回复" + commentList.get(position - 1).getUserName() + ":");
                        commentId = commentList.get(position - 1).getCommentId();
                        showKeyboard();
                        commentsBean.setAnswerCommentator(commentList.get(position - 1).getUserName());
                        commentsBean.setAnswerCommentatorId(commentList.get(position - 1).getUserId());
                        commentsBean.setUserName(UserInfo.getInstance().getName());
                        // Long.parseLong throws NumberFormatException if the stored user id is not
                        // numeric.
                        commentsBean.setUserId(Long.parseLong(UserInfo.getInstance().getUserId()));
                        commentsBean.setCommentType(2);
                        commentsBean.setCommentId((int) commentId);
                        // Returning here keeps the reply path from also reaching the delete check
                        // below.
                        return;
                    }
                }
                // The user's own comment: confirming the dialog deletes it on the server.
                if (UserInfo.getInstance().getUserId().equals(commentList.get(position - 1).getUserId() + "")) {
                    DialogHelper.showDeleteDialog(TeacherMomentDetailActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MomentRequest.getInstance().deleteComment(commentList.get(position - 1).getCommentId(), new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String results) {
                                    showToast("删除成功");
                                    // The count is lowered locally before the event is posted. The
                                    // event carries the deleted index and a null bean, and
                                    // loadDetail then rebuilds the list from the server.
                                    detailBean.setCommentCount(detailBean.getCommentCount() - 1);
                                    EventBus.getDefault().post(new MomentCommentEvent(detailBean.getCommentCount(), mPosition, position - 1, null));
                                    loadDetail();
                                }

                                @Override
                                public void onFailure(String error) {
                                    showToast(error);
                                }
                            });
                        }
                    });
                }
            }
        });

        // Tapping the comment count starts a fresh top-level comment. It clears any reply target,
        // the hint and the typed text.
        commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEdit.requestFocus();
                commentId = 0;
                commentEdit.setHint("我要评论...");
                commentEdit.setText("");
                showKeyboard();
                prepareCommentBean();
            }
        });

        commentEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When there is no reply target, the bean is reset to top-level. Returning false
                // lets the EditText still handle the touch itself, for focus and the cursor.
                if (commentId == 0) {
                    prepareCommentBean();
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only scrolls driven by the user (touch or fling) hide the keyboard and clear the
                // highlighted comment; the idle state is ignored.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    hideKeyboard();
                    commentAdapter.setSelection(-1);
                    scrollCommentId = 0;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whitespace-only input is rejected here as well, although afterTextChanged
                // already keeps the button disabled for it.
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    showToast("请输入内容");
                    return;
                }

                showLoading();
                // commentId chooses between a top-level comment (0) and a reply to that comment.
                MomentRequest.getInstance().addComment(detailBean.getMomentId(), commentId, commentEdit.getText().toString().trim(), new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer results) {
                        dismissLoading();
                        showToast("评论成功");
                        detailBean.setCommentCount(detailBean.getCommentCount() + 1);

                        // The content is read before the field is cleared below. Clearing first
                        // would put an empty string into the event.
                        commentsBean.setContent(commentEdit.getText().toString().trim());
                        // The integer returned by addComment is stored as the new comment's id.
                        commentsBean.setCommentId(results);
                        EventBus.getDefault().post(new MomentCommentEvent(detailBean.getCommentCount(), mPosition, 0, commentsBean));
                        commentId = 0;
                        commentEdit.setHint("我要评论...");
                        commentEdit.setText("");
                        // Reloading refreshes the list and counts from the server after the local
                        // count change.
                        loadDetail();
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(error);
                        dismissLoading();
                    }
                });
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Resets commentsBean for a top-level comment: type 1 and comment id 0, as opposed to type 2
     * with the target's id for a reply.
     */
    private void prepareCommentBean() {
        commentsBean.setUserName(UserInfo.getInstance().getName());
        commentsBean.setUserId(Long.parseLong(UserInfo.getInstance().getUserId()));
        commentsBean.setCommentType(1);
        commentsBean.setCommentId(0);
    }

    /**
     * upImage shows when there are comments or likes; likeLine shows only when both exist.
     * Example: 2 likes and 0 comments shows upImage and hides likeLine.
     */
    private void updateHeaderVisibility(CommentDetailBean detailBean) {
        /**
         * 更新点赞用户和评论预览是否显示
         */
        if ((detailBean.getCommentList() == null || detailBean.getCommentList().size() == 0) && (detailBean.getPraiseList() == null || detailBean.getPraiseList().size() == 0)) {
            upImage.setVisibility(View.GONE);
        } else {
            upImage.setVisibility(View.VISIBLE);
        }

        if (detailBean.getPraiseList() != null && detailBean.getPraiseList().size() > 0) {
            if (detailBean.getCommentList() == null || detailBean.getCommentList().size() == 0) {
                likeLine.setVisibility(View.GONE);
            } else {
                likeLine.setVisibility(View.VISIBLE);
            }
        } else {
            likeLine.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the names with a full-width comma, then cuts at the last one to drop the trailing
     * separator. Example: ["A","B"] becomes "A，B，" and then "A，B". A non-empty list always ends
     * with a separator, so lastIndexOf finds one.
     */
    private void showLikeUsers(List<CommentDetailBean.CommentListBean> praiseList) {
        if (praiseList == null || praiseList.size() == 0) {
            likeLayout.setVisibility(View.GONE);
        } else {
            likeLayout.setVisibility(View.VISIBLE);
            StringBuilder userNames = new StringBuilder();
            for (CommentDetailBean.CommentListBean user : praiseList) {
                userNames.append(user.getUserName());
                userNames.append("，");
            }
            String str = userNames.toString().substring(0, userNames.toString().lastIndexOf("，"));
            likeUsersText.setText(str);
        }
    }


    /**
     * Runs on every successful load, rebinding the recommend data and replacing the QR long-click
     * listener each time.
     */
    private void showRecommend() {
        recommendView.setVisibility(View.VISIBLE);
        recommendView.bindData(detailBean.getRecommendList(), detailBean.getQrCodeUrl(), detailBean.getQrGuideWriting(), detailBean.getMpUrl());

        recommendView.setmQrCodeViewClickListener(new CommentRecommendView.QrCodeClickListener() {
            @Override
            public void onQrCodeLongClick(String pageUrl) {
                IWXAPI api;
                // A long press on the QR code creates the WeChat API with the app id and launches
                // the mini program at the page URL supplied by the view.
                api = WXAPIFactory.createWXAPI(TeacherMomentDetailActivity.this, "YOUR_WX_APP_ID", true);
                WxMiniProgramShare wxMiniProgramShare = new WxMiniProgramShare(TeacherMomentDetailActivity.this);
                wxMiniProgramShare.setWxApi(api);
                String jumpUrl = pageUrl ;
                wxMiniProgramShare.launchMiniProgram(jumpUrl);

            }
        });
    }

    /**
     * Shows the loading indicator and fetches the moment with its comments, likes, attachments and
     * recommendations. The success callback fills the whole header and the list.
     */
    private void loadDetail() {

        showLoading();
        MomentRequest.getInstance().loadMomentComments(momentId, new ResultCallback<CommentDetailBean>() {
            @Override
            public void onSuccess(CommentDetailBean results) {

                dismissLoading();

                // The loading indicator is dismissed first, so a null result just leaves the
                // screen as it was.
                if (results == null) return;
                detailBean = results;
                updateHeaderVisibility(results);
                showLikeUsers(results.getPraiseList());
                showRecommend();
                nameText.setText(detailBean.getName());
                contentText.setText(detailBean.getContentText());
                timeText.setText(detailBean.getMomentTime());
                praiseText.setText(detailBean.getPraiseCount() + "");
                commentCountText.setText(detailBean.getCommentCount() + "");
                // The server's praise flag replaces whatever praiseState the local toggles had
                // set.
                praiseState = detailBean.getPraise();//1 是已点赞  0 是未点赞

                Glide.with(TeacherMomentDetailActivity.this).load(detailBean.getHeadPic())
                        .placeholder(R.drawable.default_avatar_new)
                        .error(R.drawable.default_avatar_new)
                        .into(headImage);

                if (praiseState == 1) { //已点赞时设为选中状态
                    praiseText.setSelected(true);
                } else {
                    praiseText.setSelected(false);
                }

                // With no comments, the local list is emptied and given to the adapter, and the
                // "all comments" text and the footer are removed.
                if (results == null || detailBean.getCommentList() == null || detailBean.getCommentList().size() <= 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    commentList.clear();
                    commentAdapter.setComments(commentList);
                    allCommentText.setVisibility(View.GONE);
                    listView.removeFooterView(footerView);
                } else {
                    // From here on, commentList and the adapter share detailBean's list.
                    commentList = detailBean.getCommentList();
                    if (commentList != null) {
                        if (commentList.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        commentAdapter.setComments(detailBean.getCommentList());
                        // Adapter index i is ListView position i + 1 because of the header.
                        // Example: the target comment at index 2 is highlighted in the adapter and
                        // the list scrolls to position 3.
                        if (scrollCommentId != 0) {
                            for (int i = 0; i < detailBean.getCommentList().size(); i++) {
                                if (scrollCommentId == detailBean.getCommentList().get(i).getCommentId()) {
                                    commentAdapter.setSelection(i);
                                    listView.setSelection(i + 1);
                                }
                            }
                        }
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        commentList.clear();
                        commentAdapter.setComments(commentList);
                        listView.removeFooterView(footerView);
                    }


                    // The footer is removed before being added, so that repeated loads never
                    // attach it twice.
                    if (commentList.size() > 4) {//大于4条评论时添加footer
                        listView.removeFooterView(footerView);//删除避免重复添加
                        listView.addFooterView(footerView);
                    } else {
                        listView.removeFooterView(footerView);
                    }
                }

                // The PDF row appears only when a URL is present. Its click listener is reassigned
                // on each load and opens PdfPreviewActivity with the current URL and name.
                if (detailBean != null && !TextUtils.isEmpty(detailBean.getPdfUrl())) {
                    pdfLayout.setVisibility(View.VISIBLE);
                    pdfNameText.setText(detailBean.getPdfName());

                    pdfLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PdfPreviewActivity.launch(TeacherMomentDetailActivity.this, detailBean.getPdfUrl(), detailBean.getPdfName());
                        }
                    });
                }

                // Without a resource list, the nine-grid is left untouched.
                if (detailBean == null || detailBean.getResourceList() == null) return;

                final ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
                List<TeacherBean.ResourceBean> resources = detailBean.getResourceList();
                if (resources != null) {
                    // A single image is loaded as a bitmap first so that its real width and height
                    // go into ImageInfo. Its adapter is set later, inside the Glide callback.
                    // Several images are added without sizes and the adapter is set at once.
                    if (resources.size() == 1) {
                        for (final TeacherBean.ResourceBean resource : resources) {
                            final ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setThumbnailUrl(resource.resourceUrl);
                            imageInfo.setBigImageUrl(resource.resourceUrl);
                            Glide.with(TeacherMomentDetailActivity.this).asBitmap().load(resource.resourceUrl).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    imageInfo.setImageViewWidth(resource.getWidth());
                                    imageInfo.setImageViewHeight(resource.getHeight());
                                    imageInfoList.add(imageInfo);
                                    nineGridView.setAdapter(new NineGridViewClickAdapter(getBaseContext(), imageInfoList));
                                }
                            });
                        }
                    } else {
                        for (TeacherBean.ResourceBean resource : resources) {
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setThumbnailUrl(resource.resourceUrl);
                            imageInfo.setBigImageUrl(resource.resourceUrl);
                            imageInfoList.add(imageInfo);
                        }
                        nineGridView.setAdapter(new NineGridViewClickAdapter(getBaseContext(), imageInfoList));
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showToast(error);
            }
        });
    }


    /**
     * Looks up the activity views, then builds the header, whose child views are found through
     * headerView because it is inflated separately, and attaches it to the list. It also sets the
     * title, the share icon and the keyboard listener.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.list_moment_detail);
        barLayout = (RelativeLayout) findViewById(R.id.rl_teacher_moment_bar);
        commentEdit = (android.widget.EditText) findViewById(R.id.edit_moment_comment);
        editCommentLayout = (LinearLayout) findViewById(R.id.ll_edit_comment);
        rootLayout = (LinearLayout) findViewById(R.id.ll_moment_detail_root);

        sendButton = (ImageView) findViewById(R.id.sendBtn);

        commentAdapter = new CommentListAdapter(this);
        listView.setAdapter(commentAdapter);


        // Inflating with the list as parent but attachToRoot false gives the header layout params
        // that suit a ListView.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_moment_detail, listView, false);
        recommendView = (CommentRecommendView) headerView.findViewById(R.id.recommendView);
        emptyText = (TextView) headerView.findViewById(R.id.tv_moment_detail_empty);
        headImage = (ImageView) headerView.findViewById(R.id.img_moment_header_head);
        nameText = (TextView) headerView.findViewById(R.id.tv_moment_header_name);
        contentText = (TextView) headerView.findViewById(R.id.tv_moment_header_message);
        timeText = (TextView) headerView.findViewById(R.id.tv_moment_header_time);
        praiseText = (TextView) headerView.findViewById(R.id.tv_moment_header_good);
        commentCountText = (TextView) headerView.findViewById(R.id.tv_moment_header_comment);
        allCommentText = (TextView) headerView.findViewById(R.id.tv_moment_header_allcommen);
        nineGridView = (NineGridView) headerView.findViewById(R.id.header_ninegridview);
        pdfLayout = (LinearLayout) headerView.findViewById(R.id.ll_moment_detail_pdf);
        pdfNameText = (TextView) headerView.findViewById(R.id.tv_moment_detail_pdf_name);
        likeUsersText = (TextView) headerView.findViewById(R.id.like_user_layout);
        likeLayout = (LinearLayout) headerView.findViewById(R.id.likelayout);
        likeLine = headerView.findViewById(R.id.likeline);
        upImage = (ImageView) headerView.findViewById(R.id.upview);
        listView.addHeaderView(headerView);


        // The footer is only inflated here; loadDetail adds it when there are more than 4
        // comments.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_refresh, listView, false);

        titleView.setText("动态详情");


        commentEdit.addTextChangedListener(this);
        setRightIcons(R.drawable.ico_share);
        // Send stays disabled until afterTextChanged sees non-blank text.
        setSendEnabled(false);

        // Watches rootLayout so that onKeyboardHidden can drop an abandoned reply target.
        new KeyboardVisibilityHelper(rootLayout, this).addListener(this);
    }


    /**
     * The share icon fetches the share info and maps its content to both title and description,
     * with the picture URL as the logo. It then shows the popup over rootLayout and keeps it in
     * shareDialog so handleShareResult can close it.
     */
    @Override
    protected void onRightIconClick(View v, int pos) {
        super.onRightIconClick(v, pos);
        showLoading();
        MomentRequest.getInstance().loadShareInfo(momentId, new ResultCallback<ShareInfoBean>() {
            @Override
            public void onSuccess(ShareInfoBean results) {
                shareDialog = new SharePopupWindow(TeacherMomentDetailActivity.this);

                ShareLectureBean lectureBean = new ShareLectureBean();
                lectureBean.title = results.content;
                lectureBean.desc = results.content;
                lectureBean.logoUrl = results.sharePicUrl;
                lectureBean.jumpUrl = results.shareUrl;

                shareDialog.setShareLecture(lectureBean);

                shareDialog.toggle(rootLayout);
                dismissLoading();
            }

            @Override
            public void onFailure(String error) {
                showToast(error);

                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request code that carry data are handled. Missing extras default
        // to -1, which matches neither status branch.
        if (requestCode == 20112 && data != null) {
            int channel = data.getIntExtra("extra_show_channel", -1);
            int status = data.getIntExtra("extra_share_status", -1);
            handleShareResult(channel, status);
        }
    }

    /**
     * Status 1 closes the share popup if one exists, status 2 shows a "share failed" toast, and
     * other values do nothing.
     */
    private void handleShareResult(int channel, int status) {
        // 关闭分享弹框
        if (status == 1) {
            if (shareDialog != null) shareDialog.dismiss();
        } else if (status == 2) { // 分享失败
            Toast.makeText(TeacherMomentDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty, so "   " keeps send disabled.
        if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            setSendEnabled(false);
        } else {
            setSendEnabled(true);
        }
    }

    /**
     * Sets both enabled and clickable so a disabled button also ignores clicks.
     */
    private void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
        sendButton.setClickable(enabled);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {

    }

    @Override
    public void onKeyboardHidden() {
        // When the keyboard closes with an empty field, the reply target is dropped back to a
        // top-level comment. If text remains, the target is kept so the pending reply survives.
        if (TextUtils.isEmpty(commentEdit.getText().toString())) {
            commentId = 0;
            prepareCommentBean();
            commentEdit.setHint("我要评论...");
            commentEdit.setText("");
        }
    }


}
