/*
 * Runnable that scrolls the chat list to the last message loaded by a LoadMessagesTask.
 */
package com.draronia.abbus.bus;

class ScrollToBottomRunnable implements Runnable {
	final ChatActivity.LoadMessagesTask	task;
	ScrollToBottomRunnable(ChatActivity.LoadMessagesTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		// Null or empty messages have no last index, so nothing scrolls; e.g. 10 messages select
		// index 9.
		if(task.messages != null && task.messages.size() != 0){
			task.chatActivity.listView.setSelection(task.messages.size()-1);
		}
	}
}
