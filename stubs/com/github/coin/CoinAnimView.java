// Stands in for the coin animation view: a gold coin that spins down to the middle of the view.
package com.github.coin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CoinAnimView extends View {
	private final Paint coinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress;

	public CoinAnimView(Context context) {
		super(context);
		coinPaint.setColor(0xFFFFC107);
		rimPaint.setColor(0xFFB8860B);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(4);
	}

	public void startCoinAnimation() {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(2000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/**
	 * The coin falls from the top edge to the centre while turning about its vertical axis.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 6f;
		float cx = getWidth() / 2f;
		float cy = radius + (getHeight() / 2f - radius) * progress;
		float halfWidth = radius * Math.abs((float) Math.cos(progress * 4 * Math.PI));
		RectF coin = new RectF(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius);
		canvas.drawOval(coin, coinPaint);
		canvas.drawOval(coin, rimPaint);
	}
}
