/*
 * Empty class with no fields or methods; @Keep stops code shrinking from removing it.
 */
package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import androidx.annotation.Keep;

@Keep
public class F_DOWNLOADER_store_model_empty {
}
