/*
 * Callback both video parsers invoke once with their collected list.
 */
package app.media;

import java.util.ArrayList;

public interface VideoListCallback {
    void onVideosParsed(ArrayList videos);
}
