package com.selnevik.utils;

import android.app.Dialog;

/**
 * Dialogs shared by several pages.
 */
public class SelnevikDialog {

	/** The "uploading" progress dialog; only one is open at a time. */
	public static class showUploading {

		public static Dialog dialog;

		public static void close() {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}
}
