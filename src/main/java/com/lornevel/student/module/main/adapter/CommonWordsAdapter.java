/*
 * Shows a list of preset phrases in which tapping one makes it the selected row, reports it to the
 * listener and redraws every row so the highlight moves. selectedPosition is the state shared
 * between binding, which picks the selected or normal background and text colour, and the click
 * handler, which updates it. setListener must be called before any row is tapped, because the
 * click handler calls the listener directly.
 */
package com.lornevel.student.module.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class CommonWordsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> words;

    private OnWordSelectedListener listener;

    /**
     * -1 matches no adapter position, so no row is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    public interface OnWordSelectedListener {
        void onWordSelected(int position, String word);
    }

    public CommonWordsAdapter(Context context) {
        this.context = context;
        words = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createWordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindWord((CommonWordViewHolder) holder, position);
    }

    @NonNull
    public CommonWordViewHolder createWordViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_common_words, parent, false);
        return new CommonWordViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    public void bindWord(@NonNull CommonWordViewHolder holder, final int position) {
        holder.wordView.setText(words.get(position));
        // Both branches set background and colour, so a recycled row never keeps the other state's
        // styling.
        if (position == selectedPosition) {
            holder.wordView.setBackgroundResource(R.drawable.common_words_sel);
            holder.wordView.setTextColor(Color.parseColor("#ffc45c"));
        } else {
            holder.wordView.setBackgroundResource(R.drawable.common_words_nor);
            holder.wordView.setTextColor(Color.parseColor("#666666"));
        }

        // The handler captures the position it was bound with; the full rebind after each tap
        // rebinds rows with their current positions.
        holder.wordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updated before notifyDataSetChanged so the rebind paints the new row as selected
                // and the previous one as normal.
                selectedPosition = position;
                listener.onWordSelected(position, words.get(position));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public void setWords(List<String> words) {
        // selectedPosition is not reset here, so after replacing the words the same index stays
        // highlighted in the new list.
        this.words = words;
        notifyDataSetChanged();
    }

    public void setListener(OnWordSelectedListener listener) {
        this.listener = listener;
    }


    class CommonWordViewHolder extends RecyclerView.ViewHolder {

        private TextView wordView;

        public CommonWordViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.tv_common_words);
        }
    }


}
