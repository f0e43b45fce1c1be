package com.belrevex.overseas.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.overseas.sdk.model.ShortTermItem;

import java.util.List;

/**
 * The short-code and cash-card items of a pay channel, each with the channel's icon; a tap hands
 * the item to the listener.
 */
public class SMSpayTypesAdapter extends RecyclerView.Adapter<SdkPayTypesAdapter.Holder> {

    public interface OnPayTypeClickListener {
        void onPayTypeClick(ShortTermItem item);
    }

    private final Context context;
    private final List<ShortTermItem> items;
    private final int spanCount;
    private final int iconRes;
    private OnPayTypeClickListener listener;

    public SMSpayTypesAdapter(Context context, List<ShortTermItem> items, int spanCount, int iconRes) {
        this.context = context;
        this.items = items;
        this.spanCount = spanCount;
        this.iconRes = iconRes;
    }

    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SdkPayTypesAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SdkPayTypesAdapter.newItem(context, spanCount);
    }

    @Override
    public void onBindViewHolder(SdkPayTypesAdapter.Holder holder, int position) {
        final ShortTermItem shortTermItem = items.get(position);
        TextView item = (TextView) holder.itemView;
        item.setText(shortTermItem.getDescription());
        item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayTypeClick(shortTermItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
