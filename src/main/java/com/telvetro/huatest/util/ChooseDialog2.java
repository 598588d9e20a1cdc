/*
 * Builds a full-width dialog offering two image choices, album and camera. The Builder keeps the
 * context in Params and an optional listener. create inflates dialog_choose and wires the album
 * image to report 0 and the camera image to report 1. Either click then dismisses the dialog.
 */
package com.telvetro.huatest.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvetro.huatest.R;

public class ChooseDialog2 extends Dialog {

	/**
	 * The theme is a style resource; the Builder always passes TVAnimDialog.
	 */
	public ChooseDialog2(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 选择
	 */
	public interface OnItemChooseListener {
		/**
		 * which is 0 for the album image and 1 for the camera image.
		 */
		void OnChoosed(int which);
	}

	// 创建dialog实例的类
	public static class Builder {

		private final Params p;
		private OnItemChooseListener onItemChooseListener;
		/**
		 * Read by create for both cancel settings; at true the dialog closes on back press and on
		 * an outside touch.
		 */
		private boolean canCancel = true;
		private boolean shadow = true;

		public Builder(Context context) {
			p = new Params();
			p.context = context;
		}

		public Builder setOnClickListener(OnItemChooseListener onItemChooseListener) {
			this.onItemChooseListener = onItemChooseListener;
			return this;
		}

		public ChooseDialog2 create() {
			// Window settings are applied before setContentView, with width match parent and
			// height wrap content.
			final ChooseDialog2 dialog = new ChooseDialog2(p.context, R.style.TVAnimDialog);

			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.TVAnimDialogWindowAnim);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);

			View content = LayoutInflater.from(p.context).inflate(R.layout.dialog_choose, null);
			ImageView iv_album = (ImageView) content.findViewById(R.id.iv_album);
			ImageView iv_camera = (ImageView) content.findViewById(R.id.iv_camera);
			iv_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A null listener is allowed; the click still dismisses the dialog.
					if (onItemChooseListener != null) {
						onItemChooseListener.OnChoosed(0);
					}
					dialog.dismiss();
				}
			});
			iv_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemChooseListener != null) {
						onItemChooseListener.OnChoosed(1);
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(content);
			dialog.setCanceledOnTouchOutside(canCancel);
			dialog.setCancelable(canCancel);
			return dialog;
		}

	}

	/**
	 * Holds the context given to the Builder, which create uses for the dialog and the inflater.
	 */
	public static class Params {
		private Context context;
	}
}
