package com.PelbeTia.butterfly3d;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Moves the camera by the gyroscope's turn rates in rad/s: a turn about the device's y axis moves
 * it sideways, one about the x axis up and down.
 */
class GyroListener implements SensorEventListener {
    final PelbeTiaWallpaperService.WallpaperEngine engine;

    GyroListener(PelbeTiaWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        engine.renderer.dragCamera(event.values[1], event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
