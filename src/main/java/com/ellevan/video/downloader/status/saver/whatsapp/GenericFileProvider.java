package com.ellevan.video.downloader.status.saver.whatsapp;

import b.i.e.FileProvider;

/**
 * Empty subclass; all behavior comes unchanged from FileProvider.
 */
public class GenericFileProvider extends FileProvider {}
