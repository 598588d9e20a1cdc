/*
 * Shows puzzle layouts in a RecyclerView, each item a PuzzleView preview filled with the chosen
 * bitmaps, and reports a tapped layout together with its theme. refreshData swaps both lists and
 * redraws, onBindViewHolder reuses the bitmaps over the layout's areas, and the holder sets the
 * preview style once per view. The click handler reads the listener when the tap happens, so the
 * listener can be set before or after binding.
 */
package com.telvetro.huatest.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvetro.huatest.R;
import com.telvetro.huatest.view.layout.slant.NumberSlantLayout;
import com.telvetro.huatest.view.layout.straight.NumberStraightLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图布局列表, 每项用选中的照片画出布局的缩略图
 */
public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before refreshData; refreshData replaces this reference
     * rather than copying the list.
     */
    private List<PuzzleLayout> layouts = new ArrayList<>();
    /**
     * Must be non-empty whenever a bound layout has at least one area, since binding picks a
     * bitmap by an index modulo its size.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(PuzzleLayout puzzleLayout, int theme);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both lists are kept by reference, so later changes the caller makes to them show up at the
     * next bind.
     */
    public void refreshData(List<PuzzleLayout> layouts, List<Bitmap> bitmaps) {
        this.layouts = layouts;
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PuzzleLayout puzzleLayout = layouts.get(position);
        holder.puzzleView.setPuzzleLayout(puzzleLayout);
        // Bitmaps are reused in turn: with 5 areas and 2 bitmaps the pieces are bitmaps 0, 1, 0,
        // 1, 0.
        for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
            holder.puzzleView.addPiece(bitmaps.get(i % bitmaps.size()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // A layout that is neither a NumberSlantLayout nor a NumberStraightLayout is
                    // reported with theme 0.
                    int theme = 0;
                    if (puzzleLayout instanceof NumberSlantLayout)
                        theme = ((NumberSlantLayout) puzzleLayout).getTheme();
                    else if (puzzleLayout instanceof NumberStraightLayout)
                        theme = ((NumberStraightLayout) puzzleLayout).getTheme();
                    onItemClickListener.onItemClick(puzzleLayout, theme);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        PuzzleView puzzleView;

        ViewHolder(View itemView) {
            super(itemView);
            puzzleView = (PuzzleView) itemView.findViewById(R.id.pv_puzzle);
            // Previews only display: touch is off, and inner and outer lines are drawn in white at
            // size 2 for every item.
            puzzleView.setTouchEnable(false);
            puzzleView.setNeedDrawLine(true);
            puzzleView.setNeedDrawOuterLine(true);
            puzzleView.setLineSize(2);
            puzzleView.setLineColor(Color.WHITE);
        }
    }
}
