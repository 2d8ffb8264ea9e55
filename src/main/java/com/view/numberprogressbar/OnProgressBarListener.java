package com.view.numberprogressbar;

/**
 * Listener
 */
public interface OnProgressBarListener {
    /**
     * ProgressBar的进度变化时 监听
     *
     * @param current current progress
     * @param max     the max progress
     */
    void onProgressChange(int current, int max);
}
