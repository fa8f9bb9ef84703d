/*
 * Builds the display settings screen, binding four checkboxes to AppSettings values and showing
 * their effect on a preview of two page views and a TextView that stands for the widget. Each row
 * sends its click to onClick, which toggles its checkbox, so the change listener saves the value.
 * The weather option depends on the widget option and is enabled only while the widget is shown.
 * Widget, weather and left-page changes set Launcher.mShouldRestart, but the 24-hour change does
 * not.
 */
package com.welrovan.smart.android.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.smart.android.Launcher;
import com.welrovan.smart.android.R;
import com.welrovan.smart.android.settings.AppSettings;

public class DisplayFragment extends BaseSettingFragment implements
		View.OnClickListener {

	private CheckBox mCbShowWeather;
	private CheckBox mCbShowWidget;
	private CheckBox mCbShowLeftPage;
	private CheckBox mCbShow24Time;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_display, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.setting_title_display);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final TextView tvTime = view
				.findViewById(R.id.tv_display_sub_show_24time);
		final View page1 = view.findViewById(R.id.page1);
		final View page2 = view.findViewById(R.id.page2);
		final TextView weather = view.findViewById(R.id.im_weather);
		// Deferred until after layout so page2 has a real height; both pages then get the same
		// width from it.
		page1.post(new Runnable() {

			@Override
			public void run() {
				int h = page2.getHeight();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) page2
						.getLayoutParams();
				// Width is height divided by 1.77, giving a portrait screen shape: a height of 354
				// px gives a width of 200 px.
				layoutParams.width = (int) (h / 1.77f);
				page2.setLayoutParams(layoutParams);

				layoutParams = (RelativeLayout.LayoutParams) page1
						.getLayoutParams();
				layoutParams.width = (int) (h / 1.77f);
				page1.setLayoutParams(layoutParams);
			}
		});
		mCbShowWeather = view
				.findViewById(R.id.cb_desktop_showweather);
		mCbShowWidget = view
				.findViewById(R.id.cb_desktop_showwidget);
		mCbShowLeftPage = view
				.findViewById(R.id.cb_desktop_show_leftpage);
		mCbShow24Time = view.findViewById(R.id.cb_desktop_show_24time);
		view.findViewById(R.id.lin_desktop_showweather).setOnClickListener(
				this);
		view.findViewById(R.id.lin_desktop_showwidget).setOnClickListener(this);
		view.findViewById(R.id.lin_desktop_show_leftpage).setOnClickListener(
				this);
		view.findViewById(R.id.lin_desktop_show_24time).setOnClickListener(this);
		// Clearing the listener before setChecked keeps the initial value from being written back
		// through a handler.
		mCbShowWidget.setOnCheckedChangeListener(null);
		mCbShowWidget.setChecked(AppSettings.get().isDesktopWidgetInfo());
		weather.setVisibility(AppSettings.get().isDesktopWidgetInfo() ? View.VISIBLE
				: View.INVISIBLE);
		mCbShowWidget.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AppSettings.get().setDesktopWidgetInfo(isChecked);
				mCbShowWeather.setEnabled(isChecked);
				weather.setVisibility(isChecked ? View.VISIBLE
						: View.INVISIBLE);
				// Disabling the row as well stops row clicks from toggling weather while the
				// widget is hidden.
				view.findViewById(R.id.lin_desktop_showweather).setEnabled(
						isChecked);
				Launcher.mShouldRestart = true;
			}
		});
		mCbShowWeather.setOnCheckedChangeListener(null);
		// Seeds the weather row's enabled state from the widget checkbox, which the widget
		// listener then keeps in step.
		mCbShowWeather.setEnabled(mCbShowWidget.isChecked());
		view.findViewById(R.id.lin_desktop_showweather).setEnabled(
				mCbShowWidget.isChecked());
		mCbShowWeather.setChecked(AppSettings.get().isDesktopWeatherInfo());
		mCbShowWeather
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view,
							boolean checked) {
						AppSettings.get().setDesktopWeatherInfo(checked);
						Launcher.mShouldRestart = true;
					}
				});
		// The left-page preview page stays in the layout as INVISIBLE, so the other page keeps its
		// position.
		mCbShowLeftPage.setChecked(AppSettings.get().isShowLeftPage());
		page1.setVisibility(!AppSettings.get().isShowLeftPage() ? View.INVISIBLE
				: View.VISIBLE);
		mCbShowLeftPage
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view,
							boolean checked) {
						AppSettings.get().setShowLeftPage(checked);
						page1.setVisibility(checked ? View.VISIBLE
								: View.INVISIBLE);
						Launcher.mShouldRestart = true;
					}
				});
		// The format is read with the activity as context; the sample text "13:30" or "01:30 PM"
		// on the widget preview shows the chosen format.
		boolean is24Time = AppSettings.get().is24Time(getActivity());
		weather.setText(is24Time ? "13:30" : "01:30 PM");
		mCbShow24Time.setChecked(is24Time);
		tvTime.setText(is24Time ? R.string.display_summary_24time
				: R.string.display_summary_12time);
		mCbShow24Time
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view, boolean isChecked) {
						AppSettings.get().set24Time(isChecked);
						tvTime.setText(isChecked ? R.string.display_summary_24time
								: R.string.display_summary_12time);
						weather.setText(isChecked ? "13:30" : "01:30 PM");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Toggling a checkbox here fires its change listener, so row taps and box taps share one
		// saving path.
		switch (v.getId()) {
		case R.id.lin_desktop_show_24time:
			mCbShow24Time.toggle();
			break;
		case R.id.lin_desktop_show_leftpage:
			mCbShowLeftPage.toggle();
			break;
		case R.id.lin_desktop_showweather:
			mCbShowWeather.toggle();
			break;
		case R.id.lin_desktop_showwidget:
			mCbShowWidget.toggle();
			break;
		}
	}

}
