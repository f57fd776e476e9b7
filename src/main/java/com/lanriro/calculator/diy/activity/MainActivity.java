/*
 * The keypad adapter sends each tapped key's text to onKey, which edits the expression or, on "=",
 * evaluates it. Every key press then refreshes the history list and scrolls it to its last row.
 * The history adapter shows the finished rows from history and, as its last row, the live
 * expression, so both lists share the history and expression state. The top menu toggles on the
 * "more" button, and any other menu item hides it before acting.
 */
package com.lanriro.calculator.diy.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ad.AdConfig;
import com.lanriro.calculator.diy.ad.AdManager;
import com.lanriro.calculator.diy.ad.BaseAdActivity;
import com.lanriro.calculator.diy.entity.JpnumModel;
import com.lanriro.calculator.diy.util.ExpressionEvaluator;
import com.lanriro.calculator.diy.util.KeypadButtons;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The calculator: a 25-key keypad under a history list whose last row is the expression being
 * typed. "=" adds an "expression=result" row and keeps the result for Ans. The "more" menu opens
 * the other screens.
 */
public class MainActivity extends BaseAdActivity {
    FrameLayout bannerView;
    RecyclerView rvjpnum;
    TextView zyjs;
    TextView bz;
    TextView yszc;
    TextView jyfk;
    TextView gy;
    TextView tc;
    ImageView more;
    QMUITopBarLayout topBar;
    RecyclerView rvold;
    ConstraintLayout toplin;

    /**
     * Finished rows in "expression=result" form, oldest first, appended only by a successful "=".
     */
    private final List<String> history = new ArrayList<>();
    /**
     * The expression being typed, shown as the history list's last row.
     */
    private final StringBuilder expression = new StringBuilder();
    /**
     * Starts at zero until the first successful "=", and is passed to the evaluator on each later
     * one.
     */
    private BigDecimal lastAnswer = BigDecimal.ZERO;
    private final HistoryAdapter historyAdapter = new HistoryAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initTopBar() {
        topBar.setTitle(getString(R.string.app_name));
    }

    @Override
    protected void initView() {
        // Five columns, so the 25 keys fill five rows.
        rvjpnum.setLayoutManager(new GridLayoutManager(this, 5));
        rvjpnum.setAdapter(new KeyAdapter(KeypadButtons.getButtons()));
        rvold.setLayoutManager(new LinearLayoutManager(this));
        rvold.setAdapter(historyAdapter);
        if (!AdConfig.adHidden) {
            AdManager.getInstance().setActivity(this).showBannerBottom(bannerView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a child screen.
        showAdOnReturn();
    }

    /**
     * A tap on "more" only toggles the menu; any other id first hides the menu, and ids not listed
     * below do nothing more.
     */
    public void oncick(View view) {
        int id = view.getId();
        if (id == R.id.more) {
            toplin.setVisibility(toplin.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        toplin.setVisibility(View.GONE);
        if (id == R.id.zyjs) {
            startActivity(new Intent(this, BigDecimalActivity.class));
        } else if (id == R.id.bz) {
            startActivity(new Intent(this, CapitalMoneyActivity.class));
        } else if (id == R.id.yszc) {
            PrivacyActivity.start(this, 1);
        } else if (id == R.id.gy) {
            PrivacyActivity.start(this, 0);
        } else if (id == R.id.jyfk) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.tc) {
            finish();
        }
    }

    /** A key acts by its text. */
    private void onKey(String key) {
        // Keys other than AC, "=" and "x²" append their own text unchanged, so the evaluator must
        // understand every key label.
        switch (key) {
            case "AC":
                expression.setLength(0);
                break;
            case "=":
                calculate();
                break;
            case "x²":
                // The key reads "x²", but only "²" goes into the expression; the evaluator squares
                // whatever precedes it.
                expression.append("²");
                break;
            default:
                expression.append(key);
                break;
        }
        // The list refreshes after every key, including an "=" that failed, so the typing row
        // always matches expression.
        showHistory();
    }

    /** Errors show a tip and keep the expression so it can be mended. */
    private void calculate() {
        String text = expression.toString();
        if (text.isEmpty()) {
            showTip(rvold, "请输入算式");
            return;
        }
        try {
            // lastAnswer is passed so an answer key in the expression can refer to the previous
            // result.
            BigDecimal value = ExpressionEvaluator.evaluate(text, lastAnswer);
            String result = ExpressionEvaluator.format(value);
            // The formatted text is parsed back, so the answer used next time equals exactly the
            // value shown in the history row.
            lastAnswer = new BigDecimal(result);
            history.add(text + "=" + result);
            // Cleared only on success; on an error the expression stays on screen to be corrected.
            expression.setLength(0);
        } catch (ArithmeticException e) {
            showErrorTip(rvold, e.getMessage());
        } catch (IllegalArgumentException e) {
            showErrorTip(rvold, "算式有误");
        }
    }

    private void showHistory() {
        historyAdapter.notifyDataSetChanged();
        // The item count is never below one, so this always scrolls to the typing row.
        rvold.scrollToPosition(historyAdapter.getItemCount() - 1);
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(View view) {
            super(view);
            text = (TextView) view;
        }
    }

    private class KeyAdapter extends RecyclerView.Adapter<TextHolder> {
        private final List<JpnumModel> keys;

        KeyAdapter(List<JpnumModel> keys) {
            this.keys = keys;
        }

        @NonNull
        @Override
        public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The layout's root view is the TextView itself, since TextHolder casts it directly.
            return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_key, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TextHolder holder, int position) {
            JpnumModel key = keys.get(position);
            int background;
            boolean lightText = true;
            // Type 1 (digits) gets a dark label on the digit colour, 3 and 4 get light labels, and
            // every other type uses the operator colour with a dark label.
            switch (key.getType()) {
                case 1:
                    background = R.color.main_key_digit;
                    lightText = false;
                    break;
                case 3:
                    background = R.color.main_key_clear;
                    break;
                case 4:
                    background = R.color.main_key_ans;
                    break;
                default:
                    background = R.color.main_key_operator;
                    lightText = false;
                    break;
            }
            holder.text.setText(key.getText());
            holder.text.setBackgroundColor(ContextCompat.getColor(MainActivity.this, background));
            holder.text.setTextColor(ContextCompat.getColor(MainActivity.this,
                    lightText ? R.color.main_key_text_light : R.color.main_key_text_dark));
            // The listener captures this key, so a recycled cell acts on the key it was last bound
            // to.
            holder.text.setOnClickListener(v -> onKey(key.getText()));
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }
    }

    /** The history rows, then the expression being typed as the last row. */
    private class HistoryAdapter extends RecyclerView.Adapter<TextHolder> {
        @NonNull
        @Override
        public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_history, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TextHolder holder, int position) {
            // With two history rows, positions 0 and 1 show history and position 2 shows the
            // expression being typed.
            boolean typing = position == history.size();
            holder.text.setText(typing ? expression.toString() : history.get(position));
            // The live expression is drawn at 28 sp and finished rows at 18 sp.
            holder.text.setTextSize(typing ? 28 : 18);
        }

        @Override
        public int getItemCount() {
            // One extra row for the expression being typed, so the list shows a row even with no
            // history.
            return history.size() + 1;
        }
    }
}
