/*
 * Shows one text row per string item, with the label looked up as a string resource by name. Taps
 * are passed to an optional ClickListener. Subclasses change only getLabel.
 */
package com.belvinor.showwhat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.showwhat.R;

import java.util.ArrayList;

/**
 * One row a language tag, showing the language's name (string "lang_" + tag, '-' as '_'). The
 * other row adapters extend it.
 */
public class OnboardLangRowAdapter extends RecyclerView.Adapter<OnboardLangRowAdapter.ViewHolder> {

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    protected final Context context;
    private final ArrayList<String> items;
    private ClickListener clickListener;

    public OnboardLangRowAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The text of an item's row.
     */
    protected String getLabel(String item) {
        // For example, "zh-rHK" becomes the resource name "lang_zh_rHK".
        return getString("lang_" + item.replace('-', '_'));
    }

    protected String getString(String name) {
        // getIdentifier returns 0 when no string has that name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_row_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTitle.setText(getLabel(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView;
            // Each holder registers itself once, so a rebound holder needs no new listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Before setOnItemClickListener, taps do nothing. The position is read at tap time and
            // may be -1 during changes.
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }
}
