/*
 * A themed dialog filled from one inflated layout, with a Builder that records text, listeners and
 * options through chained setters and applies them only when a create method runs. Each create
 * method shows one button row and hides the other, wires the button listeners and labels, then
 * fills in the message or custom content and the optional top text. A Builder makes its dialog and
 * root view once, in its constructor, so every create call reconfigures and returns that same
 * dialog instance.
 */
package com.velritec.fgsdk.module;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;

public class CustomDialog extends Dialog {

	private Handler handler;

	private CustomDialog dialogToDismiss;

	private final int dismissCode = 0;

	private final int defaultCode = 1;

	public CustomDialog(Context context, int theme) {
		super(context, theme);

		// The handler is bound to the looper of the thread that creates the dialog; on a
		// dismissCode message it dismisses dialogToDismiss only while this dialog is showing, and
		// it ignores every other code.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case dismissCode:
					if(isShowing()){
						dialogToDismiss.dismiss();
					}
					break;
				default:
					break;
				}
			}

		};

	}



	public static class Builder {
		private View rootView;

		private CustomDialog dialog;

		private String message;

		private String topText;

		private String positiveText;

		private String negativeText;

		private String singleText;

		private View.OnClickListener singleListener;

		private View.OnClickListener positiveListener;

		private View.OnClickListener negativeListener;

		private View contentView;

		/**
		 * Chooses between the success image and the error image, and is read only when
		 * showStatusIcon is true.
		 */
		private boolean success;

		private boolean showStatusIcon = false;

		public Builder(Context context) {
			dialog = new CustomDialog(context, R.style.fg_custom_dialog);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.fg_dialog_layout, null);
			dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		private void applyContent() {

			// The message takes priority: when a message is set, no custom content view is added.
			if (message != null) {
				((TextView) rootView.findViewById(R.id.message)).setText(message);
			} else if (contentView != null) {
				((LinearLayout) rootView.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) rootView.findViewById(R.id.content)).addView(contentView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

			TextView topTextView = rootView.findViewById(R.id.top_tv);

			// A null top text hides the header view instead of showing it empty.
			if (topText != null) {
				topTextView.setVisibility(View.VISIBLE);
				topTextView.setText(topText);
			} else {
				topTextView.setVisibility(View.GONE);
			}

			dialog.setContentView(rootView);
			// By default the back key cancels the dialog but outside touches do not; callers can
			// still change this after create, as DialogHelper does.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}

		private void showTwoButtons() {
			applyStatusIcon();

			// Both button rows live in the same layout, so each create call sets the visibility of
			// both; otherwise a builder reused for the other dialog type would keep the row shown
			// earlier.
			rootView.findViewById(R.id.singleButtonLayout).setVisibility(View.GONE);
			rootView.findViewById(R.id.twoButtonLayout).setVisibility(View.VISIBLE);
		}

		private void showSingleButton() {
			applyStatusIcon();
			rootView.findViewById(R.id.singleButtonLayout).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.twoButtonLayout).setVisibility(View.GONE);
		}
		
		private void applyStatusIcon(){
			if (showStatusIcon) {
				if (success) {
					dialog.findViewById(R.id.success_image).setVisibility(View.VISIBLE);
					dialog.findViewById(R.id.error_image).setVisibility(View.GONE);
				} else {
					dialog.findViewById(R.id.error_image).setVisibility(View.VISIBLE);
					dialog.findViewById(R.id.success_image).setVisibility(View.GONE);
				}

				// When an icon is shown, the padding around the content area is removed.
				LinearLayout container = dialog.findViewById(R.id.content);
				container.setPadding(0, 0, 0, 0);
			}
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public CustomDialog createSingleButtonDialog() {
			showSingleButton();
			// A null listener leaves the button without a click handler, and a null label gives an
			// empty button instead of the layout's own text.
			rootView.findViewById(R.id.singleButton).setOnClickListener(singleListener);

			if (singleText != null) {
				((Button) rootView.findViewById(R.id.singleButton)).setText(singleText);
			} else {
				((Button) rootView.findViewById(R.id.singleButton)).setText("");
			}

			applyContent();
			return dialog;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog createTwoButtonDialog() {
			showTwoButtons();
			rootView.findViewById(R.id.positiveButton).setOnClickListener(positiveListener);
			rootView.findViewById(R.id.negativeButton).setOnClickListener(negativeListener);

			if (positiveText != null) {
				((Button) rootView.findViewById(R.id.positiveButton)).setText(positiveText);
			} else {
				((Button) rootView.findViewById(R.id.positiveButton)).setText("");
			}

			if (negativeText != null) {
				((Button) rootView.findViewById(R.id.negativeButton)).setText(negativeText);
			} else {
				((Button) rootView.findViewById(R.id.negativeButton)).setText("");
			}

			applyContent();
			return dialog;
		}

		public Builder setSingleButton(String text, View.OnClickListener listener) {
			this.singleText = text;
			this.singleListener = listener;
			return this;

		}

	}
}
