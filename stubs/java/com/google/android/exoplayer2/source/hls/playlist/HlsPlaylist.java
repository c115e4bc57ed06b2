// Stand-in of the ExoPlayer media engine, for the player's code: what a playlist parser gives, a master or a media playlist.
package com.google.android.exoplayer2.source.hls.playlist;

public abstract class HlsPlaylist {
}
