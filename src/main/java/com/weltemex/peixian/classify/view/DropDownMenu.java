/*
 * Builds a vertical layout: a tab strip, an underline and a frame. setDropDownMenu fills the strip
 * with tabs and stacks three things in the frame, in this order: the content, a mask and a frame
 * of pop-ups. current_tab_position ties tabs to pop-ups by shared index: switchMenu shows the
 * matching pop-up child and marks the position, and closeMenu hides everything and resets the
 * position to -1.
 */
package com.weltemex.peixian.classify.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单: a row of tabs over the page's content. A tap on a tab drops its pop-up view over the
 * dimmed content; a tap on the same tab, or on the dimmed part, closes it. Colours, text size and
 * tab icons come from the R.styleable.DropDownMenu attributes.
 */
public class DropDownMenu extends LinearLayout {
	/**
	 * Tabs and 1 px dividers alternate in this strip, so its child indices do not match tab
	 * indices; the tabs list keeps the tab views alone.
	 */
	private LinearLayout tabMenuView;
	private FrameLayout containerView;
	/**
	 * Child i is the pop-up for tabs.get(i), and switchMenu relies on that index match.
	 */
	private FrameLayout popupMenuViews;
	private View maskView;
	private List<TextView> tabs = new ArrayList<TextView>();
	/** The tab whose pop-up is open, -1 when none is. */
	private int current_tab_position = -1;

	private int dividerColor;
	private int textSelectedColor;
	private int textUnselectedColor;
	private int maskColor;
	private float menuTextSize;
	private int menuSelectedIcon;
	private int menuUnselectedIcon;

	public DropDownMenu(Context context) {
		this(context, null);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Every attribute is read once here. Colours fall back to app colours, the text size to
		// 14sp, and the icons to 0, which setCompoundDrawablesWithIntrinsicBounds treats as no
		// drawable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
		int underlineColor = a.getColor(R.styleable.DropDownMenu_ddunderlineColor, getResources().getColor(R.color.line_gray));
		dividerColor = a.getColor(R.styleable.DropDownMenu_dddividerColor, getResources().getColor(R.color.divide_line));
		textSelectedColor = a.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, getResources().getColor(R.color.theme_color));
		textUnselectedColor = a.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, getResources().getColor(R.color.drop_down_unselected));
		int menuBackgroundColor = a.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, getResources().getColor(R.color.white));
		maskColor = a.getColor(R.styleable.DropDownMenu_ddmaskColor, getResources().getColor(R.color.mask_color));
		menuTextSize = a.getDimension(R.styleable.DropDownMenu_ddmenuTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		menuSelectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, 0);
		menuUnselectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, 0);
		// Recycled after the last read; the TypedArray must not be read after this.
		a.recycle();

		tabMenuView = new LinearLayout(context);
		tabMenuView.setOrientation(HORIZONTAL);
		tabMenuView.setBackgroundColor(menuBackgroundColor);
		// The strip is 44 dp tall, while the underline below it is exactly 1 px, not 1 dp.
		addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
		View underLine = new View(context);
		underLine.setBackgroundColor(underlineColor);
		addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		containerView = new FrameLayout(context);
		addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * One tab per text, popupViews in the same order; contentView is the page under the menu.
	 */
	public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
		// The two lists must pair one to one; a mismatch throws before any view is added.
		if (tabTexts.size() != popupViews.size()) {
			throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
		}
		for (int i = 0; i < tabTexts.size(); i++) {
			// The second argument puts a divider after every tab except the last; e.g. three tabs
			// give tab, divider, tab, divider, tab.
			addTab(tabTexts.get(i), i < tabTexts.size() - 1);
		}
		// Index 0 puts the content at the bottom of the frame's z-order, under the mask (1) and
		// the pop-ups (2), so an open pop-up draws over the dimmed content.
		containerView.addView(contentView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		maskView = new View(getContext());
		maskView.setBackgroundColor(maskColor);
		// Taps on the mask close the menu, and a clickable mask also keeps taps from reaching the
		// content while the menu is open.
		maskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		maskView.setVisibility(GONE);
		containerView.addView(maskView, 1, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		popupMenuViews = new FrameLayout(getContext());
		popupMenuViews.setVisibility(GONE);
		// WRAP_CONTENT height lets the pop-up frame take only the open pop-up's height, which
		// leaves the mask visible below it.
		containerView.addView(popupMenuViews, 2, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		for (View popupView : popupViews) {
			// Every pop-up starts hidden; switchMenu makes exactly one visible.
			popupView.setVisibility(GONE);
			popupMenuViews.addView(popupView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void addTab(String text, boolean divider) {
		final TextView tab = new TextView(getContext());
		tab.setSingleLine();
		tab.setGravity(Gravity.CENTER);
		// menuTextSize is already in pixels from getDimension, so it is set as PX to avoid scaling
		// it a second time.
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
		tab.setText(text);
		showTab(tab, false);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMenu(tab);
			}
		});
		// Width 0 with weight 1 shares the strip equally among the tabs, while the dividers keep
		// their 1 px.
		tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		tabs.add(tab);
		if (divider) {
			View view = new View(getContext());
			LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
			// 10 dp margins keep the divider off the edges of the 44 dp strip, leaving it 24 dp
			// tall.
			params.topMargin = dp(10);
			params.bottomMargin = dp(10);
			view.setBackgroundColor(dividerColor);
			tabMenuView.addView(view, params);
		}
	}

	/**
	 * Sets the text of the tab whose pop-up is open.
	 */
	public void setTabText(String text) {
		// Does nothing while the menu is closed, so it has to run before closeMenu clears the
		// position.
		if (current_tab_position != -1) {
			tabs.get(current_tab_position).setText(text);
		}
	}

	public void closeMenu() {
		// Closing when nothing is open returns at once, so repeated calls do nothing.
		if (current_tab_position == -1) {
			return;
		}
		showTab(tabs.get(current_tab_position), false);
		popupMenuViews.setVisibility(GONE);
		popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
		maskView.setVisibility(GONE);
		maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
		// Reset last, after the tab at the old position has been redrawn as unselected.
		current_tab_position = -1;
	}

	private void switchMenu(TextView target) {
		// Tapping the open tab closes the menu; with nothing open the index is never -1, so the
		// tap falls through and opens a pop-up.
		if (tabs.indexOf(target) == current_tab_position) {
			closeMenu();
			return;
		}
		// The frame and the mask animate in only when opening from closed; moving between tabs
		// just swaps the visible pop-up.
		if (current_tab_position == -1) {
			popupMenuViews.setVisibility(VISIBLE);
			popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
			maskView.setVisibility(VISIBLE);
			maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
		}
		// One pass redraws every tab and pop-up, so only the tapped one ends up selected and
		// visible; e.g. going from tab 0 to tab 2 turns off tab 0 and pop-up 0 and sets the
		// position to 2.
		for (int i = 0; i < tabs.size(); i++) {
			boolean open = tabs.get(i) == target;
			showTab(tabs.get(i), open);
			popupMenuViews.getChildAt(i).setVisibility(open ? VISIBLE : GONE);
			if (open) {
				current_tab_position = i;
			}
		}
	}

	private void showTab(TextView tab, boolean open) {
		tab.setTextColor(open ? textSelectedColor : textUnselectedColor);
		// The icon sits to the right of the text; with no icon attribute the id is 0 and nothing
		// is drawn.
		tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, open ? menuSelectedIcon : menuUnselectedIcon, 0);
	}

	private int dp(float value) {
		// Truncates rather than rounds; e.g. 10 dp at density 1.75 gives 17 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
