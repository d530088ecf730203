/*
 * Renders each quiz question as a list row and grades the reader's answers. On each bind, itemInit
 * resets the recycled row and builds option rows lettered by position, blank fields, or a text
 * box, depending on question type. It then either shows stored answers in recite mode, or, when
 * dataMap already holds an answer for the question, redraws that graded state with input locked.
 * Single-choice and true/false questions are graded on tap through checkResultRadio;
 * multiple-choice, fill-in and short-answer questions wait for the submit view, which submitAnswer
 * routes by type. Each grading path stores an AnsBean, recounts totals with setNumber and reports
 * wrong answers with insertError; choice questions also open the result panel through showAnswer.
 * The hosting context must be both an AnswerBase and a HyrcBaseActivity, because the code casts it
 * to each.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerBase;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.answerType;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.string.StringDesignUtil;
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AnswerAdapter extends BaseAdapter<AnswerBean.DataBean> {

    /**
     * Option letters are picked by row position, so the first option row is "A" and the third is
     * "C"; stored choice answers and the restore methods compare against these letters, not option
     * ids.
     */
    private String[] strOption = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Keyed by question id. For types 1–3 both AnsBean strings are option letters; for types 4 and
     * 5 they are the question's answer text and the typed text. itemInit reads this map to lock
     * and redraw a question that was already answered.
     */
    public Map<Integer, AnsBean> dataMap = new HashMap<>();//保存回答的数据
    /**
     * Only insertError uses this set, and nothing in this adapter clears it, so each question id
     * gets at most one resend while the adapter lives.
     */
    private final Set<Integer> errorResent = new HashSet<>();//已重发过添加错题的题目

    public AnswerAdapter(int layoutId, Context context) {
        super(layoutId, context);
    }

    public Map<Integer, AnsBean> getDataMap() {
        return dataMap;
    }

    @Override
    protected void itemInit(final BaseViewHolder helper, final AnswerBean.DataBean item) {
        // Holder views keep whatever state the previous question left, so every bind starts by
        // hiding the submit view (tvshowre) and the reference-answer block, and showing the type
        // header.
        helper.getView(R.id.tvshowre).setVisibility(View.GONE);
        helper.getView(R.id.llAnswerText).setVisibility(View.GONE);
        helper.getView(R.id.llTypeTop).setVisibility(View.VISIBLE);
        //设置题目类型
        String tempstr = "";
        // Types map to 1 single choice, 2 multiple choice, 3 true/false, 4 fill-in and 5 short
        // answer. Only types 2, 4 and 5 show tvshowre, the submit view, because types 1 and 3 are
        // graded as soon as an option is tapped. Any other type hides the header.
        if (item.getType() == 1) {
            tempstr = "单选题：";
        } else if (item.getType() == 2) {
            helper.getView(R.id.tvshowre).setVisibility(View.VISIBLE);
            tempstr = "多选题：";
        } else if (item.getType() == 3) {
            tempstr = "判断题：";
        } else if (item.getType() == 4) {
            helper.getView(R.id.tvshowre).setVisibility(View.VISIBLE);
            tempstr = "填空题：";
        } else if (item.getType() == 5) {
            helper.getView(R.id.tvshowre).setVisibility(View.VISIBLE);
            tempstr = "简答题：";
        } else {
            helper.getView(R.id.llTypeTop).setVisibility(View.GONE);
            tempstr = "未知题型：";
        }
        //设置题目
        if (!TextUtils.isEmpty(item.getQuestion())) {
            // This line sits inside the empty-question check, so when the question text is empty
            // neither the type label nor the title is written.
            helper.setText(R.id.tv_answerType, tempstr);
            helper.setText(R.id.tv_answerTitle_title, item.getQuestion());
        }
        // 将选项列表添加进去
        if (item.getOptions() != null && item.getOptions().size() > 0) {
            // The list is cleared before rows are added so a recycled holder does not keep another
            // question's options. The tag holds the whole question, and submitAnswer and
            // checkResultRadio read it back from here.
            LinearLayout llOptionList = helper.getView(R.id.llOptionList);
            llOptionList.setVisibility(View.VISIBLE);
            llOptionList.removeAllViews();
            llOptionList.setTag(R.id.answerBean, item);
            for (int position = 0; position < item.getOptions().size(); position++) {
                // Each option row is inflated without a root, so the row's layout params are only
                // applied when it is added to llOptionList below.
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View convertView = inflater.inflate(R.layout.include_answer_option, null);
                TextView tvOptionOp = convertView.findViewById(R.id.tvOptionOp);
                TextView tvOptionTitle = convertView.findViewById(R.id.tvOptionTitle);
                XUIAlphaLinearLayout llOpItem = convertView.findViewById(R.id.llOpItem);
                tvOptionOp.setText(strOption[position]);
                // Each row carries its option bean, its selected flag, the question type and a
                // clickable flag as view tags, so the click listener and later grading need no
                // outside lookup.
                llOpItem.setTag(R.id.answerBean, item.getOptions().get(position));
                llOpItem.setTag(R.id.optionSelect, false);
                llOpItem.setTag(R.id.answerType, item.getType());
                tvOptionTitle.setText(item.getOptions().get(position).getName());
                // Rows alternate backgrounds: position 0 gives (0+1)%2 = 1, which is grey;
                // position 1 gives 0, which is white.
                if ((position + 1) % 2 != 0)
                    llOpItem.setBackgroundColor(mContext.getResources().getColor(R.color.colordf5f5f5));
                else
                    llOpItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                // Multiple-choice rows get the square checkbox look; every other type gets the
                // round look. Both start unselected.
                if (item.getType() == 2)//多选的时候
                    parseStyle(tvOptionOp, false, false);
                else
                    parseStyle(tvOptionOp, true, false);

                // Rows start clickable. showAnswer and the answered-state restore set this flag to
                // false, and that is what stops a second answer on the same row.
                llOpItem.setTag(R.id.whetherClick, true);
                llOpItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored once the question is graded. They are also ignored in
                        // recite mode, where answers are only displayed.
                        if (!(boolean) llOpItem.getTag(R.id.whetherClick))//不能点击
                            return;
                        if (((AnswerBase) mContext).nowAnswerType == answerType.RECITE)//背题模式
                            return;
                        boolean optionSelect = (boolean) v.getTag(R.id.optionSelect);
                        int questionType = (int) v.getTag(R.id.answerType);
                        AnswerBean.DataBean.OptionsBean optionsBean = (AnswerBean.DataBean.OptionsBean) v.getTag(R.id.answerBean);
                        // In multiple choice a tap only toggles the selected flag and its look;
                        // grading waits for the submit view.
                        if (questionType == 2) {//多选的时候
                            v.setTag(R.id.optionSelect, !optionSelect);
                            parseStyle(v.findViewById(R.id.tvOptionOp), false, !optionSelect);
                        } else {
                            // In single choice every sibling row is first reset to unselected, and
                            // then the tapped row is marked. This keeps exactly one selection
                            // before checkResultRadio recolours the rows for right and wrong.
                            LinearLayout parent = (LinearLayout) v.getParent();
                            if (parent != null) {
                                for (int k = 0; k < parent.getChildCount(); k++) {
                                    LinearLayout childAt = (LinearLayout) parent.getChildAt(k);
                                    if (childAt != null) {
                                        childAt.setTag(R.id.optionSelect, false);
                                        parseStyle(childAt.findViewById(R.id.tvOptionOp), true, false);
                                    }
                                }
                            }
                            v.setTag(R.id.optionSelect, true);
                            parseStyle(v.findViewById(R.id.tvOptionOp), true, true);
                            //检测结果
                            checkResultRadio((LinearLayout) v, optionsBean);
                        }
                    }
                });
                // The inflated row is added only after its tags and listener are in place.
                llOptionList.addView(convertView);
            }
        }
        //如果类型是填空题，处理
        if (item.getType() == 4) {
            // For fill-in the option list is cleared and hidden, but it is still tagged with the
            // question, because submitAnswer finds the question through this tag.
            LinearLayout llOptionList = helper.getView(R.id.llOptionList);
            llOptionList.removeAllViews();
            llOptionList.setTag(R.id.answerBean, item);
            llOptionList.setVisibility(View.GONE);

            LinearLayout llType4 = helper.getView(R.id.llType4);
            llType4.setVisibility(View.VISIBLE);
            // initType4 builds fresh, empty input fields, one per blank.
            initType4(item, llType4);

            LinearLayout llAnswerText = helper.getView(R.id.llAnswerText);
            llAnswerText.setVisibility(View.GONE);

        } else
            helper.getView(R.id.llType4).setVisibility(View.GONE);


        if (item.getType() == 5) {
            // Short answer follows the same pattern: the option list stays tagged for
            // submitAnswer, and the editor is re-enabled and emptied so a recycled holder shows no
            // earlier text.
            LinearLayout llOptionList = helper.getView(R.id.llOptionList);
            llOptionList.removeAllViews();
            llOptionList.setTag(R.id.answerBean, item);
            llOptionList.setVisibility(View.GONE);

            LinearLayout llType5 = helper.getView(R.id.llType5);
            llType5.setVisibility(View.VISIBLE);
            MultiLineEditText metAnswer = helper.getView(R.id.metAnswer);
            metAnswer.setVisibility(View.VISIBLE);
            metAnswer.getEditText().setEnabled(true);
            metAnswer.getEditText().setText("");

            LinearLayout llAnswerText = helper.getView(R.id.llAnswerText);
            llAnswerText.setVisibility(View.GONE);

        } else
            helper.getView(R.id.llType5).setVisibility(View.GONE);

        // The result panel starts hidden. showAnswer or the restore methods make it visible again.
        helper.getView(R.id.ll_answerTitle_isShow).setVisibility(View.GONE);

        // Every bind sets the submit listener, but the view is only visible for types 2, 4 and 5.
        helper.getView(R.id.tvshowre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(v);
            }
        });
        // Recite mode returns here, so a question stored in dataMap is never shown as graded while
        // reciting.
        if (((AnswerBase) mContext).nowAnswerType == answerType.RECITE) {//背题模式
            initRecite(helper, item);
            return;
        }
        //检测这条数据是否已经回答过
        AnsBean ansBean = dataMap.get(item.getId());
        // The option rows are locked before redrawing. The panel's parent is the same item layout
        // that contains llOptionList.
        if (ansBean != null) {//不为空，代表此条数据已经回答过了，那么就不能继续回答了
            LinearLayout llShowAnswerBg = helper.getView(R.id.ll_answerTitle_isShow);
            LinearLayout llOptionList = ((LinearLayout) llShowAnswerBg.getParent()).findViewById(R.id.llOptionList);
            if (llOptionList != null) {
                for (int k = 0; k < llOptionList.getChildCount(); k++) {
                    LinearLayout childAt = (LinearLayout) llOptionList.getChildAt(k);
                    if (childAt != null)
                        childAt.setTag(R.id.whetherClick, false);
                }
            }

            //判断题，单选题分析
            if (ansBean.getItem().getType() == 1 || ansBean.getItem().getType() == 3) {//单选题不为空，代表已经回答过了
                // The branch follows the type of the stored question.
                initRadio(helper, ansBean, item);
            } else if (ansBean.getItem().getType() == 2) {//多选题
                initCheckBox(helper, ansBean, item);

            } else if (ansBean.getItem().getType() == 5) {//简答题
                initBa(helper, ansBean, item);

            } else if (ansBean.getItem().getType() == 4) {//填空题
                initBl(helper, ansBean, item);
            }

        }

    }

    /**
     * Builds one bordered input per blank. The number of blanks is the count of "|"-separated
     * parts in the answer, so "red|blue|green" gives three fields. String.split drops trailing
     * empty parts, so "a||" gives only one field.
     */
    private void initType4(@NotNull AnswerBean.DataBean item, @NotNull LinearLayout llType4) {
        llType4.removeAllViews();
        String[] strings = item.getAnswer().split("\\|");
        if (strings != null && strings.length > 0) {
            for (int s = 0; s < strings.length; s++) {
                EditText editText = new EditText(mContext);
                // Each field fills the row width, is 40dp tall and has a 10dp top margin, taken
                // from dimension resources.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_40));
                layoutParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
                editText.setLayoutParams(layoutParams);
                editText.setBackground(mContext.getResources().getDrawable(R.drawable.answer_checkbox_bg_false));
                llType4.addView(editText);
            }
        }
    }

    /**
     * 填空题
     *
     * @param helper
     * @param ansBean
     */
    private void initBl(BaseViewHolder helper, AnsBean ansBean, AnswerBean.DataBean item) {

        // Redraws a graded fill-in question from its AnsBean. The number of fields still comes
        // from the question's answer, and each field gets the matching "|" part of the stored
        // reply.
        LinearLayout llType4 = helper.getView(R.id.llType4);
        llType4.removeAllViews();
        String[] strings = item.getAnswer().split("\\|");
        String[] s = ansBean.getYouAnswer().split("\\|");

        if (strings != null && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                EditText editText = new EditText(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_40));
                layoutParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
                editText.setLayoutParams(layoutParams);
                editText.setBackground(mContext.getResources().getDrawable(R.drawable.answer_checkbox_bg_false));
                // The stored reply can have fewer parts than there are blanks. For example, answer
                // "x|y" with reply "x|" splits the reply to ["x"], so the second field is set
                // empty instead of being read past the array end.
                if (s != null && s.length > i && s[i] != null)
                    editText.setText(s[i]);
                else
                    editText.setText("");
                // The fields are disabled so a restored answer cannot be edited.
                editText.setEnabled(false);
                llType4.addView(editText);
            }
        }
        llType4.setVisibility(View.VISIBLE);
        LinearLayout llAnswerText = helper.getView(R.id.llAnswerText);
        TextView tvAnswerText = helper.getView(R.id.tvAnswerText);
        llAnswerText.setVisibility(View.VISIBLE);
        // The reference answer is shown below the fields, formatted by StringDesignUtil with the
        // stored reply and a green colour.
        tvAnswerText.setText(StringDesignUtil.matcherSearchText(mContext.getResources().getColor(R.color.color_green)
                , ansBean.getAnswer(), ansBean.getYouAnswer()));

        helper.getView(R.id.tvshowre).setVisibility(View.GONE);
    }

    /**
     * 简答题
     *
     * @param helper
     * @param ansBean
     * @param item
     */
    private void initBa(BaseViewHolder helper, AnsBean ansBean, AnswerBean.DataBean item) {
        // Redraws a graded short answer: the stored text goes back into the disabled editor, and
        // the reference answer is shown formatted against it.
        LinearLayout llType5 = helper.getView(R.id.llType5);
        MultiLineEditText metAnswer = helper.getView(R.id.metAnswer);
        LinearLayout llAnswerText = helper.getView(R.id.llAnswerText);
        TextView tvAnswerText = helper.getView(R.id.tvAnswerText);
        llType5.setVisibility(View.VISIBLE);
        llAnswerText.setVisibility(View.VISIBLE);
        metAnswer.setContentText(ansBean.getYouAnswer());
        metAnswer.getEditText().setEnabled(false);
        tvAnswerText.setText(StringDesignUtil.matcherSearchText(mContext.getResources().getColor(R.color.color_green)
                , ansBean.getAnswer(), metAnswer.getEditText().getText().toString().toCharArray()));
        helper.getView(R.id.tvshowre).setVisibility(View.GONE);
    }

    /**
     * Converts pixels to dp and rounds to the nearest whole number. For example, with density 2.0,
     * 45px gives 22.5 + 0.5 = 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 背题模式：
     *
     * @param helper
     */
    private void initRecite(BaseViewHolder helper, AnswerBean.DataBean item) {
        // Recite mode shows the right answer without any user input. This relies on itemInit
        // having already built the option rows, because their tags give each option's id.
        LinearLayout llOptionList = helper.getView(R.id.llOptionList);//选项框
        LinearLayout llShowAnswerBg = helper.getView(R.id.ll_answerTitle_isShow);//上方的答案布局

        if (llOptionList != null) {
            String answerText = "";
            for (int k = 0; k < llOptionList.getChildCount(); k++) {
                LinearLayout childAt = (LinearLayout) llOptionList.getChildAt(k);
                AnswerBean.DataBean.OptionsBean optionsBean = (AnswerBean.DataBean.OptionsBean) childAt.getTag(R.id.answerBean);
                // An option counts as part of the answer when the question's answer text contains
                // its id. The matching letters are collected in row order, such as "AC".
                if (item.getAnswer().indexOf("" + optionsBean.getId()) != -1) {
                    if (item.getType() == 2) {//多选
                        parseAnswerStyle(childAt.findViewById(R.id.tvOptionOp), false, true);
                    } else {//单选和判断
                        parseAnswerStyle(childAt.findViewById(R.id.tvOptionOp), true, true);
                    }
                    TextView tvOptionOp = childAt.findViewById(R.id.tvOptionOp);
                    answerText = answerText + tvOptionOp.getText().toString();
                }
            }
            // The collected letters are passed as both the user's and the right answer, and
            // isRecite hides the right/wrong banner and the user-answer row.
            showAnswer(true, llShowAnswerBg, answerText, answerText,
                    item.getKnowledge(), item.getExplains(), false, true);

            helper.getView(R.id.tvshowre).setVisibility(View.GONE);

        }
        // Short answer and fill-in have no options, so the option list and result panel are hidden
        // and the reference answer is shown as plain text.
        if (item.getType() == 5) {
            llOptionList.setVisibility(View.GONE);
            llShowAnswerBg.setVisibility(View.GONE);

            LinearLayout llType5 = helper.getView(R.id.llType5);
            MultiLineEditText metAnswer = helper.getView(R.id.metAnswer);
            LinearLayout llAnswerText = helper.getView(R.id.llAnswerText);
            TextView tvAnswerText = helper.getView(R.id.tvAnswerText);
            llType5.setVisibility(View.VISIBLE);
            llAnswerText.setVisibility(View.VISIBLE);
            metAnswer.getEditText().setEnabled(false);
            metAnswer.setVisibility(View.GONE);
            tvAnswerText.setText(item.getAnswer());
            helper.getView(R.id.tvshowre).setVisibility(View.GONE);
        }
        if (item.getType() == 4) {
            llOptionList.setVisibility(View.GONE);
            llShowAnswerBg.setVisibility(View.GONE);
            LinearLayout llType4 = helper.getView(R.id.llType4);
            LinearLayout llAnswerText = helper.getView(R.id.llAnswerText);
            TextView tvAnswerText = helper.getView(R.id.tvAnswerText);
            // Fill-in fields are removed and hidden here, so only the reference answer text stays.
            llType4.removeAllViews();
            llType4.setVisibility(View.GONE);

            llAnswerText.setVisibility(View.VISIBLE);
            tvAnswerText.setText(item.getAnswer());
            helper.getView(R.id.tvshowre).setVisibility(View.GONE);
        }
    }

    /**
     * 显示多选题
     *
     * @param helper
     * @param ansBean
     * @param item
     */
    private void initCheckBox(BaseViewHolder helper, AnsBean ansBean, AnswerBean.DataBean item) {
        // Redraws a graded multiple-choice question from stored letters; both strings were built
        // in row order by submitMo.
        LinearLayout llOptionList = helper.getView(R.id.llOptionList);//选项框
        LinearLayout llShowAnswerBg = helper.getView(R.id.ll_answerTitle_isShow);//答案布局

        if (llOptionList != null) {
            for (int k = 0; k < llOptionList.getChildCount(); k++) {
                LinearLayout childAt = (LinearLayout) llOptionList.getChildAt(k);
                // Options the user chose are painted red first. The next check repaints any
                // correct option green, so a chosen correct option ends up green. For example,
                // answer "AC" with reply "AB" gives A green, B red and C green.
                if (ansBean.getYouAnswer().indexOf(strOption[k]) != -1) {//答错了的
                    parseAnswerStyle(childAt.findViewById(R.id.tvOptionOp), false, false);

                }
                if (ansBean.getAnswer().indexOf(strOption[k]) != -1) {//正确的设置为
                    parseAnswerStyle(childAt.findViewById(R.id.tvOptionOp), false, true);

                }
            }
            // Correctness is exact equality of the letter strings. No swipe is passed, so
            // restoring never moves to the next question.
            showAnswer(ansBean.getAnswer().equals(ansBean.getYouAnswer()), llShowAnswerBg,
                    ansBean.getYouAnswer(), ansBean.getAnswer(),
                    ansBean.getItem().getKnowledge(), ansBean.getItem().getExplains(),
                    false, false);

            helper.getView(R.id.tvshowre).setVisibility(View.GONE);

        }
    }

    /**
     * 显示单选或者判断题
     *
     * @param helper
     * @param ansBean
     * @param item
     */
    private void initRadio(BaseViewHolder helper, AnsBean ansBean, AnswerBean.DataBean item) {
        //显示出来答案的地方
        LinearLayout llShowAnswerBg = helper.getView(R.id.ll_answerTitle_isShow);

        // Turns the stored letters back into row positions. For example, answer "B" with reply "D"
        // gives trueposition 1 and youAnswerPosition 3. The loop stops once both are found.
        int trueposition = -1;
        int youAnswerPosition = -1;
        for (int i = 0; i < strOption.length; i++) {
            if (ansBean.getAnswer().equals(strOption[i])) {
                trueposition = i;
            }
            if (ansBean.getYouAnswer().equals(strOption[i])) {
                youAnswerPosition = i;
            }
            if (trueposition != -1 && youAnswerPosition != -1) {
                break;
            }
        }
        //修改按钮样式
        LinearLayout llOptionList = helper.getView(R.id.llOptionList);//选项框
        // When the reply is wrong, the correct row is painted green and the chosen row red; when
        // it is right, only the chosen row is painted green.
        if (!ansBean.getAnswer().equals(ansBean.getYouAnswer())) {
            ////如果正确答案和用户回答的不一样，将正确的选项设置为绿色
            parseAnswerStyle(llOptionList.getChildAt(trueposition).findViewById(R.id.tvOptionOp), true, true);
            //将回答错误的选项设置为红色
            parseAnswerStyle(llOptionList.getChildAt(youAnswerPosition).findViewById(R.id.tvOptionOp), true, false);
        } else {
            //如果相同的话，设置为绿色
            parseAnswerStyle(llOptionList.getChildAt(youAnswerPosition).findViewById(R.id.tvOptionOp), true, true);
        }
        // The panel is redrawn without swipe, so restoring a correct answer does not move to the
        // next question.
        showAnswer(ansBean.getAnswer().equals(ansBean.getYouAnswer()), llShowAnswerBg,
                ansBean.getYouAnswer(), ansBean.getAnswer(), item.getKnowledge(), item.getExplains(),
                false, false);
    }

    /**
     * 提交答案，根据题型分别交给多选、简答、填空的提交函数处理。
     *
     * @param v
     */
    private void submitAnswer(View v) {
        // The submit view's parent is the item layout, so llOptionList is found next to it, and
        // its tag gives the question. Only types 2, 4 and 5 are handled, matching the types that
        // show this view.
        LinearLayout llOptionList = ((LinearLayout) v.getParent()).findViewById(R.id.llOptionList);
        AnswerBean.DataBean answerBean = (AnswerBean.DataBean) llOptionList.getTag(R.id.answerBean);
        if (answerBean.getType() == 2) {//多选
            submitMo(v, llOptionList, answerBean);

        } else if (answerBean.getType() == 5) { //简答
            submitBA(v, llOptionList, answerBean);
        } else if (answerBean.getType() == 4) {//填空
            submitBlanks(v, llOptionList, answerBean);
        }

    }

    /**
     * 提交填空题
     *
     * @param v
     * @param llOptionList
     * @param answerBean
     */
    private void submitBlanks(View v, LinearLayout llOptionList, AnswerBean.DataBean answerBean) {
        // The filled-in fields are joined with "|" in order, matching the answer's format. Fields
        // "x" and "y" give "x|y", and all fields are disabled as they are read.
        LinearLayout llType4 = ((LinearLayout) v.getParent()).findViewById(R.id.llType4);//选项框

        String anskey = "";
        for (int i = 0; i < llType4.getChildCount(); i++) {
            EditText aChild = (EditText) llType4.getChildAt(i);
            aChild.setEnabled(false);
            anskey += aChild.getText().toString();
            if (i + 1 != llType4.getChildCount()) {
                anskey += "|";
            }
        }

        LinearLayout llAnswerText = ((LinearLayout) v.getParent()).findViewById(R.id.llAnswerText);
        TextView tvAnswerText = ((LinearLayout) v.getParent()).findViewById(R.id.tvAnswerText);
        llAnswerText.setVisibility(View.VISIBLE);
        tvAnswerText.setText(StringDesignUtil.matcherSearchText(mContext.getResources().getColor(R.color.color_green)
                , answerBean.getAnswer(), anskey.toCharArray()));

        // The submit view is hidden so the same question cannot be submitted twice from this row.
        v.setVisibility(View.GONE);
        // The AnsBean is stored before setNumber, because setNumber recounts from dataMap.
        dataMap.put(answerBean.getId(), new AnsBean(answerBean.getAnswer(), anskey, answerBean));
        setNumber();
        // Spaces are removed from both sides before comparing, so answer "a b|c" and reply "ab|c"
        // count as right; letter case still matters.
        if (answerBean.getAnswer().trim().replaceAll(" ", "").equals(anskey.trim().replaceAll(" ", ""))) {
            //回答正确
        } else {
            insertError(HyrcBaseActivity.userId, answerBean.getId(), answerBean.getKcid());

        }
        ((HyrcBaseActivity) mContext).hideKeyboard(llType4.getChildAt(0));
    }

    /**
     * 提交简答题，只需要让edittext不能编辑，然后提交。然后把答案展示出来即可
     *
     * @param v
     * @param llOptionList
     * @param answerBean
     */
    private void submitBA(View v, LinearLayout llOptionList, AnswerBean.DataBean answerBean) {
        //获取到答案的布局
        try {
            // All views are found through the submit view's parent. Any exception thrown inside
            // this try leaves the remaining steps undone, with nothing reported.
            LinearLayout llType5 = ((LinearLayout) v.getParent()).findViewById(R.id.llType5);
            MultiLineEditText metAnswer = ((LinearLayout) v.getParent()).findViewById(R.id.metAnswer);
            LinearLayout llAnswerText = ((LinearLayout) v.getParent()).findViewById(R.id.llAnswerText);
            TextView tvAnswerText = ((LinearLayout) v.getParent()).findViewById(R.id.tvAnswerText);

            // The reference answer is revealed and the editor locked before the reply is stored.
            llAnswerText.setVisibility(View.VISIBLE);
            tvAnswerText.setText(StringDesignUtil.matcherSearchText(mContext.getResources().getColor(R.color.color_green)
                    , answerBean.getAnswer(), metAnswer.getEditText().getText().toString().toCharArray()));
            metAnswer.getEditText().setEnabled(false);
            v.setVisibility(View.GONE);
            // The reply is read from the editor again at storage time, so the stored text equals
            // what was just shown.
            dataMap.put(answerBean.getId(), new AnsBean(answerBean.getAnswer(), metAnswer.getEditText().getText().toString(), answerBean));
            setNumber();
            ((HyrcBaseActivity) mContext).hideKeyboard(metAnswer.getEditText());
            //匹配字数不超过答案长度一半时记为错题
            if ((OptionAdapter.countStr(answerBean.getAnswer(), metAnswer.getEditText().getText().toString())) <= (answerBean.getAnswer().length() / 2))
                insertError(HyrcBaseActivity.userId, answerBean.getId(), answerBean.getKcid());
        } catch (Exception e) {

        }
    }

    /**
     * 提交多选题，首先判断答案是否正确，然后，再根据结果显示出来
     *
     * @param v
     * @param llOptionList
     * @param answerBean
     */
    private void submitMo(View v, LinearLayout llOptionList, AnswerBean.DataBean answerBean) {
        // Collects the selected rows' letters and their option ids, plus the letters of the
        // correct rows. The correct rows are found by checking whether the answer text contains
        // each option's id.
        LinearLayout llShowAnswerBg = ((LinearLayout) v.getParent()).findViewById(R.id.ll_answerTitle_isShow);
        if (llOptionList != null) {
            String youAnswerID = "";
            String youAswerText = "";
            String trueText = "";
            for (int i = 0; i < llOptionList.getChildCount(); i++) {
                LinearLayout childAt = (LinearLayout) llOptionList.getChildAt(i);
                boolean optionSelect = (boolean) childAt.getTag(R.id.optionSelect);
                AnswerBean.DataBean.OptionsBean optionsBean = (AnswerBean.DataBean.OptionsBean) childAt.getTag(R.id.answerBean);
                //判断正确答案
                if (optionSelect) {//如果选中了就添加到用户选择的文字，并且一并设置成选中的样式
                    TextView tvOptionOp = childAt.findViewById(R.id.tvOptionOp);
                    youAswerText = youAswerText + tvOptionOp.getText().toString();
                    youAnswerID = youAnswerID + optionsBean.getId();
                    // A selected row is painted red first; if it is also correct, the block below
                    // repaints it green.
                    parseAnswerStyle(childAt.findViewById(R.id.tvOptionOp), false, false);
                }
                //将正确的按钮标为绿色
                if (answerBean.getAnswer().indexOf("" + optionsBean.getId()) != -1) {
                    parseAnswerStyle(childAt.findViewById(R.id.tvOptionOp), false, true);
                    TextView tvOptionOp = childAt.findViewById(R.id.tvOptionOp);
                    trueText = trueText + tvOptionOp.getText().toString();

                }
            }

            // Correctness compares the answer with the selected ids joined in row order, with no
            // separator. For example, options with ids 3, 5 and 7 and answer "37": selecting A and
            // C gives "37", which is right. Letters are shown and stored, and swipe moves a right
            // answer on to the next question.
            showAnswer(answerBean.getAnswer().equals(youAnswerID), llShowAnswerBg, youAswerText, trueText,
                    answerBean.getKnowledge(), answerBean.getExplains(), true, false);

            v.setVisibility(View.GONE);

            // Letters are stored, not ids, because initCheckBox redraws by matching letters to row
            // positions.
            dataMap.put(answerBean.getId(), new AnsBean(trueText, youAswerText, answerBean));//将数据添加进去
            setNumber();
            if (answerBean.getAnswer().equals(youAnswerID)) {
                //回答正确
            } else {
                insertError(HyrcBaseActivity.userId, answerBean.getId(), answerBean.getKcid());

            }
        }

    }

    /**
     * Recounts right and wrong over every stored answer, using the same rule each submit path used
     * to decide on insertError. The counts therefore match the reported errors.
     */
    private void setNumber() {
        int rightNum = 0;
        int errorNum = 0;
        // The totals are sent to AnswerBase on each pass of the loop, so the last call carries the
        // full counts. When dataMap is empty, nothing is sent.
        for (AnsBean bean : dataMap.values()) {
            // For short answer, with a 9-character answer the threshold is 9/2 = 4 in integer
            // division. A count of 5 is right and a count of 4 is wrong, the same split that
            // submitBA uses.
            if (bean.getItem().getType() == 5) {
                //匹配字数超过答案长度一半算对
                if ((OptionAdapter.countStr(bean.getAnswer(), bean.getYouAnswer())) > (bean.getAnswer().length() / 2))
                    rightNum++;
                else
                    errorNum++;
            } else if (bean.getItem().getType() == 4) {
                // Fill-in ignores spaces, as submitBlanks and the answer card grade it.
                if (bean.getAnswer().trim().replaceAll(" ", "").equals(bean.getYouAnswer().trim().replaceAll(" ", "")))
                    rightNum++;
                else
                    errorNum++;
            } else {
                // Choice types are right only when the stored letters are exactly equal.
                if (bean.getAnswer().equals(bean.getYouAnswer()))
                    rightNum++;
                else
                    errorNum++;
            }

            ((AnswerBase) mContext).setNumber("" + rightNum, "" + errorNum);

        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void convert(BaseViewHolder helper, AnswerBean.DataBean item) {
        super.convert(helper, item);
    }

    /**
     * 单选题检查题目
     *
     * @param v
     * @param optionsBean
     */
    private void checkResultRadio(LinearLayout v, AnswerBean.DataBean.OptionsBean optionsBean) {
        // The option row's parent is llOptionList, whose tag holds the question.
        if (v == null) return;
        AnswerBean.DataBean answerBean = (AnswerBean.DataBean) ((LinearLayout) v.getParent()).getTag(R.id.answerBean);
        AnswerBean.DataBean.OptionsBean clickedOption = (AnswerBean.DataBean.OptionsBean) v.getTag(R.id.answerBean);

        int youAnswerID = clickedOption.getId();
        String youAswerText = "";
        String trueText = "";

        TextView tvOptionOp = v.findViewById(R.id.tvOptionOp);
        youAswerText = tvOptionOp.getText().toString();

        // The answer is the right option's id, and trueText the letter of that option's row, as
        // the options were laid out (an empty option leaves no row, so ids can skip letters).
        for (int i = 0; i < answerBean.getOptions().size(); i++) {
            // If no option's id equals the answer, trueText stays empty and no row is painted
            // green below.
            if (answerBean.getAnswer().equals("" + answerBean.getOptions().get(i).getId()))
                trueText = strOption[i];
        }
        // Correctness compares the answer with the clicked option's id as text.
        boolean isRight = answerBean.getAnswer().equals("" + youAnswerID);
        // The tapped row is painted red first. When it is the right row, the loop below repaints
        // it green.
        parseAnswerStyle(v.findViewById(R.id.tvOptionOp), true, false);
        //将正确的选项改成绿色
        for (int i = 0; i < ((LinearLayout) v.getParent()).getChildCount(); i++) {

            // The correct row is found by its displayed letter, and the loop stops at the first
            // match. For example, ids 21, 22 and 23 with answer "22": tapping C gives trueText
            // "B", so C ends red and B green.
            LinearLayout childAt = (LinearLayout) ((LinearLayout) v.getParent()).getChildAt(i);
            LinearLayout llOpItem = childAt.findViewById(R.id.llOpItem);
            TextView tvChildOptionOption = llOpItem.findViewById(R.id.tvOptionOp);
            String childText = tvChildOptionOption.getText().toString();
            if (trueText.equals(childText)) {
                parseAnswerStyle(llOpItem.findViewById(R.id.tvOptionOp), true, true);
                break;
            }
        }
        // The row's parent's parent is the item layout that holds the result panel. Swipe is on,
        // so a right answer moves to the next question.
        showAnswer(isRight, ((LinearLayout) v.getParent().getParent()).findViewById(R.id.ll_answerTitle_isShow), youAswerText, trueText,
                answerBean.getKnowledge(), answerBean.getExplains(), true, false);
        // As with multiple choice, letters are stored so initRadio can turn them back into row
        // positions.
        dataMap.put(answerBean.getId(), new AnsBean(trueText, youAswerText, answerBean));//将数据添加进去
        setNumber();
        if (isRight) {
            //回答正确
        } else {
            insertError(HyrcBaseActivity.userId, answerBean.getId(), answerBean.getKcid());

        }


    }

    /**
     * 设置答案部分的显示内容.
     *
     * @param isRight
     * @param llShowAnswerBg
     * @param youAswerText   用户本人回答答案
     * @param trueText       正确答案
     * @param knowledge
     * @param explains
     */
    private void showAnswer(boolean isRight, LinearLayout llShowAnswerBg, String youAswerText,
                            String trueText, String knowledge, String explains, boolean swipe, boolean isRecite) {
        // The views are looked up inside the panel. Their ids must exist in the panel's layout.
        LinearLayout llitemTitleAnswer = llShowAnswerBg.findViewById(R.id.llAnswer_bg);
        LinearLayout llAnswerAY = llShowAnswerBg.findViewById(R.id.llAnswerAY);
        FontIconView fvAnswerAnswer = llShowAnswerBg.findViewById(R.id.fvAnswerAnswer);
        TextView tv_answerTitle_answer = llShowAnswerBg.findViewById(R.id.tv_answerTitle_answer);
        TextView tvAnswerTrue = llShowAnswerBg.findViewById(R.id.tvAnswerTrue);
        TextView tvAnswerMy = llShowAnswerBg.findViewById(R.id.tvAnswerMy);
        TextView tv_answerTitle_knowledge = llShowAnswerBg.findViewById(R.id.tv_answerTitle_knowledge);
        TextView tv_answerTitle_resolution = llShowAnswerBg.findViewById(R.id.tv_answerTitle_resolution);
        if (isRight) {//回答正确
            llitemTitleAnswer.setBackground(mContext.getResources().getDrawable(R.drawable.answer_bg_true));
            fvAnswerAnswer.setText(mContext.getResources().getString(R.string.iconzhengque));
            tv_answerTitle_answer.setText("回答正确");
        } else {
            llitemTitleAnswer.setBackground(mContext.getResources().getDrawable(R.drawable.answer_bg_false));
            fvAnswerAnswer.setText(mContext.getResources().getString(R.string.iconcuowu));
            tv_answerTitle_answer.setText("回答错误");
        }
        tvAnswerTrue.setText(trueText);
        tvAnswerMy.setText(youAswerText);

        // A missing or empty knowledge point or explanation is shown as "无", never as blank.
        if (knowledge == null || knowledge.isEmpty())
            knowledge = "无";
        if (explains == null || explains.isEmpty())
            explains = "无";

        // The label prefix is passed on its own, so StringDesignUtil can style it with black
        // separately from the content.
        tv_answerTitle_knowledge.setText(StringDesignUtil.getSpannableStringBuilder("知识点：" + knowledge, new String[]{"知识点："},
                mContext.getResources().getColor(R.color.black), true));
        tv_answerTitle_resolution.setText(StringDesignUtil.getSpannableStringBuilder("解    析：" + explains, new String[]{"解    析："},
                mContext.getResources().getColor(R.color.black), true));


        //设置答案不能被点击了
        LinearLayout llOptionList = ((LinearLayout) llShowAnswerBg.getParent()).findViewById(R.id.llOptionList);
        // Every option row is locked here. This is what stops a graded choice question from being
        // answered again on this view.
        if (llOptionList != null) {
            for (int k = 0; k < llOptionList.getChildCount(); k++) {
                LinearLayout childAt = (LinearLayout) llOptionList.getChildAt(k);
                if (childAt != null)
                    childAt.setTag(R.id.whetherClick, false);
            }
        }
        // In recite mode the right/wrong banner and the answer comparison row are hidden, so only
        // the knowledge and explanation remain.
        if (isRecite) {
            llitemTitleAnswer.setVisibility(View.GONE);
            llAnswerAY.setVisibility(View.GONE);
        } else {
            llitemTitleAnswer.setVisibility(View.VISIBLE);
            llAnswerAY.setVisibility(View.VISIBLE);
        }


        llShowAnswerBg.setVisibility(View.VISIBLE);

        // Only correct answers with swipe set move on automatically, after a 500ms delay.
        if (isRight && swipe) {
            ThreadUtils.timeLapse(500, TimeUnit.MILLISECONDS, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // The move is skipped when the current question is the last one. For example,
                    // with 10 items and nowPosition 9, 9 + 1 >= 10 returns.
                    if (((AnswerBase) mContext).nowPosition + 1 >= getData().size())
                        return;
                    ((AnswerBase) mContext).MoveToPosition(((AnswerBase) mContext).nowPosition + 1, true);
                }
            });

        }
    }

    /**
     * 设置选中状态
     *
     * @param tvOptionOp
     * @param isRadio
     * @param isSelected
     */
    private void parseStyle(TextView tvOptionOp, boolean isRadio, boolean isSelected) {
        // isRadio picks round or checkbox drawables, and isSelected the selected state. tvOptionOp's
        // parent must be a LinearLayout containing tvOptionTitle, which the option row provides.
        if (tvOptionOp == null) return;
        // Used at bind time with isSelected false to reset a row, and on taps to show the
        // selection.
        if (isRadio) {
            if (isSelected) {//被选中了
                tvOptionOp.setBackground(mContext.getResources().getDrawable(R.drawable.answer_radio_bg_true));

                tvOptionOp.setTextColor(mContext.getResources().getColor(R.color.white));

                TextView tvOptionTitle = ((LinearLayout) tvOptionOp.getParent()).findViewById(R.id.tvOptionTitle);
                tvOptionTitle.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

            } else {
                tvOptionOp.setBackground(mContext.getResources().getDrawable(R.drawable.answer_radio_bg_false));
                tvOptionOp.setTextColor(mContext.getResources().getColor(R.color.black));

                TextView tvOptionTitle = ((LinearLayout) tvOptionOp.getParent()).findViewById(R.id.tvOptionTitle);
                tvOptionTitle.setTextColor(mContext.getResources().getColor(R.color.black));

            }
        } else {
            if (isSelected) {//被选中了
                tvOptionOp.setBackground(mContext.getResources().getDrawable(R.drawable.answer_checkbox_bg_true));

                tvOptionOp.setTextColor(mContext.getResources().getColor(R.color.white));
                TextView tvOptionTitle = ((LinearLayout) tvOptionOp.getParent()).findViewById(R.id.tvOptionTitle);
                tvOptionTitle.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));


            } else {
                tvOptionOp.setBackground(mContext.getResources().getDrawable(R.drawable.answer_checkbox_bg_false));

                tvOptionOp.setTextColor(mContext.getResources().getColor(R.color.black));
                TextView tvOptionTitle = ((LinearLayout) tvOptionOp.getParent()).findViewById(R.id.tvOptionTitle);
                tvOptionTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * 设置答案选项的背景
     *
     * @param tvOptionOp
     * @param isRadio
     * @param isRight    true，是正确答案，绿色，高亮状态。false，回答错误，红色
     */
    private void parseAnswerStyle(TextView tvOptionOp, boolean isRadio, boolean isRight) {
        // isRight true colours the option green and false colours it red. The badge text is always
        // set to white at the end.
        if (tvOptionOp == null) return;

        // Grading colours stay on the badge until the row is rebuilt. Multiple-choice rows use the
        // checkbox drawables and the others use the radio ones.
        if (isRadio) {
            if (isRight) {//被选中了
                tvOptionOp.setBackground(mContext.getResources().getDrawable(R.drawable.answer_radio_answer_bg_true));
                TextView tvOptionTitle = ((LinearLayout) tvOptionOp.getParent()).findViewById(R.id.tvOptionTitle);
                tvOptionTitle.setTextColor(mContext.getResources().getColor(R.color.color_green));

            } else {
                tvOptionOp.setBackground(mContext.getResources().getDrawable(R.drawable.answer_radio_answer_bg_false));
                TextView tvOptionTitle = ((LinearLayout) tvOptionOp.getParent()).findViewById(R.id.tvOptionTitle);
                tvOptionTitle.setTextColor(mContext.getResources().getColor(R.color.color_red));

            }
        } else {
            if (isRight) {//被选中了
                tvOptionOp.setBackground(mContext.getResources().getDrawable(R.drawable.answer_checkbox_answer_bg_true));
                TextView tvOptionTitle = ((LinearLayout) tvOptionOp.getParent()).findViewById(R.id.tvOptionTitle);
                tvOptionTitle.setTextColor(mContext.getResources().getColor(R.color.color_green));

            } else {
                tvOptionOp.setBackground(mContext.getResources().getDrawable(R.drawable.answer_checkbox_answer_bg_false));
                TextView tvOptionTitle = ((LinearLayout) tvOptionOp.getParent()).findViewById(R.id.tvOptionTitle);
                tvOptionTitle.setTextColor(mContext.getResources().getColor(R.color.color_red));
            }
        }
        tvOptionOp.setTextColor(mContext.getResources().getColor(R.color.white));

    }

    /**
     * 插入错题。
     *
     * @param userId
     * @param anId
     * @param topId
     */
    public void insertError(int userId, int anId, int topId) {
        // A TreeMap keeps the parameters sorted by key, so they are always passed to the token
        // builder in the same order.
        Map<String, String> paras = new TreeMap<String, String>();
        paras.put("tid", "" + anId);
        paras.put("tkid", "" + topId);
        paras.put("perid", "" + userId);
        // The token is computed from the three parameters and only then added, so it is not part
        // of its own input.
        String signs = UriMd5Utils.getInstance().getMd5Token(paras);
        paras.put("token", signs);

        // The request runs asynchronously. Transport failures go to onFailure, which does nothing.
        HyrcHttpUtil.httpPost(HttpApi.INERRORTI, paras,
                new CallBackUtil.CallBackString() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response that is not valid JSON, or has no integer "code", lands
                            // in the catch and is only printed.
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Code 0 shows a toast and sends the same request once more per
                            // question. Other codes and transport failures are ignored.
                            if (code == 0) {
                                ((HyrcBaseActivity) mContext).showToast("添加错题失败");
                                // Set.add returns false when the id was already added, so the
                                // second failure for a question shows the toast but sends nothing
                                // more.
                                if (errorResent.add(anId))
                                    insertError(userId, anId, topId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Inner class holding one graded reply: the right answer, the user's answer and the question.
     * For types 1 to 3 both strings are option letters; for types 4 and 5 they are the question's
     * answer text and the typed text, joined with "|" for fill-in.
     */
    public class AnsBean {
        String answer;
        String youAnswer;
        AnswerBean.DataBean item;

        public AnsBean(String answer, String youAnswer, AnswerBean.DataBean item) {
            this.answer = answer;
            this.youAnswer = youAnswer;
            this.item = item;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getYouAnswer() {
            return youAnswer;
        }

        public void setYouAnswer(String youAnswer) {
            this.youAnswer = youAnswer;
        }

        public AnswerBean.DataBean getItem() {
            return item;
        }

        public void setItem(AnswerBean.DataBean item) {
            this.item = item;
        }
    }


}
