package com.evrovan.novel.loginsdk.share_media;

/**
 * Something a platform can share.
 */
public interface IShareMedia {
}
