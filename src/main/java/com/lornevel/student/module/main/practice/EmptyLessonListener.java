/*
 * No-op implementation of LessonListener in which every callback has an empty body. A subclass can
 * override only the events it cares about, and the rest stay silent.
 */
package com.lornevel.student.module.main.practice;

public class EmptyLessonListener implements LessonListener {


    /**
     * Lifecycle callbacks from onInit through onFinish2 ignore the call; override them to react to
     * lesson state changes.
     */
    @Override
    public void onInit() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onFinish2() {

    }

    /**
     * Navigation callbacks such as onRetry, onSkip and onClose also do nothing by default.
     */
    @Override
    public void onRetry() {

    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onPrevious() {

    }

    @Override
    public void onReplay() {

    }

    @Override
    public void onClose() {

    }

    /**
     * Media callbacks receive their values as strings and discard them here. Nothing is parsed, so
     * an override must convert values such as quality itself.
     */
    @Override
    public void onVideoUrl(String url, String quality) {

    }

    @Override
    public void onAudioUrl(String url, String language) {

    }

    @Override
    public void onImageUrl(String url, String title) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onSpeedChanged(String speed) {

    }

    @Override
    public void onVolumeChanged(String volume) {

    }

    @Override
    public void onProgressChanged2(String progress) {

    }

    @Override
    public void onBufferStart(String duration) {

    }

    @Override
    public void onBufferEnd(String duration) {

    }

    @Override
    public void onSeek(String time) {

    }

    /**
     * Error, warning and connection callbacks are swallowed as well, so a subclass that needs
     * failure reporting must override them explicitly.
     */
    @Override
    public void onPlayError(String errorCode) {

    }

    @Override
    public void onWarning(String warning) {

    }

    @Override
    public void onTimeout(String timeout) {

    }

    @Override
    public void onConnected(String ip) {

    }

    @Override
    public void onDisconnected(String reason) {

    }

    /**
     * Login and user-action callbacks are ignored, and each override receives only an id, reason
     * or type string.
     */
    @Override
    public void onLoginSuccess(String userId) {

    }

    @Override
    public void onLoginFailed(String reason) {

    }

    @Override
    public void onShareClick(String type) {

    }

    @Override
    public void onLikeClick(String id) {

    }

    @Override
    public void onCommentClick(String id) {

    }

    @Override
    public void onFollowClick(String userId) {

    }

    @Override
    public void onDownloadClick(String url) {

    }

    @Override
    public void onCollectClick(String id) {

    }

    @Override
    public void onReportClick(String id) {

    }

    /**
     * Changes to rate, tag, language and quality have no default effect.
     */
    @Override
    public void onRateSelected(String rate) {

    }

    @Override
    public void onTagSelected(String tag) {

    }

    @Override
    public void onLanguageChanged(String language) {

    }

    @Override
    public void onQualityChanged(String quality) {

    }
}
