/*
 * Builds a title-less dialog whose single TextView line is picked from the int argument
 * "dialogType": 4 shows the seconds left from "lastTime", 5 says time is up, 1 says the answer is
 * right, and anything else says it is wrong.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

/**
 * 进击100秒的提示弹窗。dialogType：4 剩余时间（lastTime 秒），5 时间到，1 回答正确，其他 回答错误
 */
public class GameDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game, container, false);
        TextView messageView = (TextView) view.findViewById(R.id.tv_game_dialog);
        Bundle args = getArguments();
        // No arguments gives 0, the wrong-answer text; Bundle.getInt also returns 0 for a missing
        // key, so type 4 without "lastTime" shows 0 seconds.
        int dialogType = args == null ? 0 : args.getInt("dialogType");
        if (dialogType == 4) {
            messageView.setText("进击100秒还剩" + args.getInt("lastTime") + "秒");
        } else if (dialogType == 5) {
            messageView.setText("时间到！");
        } else if (dialogType == 1) {
            messageView.setText("回答正确");
        } else {
            messageView.setText("回答错误");
        }
        return view;
    }
}
