/*
 * Puts an inflated picker layout straight into the activity's content frame rather than a window:
 * show adds it and dismiss removes it. Two NumberPickers display String.valueOf of each item.
 * setPicker loads both wheels, and the first wheel's change listener reloads the second when
 * linkage is on. Submit reads both wheel values, closes the picker and reports only positions that
 * point at real items. The context must be an Activity, since the constructor casts it.
 */
package com.weltemex.peixian.classify.view.pickview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.weltemex.peixian.classify.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件选择器: two wheels at the bottom of the screen over a dimmed page, the first (e.g. county)
 * choosing what the second (its towns) shows. 确定 hands the chosen positions to the listener,
 * 取消 (or, when cancelable, a tap on the dimmed page) just closes it.
 */
public class OptionsPickerView<T> {
	private ViewGroup decorView;
	private View rootView;
	private NumberPicker wheelOptions1;
	private NumberPicker wheelOptions2;
	private ArrayList<T> options1Items;
	private ArrayList<ArrayList<T>> options2Items;
	private boolean linkage;
	private boolean cyclic;
	private boolean cancelable;
	private OnOptionsSelectListener optionsSelectListener;

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	public OptionsPickerView(Context context) {
		// android.R.id.content is the frame that holds the activity's layout, so the picker covers
		// the whole page.
		decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a parent for its layout params but not attached; show attaches it.
		rootView = inflater.inflate(R.layout.layout_basepickerview, decorView, false);
		ViewGroup contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
		inflater.inflate(R.layout.pickerview_options, contentContainer, true);
		wheelOptions1 = (NumberPicker) rootView.findViewById(R.id.options1);
		wheelOptions2 = (NumberPicker) rootView.findViewById(R.id.options2);
		// Blocking focus keeps the wheel's text field from taking focus and opening the soft
		// keyboard.
		wheelOptions1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheelOptions2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheelOptions1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (linkage) {
					// The second wheel goes back to its first item whenever the first wheel moves.
					setItems(wheelOptions2, secondItems(newVal));
				}
			}
		});
		rootView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read before dismiss; they are indices into the lists.
				int option1 = wheelOptions1.getValue();
				int option2 = wheelOptions2.getValue();
				dismiss();
				// Nothing to choose (the lists have not come yet, or a county without towns).
				List<T> second = secondItems(option1);
				// A wheel with no items still shows one blank entry at 0, so the positions are
				// checked against the real sizes; e.g. an empty town list has size 0, and no
				// callback is made.
				if (optionsSelectListener != null && option1 < size(options1Items) && option2 < size(second)) {
					// The third option is always 0, as there is no third wheel.
					optionsSelectListener.onOptionsSelect(option1, option2, 0);
				}
			}
		});
		rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelable) {
					dismiss();
				}
			}
		});
	}

	/**
	 * options2Items.get(i) is what the second wheel offers for options1Items.get(i) when linkage
	 * is on; without it the second wheel keeps the first list.
	 */
	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.linkage = linkage;
		setItems(wheelOptions1, options1Items);
		// The second wheel starts with the list for the first item, or with list 0 when linkage is
		// off.
		setItems(wheelOptions2, secondItems(0));
	}

	/**
	 * Whether a wheel goes round from its last item to its first.
	 */
	public void setCyclic(boolean cyclic) {
		// Stored so setItems can apply it again; NumberPicker turns wrapping off by itself when
		// there are fewer items than its wheel shows.
		this.cyclic = cyclic;
		wheelOptions1.setWrapSelectorWheel(cyclic);
		wheelOptions2.setWrapSelectorWheel(cyclic);
	}

	/**
	 * Whether a tap on the dimmed page closes the picker.
	 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	public void show() {
		// Adding only while unattached makes a second show do nothing, instead of throwing for a
		// view that already has a parent.
		if (rootView.getParent() == null) {
			decorView.addView(rootView);
		}
	}

	private void dismiss() {
		// Removing a view that is not attached does nothing, so repeated closes do nothing.
		decorView.removeView(rootView);
	}

	private List<T> secondItems(int option1) {
		// Without linkage every first item shares list 0; e.g. option1 = 5 still reads
		// options2Items.get(0).
		int index = linkage ? option1 : 0;
		// Null when no lists are set or the index has no entry; size and setItems treat null as
		// empty.
		if (options2Items == null || index >= options2Items.size()) {
			return null;
		}
		return options2Items.get(index);
	}

	private int size(List<T> items) {
		return items == null ? 0 : items.size();
	}

	private void setItems(NumberPicker wheel, List<T> items) {
		int count = size(items);
		// At least one name, so the range is never empty; an empty list shows a single blank
		// entry.
		String[] names = new String[Math.max(1, count)];
		// The blank stays only when there are no items; otherwise the loop overwrites it.
		names[0] = "";
		for (int i = 0; i < count; i++) {
			names[i] = String.valueOf(items.get(i));
		}
		// Displayed values are cleared before the range changes, because NumberPicker fails when
		// the current array is shorter than the new range.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(names.length - 1);
		wheel.setDisplayedValues(names);
		// Every reload starts at the first item.
		wheel.setValue(0);
		// Applied again after the range changes, because wrapping depends on the number of items.
		wheel.setWrapSelectorWheel(cyclic);
	}
}
