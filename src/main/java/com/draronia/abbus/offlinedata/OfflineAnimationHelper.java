/*
 * Flies a download icon from one point to another inside an Activity window. startFlyAnimation
 * rejects missing input and copies the arguments into static fields. runAnimation then reads those
 * fields: it adds a full-window transparent LinearLayout to the decor view, places an ImageView at
 * the start point using margins, and runs two translations that carry the icon to the end point.
 * Because the state is static, each call replaces the points of the previous call, and no instance
 * is ever needed.
 */
package com.draronia.abbus.offlinedata;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draronia.abbus.bus.R;

/**
 * 离线数据下载动画类，可以通过调用startFlyAnimation方法来启动动画，不需要每次都实例化该类。
 */

public class OfflineAnimationHelper {
	/**
	 * Shared by the static methods below: set by storeParams and read by runAnimation, with each
	 * array holding x at index 0 and y at index 1.
	 */
	private static Context context;
	private static int[] startPos;
	private static int[] startOffset;
	private static int[] endPos;
	private static int[] endOffset;
	private static ViewGroup animationContainer;
	
	/**
	 * 开启动画，任一参数为空时不执行。
	 */
	public static void startFlyAnimation(
			Context _context, 
			int[] from, 
			int[] fromOffset, 
			int[] to, 
			int[] toOffset){
		// A null context or any null or empty array stops the call before any state is touched.
		if (_context == null || 
				from == null || 
				from.length <= 0 || 
				fromOffset == null || 
				fromOffset.length <= 0 ||
				to == null ||
				to.length <= 0 || 
				toOffset == null ||
				toOffset.length <= 0) {
			return;
		}

		storeParams(_context, from, fromOffset, to, toOffset);
		runAnimation();
	}
	
	/**
	 * 存储所有参数
	 */
	private static void storeParams(
			Context _context, 
			int[] from, 
			int[] fromOffset, 
			int[] to, 
			int[] toOffset){
		context = _context;
		startPos = from;
		startOffset = fromOffset;
		endPos = to;
		endOffset = toOffset;
	}
	
	/**
	 * 开始动画：在窗口上创建一个容器并放入图片，
	 * 图片沿x轴匀速、沿y轴加速移动到终点。
	 */
	private static void runAnimation() {
		//保存起始位置
		startPos[0] = startPos[0] + startOffset[0];
		// Together with the x line above, this writes the offset into the caller's from array
		// itself, so the start point used for both margins and distances already includes it.
		startPos[1] = startPos[1] + startOffset[1];

		final ImageView mImageView = new ImageView(context);
		mImageView.setImageResource(R.drawable.ic_add_download_animation);
	
		animationContainer = null;
		// Each run adds another container on top of the decor view; createAnimationContainer needs
		// context to be an Activity, or the cast throws ClassCastException.
		animationContainer = createAnimationContainer();
		animationContainer.addView(mImageView);
		
		// placeView returns the same ImageView after giving it margins equal to the start point,
		// which inside a LinearLayout puts its top-left corner there.
		final View mView = placeView(animationContainer, mImageView, startPos);
		
		//X轴移动距离
		int dis_x = endPos[0] + endOffset[0] - startPos[0];
		//Y轴移动距离
		int dis_y =  endPos[1] + endOffset[1] - startPos[1];
		
		//X轴动画
		TranslateAnimation mx = new TranslateAnimation(
				0f,
				dis_x,
				0f,
				0f);
		// Linear x with accelerating y gives a falling arc. dis_x is end x plus offset x minus
		// start x. Start y 220, end y 500 and offset y 20 give dis_y 300.
		mx.setInterpolator(new LinearInterpolator());
		mx.setRepeatCount(0);
		mx.setFillAfter(true);
		
		//Y轴移动动画
		TranslateAnimation my = new TranslateAnimation(
				0f, 
				0f, 
				0f, 
				dis_y);
		my.setInterpolator(new AccelerateInterpolator());
		my.setRepeatCount(0);
		mx.setFillAfter(true);

		// Passing false lets each child keep its own interpolator, so x stays linear while y
		// accelerates; setDuration on the set gives both children 800 ms.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(my);
		animationSet.addAnimation(mx);
		animationSet.setDuration(800);
		mView.startAnimation(animationSet);
		animationSet.setAnimationListener(new AnimationVisibilityListener(mImageView));
	}
	
	/**
	 * 创建动画过程中需要的一个容器
	 */
	private static ViewGroup createAnimationContainer() {
		ViewGroup parent = (ViewGroup) ((Activity)context).getWindow().getDecorView();
		LinearLayout container = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		container.setLayoutParams(params);
		container.setId(Integer.MAX_VALUE);
		container.setBackgroundResource(android.R.color.transparent);
		parent.addView(container);
		return container;
	}
	
	private static View placeView(ViewGroup root, View view, int pos[]) {
		int left = pos[0];
		int top = pos[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = left;
		lp.topMargin = top;
		view.setLayoutParams(lp);
		return view;
	}
}
