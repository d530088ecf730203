/*
 * Shared base for question-answering screens. It scrolls the question list to a given index and
 * keeps the progress counter, option grid selection and favourite icon in step with that index. It
 * also shows correct and error counts, styles the answer-card switch tabs, and posts favourite
 * toggles to the server. MoveToPosition needs RlAnList, manager, optionAdapter, gridLayoutManager
 * and answerAdapter to be set up before it is called. nowPosition is shared state that
 * onCollection reads to pick the question id it sends.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.adapter.AnswerAdapter;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.adapter.OptionAdapter;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerBean;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.view.FontIconView;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class AnswerBase extends HyrcBaseActivity {
    @BindView(R.id.RlAnList)
    RecyclerView RlAnList;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.tvTail)
    TextView tvTail;
    @BindView(R.id.ftCollection)
    FontIconView ftCollection;
    @BindView(R.id.tvCorrect)
    TextView tvCorrect;
    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.tvSwichTitle1)
    TextView tvSwichTitle1;
    @BindView(R.id.tvSwichTitle2)
    TextView tvSwichTitle2;

    /**
     * 答题适配器
     */
    public AnswerAdapter answerAdapter;
    protected GridLayoutManager gridLayoutManager;
    protected LinearLayoutManager manager;
    protected OptionAdapter optionAdapter;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public answerType nowAnswerType = answerType.ANSWER;
    /**
     * Zero-based index of the question on screen; MoveToPosition's non-smooth branch writes it and
     * onCollection reads it.
     */
    public int nowPosition = 0;//当前题目所在位置

    /**
     * 跳转到指定position位置
     *
     * @param index position
     */
    public void MoveToPosition(int index, boolean smoothScroll) {
        // The smooth branch reads visible positions from the RecyclerView's attached children and
        // only scrolls; it leaves progress text, nowPosition, option selection and the favourite
        // icon unchanged.
        if (smoothScroll) {//直接采用滚动的方式
            // 第一个可见位置
            int firstItem = RlAnList.getChildLayoutPosition(RlAnList.getChildAt(0));
            // 最后一个可见位置
            int lastItem = RlAnList.getChildLayoutPosition(RlAnList.getChildAt(RlAnList.getChildCount() - 1));
            // Three cases: before the visible window, smoothScrollToPosition brings the item in;
            // inside it, the item's pixel top is scrolled by so it lands at the top; after it,
            // smoothScrollToPosition scrolls it into view.
            if (index < firstItem) {
                // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
                RlAnList.smoothScrollToPosition(index);
            } else if (index <= lastItem) {
                // 跳转位置在第一个可见项之后，最后一个可见项之前 要获取要跳转的position，再用scrollBy
                int movePosition = index - firstItem;
                // Skips the scroll when the offset falls outside the attached children, so
                // getChildAt is never asked for a missing child.
                if (movePosition >= 0 && movePosition < RlAnList.getChildCount()) {
                    int top = RlAnList.getChildAt(movePosition).getTop();
                    RlAnList.smoothScrollBy(0, top);
                }
            } else {
                // 如果要跳转的位置在最后可见项之后，则调用smoothScrollToPosition将要跳转的位置滚动到可见位置
                RlAnList.smoothScrollToPosition(index);
            }
        } else {//直接定位置的方式
            /**
             * 第一个可见view的位置
             */
            int firstItem = manager.findFirstVisibleItemPosition();
            /**
             * 最后一个可见view的位置
             */
            int lastItem = manager.findLastVisibleItemPosition();
            // Same three-way split, using the layout manager's positions; an index equal to
            // firstItem also goes through scrollToPosition. Example: visible 4..8, index 6 gives
            // child 2, whose top is passed to scrollBy so item 6 becomes the first visible row.
            if (index <= firstItem) {
                RlAnList.scrollToPosition(index);
            } else if (index <= lastItem) {
                /**
                 * 获取移动到的那个item再显示的top距离
                 */
                int top = RlAnList.getChildAt(index - firstItem).getTop();
                RlAnList.scrollBy(0, top);
            } else {
                RlAnList.scrollToPosition(index);
            }
            // Progress shows the one-based index over the list size, e.g. index 0 of 20 questions
            // shows 1 and 20.
            tvProgress.setText((index + 1) + "");
            tvTail.setText(answerAdapter.getData().size() + "");
            nowPosition = index;
            // Highlights this index in the answer-card grid, then refreshes the favourite icon;
            // index must lie within answerAdapter's data or get fails.
            optionAdapter.setSelect(gridLayoutManager, index);
            changeStateColl(answerAdapter.getData().get(index));

        }
    }

    /**
     * A favourite flag of 1 shows the filled icon in the primary colour; any other value shows the
     * outline icon in gray.
     */
    protected void changeStateColl(AnswerBean.DataBean bean) {
        if (bean.getIsSc() == 1) {
            ftCollection.setTextColor(getResources().getColor(R.color.colorPrimary));
            ftCollection.setText(R.string.iconshoucang1);
        } else {
            ftCollection.setTextColor(getResources().getColor(R.color.color_gray));
            ftCollection.setText(R.string.iconshoucang);
        }
    }

    /**
     * The null checks skip views that are not bound, for example after unbind has cleared them.
     */
    public void setNumber(String correct, String error) {
        if (tvCorrect != null) {
            tvCorrect.setText(correct);
        }
        if (tvError != null) {
            tvError.setText(error);
        }
    }

    /**
     * 收藏或取消收藏
     */
    protected void onCollection(AnswerBean.DataBean bean, final int index, final boolean isCall) {
        loadBaseDialog.show();
        // Requests the opposite of the current flag: 1 becomes 0, and any other value becomes 1.
        final int sta = bean.getIsSc() == 1 ? 0 : 1;
        // The TreeMap holds the parameters in key order when it is passed to the token helper;
        // token is put in after the call, so it is derived from tid, sta and perid only.
        Map<String, String> map = new TreeMap<>();
        map.put("tid", "" + answerAdapter.getData().get(nowPosition).getId());
        map.put("sta", sta + "");
        map.put("perid", userId + "");
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        // The loading dialog shown above is dismissed on failure and at the start of every
        // response; a failure shows the exception's message as a toast.
        HyrcHttpUtil.httpPost(HttpApi.SCTI, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                loadBaseDialog.dismiss();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    loadBaseDialog.dismiss();
                    JSONObject object = new JSONObject(response);
                    // A code of 1 means success; the local flag and icon change only when isCall
                    // is true, and the toast appears only when favouriting, not when removing. Any
                    // other code shows the server's msg.
                    if (object.getInt("code") == 1) {
                        if (isCall) {
                            answerAdapter.getData().get(index).setIsSc(sta);
                            changeStateColl(answerAdapter.getData().get(index));
                        }
                        if (sta == 1)
                            showToast("收藏成功");
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (Exception e) {
                    // A JSON parse error is only printed, with no toast; the dialog has already
                    // been dismissed by then.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 控制答题卡规范
     *
     * @param left true是已做 false 是未做
     */
    protected void changeState(boolean left) {
        // true gives the first tab white text on the selected left drawable and the second tab
        // black text on the unselected right drawable; false swaps the two.
        if (left) {
            tvSwichTitle1.setTextColor(getResources().getColor(R.color.white));
            tvSwichTitle1.setBackground(getResources().getDrawable(R.drawable.switch_left_true));
            tvSwichTitle2.setTextColor(getResources().getColor(R.color.black));
            tvSwichTitle2.setBackground(getResources().getDrawable(R.drawable.switch_right_false));
        } else {
            tvSwichTitle1.setTextColor(getResources().getColor(R.color.black));
            tvSwichTitle1.setBackground(getResources().getDrawable(R.drawable.switch_left_false));
            tvSwichTitle2.setTextColor(getResources().getColor(R.color.white));
            tvSwichTitle2.setBackground(getResources().getDrawable(R.drawable.switch_right_true));
        }

    }
}
