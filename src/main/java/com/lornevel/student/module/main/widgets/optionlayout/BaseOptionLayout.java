/*
 * Shows a multiple-choice question's options A to D as tappable icons, using four icon arrays
 * indexed 0 to 3 for the plain, selected, correct and wrong states. With type 1 each option is an
 * ImageView added directly, either from the four labels after inflation or from a topic's option
 * texts; with type 0 each child is read as a sublayout whose first child is the icon. Taps go
 * through onOptionClick, which records the pick in selectedIndex and answer for single choice or
 * in multipleOptions and view tags for multiple choice, and reports each change to the listener.
 * The show methods and setChoice parse letter strings such as "A,C" into indexes and repaint the
 * matching children, while reset restores the plain icons and clears the recorded choice.
 */
package com.lornevel.student.module.main.widgets.optionlayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.stulibrary.utils.RichTextBuilder;
import com.lornevel.stulibrary.utils.FormatUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选项的布局.
 */
public class BaseOptionLayout extends AutoLinearLayout {

    // 选择方式：单选和多选
    public static final int CHOICE_SINGLE = 1;
    public static final int CHOICE_MULTIPLE = 2;

    // 0：每个选项是包含图片的子布局；1：每个选项是单独的图片
    private int type = -1;

    /**
     * Labels by option index. Its length of four sizes multipleOptions and bounds the child-count
     * check in addView, and clicks report optionLabels[index] as the answer.
     */
    private String[] optionLabels = new String[]{"A", "B", "C", "D"};
    // 未选中的选项或未告知正确选项
    protected int[] choiceIcons = new int[4];
    // 被选中的选项
    protected int[] choiceSelectedIcons = new int[4];
    // 选中，且是正确答案（课后对错）
    protected int[] correctIcons = new int[4];
    // 选中，但错误的答案
    protected int[] wrongIcons = new int[4];

    // 选中项的下标（单选）
    private int selectedIndex = -1;

    // 是否可点击
    private boolean touchEnabled = true;
    // 是单选还是多选
    private int choiceType = CHOICE_SINGLE;

    // 多选时各选项的选中状态，未选中为null
    private String[] multipleOptions = null;

    /**
     * Label of the last single-choice click. getAnswer returns it only for CHOICE_SINGLE, and
     * reset sets it back to empty.
     */
    private String answer = "";

    /**
     * Optional; each place that notifies it checks for null first.
     */
    private OptionChangeListener optionListener;
    /**
     * Each setTopic call refills this list with its topic's texts and passes it to addOptionViews.
     */
    private ArrayList<String> optionTexts = new ArrayList<>();

    public BaseOptionLayout(Context context) {
        super(context);
        // Type 0 is set before init so that initIcons sees it and makes the layout vertical; a
        // subclass may change the type once this constructor returns.
        setType(0);
        init(context);
    }

    public BaseOptionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setType(0);
        init(context);
    }

    public BaseOptionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(0);
        init(context);
    }

    private void init(Context context) {
        initIcons();
    }

    /**
     * 设置选项的类型
     *
     * @param type 0表示选项为包含图片的子布局，1表示选项为单独的图片
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置Topic
     *
     * @param topic         试题model
     * @param fontSizeIndex 未使用
     */
    public void setTopic(ExerciseModel.TopicListBean topic, int fontSizeIndex) {
        // A null topic leaves the current children untouched.
        if (topic == null) {
            return;
        }
        optionTexts.clear();
        // Only topic types 2 and 3 yield texts; any other type clears the list and adds no views.
        // Each letter is taken only if non-null, so a topic with options A and B gives a list of
        // two.
        if (topic.topicType == 2 || topic.topicType == 3) {
            if (topic.option.A != null) {
                optionTexts.add(RichTextBuilder.translate(topic.option.A));
            }
            if (topic.option.B != null) {
                optionTexts.add(RichTextBuilder.translate(topic.option.B));
            }
            if (topic.option.C != null) {
                optionTexts.add(RichTextBuilder.translate(topic.option.C));
            }
            if (topic.option.D != null) {
                optionTexts.add(RichTextBuilder.translate(topic.option.D));
            }
        }
        // Texts are paired with icons by list position, not by letter, and new options start with
        // the plain icons.
        addOptionViews(optionTexts, choiceIcons);
    }

    /**
     * 初始化图片数据
     */
    protected void initIcons() {
        // 默认图
        choiceIcons[0] = R.drawable.ic_choice_a;
        choiceIcons[1] = R.drawable.ic_choice_b;
        choiceIcons[2] = R.drawable.ic_choice_c;
        choiceIcons[3] = R.drawable.ic_choice_d;

        // 选中图
        choiceSelectedIcons[0] = R.drawable.ic_choice_a_h;
        choiceSelectedIcons[1] = R.drawable.ic_choice_b_h;
        choiceSelectedIcons[2] = R.drawable.ic_choice_c_h;
        choiceSelectedIcons[3] = R.drawable.ic_choice_d_h;

        // 正确图
        correctIcons[0] = R.drawable.ic_choice_a_c;
        correctIcons[1] = R.drawable.ic_choice_b_c;
        correctIcons[2] = R.drawable.ic_choice_c_c;
        correctIcons[3] = R.drawable.ic_choice_d_c;

        // 错误图
        wrongIcons[0] = R.drawable.ic_choice_a_e;
        wrongIcons[1] = R.drawable.ic_choice_b_e;
        wrongIcons[2] = R.drawable.ic_choice_c_e;
        wrongIcons[3] = R.drawable.ic_choice_d_e;

        // Runs while type still holds its constructor value; a type-1 layout gets no orientation
        // here.
        if (type == 0) {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only type 1 builds children here, one ImageView per label, so an inflated type-1 layout
        // holds four options before any topic is set.
        if (type == 1) {
            addLetterViews(optionLabels, choiceIcons);
        }
    }

    /**
     * 添加View
     */
    protected void addOptionViews(ArrayList<String> optionTexts, int[] images) {
        // Only type 1 creates views; for type 0 the loop adds nothing. images needs at least
        // optionTexts.size() entries, and the icon arrays hold four.
        for (int i = 0; i < optionTexts.size(); i++) {
            if (this.type == 1) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(images[i]);
                AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Weight 1 shares the free space equally among the option icons.
                params.weight = 1;
                this.addView(imageView, params);
                // Copied into a final local so each listener reports its own index.
                final int optionIndex = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionClick(v, optionIndex);
                    }
                });
            } else if (this.type == 0) {
            }
        }
    }

    protected void addLetterViews(String[] optionLabels, int[] images) {
        // Like addOptionViews but driven by the fixed labels, so type 1 gets exactly four icons
        // and any other type gets none.
        for (int i = 0; i < optionLabels.length; i++) {

            if (type == 1) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(images[i]);
                AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                addView(imageView, params);
                final int optionIndex = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionClick(v, optionIndex);
                    }
                });
            }
        }
    }

    // 选项点击事件
    private void onOptionClick(View v, int optionIndex) {
        // Single choice: tapping the option already selected does nothing. Otherwise the previous
        // pick goes back to its plain icon, the tapped view gets its selected icon, and answer,
        // the listener and selectedIndex are updated in that order.
        if (choiceType == CHOICE_SINGLE) {
            // 单选
            if (selectedIndex != optionIndex) {
                // 单选：第一次选择，不需要改变当前选项
                if (selectedIndex != -1) {
                    // For type 0 the previous child is a sublayout whose first child is the icon;
                    // for type 1 the child is the icon itself.
                    if (type == 0) {
                        AutoLinearLayout lastSelected = (AutoLinearLayout) getChildAt(selectedIndex);
                        if (lastSelected != null) {
                            ImageView imageView = (ImageView) lastSelected.getChildAt(0);
                            imageView.setImageResource(choiceIcons[selectedIndex]);
                        }
                    } else if (type == 1) {
                        ImageView lastSelected = (ImageView) getChildAt(selectedIndex);
                        if (lastSelected != null) {
                            lastSelected.setImageResource(choiceIcons[selectedIndex]);
                        }
                    }

                }
                ((ImageView) v).setImageResource(choiceSelectedIcons[optionIndex]);
                answer = optionLabels[optionIndex];
                if (optionListener != null) {
                    // Single choice reports the label as answer and null as the multiple answer.
                    optionListener.onOptionChanged(optionIndex, optionLabels[optionIndex], null);
                }
                selectedIndex = optionIndex;
            }
        } else {
            // 多选
            ImageView imageView = (ImageView) v;
            // Multiple choice uses the view tag as the selected flag: null means unselected, 1
            // means selected. multipleOptions must already exist, from
            // setChoiceType(CHOICE_MULTIPLE) or setChoice.
            Object tag = imageView.getTag();
            if (tag == null) {
                imageView.setImageResource(choiceSelectedIcons[optionIndex]);
                multipleOptions[optionIndex] = optionLabels[optionIndex];
                imageView.setTag(1);
                if (optionListener != null) {
                    optionListener.onOptionChanged(optionIndex, null, getMultipleOption());
                }
            } else {
                // 判断是否至少选中了两项
                int count = 0;
                // Counts picks before removing one. With picks A and C, tapping C clears it; with
                // only A picked, tapping A changes nothing and notifies no one.
                for (int i = 0; i < multipleOptions.length; i++) {
                    if (multipleOptions[i] != null) {
                        count += 1;
                    }
                }
                if (count > 1) {
                    // 批量选择时，至少要有一个选项
                    if ((Integer) tag == 1) {
                        imageView.setImageResource(choiceIcons[optionIndex]);
                        multipleOptions[optionIndex] = null;
                        imageView.setTag(null);
                    }
                    if (optionListener != null) {
                        optionListener.onOptionChanged(optionIndex, null, getMultipleOption());
                    }
                }
            }
        }
    }


    /**
     * 禁止添加新的ChildrenView
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Checked before the add, so it throws only once the layout already holds more children
        // than there are labels.
        if (getChildCount() > optionLabels.length) {
            throw new IllegalStateException("\u4e0d\u5141\u8bb8\u518d\u6dfb\u52a0View");
        }
        super.addView(child, index, params);
    }

    private String getMultipleOption() {
        // Joins multipleOptions with an empty separator; the array is indexed by option, so the
        // order follows A to D rather than tap order.
        return FormatUtils.join(multipleOptions, "");
    }

    /**
     * 将所有选项重置
     */
    public void reset() {
        // 将选中的选项取消掉
        for (int i = 0; i < getChildCount(); i++) {
            // Only ImageView children are restored, which matches type 1; type-0 sublayout
            // children are skipped.
            View childView = getChildAt(i);
            if (childView instanceof ImageView) {
                ((ImageView) childView).setImageResource(choiceIcons[i]);
                childView.setTag(null);
            }
        }
        setTouchEnabled(true);
        // Existing entries are cleared; re-applying the current type only allocates
        // multipleOptions if it is still null.
        if (multipleOptions != null) {
            Arrays.fill(multipleOptions, null);
        }
        setChoiceType(choiceType);
        answer = "";
        // -1 means no single-choice pick, so the next click has no previous icon to restore.
        selectedIndex = -1;
    }

    public String getAnswer() {
        // setChoice fills multipleOptions but not answer, so after setChoice only a
        // multiple-choice layout reports the restored answer.
        if (choiceType == CHOICE_MULTIPLE) {
            return getMultipleOption();
        }
        return answer;
    }

    /**
     * 计算输入字符串所包含的字符数（去掉分隔符）
     *
     * @param answerChar 答案的String形式
     * @return 答案的字符数
     */
    public int countLetters(String answerChar) {
        // Counts the characters left after removing commas; "A,C" gives 2.
        String answer = answerChar.replaceAll(",", "");
        char[] chars = answer.toUpperCase().toCharArray();
        return chars.length;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, the event is not dispatched and false is returned, so no option sees the
        // touch.
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        return touchEnabled;
    }

    /**
     * 设置是否可点击
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * 设置选项是单选还是多选
     */
    public void setChoiceType(int choiceType) {
        // The per-option array is created once, on first switch to multiple choice, and is kept
        // when switching back to single choice.
        if (choiceType == CHOICE_MULTIPLE && multipleOptions == null) {
            multipleOptions = new String[optionLabels.length];
        }
        this.choiceType = choiceType;
    }

    private ImageView getOptionImage(View view) {
        ImageView optionImage = null;
        // Type must be 0 or 1 here, since any other type yields null and callers use the result
        // directly.
        if (type == 0) {
            AutoLinearLayout option = (AutoLinearLayout) view;
            optionImage = (ImageView) option.getChildAt(0);
        } else if (type == 1) {
            optionImage = (ImageView) view;
        }
        return optionImage;
    }

    /**
     * 已知正确错误，显示答案
     *
     * @param answer    答案
     * @param isCorrect 是否正确答案
     */
    public void showAnswer(String answer, boolean isCorrect) {
        // An empty answer is logged and leaves the view unchanged.
        if (TextUtils.isEmpty(answer)) {
            Logger2.infoTagged("OptionLayout", "\u4f20\u5165\u7684\u7b54\u6848\u4e3a\u7a7a");
            return;
        }
        // Commas are stripped here. Any character other than A to D leaves its slot at 0 and
        // so marks the first option.
        char[] chars = answer.replaceAll(",", "").toUpperCase().toCharArray();
        // For "B,D" the characters are B and D and the indexes are 1 and 3.
        int[] indexes = new int[chars.length];
        for (int j = 0; j < chars.length; j++) {
            if (chars[j] == 65) {
                indexes[j] = 0;
            } else if (chars[j] == 66) {
                indexes[j] = 1;
            } else if (chars[j] == 67) {
                indexes[j] = 2;
            } else if (chars[j] == 68) {
                indexes[j] = 3;
            }
        }
        // 记录选中项
        if (indexes.length == 1) {
            // Only a one-letter answer updates selectedIndex, so a later single-choice click
            // restores that option's plain icon.
            selectedIndex = indexes[0];
        }
        for (int aSelectedIndex : indexes) {
            // getChildAt gives null past the last child, so letters beyond the existing options
            // are skipped.
            View optionLayout = getChildAt(aSelectedIndex);
            if (optionLayout != null) {
                ImageView imageView = getOptionImage(optionLayout);
                // 标记已选中
                imageView.setTag(1);
                // One icon kind is used for every listed option, because isCorrect judges the
                // whole answer and not each letter.
                if (isCorrect) {
                    if (correctIcons != null && correctIcons.length > 0) {
                        imageView.setImageResource(correctIcons[aSelectedIndex]);
                    }
                } else {
                    if (wrongIcons != null && wrongIcons.length > 0) {
                        imageView.setImageResource(wrongIcons[aSelectedIndex]);
                    }
                }
            }
        }
    }

    /**
     * 课后对错
     *
     * @param submitted     学生提交的答案
     * @param correctAnswer 正确的答案
     */
    public void showCompareAnswer(String submitted, String correctAnswer) {
        // An empty correct answer only shows a short toast; the submitted answer is then not drawn
        // at all.
        if (TextUtils.isEmpty(correctAnswer)) {
            // 正确的答案为空
            Toast.makeText(getContext(), "\u7b54\u6848\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
        } else {
            // 有正确答案，则对提交的答案做对比
            String correct = correctAnswer.replaceAll(",", "");
            // The correct letters are parsed and painted with correct icons before the submitted
            // answer is read, one option per letter inside this loop.
            char[] correctChars = correct.toUpperCase().toCharArray();
            // 正确答案的选项下标
            int[] correctIndexes = new int[correctChars.length];
            for (int j = 0; j < correctChars.length; j++) {
                if (correctChars[j] == 65) {
                    correctIndexes[j] = 0;
                } else if (correctChars[j] == 66) {
                    correctIndexes[j] = 1;
                } else if (correctChars[j] == 67) {
                    correctIndexes[j] = 2;
                } else if (correctChars[j] == 68) {
                    correctIndexes[j] = 3;
                }
                View optionLayout = getChildAt(correctIndexes[j]);
                if (optionLayout != null) {
                    ImageView imageView = getOptionImage(optionLayout);
                    // 标记已选中
                    imageView.setTag(1);
                    if (correctIcons != null && correctIcons.length > 0) {
                        imageView.setImageResource(correctIcons[correctIndexes[j]]);
                    }
                }
            }


            // An empty submission leaves just the correct options marked, so an unanswered
            // question still shows the key.
            if (TextUtils.isEmpty(submitted)) {
                Logger2.infoTagged("OptionLayout", "\u4f20\u5165\u7684\u7b54\u6848\u4e3a\u7a7a");
                return;
            }
            // Submitted letters are painted over the key: a picked correct letter is redrawn with
            // the same correct icon and a picked wrong letter gets the wrong icon. With key "A,B"
            // and submission "A,C", B stays marked correct though it was not picked.
            String answer = submitted.replaceAll(",", "");
            char[] chars = answer.toUpperCase().toCharArray();
            int[] indexes = new int[chars.length];
            boolean[] isCorrects = new boolean[chars.length];
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == 65) {
                    indexes[i] = 0;
                } else if (chars[i] == 66) {
                    indexes[i] = 1;
                } else if (chars[i] == 67) {
                    indexes[i] = 2;
                } else if (chars[i] == 68) {
                    indexes[i] = 3;
                }
                // Membership test against the correct answer with commas removed and upper-cased.
                // For example, submitted "A,C" and correct "A,B" mark A correct and C
                // wrong.
                isCorrects[i] = correct.toUpperCase().contains(chars[i] + "");
            }
            // 记录选中项
            if (indexes.length == 1) {
                selectedIndex = indexes[0];
            }
            for (int j = 0; j < indexes.length; j++) {
                View optionLayout = getChildAt(indexes[j]);
                if (optionLayout != null) {
                    ImageView imageView = getOptionImage(optionLayout);
                    // 标记已选中
                    imageView.setTag(1);
                    boolean isCorrect = isCorrects[j];
                    if (isCorrect) {
                        if (correctIcons != null && correctIcons.length > 0) {
                            imageView.setImageResource(correctIcons[indexes[j]]);
                        }
                    } else {
                        if (wrongIcons != null && wrongIcons.length > 0) {
                            imageView.setImageResource(wrongIcons[indexes[j]]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like the second half of showCompareAnswer, but correct options that were not picked
     * stay as they are. correctAnswer must be non-null, since it is stripped without a check.
     */
    public void showMarkedAnswer(String submitted, String correctAnswer) {
        if (TextUtils.isEmpty(submitted)) {
            Logger2.infoTagged("OptionLayout", "\u4f20\u5165\u7684\u7b54\u6848\u4e3a\u7a7a");
            return;
        }
        String answer = submitted.replaceAll(",", "");
        String correct = correctAnswer.replaceAll(",", "");
        char[] chars = answer.toUpperCase().toCharArray();
        int[] indexes = new int[chars.length];
        boolean[] isCorrects = new boolean[chars.length];
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 65) {
                indexes[i] = 0;
            } else if (chars[i] == 66) {
                indexes[i] = 1;
            } else if (chars[i] == 67) {
                indexes[i] = 2;
            } else if (chars[i] == 68) {
                indexes[i] = 3;
            }
            // Judged per letter: submission "A,C" against correct "A" gives true for A and false
            // for C.
            isCorrects[i] = correct.toUpperCase().contains(chars[i] + "");
        }
        // 记录选中项
        if (indexes.length == 1) {
            selectedIndex = indexes[0];
        }
        for (int j = 0; j < indexes.length; j++) {
            View optionLayout = getChildAt(indexes[j]);
            if (optionLayout != null) {
                ImageView imageView = getOptionImage(optionLayout);
                // 标记已选中
                imageView.setTag(1);
                boolean isCorrect = isCorrects[j];
                if (isCorrect) {
                    if (correctIcons != null && correctIcons.length > 0) {
                        imageView.setImageResource(correctIcons[indexes[j]]);
                    }
                } else {
                    if (wrongIcons != null && wrongIcons.length > 0) {
                        imageView.setImageResource(wrongIcons[indexes[j]]);
                    }
                }
            }
        }
    }

    /**
     * 设置提交的答案。在进入页面时设置选中
     *
     * @param answer 已提交的答案
     */
    public void setChoice(String answer) {
        // Restores a saved answer: it paints picks with the selected icon, tags them and fills
        // multipleOptions, so later multiple-choice taps can toggle them off.
        if (TextUtils.isEmpty(answer)) {
            Logger2.infoTagged("OptionLayout", "\u4f20\u5165\u7684\u7b54\u6848\u4e3a\u7a7a");
            return;
        }
        // Allocated here as well, so a restored answer is recorded even before
        // setChoiceType(CHOICE_MULTIPLE) is called.
        if (multipleOptions == null) {
            multipleOptions = new String[optionLabels.length];
        }
        answer = answer.replaceAll(",", "");
        char[] chars = answer.toUpperCase().toCharArray();
        // 本次提交的答案
        int[] indexes = new int[chars.length];
        for (int j = 0; j < chars.length; j++) {
            if (chars[j] == 65) {
                indexes[j] = 0;
                // This loop only sets slots, so letters from an earlier call stay recorded until
                // reset clears them.
                multipleOptions[0] = "A";
            } else if (chars[j] == 66) {
                indexes[j] = 1;
                multipleOptions[1] = "B";
            } else if (chars[j] == 67) {
                indexes[j] = 2;
                multipleOptions[2] = "C";
            } else if (chars[j] == 68) {
                indexes[j] = 3;
                multipleOptions[3] = "D";
            }
        }
        // Logs each of the four slots; an unpicked slot prints as null.
        Logger2.error("multipleOptions0===" + multipleOptions[0]);
        Logger2.error("multipleOptions1===" + multipleOptions[1]);
        Logger2.error("multipleOptions2===" + multipleOptions[2]);
        Logger2.error("multipleOptions3===" + multipleOptions[3]);
        // 记录选中项
        if (indexes.length == 1) {
            selectedIndex = indexes[0];
        }
        for (int j = 0; j < indexes.length; j++) {
            View optionLayout = getChildAt(indexes[j]);
            if (optionLayout != null) {
                ImageView imageView = getOptionImage(optionLayout);
                // 标记已选中
                imageView.setTag(1);
                // The selected icon is used, not correct or wrong, since nothing has been judged
                // yet.
                imageView.setImageResource(choiceSelectedIcons[indexes[j]]);
            }
        }
    }

    /**
     * 获取选择的类型
     */
    public int getChoiceType() {
        return choiceType;
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOptionListener(OptionChangeListener optionListener) {
        this.optionListener = optionListener;
    }

    public interface OptionChangeListener {
        /**
         * selectedIndex is the tapped option; answer is its label for single choice and null
         * otherwise; multipleAnswer is the joined picks for multiple choice and null otherwise.
         */
        void onOptionChanged(int selectedIndex, String answer, String multipleAnswer);
    }

}
