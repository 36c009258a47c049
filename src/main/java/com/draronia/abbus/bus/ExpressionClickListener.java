/*
 * Item click handler for the chat expression grid. A tapped expression is added to the message
 * field, and the delete key removes either a whole expression token or one character before the
 * cursor. Expression names are resolved by reflection to static fields of SmileUtils, and any
 * exception during the click is swallowed.
 */
package com.draronia.abbus.bus;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.utils.SmileUtils;

import java.lang.reflect.Field;

class ExpressionClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ChatActivity activity;
	private final ExpressionAdapter adapter;

	ExpressionClickListener(ChatActivity activity, ExpressionAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String filename = adapter.getItem(position);
		try {
			// 文字输入框可见时，才可输入表情
			// 按住说话可见，不让输入表情
			if (activity.speakButton.getVisibility() != View.VISIBLE) {

				// Any other item is taken as a field name in SmileUtils; that static String is
				// turned into styled text and appended at the end of the field, not at the cursor.
				if (filename != "delete_expression") { // 不是删除键，显示表情
					// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
					Class<?> clz = Class
							.forName("com.easemob.chatuidemo.utils.SmileUtils");
					// getField throws if no public field has this name; the catch below absorbs
					// it, and nothing is inserted.
					Field field = clz.getField(filename);
					activity.messageEdit
							.append(SmileUtils.getSmiledText(activity,
									(String) field.get(null)));
				} else { // 删除文字或者表情
					if (!TextUtils.isEmpty(activity.messageEdit.getText())) {

						int selectionStart = activity.messageEdit.getSelectionStart();// 获取光标的位置
						// With the cursor at 0 there is nothing before it, so nothing is deleted.
						if (selectionStart > 0) {
							String body = activity.messageEdit.getText().toString()
									.substring(0, selectionStart);
							int lastIndexOf = body
									.lastIndexOf("[");
							// e.g. with the cursor at 6 and the last "[" at 2, characters 2 to 5
							// are deleted if that span is an expression key; otherwise only
							// character 5 is deleted.
							if (lastIndexOf != -1) {
								CharSequence cs = body.substring(lastIndexOf,
										selectionStart);
								if (SmileUtils.containsKey(cs.toString()))// 判断是不是表情
									activity.messageEdit
											.getEditableText()
											.delete(lastIndexOf, selectionStart);
								else
									activity.messageEdit.getEditableText().delete(
											selectionStart - 1, selectionStart);
							} else {
								// With no "[" before the cursor, only the single character before
								// it is removed.
								activity.messageEdit.getEditableText().delete(
										selectionStart - 1, selectionStart);
							}
						}
					}

				}
			}
		} catch (Exception e) {
		}

	}

}
