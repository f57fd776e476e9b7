/*
 * Custom dislike dialog for the banner ad: the ad's nested filter words are flattened into one
 * list and shown in the SDK's TTDislikeListView, and a tap dismisses the dialog and hands the
 * chosen word to the listener set with setCallback. AdManager's listener clears the banner
 * container.
 */
package com.lanriro.calculator.diy.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.lanriro.calculator.diy.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    /**
     * May stay null; a tap then only dismisses the dialog.
     */
    private OnFilterSelectedListener callback;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Replaces each word that has second options with its own flattened options, so only leaf
     * words are listed. Example: A with options B and C, then D, gives [B, C, D]; a null list
     * gives an empty one.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> filterList = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord word : filterWords) {
                if (word.hasSecondOptions()) {
                    filterList.addAll(flattenFilterWords(word.getOptions()));
                } else {
                    filterList.add(word);
                }
            }
        }
        return filterList;
    }

    public void setCallback(OnFilterSelectedListener callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // This id must match the list view looked up in onCreate.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before calling back, so the listener runs as the dialog closes.
        dismiss();
        if (callback != null) {
            FilterWord item = null;
            // If the lookup throws, item stays null and the listener is still called, with null.
            try {
                item = (FilterWord) parent.getAdapter().getItem(position);
            } catch (Throwable e) {
                // 获取失败时忽略
            }
            callback.onFilterSelected(item);
        }
    }

    /**
     * Reads the outer filterWords, which the constructor sets from flattenFilterWords.
     */
    class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord item = (FilterWord) getItem(position);
            // A new TextView is built for every row; convertView is not reused.
            TextView tv = new TextView(getContext());
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getName());
            return tv;
        }
    }

    /**
     * Receives the tapped word, or null when it could not be read from the adapter.
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterWord filterWord);
    }
}
