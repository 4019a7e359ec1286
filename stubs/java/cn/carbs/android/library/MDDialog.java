// Replacement for the MDDialog library (not served): a dialog with a title and a list of messages to pick one from, built with MDDialog.Builder.
package cn.carbs.android.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the title, then one row per message. Tapping a row closes the dialog and calls
 * OnItemClickListener.onItemClicked(index of that message). With buttons shown (the default) a
 * Cancel button closes it without a pick.
 */
public class MDDialog extends Dialog {

	/** Told which message was picked. */
	public interface OnItemClickListener {
		void onItemClicked(int index);
	}

	private MDDialog(Builder builder) {
		super(builder.context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = builder.context;
		int padding = dp(context, 16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		if (!TextUtils.isEmpty(builder.title)) {
			TextView title = new TextView(context);
			title.setText(builder.title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setPadding(padding, padding, padding, padding / 2);
			root.addView(title);
		}

		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		if (builder.messages != null) {
			for (int i = 0; i < builder.messages.length; i++) {
				final int index = i;
				final OnItemClickListener listener = builder.onItemClickListener;
				TextView row = new TextView(context);
				row.setText(builder.messages[i]);
				row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				row.setPadding(padding, padding / 2, padding, padding / 2);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (listener != null) {
							listener.onItemClicked(index);
						}
					}
				});
				rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(rows);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		if (builder.showButtons) {
			Button cancel = new Button(context);
			cancel.setText(android.R.string.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.END;
			root.addView(cancel, params);
		}
		setContentView(root);
	}

	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private String[] messages;
		private OnItemClickListener onItemClickListener;
		private boolean showButtons = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessages(String[] messages) {
			this.messages = messages;
			return this;
		}

		public Builder setOnItemClickListener(OnItemClickListener listener) {
			this.onItemClickListener = listener;
			return this;
		}

		public Builder setShowButtons(boolean showButtons) {
			this.showButtons = showButtons;
			return this;
		}

		public MDDialog create() {
			return new MDDialog(this);
		}
	}
}
