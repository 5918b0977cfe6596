// Stand-in for ExoPlayer's cast extension (not served): a player for a Cast device that is never
// available. No session ever starts, it offers no commands, so every control call is ignored and it
// stays idle with an empty timeline.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.gms.cast.framework.CastContext;

public final class CastPlayer extends SimpleBasePlayer {

  public CastPlayer(CastContext castContext) {
    this(castContext, new DefaultMediaItemConverter());
  }

  public CastPlayer(CastContext castContext, MediaItemConverter mediaItemConverter) {
    super(Looper.getMainLooper());
  }

  /** Never true: no Cast device is reachable. */
  public boolean isCastSessionAvailable() {
    return false;
  }

  /** The listener is never called, since no session becomes available. */
  public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {}

  @Override
  protected State getState() {
    return new State.Builder().setAvailableCommands(Commands.EMPTY).build();
  }
}
