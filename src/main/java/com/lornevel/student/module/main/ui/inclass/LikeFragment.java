/*
 * Lets a student pick one or two labels for a teacher and submit them. newInstance stores seqId,
 * recommendId, the teacher name and the avatar in the arguments; onCreateView reads them, sets the
 * host title, and initViews wires the views and starts loadLabels. loadLabels fills the TagView
 * and builds labelCodes, a map from label name to code. submitLabels later maps the selected tag
 * texts back through that map into a comma-separated code string and, on success, tells the host
 * activity through showSubmitSuccess(1).
 */
package com.lornevel.student.module.main.ui.inclass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.TeacherLabelBean;
import com.lornevel.student.module.main.widgets.tag.TagItem;
import com.lornevel.student.module.main.widgets.tag.TagView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeFragment extends BaseFragment {

    private String seqId;
    private String recommendId;
    private String teacherName;
    private String teacherAvatar;
    /**
     * Keyed by label text, so if two labels share a name only the code of the later one is kept;
     * it is filled by loadLabels and read by submitLabels.
     */
    Map<String, Integer> labelCodes = new HashMap<>();
    TagView tagView;
    TextView submitView;

    public static LikeFragment newInstance(final String seqId, final String recommendId, final String teacherName, final String teacherAvatar) {
        Bundle args = new Bundle();
        args.putString("seqId", seqId);
        args.putString("recommendId", recommendId);
        args.putString("teacherName", teacherName);
        args.putString("teacherAvatar", teacherAvatar);
        LikeFragment fragment = new LikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inclass_like, container, false);

        seqId = getArguments().getString("seqId");
        recommendId = getArguments().getString("recommendId");
        teacherName = getArguments().getString("teacherName");
        teacherAvatar = getArguments().getString("teacherAvatar");
        // The title is only set when the host is InClassActivity; other hosts keep their own
        // title.
        if (getActivity() instanceof InClassActivity) {
            ((InClassActivity) getActivity()).setTitleText("给老师点赞");
        }
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        tagView = (TagView) v.findViewById(R.id.tagView);
        submitView = (TextView) v.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLabels();
            }
        });
        ((TextView)v.findViewById(R.id.tv_name)).setText(teacherName);
        ((SimpleDraweeView) v.findViewById(R.id.simpleDraweeView)).setImageURI(CommonUtils.toThumbnailUrl(teacherAvatar, 100, 100));
        // The avatar is requested as a 100 by 100 thumbnail URL built from the raw avatar string.
        tagView.setLongClickable(false);
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagItem tagItem, int position) {
                // A tap on a selected tag always deselects it. An unselected tag is selected only
                // while fewer than two are selected: with one selected the size is 1 and the
                // toggle runs, but with two the size is 2 and the toast shows instead.
                if (tagView.getSelectedTags().contains(tagItem.text)) {
                    tagView.toggleTag(position);
                } else {
                    // at most two tags may be selected
                    if (tagView.getSelectedTags().size() > 1) {
                        showToast("每次点赞最多选择2个标签~");
                    } else {
                        tagView.toggleTag(position);
                    }
                }
                // Re-evaluated after every tap, so submit stays enabled only while at least one
                // tag is selected.
                submitView.setEnabled(tagView.getSelectedTags().size() > 0);
            }
        });
        loadLabels();
    }

    private void loadLabels() {
        showLoading();
        StudentWorkRequest.getInstance().fetchTeacherLabels(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleLabels((List<TeacherLabelBean>) result);
            }

            public void handleLabels(List<TeacherLabelBean> result) {
                dismissLoading();
                List<TagItem> tags = new ArrayList<>();
                // Clearing first keeps codes from an earlier load out of the map when labels are
                // fetched again.
                labelCodes.clear();
                for (TeacherLabelBean bean : result) {
                    tags.add(new TagItem(bean.name));
                    labelCodes.put(bean.name, bean.code);
                }
                if (tagView != null) {
                    tagView.setTags(tags);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Each selected text is mapped to its code and joined with commas. For example, codes 3 and 7
     * build "3,7," and the substring drops the final comma to give "3,7". With nothing selected
     * the builder stays empty and labels is "".
     */
    private void submitLabels() {
        showLoading();
        StringBuilder builder = new StringBuilder();
        for (String labelString : tagView.getSelectedTags()) {
            builder.append(labelCodes.get(labelString)).append(",");
        }
        String labels = builder.length() > 1 ? builder.substring(0, builder.length() - 1) : "";
        StudentWorkRequest.getInstance().submitTeacherLabel(seqId, recommendId, labels, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSubmitResult((String) result);
            }

            public void handleSubmitResult(String result) {
                dismissLoading();
                // Only an InClassActivity host is told about the success; under any other host the
                // call just hides the loading indicator.
                if (getActivity() instanceof InClassActivity) {
                    ((InClassActivity) getActivity()).showSubmitSuccess(1);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                showToast(errorMessage);
            }
        });
    }

}
