/*
 * Drives one period row of the weekly choice grid: seven day columns, each with a checkbox.
 * bindChoices sets which columns are shown and checked and labels the row by period. Taps on a
 * shown column report the column index and a zero-based period to the OnChoiceListener. onClick
 * reads the flags and period that bindChoices stored, so bindChoices must run before any tap.
 */
package com.sellarel.service.holder;

import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sellarel.service.databinding.FaceTimeContentItemBinding;

import java.util.ArrayList;
import java.util.List;

public class PeriodViewHolder extends ChoiceViewHolder implements View.OnClickListener {

    private FaceTimeContentItemBinding binding;
    private boolean[] checkedFlags;
    /**
     * Stored by bindChoices and read by onClick to ignore taps on hidden columns.
     */
    private boolean[] visibleFlags;
    private List<LinearLayout> dayLayouts = new ArrayList<>();
    private List<CheckBox> dayCheckBoxes = new ArrayList<>();
    /**
     * One-based period as given to bindChoices; onClick reports it minus one.
     */
    int period;

    public PeriodViewHolder(View itemView, OnChoiceListener listener) {
        super(itemView, listener);
        binding = DataBindingUtil.bind(itemView);
        // Both lists are filled in column order, so index i in each list is day column i, from 0
        // to 6.
        dayLayouts.add(binding.linearLayout1);
        dayLayouts.add(binding.linearLayout2);
        dayLayouts.add(binding.linearLayout3);
        dayLayouts.add(binding.linearLayout4);
        dayLayouts.add(binding.linearLayout5);
        dayLayouts.add(binding.linearLayout6);
        dayLayouts.add(binding.linearLayout7);
        dayCheckBoxes.add(binding.checkBox1);
        dayCheckBoxes.add(binding.checkBox2);
        dayCheckBoxes.add(binding.checkBox3);
        dayCheckBoxes.add(binding.checkBox4);
        dayCheckBoxes.add(binding.checkBox5);
        dayCheckBoxes.add(binding.checkBox6);
        dayCheckBoxes.add(binding.checkBox7);
        // All seven columns share this holder as their listener; onClick tells them apart by
        // comparing view identity.
        binding.linearLayout1.setOnClickListener(this);
        binding.linearLayout2.setOnClickListener(this);
        binding.linearLayout3.setOnClickListener(this);
        binding.linearLayout4.setOnClickListener(this);
        binding.linearLayout5.setOnClickListener(this);
        binding.linearLayout6.setOnClickListener(this);
        binding.linearLayout7.setOnClickListener(this);
    }

    @Override
    public void bindChoices(boolean[] visibles, boolean[] checks, int period) {
        // Arrays are kept by reference, so later changes the caller makes to them are what onClick
        // sees.
        checkedFlags = checks;
        visibleFlags = visibles;
        this.period = period;
        // visibles may have at most seven entries, or get(i) throws IndexOutOfBoundsException. A
        // shorter array leaves the remaining checkboxes as previously bound.
        for (int i = 0; i < visibles.length; i++) {
            if (visibles[i]) {
                dayCheckBoxes.get(i).setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the column's space, so the seven columns stay
                // aligned with the date header.
                dayCheckBoxes.get(i).setVisibility(View.INVISIBLE);
            }
        }
        for (int i = 0; i < checks.length; i++) {
            // Unlike the visibility loop, extra check entries beyond seven are ignored.
            if (i < dayCheckBoxes.size()) {
                dayCheckBoxes.get(i).setChecked(checks[i]);
            }
        }
        // Periods 1, 2 and 3 set the morning, afternoon and evening labels. Any other value leaves
        // the label from the row's previous binding.
        switch (period) {
            case 1: // 上午
                binding.textView.setText("上午");
                break;
            case 2: // 下午
                binding.textView.setText("下午");
                break;
            case 3:
                binding.textView.setText("晚上");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With period 2, tapping the third column calls onChoiceSelected(2, 1). A tap on an
        // invisible column does nothing, and the checkbox is not toggled here.
        if (listener != null) {
            if (v == binding.linearLayout1 && visibleFlags[0]) {
                listener.onChoiceSelected(0, period - 1);
            } else if (v == binding.linearLayout2 && visibleFlags[1]) {
                listener.onChoiceSelected(1, period - 1);
            } else if (v == binding.linearLayout3 && visibleFlags[2]) {
                listener.onChoiceSelected(2, period - 1);
            } else if (v == binding.linearLayout4 && visibleFlags[3]) {
                listener.onChoiceSelected(3, period - 1);
            } else if (v == binding.linearLayout5 && visibleFlags[4]) {
                listener.onChoiceSelected(4, period - 1);
            } else if (v == binding.linearLayout6 && visibleFlags[5]) {
                listener.onChoiceSelected(5, period - 1);
            } else if (v == binding.linearLayout7 && visibleFlags[6]) {
                listener.onChoiceSelected(6, period - 1);
            }
        }
    }
}
