/*
 * Detail screen for joinable score tasks. It keeps ScoreTaskDetailActivity's behaviour, including
 * its image setup.
 */
package com.draronia.abbus.self;

/**
 * 
 * 可参与的任务
 */
public class TaskCanJoinDetailActivity extends ScoreTaskDetailActivity{
	
	@Override
	protected void setupImageView() {
		super.setupImageView();
	}
}
