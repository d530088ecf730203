/*
 * Binds one numbered button per question in the bottom-sheet answer sheet, and colours each button
 * by correctness and by current selection. Every bind casts the context to AnswerBase and reads
 * its answer mode and the answer map of its answerAdapter, so this adapter works only inside that
 * activity. Styles are not applied directly: setStyle posts them to the view's message queue, so
 * the last style posted during a bind wins, which is why the selection check runs after the
 * correctness check. A click moves the hosting activity to that question and collapses the sheet,
 * while setSelect and notifyChanged let the activity refresh the marks.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerBase;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.answerType;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;

/**
 * 说明：用于显示题目相关信息
 **/
public class OptionAdapter  extends BaseAdapter<AnswerBean.DataBean> {

    /**
     * Starts at 0, so the first question shows as selected until setSelect is called.
     */
    private int selectPosition=0;// 记录上次选中位置

    public OptionAdapter(int res, Context context){
        super(res,context);
        selectPosition=0;


    }

    protected void itemInit(final BaseViewHolder holder, AnswerBean.DataBean item){
        final TextView tvOptionName=holder.getView(R.id.tvOptionName);
        // Labels are 1-based positions, so the item at position 0 reads "1"; none of the item's
        // own fields are shown.
        tvOptionName.setText(""+(holder.getLayoutPosition()+1));
        // Resetting to the default first matters because views are recycled; a view that showed
        // red or green for another question would otherwise keep that background.
        setStyle(tvOptionName, selectStyle.DEFAULT_STYLE); // 设置初始化样式
        //判断是否显示答案如果显示则有特殊样式
        if (mContext!=null&&((AnswerBase) mContext).nowAnswerType!=null&&((AnswerBase) mContext).nowAnswerType==answerType.ANSWER&&((AnswerBase) mContext).answerAdapter.getDataMap()!=null&&((AnswerBase) mContext).answerAdapter.getDataMap().size()>0){
            AnswerAdapter.AnsBean bean= ((AnswerBase) mContext).answerAdapter.getDataMap().get(item.getId());
            if (bean!=null){
                // Type 5 is judged by countStr: with a stored answer of "ABCD" the threshold is
                // 4/2 = 2, so the given answer must yield at least 3 character matches.
                if (bean.getItem().getType()==5){ //对应字符超过答案长度一半即为正确答案
                    if (countStr(bean.getAnswer(),bean.getYouAnswer())>(bean.getAnswer().length()/2)){ //判断是否正确
                        setStyle(tvOptionName, selectStyle.GREEN_STYLE);// 设置绿色样式
                    }else{
                        setStyle(tvOptionName, selectStyle.RED_STYLE);// 设置红色样式
                    }
                }
                //判断答案是否相同
                else if (bean.getItem().getType()==4){ //判断填空题目（忽略空格）
                    // Trim drops outer whitespace and the replace removes inner spaces, so "a b "
                    // and "ab" compare equal.
                    if (bean.getAnswer().trim().replaceAll(" ","").equals(bean.getYouAnswer().trim().replaceAll(" ",""))){
                        setStyle(tvOptionName, selectStyle.GREEN_STYLE);// 设置绿色样式
                    }else {
                        setStyle(tvOptionName, selectStyle.RED_STYLE);// 设置红色样式
                    }
                }else {// 单选/多选/判断类题目
                    if (bean.getAnswer().equals(bean.getYouAnswer())) { //判断是否正确
                        setStyle(tvOptionName, selectStyle.GREEN_STYLE);// 设置绿色样式
                    } else {
                        setStyle(tvOptionName, selectStyle.RED_STYLE);// 设置红色样式
                    }
                }
            }
        }
        //判断是否选中
         if (selectPosition==holder.getLayoutPosition()){
             setStyle(tvOptionName, selectStyle.SELECT_STYLE);  // 设置选中样式
         }
         // The click handler reads the target question from this tag rather than from the holder.
         tvOptionName.setTag(holder.getLayoutPosition());
        tvOptionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AnswerBase) mContext).MoveToPosition((int) v.getTag(),false);
                ((AnswerBase) mContext).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED); // 收起底部面板
            }
        });
    }

    /**
     * position is a layout position, not an item id. The visible view is restyled at once. The
     * old and new positions are then rebound; the old one must be notified before selectPosition is
     * overwritten. If position equals the current selection, the same item is notified twice.
     */
    public void setSelect(LinearLayoutManager layoutManager,int position){
        LinearLayout ll=(LinearLayout)layoutManager.findViewByPosition(position);// 未显示的项查找结果为空
        if (ll!=null){
            setStyle(ll.findViewById(R.id.tvOptionName), selectStyle.SELECT_STYLE);  // 设置选中样式
        }
        notifyItemChanged(selectPosition); // 刷新上一次选中以清除选中样式
        selectPosition=position;  // 更新当前选中位置
        notifyItemChanged(selectPosition); // 刷新当前选中以设置选中样式

    }

    private void setStyle(final TextView textView, final selectStyle style){ // 根据样式设置文本颜色
        if (textView==null){ return;  }    //如果为空直接返回
        // Posting defers the change until the view's queue runs, so several calls during one bind
        // apply in call order and the last one decides the look.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // White text applies to the selected, correct and wrong styles; only the default
                // branch below switches back to black.
                textView.setTextColor(mContext.getResources().getColor(R.color.white));// 设置所有样式的字体色为白色
                if (style==selectStyle.SELECT_STYLE){  // 选中样式
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.answer_radio_bg_true));  // 设置背景
                }else if (style==selectStyle.GREEN_STYLE){ // 正确样式
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.answer_radio_answer_bg_true));// 设置背景
                }else if (style==selectStyle.RED_STYLE){  // 错误样式
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.answer_radio_answer_bg_false));  // 设置背景
                }else{
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.answer_radio_bg_false));// 设置背景
                    textView.setTextColor(mContext.getResources().getColor(R.color.black)); //设置文本颜色
                }
            }
        });
    }

    /**
     * 更新指定题目的样式
     */
    public void notifyChanged(){
        // Rebinds only items that have a recorded answer: each list index is matched against every
        // entry of the answer map by question id, so the work grows with items times answers, and
        // an index is notified once per matching entry.
        if (mContext!=null&&((AnswerBase) mContext).answerAdapter.getDataMap()!=null&&((AnswerBase) mContext).answerAdapter.getDataMap().size()>0){
            for (int i=0;i<getData().size();i++){ //循环所有项目
                for (AnswerAdapter.AnsBean t:((AnswerBase) mContext).answerAdapter.getDataMap().values()){
                    if (t.getItem().getId()==getData().get(i).getId()) //找到以指定项目
                        notifyItemChanged(i);
                }
            }
        }
    }




    /**
     * Sums, for each character of b, how many times it occurs in parent, and repeated characters
     * in b are counted again. For example, countStr("ABCA", "AC") counts A twice and C once,
     * giving 3. Null or empty input gives 0.
     */
    public static int countStr(String parent,String b){ //比较字符出现的次数  parent 为父字符串 b为包含的规律性的字符
        if (parent==null||b==null) return 0;
        if (b.isEmpty()) return 0;
        if (parent.isEmpty()) return 0;
        int count=0;
        char[] cs=b.toCharArray();  //记录出现的字符
        for (int j=0;j<cs.length;j++){
            String str= parent;
            while (str.indexOf(""+cs[j])!=-1){   //如果父串中包含指定串中的字符
                count++;    //记录次数
                // Cuts the string just past the found character so the next search finds the
                // following occurrence.
                str=str.substring(str.indexOf(cs[j])+(""+cs[j]).length());  //截取从重复后，剩余字符串
            }
        }
       return count;
    }


    enum selectStyle{ // 样式枚举
         DEFAULT_STYLE,// 默认样式
        SELECT_STYLE,// 选中样式 选择时调用
        GREEN_STYLE, // 正确样式 判断正误时调用
        RED_STYLE// 错误样式 判断正误时调用
    }




}
