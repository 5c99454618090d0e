/*
 * Builds and shows modal number-picking dialogs with one, two or three wheels, a title and a
 * caption, and reports the user's choice through PickerCallback. Each static show method inflates
 * a layout and creates a fresh NumberPickerDialog whose fields hold only that dialog's views. The
 * button listeners capture that holder and read its fields when pressed. On Honeycomb and later
 * the framework android.widget.NumberPicker is used; below that, the package's own NumberPicker
 * comes from a backport layout, and the same SDK check is repeated at confirm time so the reads
 * match the fields that were filled. Confirm passes onConfirm an Integer, a String or a Double
 * depending on the method, cancel calls onCancel, and the linked variants add change listeners
 * that clamp the first two wheels against limit pairs.
 */
package com.sellarel.component.numberpicker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.component.DialogColors;
import com.sellarel.component.R;

import java.text.NumberFormat;

/**
 * 封装数值选择对话框
 */
@SuppressLint("NewApi")
public final class NumberPickerDialog {
    /**
     * Framework wheel for the single and decimal dialogs on Honeycomb and later; it stays null on
     * older systems, where backportPicker is filled instead.
     */
    android.widget.NumberPicker numberPicker;
    /**
     * Caption view found by id tv_right in every layout used here; each show method sets its text
     * from rightTv after inflating.
     */
    private TextView rightText;
    /**
     * Filled only below Honeycomb by the single and decimal dialogs; currentValue reads it in that
     * case.
     */
    private NumberPicker backportPicker; // 低版本使用的控件

	/* 多区间直接操作的View对象 */
    android.widget.NumberPicker leftPicker = null;
    /**
     * Second framework wheel of the two- and three-wheel dialogs; on confirm its value counts as
     * tenths, so 7 here adds 0.7 to the left value.
     */
    android.widget.NumberPicker rightPicker = null;
    /**
     * Third wheel, set only by showTriplePicker; on confirm its value counts as hundredths, and no
     * listener links it to the other wheels.
     */
    android.widget.NumberPicker endPicker = null;
    /**
     * These backport wheels are filled only below Honeycomb; the confirm handlers choose which set
     * to read with the same SDK check used when filling them.
     */
    NumberPicker backportLeft = null; // 标准左侧
    NumberPicker backportRight = null; // 标准右侧
    NumberPicker backportEnd = null; // 标准右侧(最后一级)

    /**
     * 显示一个数值
     *
     * @param value         当前值
     * @param minValue      最小值
     * @param maxValue      最大值
     * @param title         控件上边的描述
     * @param rightTv       控制底部的描述
     */
    public static void showSinglePicker(Context context, int value, int minValue, int maxValue, String title, String rightTv,
                                        final PickerCallback pickerCallback) {
        // Without a context nothing is shown, and neither callback ever fires.
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new holder for each dialog; the anonymous listeners capture it, so its fields stay
        // tied to this dialog's views.
        final NumberPickerDialog holder = new NumberPickerDialog();
        // The framework NumberPicker needs API 11, so older devices get the backport layout and
        // the package's own widget.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view = inflater.inflate(R.layout.dialog_number_picker, null);
            holder.numberPicker = (android.widget.NumberPicker) view.findViewById(R.id.num_picker);
            holder.numberPicker.setMinValue(minValue);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            holder.numberPicker.setMaxValue(maxValue);
            holder.numberPicker.setFocusable(true);
            holder.numberPicker.setFocusableInTouchMode(true);
            // The current value is set only after min and max, so it is placed within this
            // dialog's bounds rather than the widget's default range.
            holder.numberPicker.setValue(value);
        } else {
            view = inflater.inflate(R.layout.dialog_number_picker_backport, null);
            holder.backportPicker = (NumberPicker) view.findViewById(R.id.backport_numberpicker);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            // The backport widget takes both bounds in one call before setCurrent places the start
            // value.
            holder.backportPicker.setRange(minValue, maxValue);
            holder.backportPicker.setFocusable(true);
            holder.backportPicker.setFocusableInTouchMode(true);
            holder.backportPicker.setCurrent(value);
        }
        // Every layout has a tv_right view, so this runs the same way for both branches.
        holder.rightText.setText(rightTv);
        builder.setView(view)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the wheel's int, boxed as an Integer by currentValue.
                        pickerCallback.onConfirm(holder.currentValue());
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickerCallback.onCancel();
                    }
                }).setTitle(title);
        AlertDialog alertDialog = builder.create();
        // Touching outside does not dismiss the dialog; since no cancel listener is set, a
        // back-key cancel calls neither onConfirm nor onCancel.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 显示带小数的数值
     *
     * @param value    当前值(已乘以倍数)
     * @param minValue 最小值
     * @param maxValue 最大值
     * @param title    控件上边的描述
     * @param rightTv  控制底部的描述
     * @param factor   倍数
     * @param dotNum   小数位数
     */
    public static void showDecimalPicker(Context context, int value, float minValue, float maxValue, String title, String rightTv, final float factor, final int dotNum,
                                         final PickerCallback pickerCallback) {
        if (context == null) {
            return;
        }
        // The float bounds are scaled by factor and cast to int, which truncates toward zero; with
        // factor 10, minValue 0.5 and maxValue 2.0, the wheel runs from 5 to 20.
        final int max = (int) (factor * maxValue);
        final int min = (int) (factor * minValue);
        // One label for each integer step: (20 - 5) + 1 = 16 labels in that example, with label i
        // standing for the value min + i.
        final String[] display = new String[(int) (factor * maxValue - factor * minValue) + 1];
        for (int i = 0; i < display.length; i++) {
            // Each label is its step divided back by factor and written as float text, so step 5
            // becomes "0.5" and step 20 becomes "2.0".
            display[i] = String.valueOf((float) (min + i) / factor);
            // Only a dotNum of 2 changes the text; any other count keeps the Float.toString output
            // as it is.
            switch (dotNum) {
                case 2:
                    // A four-character label gets a trailing zero: factor 100 and step 1050 give
                    // "10.5", which becomes "10.50". Labels of any other length stay unchanged.
                    if (display[i].length() == 4) { // 保证两位小数的正确性
                        display[i] = display[i].concat("0");
                    }
                    break;
            }

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final NumberPickerDialog holder = new NumberPickerDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view = inflater.inflate(R.layout.dialog_number_picker, null);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            holder.numberPicker = (android.widget.NumberPicker) view.findViewById(R.id.num_picker);
            // The wheel shows the display labels while its own value stays the scaled int, so
            // label index i lines up with value min + i.
            holder.numberPicker.setDisplayedValues(display);
            holder.numberPicker.setMinValue(min);
            holder.numberPicker.setMaxValue(max);
            // The caller's value must already be scaled: 12 for 1.2 when factor is 10.
            holder.numberPicker.setValue(value);
            holder.numberPicker.setFocusable(true);
            holder.numberPicker.setFocusableInTouchMode(true);
        } else {
            view = inflater.inflate(R.layout.dialog_number_picker_backport, null);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            holder.backportPicker = (NumberPicker) view.findViewById(R.id.backport_numberpicker);
            // The backport widget takes the bounds and the labels in one call, using the same min
            // + i pairing.
            holder.backportPicker.setRangeWithDisplayedValues(min, max, display);
            holder.backportPicker.setCurrent(value);
            holder.backportPicker.setFocusable(true);
            holder.backportPicker.setFocusableInTouchMode(true);
        }
        holder.rightText.setText(rightTv);
        builder.setView(view)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the label text rather than a number: value 12 with min 5 picks
                        // display[7], which is "1.2".
                        pickerCallback.onConfirm(display[holder.numberPicker.getValue() - min]);
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickerCallback.onCancel();
                    }
                }).setTitle(title);

        // builder.show() creates and shows the dialog in one step; unlike the other methods, no
        // Dialog is returned and the outside-touch setting is left unchanged.
        builder.show();
    }


    /**
     * 显示两个区间的数值
     *
     * @param lefValue    左部用户选择的值
     * @param lefMin      左部最小值
     * @param lefMax      左部最大值
     * @param rigValue    右部用户选择的值
     * @param rigMin      右部最小值
     * @param rigMax      右部最大值
     * @param title       控件上边的描述
     * @param rightTv     控制底部的描述
     */
    public static Dialog showDoublePicker(Context context, int lefValue, int lefMin,
                                          int lefMax, int rigValue, int rigMin, int rigMax, String title,
                                          String rightTv, final PickerCallback pickerCallback) {
        if (context == null) {
            // A null return means nothing was shown, so callers that keep the returned Dialog must
            // check for it.
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final NumberPickerDialog holder = new NumberPickerDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view = inflater.inflate(R.layout.dialog_number_two_picker, null);
            holder.leftPicker = (android.widget.NumberPicker) view.findViewById(R.id.numberpicker_left); // 左侧
            holder.rightPicker = (android.widget.NumberPicker) view.findViewById(R.id.numberpicker_right); // 右侧
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            // In this method the two wheels get independent bounds and start values, and no
            // listener ties them together.
            holder.leftPicker.setMinValue(lefMin);
            holder.leftPicker.setMaxValue(lefMax);
            holder.leftPicker.setFocusable(true);
            holder.leftPicker.setFocusableInTouchMode(true);
            holder.leftPicker.setValue(lefValue);
            holder.rightPicker.setMinValue(rigMin);
            holder.rightPicker.setMaxValue(rigMax);
            holder.rightPicker.setFocusable(true);
            holder.rightPicker.setFocusableInTouchMode(true);
            holder.rightPicker.setValue(rigValue);
        } else {
            view = inflater.inflate(R.layout.dialog_number_two_picker_backport, null);
            holder.backportLeft = (NumberPicker) view.findViewById(R.id.backport_numberpicker_left);
            holder.backportRight = (NumberPicker) view.findViewById(R.id.backport_numberpicker_right);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            // Backport wheels get the same independent ranges and start values through setRange
            // and setCurrent.
            holder.backportLeft.setRange(lefMin, lefMax);
            holder.backportLeft.setFocusable(true);
            holder.backportLeft.setFocusableInTouchMode(true);
            holder.backportLeft.setCurrent(lefValue);

            holder.backportRight.setRange(rigMin, rigMax);
            holder.backportRight.setFocusable(true);
            holder.backportRight.setFocusableInTouchMode(true);
            holder.backportRight.setCurrent(rigValue);
        }
        holder.rightText.setText(rightTv);
        builder.setView(view)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        double value;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // The right wheel adds tenths: left 3 and right 5 give 3.5. Nothing
                            // caps the right wheel at 9, so right 12 would give 4.2.
                            value = holder.leftPicker.getValue() + holder.rightPicker.getValue() * 0.1;
                        } else {
                            value = holder.backportLeft.getCurrent() + holder.backportRight.getCurrent() * 0.1;
                        }
                        // 保留一位小数后以字符串返回
                        NumberFormat format = NumberFormat.getInstance();
                        // The default-locale format keeps at most one fraction digit, so binary
                        // noise from 7 * 0.1 is rounded away and 3 + 0.7 prints "3.7". A whole
                        // result prints "3", and some locales write a comma or grouping
                        // separators.
                        format.setMaximumFractionDigits(1);
                        pickerCallback.onConfirm(format.format(value));
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickerCallback.onCancel();
                    }
                }).setTitle(title);
        // The created dialog is returned so the caller can dismiss or inspect it later.
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 显示联动两个区间的数值
     *
     * @param lefValue    左部用户选择的值
     * @param lefMin      左部最小值
     * @param lefMax      左部最大值
     * @param rigValue    右部用户选择的值
     * @param rigMin      右部最小值
     * @param rigMax      右部最大值
     * @param lowerLimit  下限，依次为左部和右部的值
     * @param upperLimit  上限，依次为左部和右部的值
     * @param title       控件上边的描述
     * @param rightTv     控制底部的描述
     */
    public static Dialog showLinkedDoublePicker(Context context, int lefValue, int lefMin,
                                                int lefMax, int rigValue, int rigMin, int rigMax, final int[] lowerLimit, final int[] upperLimit, String title,
                                                String rightTv, final PickerCallback pickerCallback) {
        if (context == null) {
            // As in showDoublePicker, null means no dialog was created.
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final NumberPickerDialog holder = new NumberPickerDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view = inflater.inflate(R.layout.dialog_number_two_picker, null);
            holder.leftPicker = (android.widget.NumberPicker) view.findViewById(R.id.numberpicker_left); // 左侧
            holder.rightPicker = (android.widget.NumberPicker) view.findViewById(R.id.numberpicker_right); // 右侧
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            holder.leftPicker.setMinValue(lefMin);
            holder.leftPicker.setMaxValue(lefMax);
            holder.leftPicker.setFocusable(true);
            holder.leftPicker.setFocusableInTouchMode(true);
            holder.leftPicker.setValue(lefValue);
            // The left-wheel listener treats each limit array as a pair, {left, right}, with the
            // left value as the major part, and keeps the combined choice within the lower and
            // upper pairs.
            holder.leftPicker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                    //限制左侧选择的值，使之不能选择低于所能承受值的区间
                    if (newVal == lowerLimit[0]) {
                        // The right wheel is raised only when the left value lands exactly on
                        // lowerLimit[0]: with lowerLimit {1, 5} and the right wheel at 3, it moves
                        // to 5.
                        if (holder.rightPicker.getValue() < lowerLimit[1])
                            holder.rightPicker.setValue(lowerLimit[1]);
                    }
                    //限制左侧选择的值，使之不能选择高于所能承受值的区间
                    if (newVal >= upperLimit[0]) {
                        // A left value at or past upperLimit[0] is pushed back to it, and then the
                        // right wheel is capped: with upperLimit {8, 2}, left scrolled to 9 and
                        // right at 6 end as 8 and 2.
                        picker.setValue(upperLimit[0]);
                        if (holder.rightPicker.getValue() > upperLimit[1])
                            holder.rightPicker.setValue(upperLimit[1]);
                    }
                }
            });

            holder.rightPicker.setMinValue(rigMin);
            holder.rightPicker.setMaxValue(rigMax);
            holder.rightPicker.setFocusable(true);
            holder.rightPicker.setFocusableInTouchMode(true);
            holder.rightPicker.setValue(rigValue);
            // The right-wheel listener checks the left wheel's current value, so the same right
            // value can be allowed or snapped depending on where the left wheel sits.
            holder.rightPicker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                    //限制右侧选择的值，使之不能选择低于所能承受值的区间
                    if (holder.leftPicker.getValue() == lowerLimit[0]) {
                        // With left at lowerLimit[0] = 1 and lowerLimit[1] = 5, choosing 4 on the
                        // right snaps back to 5.
                        if (newVal < lowerLimit[1])
                            picker.setValue(lowerLimit[1]);
                    }
                    //限制右侧选择的值，使之不能选择高于所能承受值的区间
                    if (holder.leftPicker.getValue() >= upperLimit[0]) {
                        // A right value above upperLimit[1] while left is at or past upperLimit[0]
                        // resets both wheels to the upper pair.
                        if (newVal > upperLimit[1]) {
                            holder.leftPicker.setValue(upperLimit[0]);
                            picker.setValue(upperLimit[1]);
                        }
                    }
                }
            });

        } else {
            view = inflater.inflate(R.layout.dialog_number_two_picker_backport, null);
            holder.backportLeft = (NumberPicker) view.findViewById(R.id.backport_numberpicker_left);
            holder.backportRight = (NumberPicker) view.findViewById(R.id.backport_numberpicker_right);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            holder.backportLeft.setRange(lefMin, lefMax);
            holder.backportLeft.setFocusable(true);
            holder.backportLeft.setFocusableInTouchMode(true);
            holder.backportLeft.setCurrent(lefValue);
            // The backport branch repeats the same clamping through getCurrent and setCurrent,
            // with the same lowerLimit and upperLimit arrays.
            holder.backportLeft.setOnCurrentChangedListener(new OnCurrentChangedListener() {
                @Override
                public void onCurrentChanged(NumberPicker picker, int oldVal, int newVal) {
                    if (newVal == lowerLimit[0]) {
                        if (holder.backportRight.getCurrent() < lowerLimit[1])
                            holder.backportRight.setCurrent(lowerLimit[1]);
                    }
                    if (newVal >= upperLimit[0]) {
                        picker.setCurrent(upperLimit[0]);
                        if (holder.backportRight.getCurrent() > upperLimit[1])
                            holder.backportRight.setCurrent(upperLimit[1]);
                    }
                }
            });


            holder.backportRight.setRange(rigMin, rigMax);
            holder.backportRight.setFocusable(true);
            holder.backportRight.setFocusableInTouchMode(true);
            holder.backportRight.setCurrent(rigValue);


            // Same rule as the framework right-wheel listener: the right wheel is bounded only
            // when the backport left wheel sits on a limit value.
            holder.backportRight.setOnCurrentChangedListener(new OnCurrentChangedListener() {
                @Override
                public void onCurrentChanged(NumberPicker picker, int oldVal, int newVal) {
                    if (holder.backportLeft.getCurrent() == lowerLimit[0]) {
                        if (newVal < lowerLimit[1])
                            picker.setCurrent(lowerLimit[1]);
                    }
                    if (holder.backportLeft.getCurrent() >= upperLimit[0]) {
                        if (newVal > upperLimit[1]) {
                            holder.backportLeft.setCurrent(upperLimit[0]);
                            picker.setCurrent(upperLimit[1]);
                        }
                    }

                }
            });
        }
        holder.rightText.setText(rightTv);
        builder.setView(view)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Unlike showDoublePicker, the sum goes out unformatted as a boxed
                            // Double: left 2 and right 5 send 2 + 5 * 0.1, with any binary
                            // rounding kept.
                            pickerCallback.onConfirm(holder.leftPicker.getValue() + holder.rightPicker.getValue() * 0.1);
                        } else {
                            pickerCallback.onConfirm(holder.backportLeft.getCurrent() + holder.backportRight.getCurrent() * 0.1);
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickerCallback.onCancel();
                    }
                }).setTitle(title);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }


    /**
     * 显示三个区间的数值
     *
     * @param title       控件上边的描述
     * @param rightTv     控制底部的描述
     * @param values      依次为左部、中部、末端用户选择的值
     * @param minValues   依次为左部、中部、末端的最小值
     * @param maxValues   依次为左部、中部、末端的最大值
     */
    public static Dialog showTriplePicker(Context context, String title,
                                          String rightTv, int[] values, final int[] minValues, final int[] maxValues, final PickerCallback pickerCallback) {
        if (context == null) {
            // Null means no dialog was created; all three arrays are read from index 0 to 2, so
            // each needs at least three entries.
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final NumberPickerDialog holder = new NumberPickerDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view = inflater.inflate(R.layout.dialog_number_three_picker, null);
            holder.leftPicker = (android.widget.NumberPicker) view.findViewById(R.id.numberpicker_left); // 左侧
            holder.rightPicker = (android.widget.NumberPicker) view.findViewById(R.id.numberpicker_right); // 右侧
            holder.endPicker = (android.widget.NumberPicker) view.findViewById(R.id.numberpicker_end); // 末端
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);

            holder.leftPicker.setMinValue(minValues[0]);

            holder.leftPicker.setMaxValue(maxValues[0]);

            holder.leftPicker.setFocusable(true);

            holder.leftPicker.setFocusableInTouchMode(true);

            holder.leftPicker.setValue(values[0]);

            // The clamping works as in showLinkedDoublePicker, but the limit pairs are the first
            // two entries of minValues and maxValues, so the wheel bounds also serve as the
            // combined bounds.
            holder.leftPicker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(
                        android.widget.NumberPicker picker, int oldVal,
                        int newVal) {
                    // The left wheel at its minimum raises the middle wheel to at least
                    // minValues[1].
                    if (newVal == minValues[0]) {
                        if (holder.rightPicker.getValue() < minValues[1])
                            holder.rightPicker.setValue(minValues[1]);
                    }
                    // A left value at or above maxValues[0] is held there, and the middle wheel is
                    // capped at maxValues[1].
                    if (newVal >= maxValues[0]) {
                        picker.setValue(maxValues[0]);
                        if (holder.rightPicker.getValue() > maxValues[1])
                            holder.rightPicker.setValue(maxValues[1]);
                    }
                }
            });

            holder.rightPicker.setMinValue(minValues[1]);

            holder.rightPicker.setMaxValue(maxValues[1]);

            holder.rightPicker.setFocusable(true);

            holder.rightPicker.setFocusableInTouchMode(true);

            holder.rightPicker.setValue(values[1]);

            holder.rightPicker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(
                        android.widget.NumberPicker picker, int oldVal,
                        int newVal) {
                    // With the left wheel at its minimum, a middle value below minValues[1] snaps
                    // up to it.
                    if (holder.leftPicker.getValue() == minValues[0]) {
                        if (newVal < minValues[1])
                            picker.setValue(minValues[1]);
                    }
                    if (holder.leftPicker.getValue() >= maxValues[0]) {
                        // A middle value past maxValues[1] while left is at its maximum resets
                        // both wheels to their maxima.
                        if (newVal > maxValues[1]) {
                            holder.leftPicker.setValue(maxValues[0]);
                            picker.setValue(maxValues[1]);
                        }
                    }

                }
            });

            // The end wheel has no listener; its value only supplies the hundredths on confirm.
            holder.endPicker.setMinValue(minValues[2]);

            holder.endPicker.setMaxValue(maxValues[2]);

            holder.endPicker.setFocusable(true);

            holder.endPicker.setFocusableInTouchMode(true);

            holder.endPicker.setValue(values[2]);
        } else {
            view = inflater.inflate(R.layout.dialog_number_three_picker_backport, null);
            holder.backportLeft = (NumberPicker) view.findViewById(R.id.backport_numberpicker_left);
            holder.backportRight = (NumberPicker) view.findViewById(R.id.backport_numberpicker_right);
            holder.backportEnd = (NumberPicker) view.findViewById(R.id.backport_numberpicker_end);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            holder.backportLeft.setRange(minValues[0], maxValues[0]);

            holder.backportLeft.setFocusable(true);

            holder.backportLeft.setFocusableInTouchMode(true);

            holder.backportLeft.setCurrent(values[0]);

            // Backport version of the left-wheel clamping, reading and writing through getCurrent
            // and setCurrent.
            holder.backportLeft.setOnCurrentChangedListener(new OnCurrentChangedListener() {
                @Override
                public void onCurrentChanged(NumberPicker picker, int oldVal, int newVal) {

                    if (newVal == minValues[0]) {
                        if (holder.backportRight.getCurrent() < minValues[1])
                            holder.backportRight.setCurrent(minValues[1]);
                    }
                    if (newVal >= maxValues[0]) {
                        picker.setCurrent(maxValues[0]);
                        if (holder.backportRight.getCurrent() > maxValues[1])
                            holder.backportRight.setCurrent(maxValues[1]);
                    }
                }
            });
            holder.backportRight.setRange(minValues[1], maxValues[1]);

            holder.backportRight.setFocusable(true);

            holder.backportRight.setFocusableInTouchMode(true);
            holder.backportRight.setCurrent(values[1]);

            // Backport version of the middle-wheel clamping, keyed on the backport left wheel's
            // current value.
            holder.backportRight.setOnCurrentChangedListener(new OnCurrentChangedListener() {
                @Override
                public void onCurrentChanged(NumberPicker picker, int oldVal, int newVal) {
                    if (holder.backportLeft.getCurrent() == minValues[0]) {
                        if (newVal < minValues[1])
                            picker.setCurrent(minValues[1]);
                    }
                    if (holder.backportLeft.getCurrent() >= maxValues[0]) {
                        if (newVal > maxValues[1]) {
                            holder.backportLeft.setCurrent(maxValues[0]);
                            picker.setCurrent(maxValues[1]);
                        }
                    }
                }
            });


            // Like the framework end wheel, the backport end wheel gets only a range and a start
            // value.
            holder.backportEnd.setRange(minValues[2], maxValues[2]);
            holder.backportEnd.setFocusable(true);

            holder.backportEnd.setFocusableInTouchMode(true);
            holder.backportEnd.setCurrent(values[2]);
        }
        holder.rightText.setText(rightTv);
        builder.setView(view)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Combines the wheels as units, tenths and hundredths: 2, 3 and 4 send
                            // about 2.34 as an unrounded Double, and an end value of 10 or more
                            // spills into the tenths.
                            pickerCallback.onConfirm(holder.leftPicker.getValue() + holder.rightPicker.getValue()
                                    * 0.1 + holder.endPicker.getValue() * 0.01);
                        } else {
                            pickerCallback.onConfirm(holder.backportLeft.getCurrent() + holder.backportRight.getCurrent() * 0.1 + holder.backportEnd.getCurrent() * 0.01);

                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickerCallback.onCancel();
                    }
                }).setTitle(title);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Reads whichever single wheel the same SDK check filled, so it fits only dialogs built by
     * showSinglePicker or showDecimalPicker; the int comes back boxed as an Integer.
     */
    @Deprecated
    final Object currentValue() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? numberPicker.getValue() : backportPicker.getCurrent();

    }
}
