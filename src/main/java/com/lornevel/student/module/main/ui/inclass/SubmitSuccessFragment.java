/*
 * Shows a confirmation screen after an answer is submitted. The int passed to newInstance selects
 * the message, and a drawable logo is loaded through Fresco with animation autoplay. Values 1, 2
 * and 3 each set their own text, and any other value leaves the layout's text.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseFragment;

public class SubmitSuccessFragment extends BaseFragment {

    int likeState = 0;
    public static SubmitSuccessFragment newInstance(int likeState) {
        Bundle args = new Bundle();
        // The key "isLike" must match the one read in onCreateView.
        args.putInt("isLike", likeState);
        SubmitSuccessFragment fragment = new SubmitSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_submit_success, container, false);

        likeState = getArguments().getInt("isLike",0);
        TextView textView = (TextView) view.findViewById(R.id.tv_msg);

        // 1 thanks the student for the like after submitting, 2 says the answer is submitted and
        // to wait for the teacher's answer, and 3 says answer time has ended and to wait for the
        // result.
        if (likeState==1){//点赞
            textView.setText("提交成功，\n谢谢你的点赞，老师很感动~");
        }else if (likeState==2){
            textView.setText("已提交，请等待老师公布答案！");
        }else if (likeState==3){
            textView.setText("答题时间已结束，等待老师公布结果");
        }
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.simpleDraweeView);
        // A res scheme URI with the resource id as its path lets Fresco load a local drawable
        // through the same controller it uses for remote images.
        Uri upLoadSuccessPngurl = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.img_submit_logo))
                .build();
        // Autoplay starts the logo's animation as soon as it loads, if the drawable is animated.
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(upLoadSuccessPngurl)
                .build();
        simpleDraweeView.setController(mDraweeController);
        return view;
    }
}
