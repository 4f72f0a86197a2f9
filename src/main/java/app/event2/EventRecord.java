/*
 * ContactRecord whose id, action, eventId and iconUrl go to the superclass, plus a CountdownInfo
 * payload that is returned as stored, null included.
 */
package app.event2;

import app.geo.CountdownInfo;
import app.privacy.ContactRecord;

public final class EventRecord extends ContactRecord {
  private final CountdownInfo payload;

  public EventRecord(int id, String action, String eventId, String iconUrl,
      CountdownInfo payload) {
    super(id, action, eventId, iconUrl);
    this.payload = payload;
  }

  public CountdownInfo getPayload() {
    return payload;
  }
}
