/*
 * Empty subclass of the AndroidX FileProvider that gives the app its own provider class with no
 * added behavior.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
