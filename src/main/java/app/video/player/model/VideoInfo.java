/*
 * Plain serializable holder for one video stream; code sets and reads its public fields directly.
 */
package app.video.player.model;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	public String videoId;
	public String url;
	public String title;
	public String name;
	public int quality;
	public String format;
	public String duration;
	public String thumbnail;
	public String playerVersion;
	public boolean needsSignature;
}
