/*
 * Shows a login dialog for HTTP authentication: it inflates a two-field layout, pre-fills the
 * username and password, and reports the outcome through HttpAuthenticationHandler. The OK button
 * hands the typed text to process, while the Cancel button, the back key or a touch outside reach
 * cancel, so each shown dialog ends in one handler call.
 */
package com.dranebex.activity.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.renrivex.vpin.R;

/**
 * 网页 HTTP 认证（用户名、密码）对话框
 */
public class AuthenticationUtils {

	public interface HttpAuthenticationHandler {
		void process(String username, String password);

		void cancel();
	}

	/**
	 * @param host 要求认证的主机
	 * @param realm 认证域
	 * @param title 对话框标题，为空时用“登录 host”
	 * @param name 预填的用户名
	 * @param password 预填的密码
	 * @param focusId 打开时获得焦点的输入框 id，0 表示用户名
	 */
	public static void showHttpAuthentication(Context context, final HttpAuthenticationHandler handler,
			String host, String realm, String title, String name, String password, int focusId) {
		final View view = LayoutInflater.from(context).inflate(R.layout.browser_http_auth_layout, null);
		final EditText nameEdit = (EditText) view.findViewById(R.id.browser_auth_username_edit);
		final EditText passwordEdit = (EditText) view.findViewById(R.id.browser_auth_password_edit);
		if (name != null) {
			nameEdit.setText(name);
		}
		if (password != null) {
			passwordEdit.setText(password);
		}
		// A null title is replaced by a string resource formatted with host; an empty title is
		// kept as it is.
		if (title == null) {
			title = context.getString(R.string.browser_auth_title, host);
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(realm).setView(view)
				.setPositiveButton(R.string.browser_auth_ok_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The fields are read when OK is pressed, so the handler gets whatever the
						// user typed over the pre-filled values.
						handler.process(nameEdit.getText().toString(), passwordEdit.getText().toString());
					}
				}).setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handler.cancel();
					}
				}).create();
		dialog.show();
		// A focusId that is not found in the inflated layout also falls back to the username
		// field.
		View focus = focusId != 0 ? view.findViewById(focusId) : null;
		(focus != null ? focus : nameEdit).requestFocus();
	}
}
