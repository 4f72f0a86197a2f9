/*
 * Holds ONE_HOUR_MILLIS, which is 3,600,000 and fits in an int.
 */
package app.session.state;

import java.util.concurrent.TimeUnit;

public class SessionConstants {

  public static final int ONE_HOUR_MILLIS = (int) TimeUnit.HOURS.toMillis(1);

  protected SessionConstants() { }
}
