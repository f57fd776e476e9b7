// Stand-in for the ByteDance ad SDK (no registry serves it); ads are not rebuilt.
// Base of an app-made dislike dialog: onCreate sets the content view from getLayoutId() (with
// getLayoutParams() when not null) and checks that each id of getTTDislikeListViewIds() is a
// dislike.TTDislikeListView in it.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    public abstract int[] getTTDislikeListViewIds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setContentView(getLayoutId());
        } else {
            setContentView(getLayoutInflater().inflate(getLayoutId(), null), params);
        }
        int[] listIds = getTTDislikeListViewIds();
        for (int id : listIds == null ? new int[0] : listIds) {
            if (!(findViewById(id) instanceof TTDislikeListView)) {
                throw new IllegalArgumentException("the dislike layout has no TTDislikeListView with id " + id);
            }
        }
    }
}
