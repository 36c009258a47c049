/*
 * Holds a set of numeric display settings plus a device key string, filled through setters and
 * read back through getters. getMaxWidth and getMaxHeight derive limits from the comma-separated
 * device key and fall back to fixed defaults when it cannot be parsed. Each new instance also
 * grabs a UserPreferences reference from the application singleton when it is built.
 */
package com.draronia.abbus.types;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.common.types.ResultType;

public class UserConfig implements ResultType {

    private boolean enabled;

    private int rowCount;

    private boolean visible;

    private int width;

    private int height;

    private int offsetX;

    private int offsetY;

    private int zoom;

    private int speed;

    private int radius;

    private int timeout;

    private String deviceKey;

    /**
     * Initialised during construction, so AbbusApplication.getInstance() must already return an
     * instance whenever a UserConfig is created.
     */
    UserPreferences settingsStore = AbbusApplication.getInstance()
        .getFavoriteManager();

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Only the exact string "1" enables; "0", "true", an empty string and null all disable.
     */
    public void setEnabledFromString(String enabled) {
        if ("1".equals(enabled)) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return this.zoom;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return this.radius;
    }


    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceKey() {
        return this.deviceKey;
    }

    /**
     * Parses the first comma field of deviceKey, so "640,200" gives 640. A null key or a
     * non-numeric field throws, and the catch returns 300.
     */
    public int getMaxWidth() {
        try {
            return Integer.parseInt(this.deviceKey.split(",")[0]);
        } catch (Exception e) {
            return 300;
        }
    }

    /**
     * Parses the second comma field, so "640,200" gives 200. "640" has no second field, and the
     * index error is caught and gives 100, as does a null key.
     */
    public int getMaxHeight() {
        try {
            return Integer.parseInt(this.deviceKey.split(",")[1]);
        } catch (Exception e) {
            return 100;
        }
    }
}
