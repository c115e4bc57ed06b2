package ru.welsavia.channelone.tv1player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.player.VideoPanel;
import ru.welsavia.channelone.tv1player.util.TimeUtils;

/**
 * The player's control panel. It lies over the whole player: hide() hides only the controls, so a
 * touch or a key press anywhere on the player still reaches the panel and shows it again. During an
 * ad it is in ad mode (showAdvert): the advert label, the ad's link and, once allowed, its skip
 * control; hideAdvertLabel, which the presenter calls on every start, ends the mode.
 */
public class AdVideoControlsView extends FrameLayout implements VideoPanel {

    private Actions actions;

    private View controls;
    private View loading;
    private View playButton;
    private View pauseButton;
    private View muteLabel;
    private View advertLabel;
    private TextView adLink;
    private View adSkip;
    private SeekBar seekBar;
    private TextView timeText;

    public AdVideoControlsView(Context context) {
        super(context);
        setLayout(R.layout.view_ad_video_controls);
    }

    public AdVideoControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayout(R.layout.view_ad_video_controls);
    }

    /**
     * Shows layout, in place of the one shown before; it holds the views of the default layout
     * under the same ids.
     */
    public void setLayout(int layout) {
        removeAllViews();
        inflate(getContext(), layout, this);
        // Holds the focus when the controls hide, so the remote's keys still reach the panel.
        setFocusable(true);

        controls = findViewById(R.id.panel_controls);
        loading = findViewById(R.id.panel_loading);
        playButton = findViewById(R.id.panel_play);
        pauseButton = findViewById(R.id.panel_pause);
        muteLabel = findViewById(R.id.panel_mute_label);
        advertLabel = findViewById(R.id.panel_advert_label);
        adLink = findViewById(R.id.panel_ad_link);
        adSkip = findViewById(R.id.panel_ad_skip);
        seekBar = findViewById(R.id.panel_seek_bar);
        timeText = findViewById(R.id.panel_time);

        playButton.setOnClickListener(v -> actions.onPlayClick());
        pauseButton.setOnClickListener(v -> actions.onPauseClick());
        findViewById(R.id.panel_previous).setOnClickListener(v -> actions.onPreviousClick());
        findViewById(R.id.panel_next).setOnClickListener(v -> actions.onNextClick());
        findViewById(R.id.panel_stop).setOnClickListener(v -> actions.onStopClick());
        findViewById(R.id.panel_quality).setOnClickListener(v -> actions.onQualityClick());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the seek is sent once, when the user lets go
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing until the user lets go
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                actions.onSeek(seekBar.getProgress());
            }
        });
    }

    private void showPlayButton(boolean play) {
        playButton.setVisibility(play ? VISIBLE : GONE);
        pauseButton.setVisibility(play ? GONE : VISIBLE);
    }

    /**
     * The presenter is told before the panel shows, so it sees whether the panel was visible when
     * the touch began. The panel takes the whole gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            actions.onStartInteractionWithPanel();
            show();
        }
        super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            actions.onStopInteractionWithPanel(true);
        }
        return true;
    }

    /**
     * A key press keeps the panel up (false: it does not toggle it like a tap).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            actions.onStartInteractionWithPanel();
            show();
        }
        boolean handled = super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            actions.onStopInteractionWithPanel(false);
        }
        return handled;
    }

    @Override
    public void setActionsListener(Actions actions) {
        this.actions = actions;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        controls.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        controls.setVisibility(INVISIBLE);
    }

    @Override
    public void gone() {
        setVisibility(GONE);
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE && controls.getVisibility() == VISIBLE;
    }

    @Override
    public void showEmptyState() {
        showPlayButton(true);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        timeText.setText("");
    }

    @Override
    public void showLoading() {
        loading.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(GONE);
    }

    @Override
    public void showPlayState() {
        showPlayButton(false);
        hideLoading();
    }

    @Override
    public void showPauseState() {
        showPlayButton(true);
        hideLoading();
    }

    @Override
    public void showStopState() {
        showPlayButton(true);
        hideLoading();
    }

    @Override
    public void showSeekState() {
        showLoading();
    }

    @Override
    public void showMuteState(boolean mute) {
        muteLabel.setVisibility(mute ? VISIBLE : GONE);
    }

    @Override
    public void hideAdvertLabel() {
        advertLabel.setVisibility(GONE);
        adLink.setVisibility(GONE);
        adSkip.setVisibility(GONE);
    }

    /**
     * Ad mode: the advert label, and the link (its text when given) when the ad is clickable.
     */
    public void showAdvert(boolean clickable, String linkText) {
        advertLabel.setVisibility(VISIBLE);
        adLink.setVisibility(clickable ? VISIBLE : GONE);
        adLink.setText(TextUtils.isEmpty(linkText) ? getResources().getText(R.string.panel_ad_link) : linkText);
    }

    public void showSkip() {
        adSkip.setVisibility(VISIBLE);
    }

    @Override
    public void setBufferInfo(int bufferedPercent) {
        seekBar.setSecondaryProgress((int) ((long) seekBar.getMax() * bufferedPercent / 100));
    }

    @Override
    public void setTimeInfo(int duration, int currentPosition) {
        seekBar.setMax(duration);
        seekBar.setProgress(currentPosition);
        timeText.setText(TimeUtils.getFormattedTime(currentPosition) + " / " + TimeUtils.getFormattedTime(duration));
    }
}
