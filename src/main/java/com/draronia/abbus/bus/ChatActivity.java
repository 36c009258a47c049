/*
 * Chat with one fixed service account through the Easemob SDK. onCreate binds the input bar and
 * registers the two ack receivers that onDestroy removes. When a correction report arrives in the
 * extras, it is sent as the first message and the extras are passed to ChatLoginRequest. The list
 * shown is a copy of the conversation taken by LoadMessagesTask, which runs on open and again
 * after each sent message through MessageSentCallback; only that task replaces the list the
 * adapter reads.
 */
package com.draronia.abbus.bus;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.huanxin.ChatLoginRequest;
import com.draronia.abbus.ui.UiHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 在线客服：与客服账号的会话。纠错入口带来的线路、站点或换乘信息先作为一条消息发出，并提交给服务器。
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Every message is sent to this account, and the conversation is looked up by it.
	 */
	static final String TO_CHAT_USERNAME = "draronia";

	ListView listView;
	EditText messageEdit;
	View editTextLayout;
	View speakButton;
	View moreButton;
	View sendButton;
	View moreLayout;
	View emoticonsNormalView;
	View emoticonsCheckedView;
	View emojiContainer;
	View buttonContainer;
	ImageView frameImageView;
	Drawable[] frameDrawables = new Drawable[0];
	BaseAdapter messageAdapter;

	private EMConversation conversation;
	/**
	 * Starts empty so the adapter shows no rows until the first load finishes; it is then replaced
	 * whole on the UI thread.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAckReceiver ackReceiver = new MessageAckReceiver(this);
	private MessageDeliveryReceiver deliveryReceiver = new MessageDeliveryReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setTitle("在线客服");
		PullToRefreshListView refreshList = (PullToRefreshListView) findViewById(R.id.chat_list);
		refreshList.setOnRefreshListener(new RefreshListener(this));
		listView = refreshList.getRefreshableView();
		messageEdit = (EditText) findViewById(R.id.chat_message);
		editTextLayout = findViewById(R.id.chat_edit_layout);
		speakButton = findViewById(R.id.chat_speak);
		moreButton = findViewById(R.id.chat_more);
		sendButton = findViewById(R.id.chat_send);
		moreLayout = findViewById(R.id.chat_more_layout);
		emoticonsNormalView = findViewById(R.id.chat_emoticons_normal);
		emoticonsCheckedView = findViewById(R.id.chat_emoticons_checked);
		emojiContainer = findViewById(R.id.chat_emoji_container);
		buttonContainer = findViewById(R.id.chat_button_container);
		frameImageView = (ImageView) findViewById(R.id.chat_record_frame);

		// Fetched before the adapter and the load task, which both read it.
		conversation = EMChatManager.getInstance().getConversation(TO_CHAT_USERNAME);
		messageAdapter = new MessageAdapter();
		listView.setAdapter(messageAdapter);
		listView.setOnTouchListener(new HidePanelTouchListener(this));
		messageEdit.addTextChangedListener(new InputTextWatcher(this));
		messageEdit.setOnFocusChangeListener(new InputFocusListener(this));
		messageEdit.setOnClickListener(new InputBarClickListener(this));
		ExpressionAdapter expressions = new ExpressionAdapter(this, Arrays.asList("ee_1", "ee_2",
				"ee_3", "ee_4", "ee_5", "ee_6", "ee_7", "ee_8", "delete_expression"));
		((GridView) emojiContainer).setAdapter(expressions);
		((GridView) emojiContainer).setOnItemClickListener(new ExpressionClickListener(this, expressions));
		emoticonsNormalView.setOnClickListener(new EmoticonsClickListener(this));
		sendButton.setOnClickListener(new SendClickListener(this));
		// Registered here and removed in onDestroy; the calls must stay matched, or
		// unregisterReceiver throws.
		registerReceiver(ackReceiver, new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction()));
		registerReceiver(deliveryReceiver,
				new IntentFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction()));

		Bundle extras = getIntent().getExtras();
		// When a correction screen passes its info, that info goes out as a message before the
		// history loads.
		if (extras != null && extras.getString("com.draronia.abbus.bus.CorrectActivity.INFO") != null) {
			appendMessage(extras.getString("com.draronia.abbus.bus.CorrectActivity.INFO"));
			new ChatLoginRequest(new SendPromptListener(this), extras).execute();
		}
		// Runs on every open; when a message was also sent above, its callback starts a second
		// load.
		new LoadMessagesTask().execute();
	}

	@Override
	protected void onDestroy() {
		// Undoes the two registerReceiver calls made in onCreate.
		unregisterReceiver(ackReceiver);
		unregisterReceiver(deliveryReceiver);
		super.onDestroy();
	}

	/** Sends a line to the service account; it shows in the list once sent. */
	void appendMessage(String text) {
		// The text only shows in the list after the callback reloads it; a failure shows a toast
		// instead.
		EMChatManager.getInstance().sendMessage(EMMessage.createSendMessage(TO_CHAT_USERNAME, text),
				new MessageSentCallback(this));
	}

	void hideKeyboard() {
		UiHelper.hideKeyboard(this);
	}

	class LoadMessagesTask extends AsyncTask<Void, Void, List<EMMessage>> {
		final ChatActivity chatActivity = ChatActivity.this;
		List<EMMessage> messages;

		@Override
		protected List<EMMessage> doInBackground(Void... params) {
			// Copied into a new list on the worker thread so the adapter keeps a list of its own.
			return new ArrayList<EMMessage>(conversation.getAllMessages());
		}

		@Override
		protected void onPostExecute(List<EMMessage> result) {
			messages = result;
			// The adapter's list is swapped only here, on the UI thread, so getCount and getItem
			// always read the same list.
			ChatActivity.this.messages = result;
			// The messages shown are read; none are when the list loads after the chat has closed, or misses one that
			// came meanwhile.
			if (!isFinishing() && result.size() == conversation.getMsgCount()) {
				conversation.resetUnreadMsgCount();
			}
			messageAdapter.notifyDataSetChanged();
			// Posted so it runs after the list has taken in the data change.
			listView.post(new ScrollToBottomRunnable(this));
		}
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when it is a TextView; otherwise it makes a new one.
			TextView view = convertView instanceof TextView ? (TextView) convertView
					: new TextView(ChatActivity.this);
			EMMessage message = getItem(position);
			// Padding is in pixels, not dp.
			view.setPadding(16, 8, 16, 8);
			// Received messages get the service prefix and sent ones get the user prefix.
			view.setText((message.isReceived() ? "客服：" : "我：") + message.getText());
			return view;
		}
	}
}
