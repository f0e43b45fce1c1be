package com.belrevex.overseas.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.overseas.sdk.model.PayChannelModel;

import java.util.List;

/**
 * The pay channels of the pay screen: icon, name and description; a tap selects one channel and
 * tells the listener.
 */
public class SdkPayTypesAdapter extends RecyclerView.Adapter<SdkPayTypesAdapter.Holder> {

    public interface OnPayTypeClickListener {
        void onPayTypeClick(PayChannelModel channelModel);
    }

    private final Context context;
    private final List<PayChannelModel> channels;
    private final int spanCount;
    private OnPayTypeClickListener listener;

    public SdkPayTypesAdapter(Context context, List<PayChannelModel> channels, int spanCount) {
        this.context = context;
        this.channels = channels;
        this.spanCount = spanCount;
    }

    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newItem(context, spanCount);
    }

    /** A pay item: an icon beside its text, one grid column wide. */
    static Holder newItem(Context context, int spanCount) {
        TextView item = new TextView(context);
        item.setPadding(24, 24, 24, 24);
        item.setCompoundDrawablePadding(16);
        int width = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, spanCount);
        item.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final PayChannelModel channel = channels.get(position);
        TextView item = (TextView) holder.itemView;
        item.setText(channel.getName() + "\n" + channel.getDesc());
        item.setCompoundDrawablesWithIntrinsicBounds(channel.getrID(), 0, 0, 0);
        item.setBackgroundColor(channel.isSelected() ? Color.rgb(200, 230, 250) : Color.WHITE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (PayChannelModel each : channels) {
                    each.setSelected(each == channel);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPayTypeClick(channel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
