/*
 * Builds a styled dialog from fields that the setters fill. onCreate, which Android runs on the
 * first show, inflates the layout and copies each field into its view, so a setter called after
 * that first show changes nothing on screen. The two buttons only forward clicks to the
 * AlertInterface callback, and dismissing is left to the caller.
 */
package com.welvivia.snowovervideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.egami.simulator.snowovervideo.R;

/**
 * A dialog with a coloured header, a message and OK and Cancel buttons. The caller sets every
 * value before show(); the buttons only call the callback, which decides what closes.
 */
public class AlertDialogCustomView extends Dialog {
	/**
	 * Must be set through setmCallback before either button is pressed: both click listeners call
	 * it without a null check, so a null callback throws on the first click.
	 */
	private AlertInterface mCallback;
	/**
	 * Starts true, so Cancel shows unless the caller turns it off.
	 */
	private boolean cancelButtonVisibility = true;
	private String okString, cancelString, alertTitle, message;
	private int bgResource, screenWidth, screenHeight, headerColor, textColor;

	/**
	 * Neither method closes the dialog by itself; an implementation that wants the dialog gone has
	 * to dismiss it.
	 */
	public interface AlertInterface {
		void onOKPressed();

		void onCancelPressed();
	}

	public AlertDialogCustomView(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_custom_view);
		// The drawable id is applied as given; a bgResource left at 0 removes any background the
		// layout set.
		findViewById(R.id.alert_container).setBackgroundResource(bgResource);
		// The width is nine tenths of the stored screen width in integer pixels, for example 1080
		// gives 972, while the height follows the content; a screenWidth never set stays 0 and
		// gives a zero-wide window.
		getWindow().setLayout(screenWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView title = (TextView) findViewById(R.id.alert_title);
		title.setText(alertTitle);
		title.setBackgroundColor(headerColor);
		TextView messageView = (TextView) findViewById(R.id.alert_message);
		messageView.setText(message);
		messageView.setTextColor(textColor);

		Button ok = (Button) findViewById(R.id.alert_ok);
		ok.setText(okString);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onOKPressed();
			}
		});
		Button cancel = (Button) findViewById(R.id.alert_cancel);
		cancel.setText(cancelString);
		// GONE rather than INVISIBLE, so a hidden Cancel gives up its space in the layout.
		cancel.setVisibility(cancelButtonVisibility ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onCancelPressed();
			}
		});
	}

	public void setCancelButtonVisibility(boolean visible) {
		cancelButtonVisibility = visible;
	}

	public void setOkString(String okString) {
		this.okString = okString;
	}

	public void setCancelString(String cancelString) {
		this.cancelString = cancelString;
	}

	public void setBgResource(int bgResource) {
		this.bgResource = bgResource;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setHeaderColor(int headerColor) {
		this.headerColor = headerColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setmCallback(AlertInterface mCallback) {
		this.mCallback = mCallback;
	}
}
