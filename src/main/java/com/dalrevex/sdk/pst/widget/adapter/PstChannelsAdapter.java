/*
 * Shows payment channels as a list of tiles built from a layout looked up by name at runtime.
 * addAll fills the list and each bind reads it by position. Every tap goes to the consumer given
 * at construction, with the channel and the tile's current adapter position.
 */
package com.dalrevex.sdk.pst.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.bean.ItemData;
import com.dalrevex.sdk.functions.BiConsumer;
import com.dalrevex.sdk.pst.bean.PstResult;
import com.velsavik.adsdk.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment channels as tiles (name and offer text); a tap hands the channel
 * and its position to the consumer.
 */
public class PstChannelsAdapter extends RecyclerView.Adapter<PstChannelsAdapter.ChannelHolder> {
    private final Context context;
    private final BiConsumer<View, ItemData<PstResult.PstChannel>> onItemClick;
    private final List<PstResult.PstChannel> channels = new ArrayList<>();

    public PstChannelsAdapter(Context context, BiConsumer<View, ItemData<PstResult.PstChannel>> onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;
    }

    /**
     * Only appends and sends no change notice, so new rows show once the adapter is refreshed;
     * duplicates are kept.
     */
    public void addAll(List<PstResult.PstChannel> list) {
        channels.addAll(list);
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResUtils.getLayout(context, "union_item_pst_channel"), parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        final PstResult.PstChannel channel = channels.get(position);
        holder.name.setText(channel.name);
        holder.ad.setText(channel.ad);
        // TextUtils.isEmpty treats null and "" alike, so a channel without offer text takes no
        // space in the tile.
        holder.ad.setVisibility(TextUtils.isEmpty(channel.ad) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so a tile that has since moved reports where it is now.
                    onItemClick.accept(v, new ItemData<>(channel, holder.getAdapterPosition()));
                } catch (Throwable e) {
                    Logger.print("PstChannelsAdapter onClick", e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView ad;

        ChannelHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ResUtils.getId(itemView.getContext(), "union_tv_pst_channel_name"));
            ad = itemView.findViewById(ResUtils.getId(itemView.getContext(), "union_tv_pst_channel_ad"));
        }
    }
}
