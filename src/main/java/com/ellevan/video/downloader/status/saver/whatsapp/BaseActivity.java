/*
 * Common parent of the app's activities; it adds nothing to AppCompatActivity.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {}
