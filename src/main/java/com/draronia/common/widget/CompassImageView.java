/*
 * ImageView that turns its image against the device heading from orientation-sensor events,
 * animating each change along the shorter way round. lastAzimuth holds the accumulated angle, so
 * every animation starts where the previous one ended.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class CompassImageView extends ImageView implements SensorEventListener {

    private SensorManager sensorManager;
    private float lastAzimuth = 0f;

    public CompassImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * rotate the forward image
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Negated so the image rotates opposite to the heading.
            float newAzimuth = -event.values[0];
            // Wraps the change into [-180, 180); e.g. last -350 and new -10 give delta -20, so the
            // view turns 20 degrees to -370 instead of 340 degrees the long way.
            float delta = ((newAzimuth - lastAzimuth) % 360f + 540f) % 360f - 180f;
            newAzimuth = lastAzimuth + delta;

            rotateView(this, lastAzimuth, newAzimuth);
            lastAzimuth = newAzimuth;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 应用旋转动画
     * 
     * @param v view
     * @param fDegrees 起始角度
     * @param tDegrees 结束角度
     */
    private void rotateView(View v, float fDegrees, float tDegrees) {

        RotateAnimation ra = new RotateAnimation(fDegrees, tDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(300);
        // Keeps the end angle after the 300 ms animation so the view does not snap back.
        ra.setFillAfter(true);

        v.startAnimation(ra);
    }
}
