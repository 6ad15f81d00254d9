/*
 * Callback contract for lesson events, grouped as lifecycle, navigation, media URLs, playback
 * state, errors, connection, login, user actions and selections. Every payload is a String,
 * including values such as speed, volume and progress, so implementers parse them themselves.
 * EmptyLessonListener gives every method an empty body.
 */
package com.lornevel.student.module.main.practice;

public interface LessonListener {
    void onInit();
    void onStart();
    void onStop();
    void onPause();
    void onResume();
    void onReset();
    void onFinish2();

    void onRetry();
    void onSkip();
    void onNext();
    void onPrevious();
    void onReplay();
    void onClose();

    /**
     * Each media callback pairs a URL with one descriptor string.
     */
    void onVideoUrl(String url, String quality);
    void onAudioUrl(String url, String language);
    void onImageUrl(String url, String title);
    void onTitleChanged(String title);

    void onSpeedChanged(String speed);
    void onVolumeChanged(String volume);
    void onProgressChanged2(String progress);
    void onBufferStart(String duration);
    void onBufferEnd(String duration);
    void onSeek(String time);

    void onPlayError(String errorCode);
    void onWarning(String warning);
    void onTimeout(String timeout);

    void onConnected(String ip);
    void onDisconnected(String reason);

    void onLoginSuccess(String userId);
    void onLoginFailed(String reason);
    void onShareClick(String type);
    void onLikeClick(String id);
    void onCommentClick(String id);
    void onFollowClick(String userId);
    void onDownloadClick(String url);
    void onCollectClick(String id);
    void onReportClick(String id);

    void onRateSelected(String rate);
    void onTagSelected(String tag);
    void onLanguageChanged(String language);
    void onQualityChanged(String quality);
}
