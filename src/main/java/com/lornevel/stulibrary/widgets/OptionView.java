/*
 * A row of five lettered answer buttons, A to E, inflated from a layout. setTopic must run before
 * any click: it makes the first buttonNum buttons visible, builds the SelectionList chosen by
 * topicType, and pre-selects the letters found in an answer string. Each click toggles a letter
 * through that helper, hands the returned list to the OnChoiceListener, and redraws the selection
 * from it. stop disables the shown buttons, and showResult colours letters green or red against
 * the correct answer.
 */
package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.SelectionList;

import java.util.ArrayList;
import java.util.List;

public class OptionView extends LinearLayout implements View.OnClickListener {

    /**
     * The buttons are held in A..E order, so index i is letter 'A'+i. setTopic and stop walk it by
     * index, so buttonNum must be at most 5.
     */
    private List<TextView> optionViews = new ArrayList<TextView>();
    /**
     * Holds the letters currently chosen. After a click it is replaced by the list that toggleItem
     * returned.
     */
    private List<String> answerList = new ArrayList<String>();
    /**
     * The count of shown buttons, kept so that stop knows how many to disable.
     */
    private int optionNum;
    private int selectNum;
    private int topicType;
    private TextView optionA;
    private TextView optionB;
    private TextView optionC;
    private TextView optionD;
    private TextView optionE;


    public OptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OptionView(Context context) {
        this(context, null);
    }

    public OptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context) {
        // The layout is inflated unattached and its root is added explicitly at the end, so that
        // root becomes this layout's single child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_option, this, false);
        optionA = (TextView) view.findViewById(R.id.option_a);
        optionB = (TextView) view.findViewById(R.id.option_b);
        optionC = (TextView) view.findViewById(R.id.option_c);
        optionD = (TextView) view.findViewById(R.id.option_d);
        optionE = (TextView) view.findViewById(R.id.option_e);
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
        optionC.setOnClickListener(this);
        optionD.setOnClickListener(this);
        optionE.setOnClickListener(this);
        optionViews.add(optionA);
        optionViews.add(optionB);
        optionViews.add(optionC);
        optionViews.add(optionD);
        optionViews.add(optionE);
        addView(view);
    }

    /**
     * topicType picks the SelectionList arguments: 2 gives (2, 1), 3 passes buttonNum, 99 passes
     * correctNum, and any other value gives (0, 0).
     */
    public void setTopic(int topicType, int buttonNum, int correctNum, String answer) {
        optionNum = buttonNum;
        selectNum = correctNum;
        this.topicType = topicType;


        Logger2.error("topicType============" + topicType);

        if (topicType == 2) {
            choiceHelper = new SelectionList<String>(getContext(), 2, 1);
        } else if (topicType == 3) {
            choiceHelper = new SelectionList<String>(getContext(), 3, buttonNum);
        } else if (topicType == 99) {
            choiceHelper = new SelectionList<String>(getContext(), 99, correctNum);
        } else {
            choiceHelper = new SelectionList<String>(getContext(), 0, 0);
        }

        for (int i = 0; i < buttonNum; i++) {
            optionViews.get(i).setVisibility(View.VISIBLE);
        }
        // answer is matched by substring, so order and separators do not matter; both "CA" and
        // "A,C" select A and C. Each match is also toggled into the helper so its state agrees
        // with the buttons. answerList is not cleared here; reset does that.
        if (answer.contains("A")) {
            optionA.setSelected(true);
            answerList.add("A");
            choiceHelper.toggleItem("A");
        }
        if (answer.contains("B")) {
            optionB.setSelected(true);
            answerList.add("B");
            choiceHelper.toggleItem("B");
        }
        if (answer.contains("C")) {
            optionC.setSelected(true);
            answerList.add("C");
            choiceHelper.toggleItem("C");
        }
        if (answer.contains("D")) {
            optionD.setSelected(true);
            answerList.add("D");
            choiceHelper.toggleItem("D");
        }
        if (answer.contains("E")) {
            optionE.setSelected(true);
            answerList.add("E");
            choiceHelper.toggleItem("E");
        }
    }

    /**
     * Only the first optionNum buttons are disabled. Selection and backgrounds are left as they
     * are.
     */
    public void stop() {
        for (int i = 0; i < optionNum; i++) {
            optionViews.get(i).setEnabled(false);
        }
    }

    public void showResult(String correctAnswer, String userAnswer) {
        // Every picked letter is painted first, and every correct letter is then painted green. As
        // a result, correct picks and missed correct letters both end green. For example, correct
        // "AC" with user "AB" gives A green, B red and C green. Characters such as commas match no
        // letter and change nothing.
        for (int i = 0; i < userAnswer.length(); i++) {
            if (correctAnswer.contains(String.valueOf(userAnswer.charAt(i)))) {
                setOptionBackground(String.valueOf(userAnswer.charAt(i)), true);
            } else {
                setOptionBackground(String.valueOf(userAnswer.charAt(i)), false);
            }
        }
        for (int i = 0; i < correctAnswer.length(); i++) {
            setOptionBackground(String.valueOf(correctAnswer.charAt(i)), true);
        }
    }

    /**
     * Maps a one-letter string to its button and sets the green or red drawable. Any other string
     * changes nothing.
     */
    public void setOptionBackground(String answer, boolean isRight) {
        if (isRight) {
            if ("A".equals(answer)) {
                optionA.setBackgroundResource(R.drawable.a_green);
            } else if ("B".equals(answer)) {
                optionB.setBackgroundResource(R.drawable.b_green);
            } else if ("C".equals(answer)) {
                optionC.setBackgroundResource(R.drawable.c_green);

            } else if ("D".equals(answer)) {
                optionD.setBackgroundResource(R.drawable.d_green);

            } else if ("E".equals(answer)) {
                optionE.setBackgroundResource(R.drawable.e_green);

            }
        } else {
            if ("A".equals(answer)) {
                optionA.setBackgroundResource(R.drawable.a_red);
            } else if ("B".equals(answer)) {
                optionB.setBackgroundResource(R.drawable.b_red);
            } else if ("C".equals(answer)) {
                optionC.setBackgroundResource(R.drawable.c_red);

            } else if ("D".equals(answer)) {
                optionD.setBackgroundResource(R.drawable.d_red);

            } else if ("E".equals(answer)) {
                optionE.setBackgroundResource(R.drawable.e_red);

            }
        }
    }


    private OnChoiceListener choiceListener;

    public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.choiceListener = onChoiceListener;
    }


    private SelectionList<String> choiceHelper;


    /**
     * Clears the local list and the buttons' selected state, but does not touch choiceHelper.
     */
    public void reset() {
        answerList.clear();
        optionA.setSelected(false);
        optionB.setSelected(false);
        optionC.setSelected(false);
        optionD.setSelected(false);
        optionE.setSelected(false);
    }


    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id. A view that is none of the five sends an empty list.
        if (view.getId() == R.id.option_a) {
            answerList = choiceHelper.toggleItem("A");
        } else if (view.getId() == R.id.option_b) {
            answerList = choiceHelper.toggleItem("B");
        } else if (view.getId() == R.id.option_c) {
            answerList = choiceHelper.toggleItem("C");
        } else if (view.getId() == R.id.option_d) {
            answerList = choiceHelper.toggleItem("D");
        } else if (view.getId() == R.id.option_e) {
            answerList = choiceHelper.toggleItem("E");
        } else {
            answerList = new ArrayList<String>();
        }

        // The listener receives the list before the buttons are redrawn, and it must be set before
        // the first click.
        choiceListener.onChoice(answerList);
        // All five buttons are cleared and then set again from the returned list. This way the
        // buttons show exactly what the helper returned, whatever letters it added or dropped.
        optionA.setSelected(false);
        optionB.setSelected(false);
        optionC.setSelected(false);
        optionD.setSelected(false);
        optionE.setSelected(false);
        for (int i = 0; i < answerList.size(); i++) {
            if ("A".equals(answerList.get(i))) {
                optionA.setSelected(true);
            } else if ("B".equals(answerList.get(i))) {
                optionB.setSelected(true);
            } else if ("C".equals(answerList.get(i))) {
                optionC.setSelected(true);
            } else if ("D".equals(answerList.get(i))) {
                optionD.setSelected(true);
            } else if ("E".equals(answerList.get(i))) {
                optionE.setSelected(true);
            }
        }
    }


    public interface OnChoiceListener {
        void onChoice(List<String> choice);
    }
}
