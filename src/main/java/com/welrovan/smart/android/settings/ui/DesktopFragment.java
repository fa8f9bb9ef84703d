/*
 * Builds the desktop settings screen: it binds each option checkbox to a value in AppSettings or
 * ThemeSettings and mirrors each choice on a small preview made of two BubbleTextView icons, a
 * search bar view and a GridSizeView. Every row container sends its click to onClick, which
 * toggles the matching checkbox, so the checkbox's change listener is the single place where a
 * value is saved. Grid size is edited in a dialog whose two pickers write into mCustomGridRows and
 * mCustomGridColumns; only the dialog's dismiss listener persists them, updates the shared
 * DeviceProfile and refreshes the preview. Most changes set Launcher.mShouldRestart, but the lock
 * option does not.
 */
package com.welrovan.smart.android.settings.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welrovan.smart.android.AllAppsList;
import com.welrovan.smart.android.AppInfo;
import com.welrovan.smart.android.BubbleTextView;
import com.welrovan.smart.android.DeviceProfile;
import com.welrovan.smart.android.IconCache;
import com.welrovan.smart.android.Launcher;
import com.welrovan.smart.android.LauncherAppState;
import com.welrovan.smart.android.R;
import com.welrovan.smart.android.ShortcutInfo;
import com.welrovan.smart.android.diy.Tool;
import com.welrovan.smart.android.settings.AppSettings;
import com.welrovan.smart.android.settings.ThemeSettings;

import java.util.List;

public class DesktopFragment extends BaseSettingFragment implements View.OnClickListener {

	private CheckBox mCbLabel;
	private CheckBox mCbShowSearch;
	private BubbleTextView icon1;
	private BubbleTextView icon2;
	private GridSizeView mGridSize;

	/**
	 * Together these bound the grid pickers: each runs from its base count minus GRID_SIZE_MIN,
	 * never below MIN_DYNAMIC_GRID_ROWS or MIN_DYNAMIC_GRID_COLUMNS, up to the base count plus
	 * GRID_SIZE_MAX.
	 */
	public static final int GRID_SIZE_MIN = 1;

	public static final int GRID_SIZE_MAX = 2;

	public static final int MIN_DYNAMIC_GRID_COLUMNS = 3;

	public static final int MIN_DYNAMIC_GRID_ROWS = 3;
	/**
	 * Working grid size for the dialog, seeded from the DeviceProfile in onViewCreated, changed by
	 * the picker listener or by Reset, and saved only when the dialog is dismissed.
	 */
	private int mCustomGridRows;
	private int mCustomGridColumns;
	private CheckBox mCbLabelShadow;
	private CheckBox mCbLockDesktop;
	private CheckBox mCbShowBooster;
	private TextView tvSubGridsize;
	private View linShadow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_desktop, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.setting_title_desktop);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final View search = view.findViewById(R.id.im_search);
		mCbLabel = view.findViewById(R.id.cb_desktop__show_label);
		mCbShowSearch = view
				.findViewById(R.id.cb_desktop_showsearch);
		mCbShowBooster = view
				.findViewById(R.id.cb_desktop_showbooster);
		mCbLockDesktop = view
				.findViewById(R.id.cb_desktop_lockdesktop);
		mCbLabelShadow = view.findViewById(R.id.cb_desktop__shadow);
		mGridSize = view.findViewById(R.id.gridsizeView);
		tvSubGridsize = view.findViewById(R.id.tv_sub_gridsize);
		icon1 = view.findViewById(R.id.icon1);
		icon2 = view.findViewById(R.id.icon2);
		linShadow = view.findViewById(R.id.lin_desktop__shadow);
		view.findViewById(R.id.lin_desktop_gridsize).setOnClickListener(this);
		view.findViewById(R.id.lin_desktop_showsearch)
				.setOnClickListener(this);
		view.findViewById(R.id.lin_desktop__show_label).setOnClickListener(
				this);
		view.findViewById(R.id.lin_desktop_showbooster).setOnClickListener(
				this);
		view.findViewById(R.id.lin_desktop__lockdesktop).setOnClickListener(
				this);
		linShadow.setOnClickListener(this);

		DeviceProfile deviceProfile = LauncherAppState.getInstance(
				getActivity().getApplicationContext()).getDynamicGrid()
				.getDeviceProfile();
		// The casts drop any fractional part of the profile's counts.
		final int rows = (int) deviceProfile.numRows;
		final int columns = (int) deviceProfile.numColumns;

		mCustomGridRows = rows;
		mCustomGridColumns = columns;

		// Rows come first in the subtitle, so 5 rows and 4 columns show as "5X4".
		tvSubGridsize.setText(mCustomGridRows + "X" + mCustomGridColumns);
		mGridSize.setMetrics(rows, columns);

		final View image = view.findViewById(R.id.image2);
		// Posting defers this until after layout, when image has a real width; at w = 300 px on a
		// density-2 screen the grid preview becomes 290 px wide and the search bar 280 px.
		image.post(new Runnable() {
			public void run() {
				final int w = image.getWidth();
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGridSize
						.getLayoutParams();
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				layoutParams.width = w - Tool.dp2px(5, search.getContext());
				mGridSize.setLayoutParams(layoutParams);

				layoutParams = (FrameLayout.LayoutParams) search
						.getLayoutParams();
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				layoutParams.width = w - Tool.dp2px(10, search.getContext());
				search.setLayoutParams(layoutParams);
			}
		});

		IconCache iconCache = LauncherAppState.getInstance(
				getActivity().getApplicationContext()).getIconCache();
		// Real icons and labels for the preview come from two activities of this package, resolved
		// through the shared IconCache.
		ComponentName componentName1 = new ComponentName(getActivity(),
				ThemesActivity.class);
		ShortcutInfo shortcutInfo1 = new ShortcutInfo(new AppInfo(
				getActivity().getPackageManager(), componentName1, iconCache,
				null));
		ComponentName componentName2 = new ComponentName(getActivity(),
				SettingsActivity.class);
		ShortcutInfo shortcutInfo2 = new ShortcutInfo(new AppInfo(
				getActivity().getPackageManager(), componentName2, iconCache,
				null));
		icon1.applyFromShortcutInfo(shortcutInfo1, iconCache);
		icon2.applyFromShortcutInfo(shortcutInfo2, iconCache);
		// Clearing the listener first means the initial setChecked cannot run a handler that would
		// write the value back and set the restart flag.
		mCbLabel.setOnCheckedChangeListener(null);
		mCbLabel.setChecked(AppSettings.get().isDesktopShowLabel());
		icon1.setTextVisibility(mCbLabel.isChecked());
		icon2.setTextVisibility(mCbLabel.isChecked());
		// The shadow row and checkbox are usable only while labels are shown; the label listener
		// below keeps them in step.
		linShadow.setEnabled(mCbLabel.isChecked());
		mCbLabelShadow.setEnabled(mCbLabel.isChecked());
		mCbLabel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				AppSettings.get().setDesktopShowLabel(checked);
				icon1.setTextVisibility(checked);
				icon2.setTextVisibility(checked);
				linShadow.setEnabled(checked);
				mCbLabelShadow.setEnabled(checked);
				Launcher.mShouldRestart = true;
			}
		});
		mCbShowSearch.setOnCheckedChangeListener(null);
		mCbShowSearch.setChecked(AppSettings.get().getSearchBarEnable());
		// INVISIBLE rather than GONE keeps the search bar's space, so the preview layout does not
		// shift when it is toggled.
		search.setVisibility(mCbShowSearch.isChecked() ? View.VISIBLE
				: View.INVISIBLE);
		mCbShowSearch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				AppSettings.get().setSeachBarEnabled(checked);
				search.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
				Launcher.mShouldRestart = true;
			}
		});
		mCbShowBooster.setOnCheckedChangeListener(null);
		mCbShowBooster.setChecked(AppSettings.get().canAddBooster());
		mCbShowBooster
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view,
							boolean checked) {
						AppSettings.get().setDesktopBooster(checked);
						Launcher.mShouldRestart = true;
					}
				});
		mCbLockDesktop.setOnCheckedChangeListener(null);
		mCbLockDesktop.setChecked(AppSettings.get().isDesktopLocked());
		mCbLockDesktop
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view,
							boolean checked) {
						// The lock setting is saved without setting Launcher.mShouldRestart,
						// unlike the other options here.
						AppSettings.get().setLockDesktop(checked);
					}
				});
		mCbLabelShadow.setOnCheckedChangeListener(null);
		// Unlike the other options, shadow state is read from and written to ThemeSettings.
		boolean shadowEnable = ThemeSettings.get().isShadowWorkspaceDrawer();
		mCbLabelShadow.setChecked(shadowEnable);
		icon1.setShadowsEnabled(shadowEnable);
		icon2.setShadowsEnabled(shadowEnable);
		mCbLabelShadow
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view,
							boolean checked) {
						ThemeSettings.get().setShadowWorkspaceDrawer(checked);
						icon1.setShadowsEnabled(checked);
						icon2.setShadowsEnabled(checked);
						Launcher.mShouldRestart = true;
					}
				});
	}

	/**
	 * Returns the first activity AllAppsList finds for pkgName, or null when that list is empty;
	 * the loop always returns on its first element.
	 */
	public ResolveInfo getAppInfo(String pkgName) {
		List<ResolveInfo> apps = AllAppsList.findActivitiesForPackage(
				getActivity(), pkgName);

		if (apps.size() > 0) {
			for (ResolveInfo app : apps) {
				return app;
			}
		} else {
			return null;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Each row toggles its own checkbox, which fires that checkbox's change listener, so a tap
		// on the row and a tap on the box save the same way. Rows disabled with setEnabled(false)
		// deliver no click.
		switch (v.getId()) {
		case R.id.lin_desktop__lockdesktop:
			mCbLockDesktop.toggle();
			break;
		case R.id.lin_desktop__shadow:
			mCbLabelShadow.toggle();
			break;
		case R.id.lin_desktop_gridsize:
			showNumberPicker();
			break;
		case R.id.lin_desktop_showbooster:
			mCbShowBooster.toggle();
			break;
		case R.id.lin_desktop_showsearch:
			mCbShowSearch.toggle();
			break;
		case R.id.lin_desktop__show_label:
			mCbLabel.toggle();
			break;
		}
	}

	/**
	 * Opens the grid size dialog; picker changes update only the working fields, and the dismiss
	 * listener applies them.
	 */
	private void showNumberPicker() {
		final DeviceProfile dp = LauncherAppState.getInstance(
				getActivity().getApplicationContext()).getDynamicGrid()
				.getDeviceProfile();
		// Picker bounds come from the base counts, not the current ones, so repeated edits cannot
		// push the range further.
		final int baseRows = (int) dp.mBaseNumRows;
		final int baseColumns = (int) dp.mBaseNumColumns;
		View numberPickerView = getActivity().getLayoutInflater().inflate(
				R.layout.custom_grid_size_dialog, null);

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.desktop_title_gridSize)
				.setView(numberPickerView)
				.setPositiveButton("Confirm",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirm only dismisses: the pickers have already written their
								// values into the working fields, and onDismiss saves them.
								if (dialog != null)
									dialog.dismiss();
							}
						})
				.setNegativeButton("Reset",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Reset puts the base counts into the working fields; the dismiss
								// that follows saves them, so the pickers themselves need no
								// update.
								mCustomGridRows = (int) dp.mBaseNumRows;
								mCustomGridColumns = (int) dp.mBaseNumColumns;
								if (dialog != null)
									dialog.dismiss();
							}
						}).create();

		final NumberPicker rowsPicker = numberPickerView
				.findViewById(R.id.custom_rows);
		final NumberPicker colsPicker = numberPickerView
				.findViewById(R.id.custom_columns);

		// With 5 base rows the range is 4 to 7; with 3 base rows it is 3 to 5, because the lower
		// bound stops at MIN_DYNAMIC_GRID_ROWS.
		rowsPicker.setMinValue(Math
				.max(MIN_DYNAMIC_GRID_ROWS, baseRows - GRID_SIZE_MIN));
		rowsPicker.setMaxValue(baseRows + GRID_SIZE_MAX);
		rowsPicker.setValue(mCustomGridRows);
		// Without wrapping, scrolling stops at the bounds instead of jumping from max back to min.
		rowsPicker.setWrapSelectorWheel(false);
		rowsPicker.setOnValueChangedListener(listener);
		// Blocking descendant focus keeps the picker's text field from taking focus, so values are
		// chosen by scrolling rather than typed.
		rowsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		colsPicker.setMinValue(Math.max(MIN_DYNAMIC_GRID_COLUMNS, baseColumns
				- GRID_SIZE_MIN));
		colsPicker.setMaxValue(baseColumns + GRID_SIZE_MAX);
		colsPicker.setValue(mCustomGridColumns);
		colsPicker.setWrapSelectorWheel(false);
		colsPicker.setOnValueChangedListener(listener);
		colsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Every dismissal, whether by Confirm, Reset or back, saves whatever the working fields
		// hold at that moment.
		alertDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mGridSize.setMetrics(mCustomGridRows, mCustomGridColumns);
				tvSubGridsize.setText(mCustomGridRows + "X"
						+ mCustomGridColumns);
				AppSettings.get().setDesktopRowCount(mCustomGridRows);
				AppSettings.get().setDesktopColumnCount(mCustomGridColumns);
				// Writing into the shared DeviceProfile means the next onViewCreated reads the new
				// counts as its starting values.
				dp.numColumns = mCustomGridColumns;
				dp.numRows = mCustomGridRows;
				Launcher.mShouldRestart = true;
			}
		});
		alertDialog.show();
	}

	/**
	 * Shared by both pickers and told apart by view id; it changes only the working fields and
	 * saves nothing itself.
	 */
	private NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker view, int oldVal, int newVal) {
			if (view.getId() == R.id.custom_rows) {
				mCustomGridRows = newVal;
			} else if (view.getId() == R.id.custom_columns) {
				mCustomGridColumns = newVal;
			}
		}
	};
}
